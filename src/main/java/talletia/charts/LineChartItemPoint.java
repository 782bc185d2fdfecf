package talletia.charts;

/**
 * One point of a LineChartItem, with the name shown beside it when point names are on.
 */
class LineChartItemPoint {
    double x;
    double y;
    String name;

    LineChartItemPoint(double x, double y, String name) {
        this.x = x;
        this.y = y;
        this.name = name;
    }
}
