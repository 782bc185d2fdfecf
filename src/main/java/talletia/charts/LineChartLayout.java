package talletia.charts;

/**
 * This is a class for storing all of the necessary parameters for drawing a linear chart to the GUI
 */
public class LineChartLayout {
	double xMax;
	double xMin;
	double yMax;
	double yMin;
	double xGap;
	double yGap;
	double xCenter;
	double yCenter;
	String xTitle;
	String yTitle;
	String title;

	/**
	 * Constructor
	 * @param xMin minimum x value in the chart
	 * @param xMax maximum x value in the chart
	 * @param xGap measures the space between values on the x axis of the chart
	 * @param yMin minimum y value in the chart
	 * @param yMax maximum y value in the chart
	 * @param yGap measures the space between values on the y axis of the chart
	 * @param xTitle String title of the x axis
	 * @param yTitle String title of the y axis
	 * @param title Title of the chart itself
	 */
	public LineChartLayout(double xMin, double xMax, double xGap, double yMin, double yMax, double yGap, String xTitle, String yTitle, String title) {
		// Equal bounds pass, so a zero-width range is accepted; the y check below works the same
		// way.
		if (xMin > xMax) {
			throw new IllegalArgumentException("xMin must be <= then xMax");
		}
		if (yMin > yMax) {
			throw new IllegalArgumentException("yMin must be <= then yMax");
		}
		// Only negative gaps are rejected, so a gap of exactly 0 is accepted. A NaN bound or gap
		// also passes every check here, since any comparison with NaN is false.
		if ((xGap < 0) || (yGap < 0)) {
			throw new IllegalArgumentException("gaps must be greater then 0");
		}
		this.xMax = xMax;
		this.xMin = xMin;
		this.yMax = yMax;
		this.yMin = yMin;
		this.xGap = xGap;
		this.yGap = yGap;
		// Without explicit centers the chart is centered at (0, 0) whatever the bounds are; xMin
		// 10, xMax 20 still gives xCenter 0.
		this.xCenter = 0;
		this.yCenter = 0;
		// Titles are stored as given and null is not rejected.
		this.xTitle = xTitle;
		this.yTitle = yTitle;
		this.title = title;
	}
	
	/**
	 * Constructor that also takes an explicit xCenter and yCenter
	 * @param xMin minimum x value in the chart
	 * @param xMax maximum x value in the chart
	 * @param xGap measures the space between values on the x axis of the chart
	 * @param yMin minimum y value in the chart
	 * @param yMax maximum y value in the chart
	 * @param yGap measures the space between values on the y axis of the chart
	 * @param xCenter the x center of the chart
	 * @param yCenter the y center of the chart
	 * @param xTitle String title of the x axis
	 * @param yTitle String title of the y axis
	 * @param title Title of the chart itself
	 */
	public LineChartLayout(double xMin, double xMax, double xGap, double yMin, double yMax, double yGap, double xCenter, double yCenter, String xTitle, String yTitle, String title) {
		if (xMin > xMax) {
			throw new IllegalArgumentException("xMin must be <= then xMax");
		}
		if (yMin > yMax) {
			throw new IllegalArgumentException("yMin must be <= then yMax");
		}
		if ((xGap < 0) || (yGap < 0)) {
			throw new IllegalArgumentException("gaps must be greater then 0");
		}
		this.xMax = xMax;
		this.xMin = xMin;
		this.yMax = yMax;
		this.yMin = yMin;
		this.xGap = xGap;
		this.yGap = yGap;
		// Centers are not checked against the bounds, so a center outside [xMin, xMax] is stored
		// as given.
		this.xCenter = xCenter;
		this.yCenter = yCenter;
		this.xTitle = xTitle;
		this.yTitle = yTitle;
		this.title = title;	
	}
}
