/*
 * Wraps a ClientFlight for map display. It keeps the draw, list and message filters that currently
 * match the flight, projects its position to screen pixels, and paints it as a dot, a triangle
 * arrow or a filter-supplied image, optionally with a data block, flight plan and history track.
 * draw() is the main entry point: it checks viewability and age, then calls calculatePosition,
 * which sets the fX, fY and fDirection values that skipDrawing and every later drawing step read.
 * The scratch points and arrays are static and shared by all instances; cleanup() nulls them, and
 * only the two point objects are rebuilt by the constructor.
 */
package com.valnevan.webasd;

import com.bbn.openmap.proj.Projection;
import com.talvarex.geo.GeoPosition;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.image.ImageObserver;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;
import org.apache.log4j.Logger;

import dalretia.util.Util;

/**
 *  Viewable flight object
 *
 */
public final class ViewFlight implements ImageObserver, GeoPosition {

	public static Logger logger = Logger.getLogger(ViewFlight.class);

	//Constants
	private static final double RearAngleA       = 2.705260340591211;
	/**
	 * RearAngleA and RearAngleB are radian offsets added to fDirection in calculateIconPoints, and
	 * they sum to 2π. So the two rear vertices mirror each other about the reverse heading, each
	 * RearLength pixels from the centre, while the nose sits FrontLength pixels ahead.
	 */
	private static final double RearAngleB       = 3.5779249665883754;
	private static final double FrontLength      = 7;
	private static final double RearLength       = 8;
	private static final int NumIconPoints       = 4;
	/**
	 * These names are compared with the best draw filter's getIconName() in draw and
	 * calculatePosition; any other icon name makes draw paint the filter's image instead.
	 */
	public  static final String DISPLAY_TYPE_TRIANGLES = "Triangles";
	public  static final String DISPLAY_TYPE_DOTS      = "Dots";
	private static final int    DOT_SIZE         = 3;
	/**
	 * drawDot centres the square by subtracting size/2 with integer division. A 3-pixel dot starts
	 * at fX-1 and a 5-pixel selected dot starts at fX-2, so both stay centred on the flight.
	 */
	public  static final int    DOT_SELECTED_SIZE= (DOT_SIZE + 2);
	public  static final int 	IconSize 	= 22;
	/**
	 * drawFlightImage subtracts this from fX and fY so that the 22-pixel image is centred on the
	 * projected position.
	 */
	public 	static final int	HalfIconSize	= IconSize/2;

	// Shared scratch objects; recreated by the constructor after cleanup()
	private static Point fgNewPoint = new Point(0,0);
	private static Point2D.Float fgBasePoint = new Point2D.Float(0.0f,0.0f);

	/**
	 * Shared by all instances; draw paints it with its origin at fX,fY after the flight icon
	 * whenever highlighted is true.
	 */
	private static final Icon highlightIcon = new DiamondIcon(IconSize+10, IconSize+12, 3);

	//Instance Variables
	private ClientFlight   fFlight;
	/**
	 * The lists are synchronized, and the add methods skip filters already present, so each filter
	 * appears at most once. The draw list size drives isDrawable and getBestDrawFilter, and the
	 * list list size drives isListed.
	 */
	private List           fDrawFilters;
	private List           fListFilters;
	private List           messageFilters;
	/**
	 * Only calculatePosition refreshes these; reading the public fields directly skips the
	 * synchronized getters.
	 */
	public int           fX;
	public int           fY;
	/**
	 * Radians from Util.radianAngle, or -1.0 when no heading can be derived; skipDrawing and
	 * drawFlightImage treat a negative value as "no heading".
	 */
	private double         fDirection;
	private boolean        fDataBlockVisible;
	private boolean        fFlightPlanVisible;
	private boolean        fFlightHistoryVisible;
	private boolean        fIsSelected;
	/**
	 * Created lazily by getDataBlock or draw and discarded by setDataBlockVisibility(false), so a
	 * hidden block is always rebuilt on its next use.
	 */
	private DataBlock      fDataBlock;
	/**
	 * Four entries, the last repeating the first to close the triangle; these stay null until a
	 * triangle filter first triggers calculateIconPoints.
	 */
	private int[]          fXPoints;
	private int[]          fYPoints;
	/**
	 * Static scratch buffers shared by every instance. The ensure methods only reallocate them
	 * when they are null or too small, so they never shrink.
	 */
	private static Point2D.Float[] fgTempFloatPoints;
	private static int[] fgTempX;
	private static int[] fgTempY;
	protected FlightFilterSetView fFilterDatabaseView;
	protected ApplicationServices fAppServices;

	protected static final int SELECTION_DISTANCE = 20; //used as Pixel Distance.
	/**
	 * Allocated together with fgTempX and fgTempY, and passed to forwardRaw as its visibility
	 * output.
	 */
	private static boolean[] fgVisible;

	private boolean highlighted = false;


	/**
	 * After this call, a new ViewFlight must be constructed before any calculatePosition, because
	 * that method writes into fgNewPoint. The arrays are rebuilt lazily on the next flight-plan
	 * draw.
	 */
	public static void cleanup() {
		fgNewPoint = null;
		fgBasePoint = null;
		fgTempFloatPoints = null;
		fgTempX = null;
		fgTempY = null;
	}

	/**
	 * All filter lists start empty, so a new instance is neither drawable nor listed until filters
	 * are added.
	 */
	public ViewFlight(ClientFlight flight, ApplicationServices appServices, FlightFilterSetView filterDatabaseView) {
		super();
		fFlight           = flight;
		fAppServices      =	appServices;
		fFilterDatabaseView = filterDatabaseView;
		fDrawFilters        = Collections.synchronizedList(new ArrayList());
		fListFilters        = Collections.synchronizedList(new ArrayList());
		messageFilters        = Collections.synchronizedList(new ArrayList());
		fDataBlockVisible   = false;
		fFlightPlanVisible   = false;
		fFlightHistoryVisible   = false;
		fIsSelected       = false;
		if (fgNewPoint == null) {
			fgNewPoint = new Point(0,0);
		}
		if (fgBasePoint == null) {
			fgBasePoint = new Point2D.Float(0.0f,0.0f);
		}
	}

	//Accessors
	public synchronized Integer getIntegerIndex() {
		return fFlight.getIntegerIndex();
	}
	public synchronized int getIndex() {
		return fFlight.getIndex();
	}

	public synchronized DataBlock getDataBlock() {
		if (fDataBlock == null) {
			fDataBlock = new DataBlock(this, fAppServices, fFilterDatabaseView);
		}
		return fDataBlock;
	}

	public synchronized void setSelected(boolean selected) {
		fIsSelected = selected;
	}

	public synchronized boolean isSelected() {
		return fIsSelected;
	}

	public synchronized int getDrawFilterCount() {
		return fDrawFilters.size();
	}

	public synchronized int getListFilterCount() {
		return fListFilters.size();
	}

	/**
	 * The taps filter wins whenever present; otherwise one filter is used as is, several collapse
	 * to the multi filter, and none falls back to the all-others filter. For example, draw filters
	 * {A, B} without taps yield getMultiFilter().
	 */
	protected synchronized FlightFilter getBestDrawFilter() {
		int numFilters = fDrawFilters.size();

		if (fDrawFilters.contains(fFilterDatabaseView.getTapsFilter())) {
			return fFilterDatabaseView.getTapsFilter();
		}
		if (numFilters == 1) {
			return (FlightFilter) fDrawFilters.get(0);
		} else if (numFilters > 1) {
			return fFilterDatabaseView.getMultiFilter();
		} else {
			return fFilterDatabaseView.getAllOthersFilter();
		}
	}

	/**
	 * Callers need at least one list filter (see isListed), because get(0) on an empty list throws
	 * IndexOutOfBoundsException.
	 */
	public synchronized Color getBestListFilterColor() {
		if (fListFilters.size() > 1) {
			return fFilterDatabaseView.getMultiFilter().getColor();
		} else {
			return ((FlightFilter) fListFilters.get(0)).getColor();
		}
	}

	//Mutators

	public synchronized void calculatePosition(Projection projection) {
		// Projects into the shared fgNewPoint and then copies its integer coordinates, so the
		// point must not be read across calls.
		projection.forward(fFlight.Latitude(), fFlight.Longitude(), fgNewPoint);

		fX = (int) fgNewPoint.getX(); //the raw value returned uses integer attributes of the point class.
		fY = (int) fgNewPoint.getY();
		// 200 marks a missing previous position
		if ((fFlight.PrevLatitude() != PositionUpdate.BOGUS_LAT_LON) &&
				 ((fFlight.PrevLongitude() != PositionUpdate.BOGUS_LAT_LON) &&
				  ((fFlight.PrevLatitude() != fFlight.Latitude()) ||
				   (fFlight.PrevLongitude() != fFlight.Longitude())))) {
			// A heading needs both previous coordinates set and at least one differing from the
			// current ones. A first report, or a repeat at the same latitude and longitude, leaves
			// -1.0. Arguments are the longitude delta then the latitude delta.
			fDirection = Util.radianAngle((double) (fFlight.Longitude() - fFlight.PrevLongitude()),
															(double) (fFlight.Latitude() - fFlight.PrevLatitude()));
		} else {
			fDirection = -1.0;
		}

		// Vertices are computed only for triangle filters; drawTriangle later reuses them without
		// recomputing.
		if (getBestDrawFilter().getIconName().equals(DISPLAY_TYPE_TRIANGLES)) {
			calculateIconPoints();
		}
	}

	public synchronized int getX() {
		return fX;
	}

	public synchronized int getY() {
		return fY;
	}

	/**
	 * The contains check keeps the list free of duplicates; the same pattern is used for list and
	 * message filters below.
	 */
	public synchronized void addDrawFilter(FlightFilter filter) {
		if (!fDrawFilters.contains(filter)) {
			fDrawFilters.add(filter);
		}
	}

	public synchronized void addListFilter(FlightFilter filter) {
		if (!fListFilters.contains(filter)) {
			fListFilters.add(filter);
		}
	}

	public synchronized void addMessageFilter(FlightFilter filter) {
		if (!messageFilters.contains(filter)) {
			messageFilters.add(filter);
		}
	}

	public synchronized void removeDrawFilter(FlightFilter filter) {
		fDrawFilters.remove(filter);
	}

	public synchronized void removeListFilter(FlightFilter filter) {
		fListFilters.remove(filter);
	}

	public synchronized void removeMessageFilter(FlightFilter filter) {
		messageFilters.remove(filter);
	}

	public synchronized void clearFilters() {
		fDrawFilters.clear();
		fListFilters.clear();
		messageFilters.clear();
	}

	public synchronized ClientFlight Flight() {
		return fFlight;
	}

	public synchronized String ID() {
		return fFlight.getFlightID();
	}

	public synchronized String getTail() {
		return fFlight.getTail();
	}

	public synchronized String Airline() {
		return fFlight.Airline();
	}

	public synchronized float getLatitude() {
		return fFlight.Latitude();
	}

	public synchronized float getLongitude() {
		return fFlight.Longitude();
	}

	public synchronized String ArrivalAirport() {
		return fFlight.ArrivalAirport();
	}

  public synchronized String DepartureAirport() {
    return fFlight.DepartureAirport();
  }

  public synchronized String Equipment() {
    return fFlight.Equipment();
  }

  public synchronized int Speed() {
    return fFlight.Speed();
  }

  public synchronized int Altitude() {
    return fFlight.Altitude();
  }

  public synchronized float PrevLatitude() {
    return fFlight.PrevLatitude();
  }

  public synchronized float PrevLongitude() {
    return fFlight.PrevLongitude();
  }

  public synchronized boolean isMasked() {
    return fFlight.isMasked();
  }

  public boolean isAcars() {
    return fFlight.isAcars();
  }

  public boolean isProvisional() {
    return fFlight.isProvisional();
  }

  public synchronized void setFlight(ClientFlight flight) {
    fFlight = flight;
  }

	/**
	 * Turning the block off drops it, so a later getDataBlock or draw builds a new DataBlock.
	 */
	public synchronized void setDataBlockVisibility(boolean dataBlockVisible) {
		fDataBlockVisible = dataBlockVisible;
		if (!fDataBlockVisible) {
			fDataBlock =null;
		}
	}

	/**
	 * Only an existing block is notified; a block created later starts from the current
	 * preferences by construction.
	 */
	public synchronized void setDataBlockPreferencesChanged() {
		if (fDataBlock != null) {
			fDataBlock.preferencesModified();
		}
	}

	public synchronized void setFlightPlanVisibility(boolean visibility) {
		fFlightPlanVisible = visibility;
	}

	public synchronized void setFlightHistoryVisibility(boolean visibility) {
		fFlightHistoryVisible = visibility;
	}

	public synchronized boolean getDataBlockVisibility() {
		return fDataBlockVisible;
	}

	public synchronized boolean getFlightPlanVisibility() {
		return fFlightPlanVisible;
	}

	public synchronized boolean getFlightHistoryVisibility() {
		return fFlightHistoryVisible;
	}

	//Methods
	public boolean isDrawable() {
		// Not synchronized: it needs a viewable flight and at least one draw filter.
		return  ((fFlight.isViewable()) && (fDrawFilters.size() > 0));
	}

	public boolean isListed() {
	  return ((fFlight.isViewable()) && (fListFilters.size() > 0));
	}

	/**
	 * When ground flights are hidden, any flight without a heading (fDirection -1.0) is skipped;
	 * this reads the value set by the latest calculatePosition.
	 */
	public boolean skipDrawing( boolean onGroundVisible ) {
		return ((onGroundVisible == false) && (fDirection < 0.0) );
	}

	/**
	 * Steps run in order: viewability check, age check, position and heading, skip test, colour,
	 * flight plan, data block, history, icon, highlight. Age is server time minus last update, for
	 * example 1000-400=600, which returns early when maxFlightAge is 500. Provisional flights
	 * bypass the age check when retainProvisionals is on.
	 */
	public synchronized void draw(Graphics2D g, Projection projection, long maxFlightAge, boolean onGroundVisible ) {

		if (!fFlight.isViewable()) {
			return;
		}

		long flightAge = fAppServices.getClientDatabase().getServerTime() - fFlight.LastUpdateTime();

		if (fAppServices.retainProvisionals() &&  isProvisional()) {
			if (logger.isDebugEnabled()) logger.debug("Retaining Provisional Flight " +
					ID() + " [ Index " + getIntegerIndex().toString() +
					"][ Viewable " + Flight().isViewable() + "] ");

		}
		else if (flightAge > maxFlightAge) {
			return;
		}

		//do this after the above, because we may not need to go any further...
		calculatePosition(projection);

		if (skipDrawing( onGroundVisible ) ) {
			return;
		}

		FlightFilter bestFilter = getBestDrawFilter();
		// The flight plan and history are drawn in this colour, layered in this order so the plan
		// lies beneath the block and icon.
		g.setColor(bestFilter.getColor());

		//Flight plan below the datablock and the image...
		if (fFlightPlanVisible && (fFlight.getFlightPlan() != null)) {
			drawFlightPlan(g, projection);
		}

		if (fDataBlockVisible) {
			if (fDataBlock == null) {
				fDataBlock = new DataBlock(this, fAppServices, fFilterDatabaseView);
			}
			fDataBlock.draw(g, fX, fY,flightAge);
		}

		if (fFlightHistoryVisible && fFlight.getHasFlightHistory()) {
			drawFlightHistory(g, projection);
		}
		if (bestFilter.getIconName().equals(DISPLAY_TYPE_DOTS)) {
			drawDot(g);
		} else if (bestFilter.getIconName().equals(DISPLAY_TYPE_TRIANGLES)) {
			drawTriangle(g);
		} else {
			drawFlightImage(g);
		}

		//draw on the highlighted tail icon
		if (highlighted)  {
			highlightIcon.paintIcon(null, g, fX, fY);
		}

		if (logger.isDebugEnabled()) logger.debug("Drew flight: " + this.Flight());

	}

	/**
	 * Projects every stored position and considers only those from an unmasked centre or a shown
	 * source. It keeps the nearest one strictly closer than max_distance, with ties going to the
	 * earlier one, and returns null if none qualifies.
	 */
	public HistoryPoint findClosestHistoryPoint(Projection transform, int max_distance, int x, int y) {
		Iterator points = getViewPositions(transform).iterator();
		HistoryPoint closest = null;
		while (points.hasNext()) {
			ViewPosition position = (ViewPosition)points.next();
			if (ClientFlight.fgUnmaskedCenters[position.getCenterCode()] ||
				ClientFlight.showSources.contains(position.getSource())) {
					double distance = FlightFilterSetView.getDistance(position.getX(), position.getY(), x, y);
					if (distance < max_distance) {
						if (closest != null) {
							if (distance < closest.getDistance()) {
								closest = new HistoryPoint(this, position, distance);
							}
						} else {
							closest = new HistoryPoint(this, position, distance);
						}
					}
			}
		}
		return closest;
	}


	/**
	 * Builds a new list each call, in the iteration order of fFlight.positions, with each entry
	 * projected through the given projection.
	 */
	private Collection getViewPositions(Projection projection) {
		return CollectionUtils.collect(fFlight.positions, new ProjectionTransformer(projection));
	}

	public static class ProjectionTransformer implements Transformer {
		private final Projection projection;

		public ProjectionTransformer(Projection projection) {
			this.projection = projection;
		}

		public Object transform(Object position) {
			return new ViewPosition((PositionUpdate)position, projection);
		}
	}

	/**
	 * Callers must ensure at least one position exists, because the first i.next() throws on an
	 * empty collection. The origin is drawn without the centre/source check, while later hidden
	 * positions are skipped and never become prev, so lines join consecutive shown points.
	 */
	private void drawFlightHistory(Graphics2D g, Projection transform) {
		Collection points = getViewPositions(transform);
		if (logger.isDebugEnabled()) logger.debug("Drawing history for: " + this.Flight().getFlightID() + ", " + points.size());

		Iterator i = points.iterator();
		ViewPosition prev = (ViewPosition)i.next();
		//draw the origin
			if ((points.size() >= 1) && (fFilterDatabaseView.getShowHistoryPoints())) {
				g.fillOval(prev.screenLocation.x - 2, prev.screenLocation.y - 2, 4, 4);
			}
		while( i.hasNext() ) {
			ViewPosition position = (ViewPosition)i.next();
			if ((ClientFlight.fgUnmaskedCenters[position.rawPosition.centerCode]) || ClientFlight.showSources.contains(position.rawPosition.getSource())) {
				if (fFilterDatabaseView.getShowHistoryPoints()) {
					g.fillOval(position.screenLocation.x - 2, position.screenLocation.y - 2, 4, 4);
				}
				// A segment whose horizontal span is 500 pixels or more is left undrawn, although
				// its end still becomes prev.
				if (Math.abs(position.screenLocation.x - prev.screenLocation.x) < 500) {
					g.drawLine(position.screenLocation.x, position.screenLocation.y, prev.screenLocation.x, prev.screenLocation.y);
					if (logger.isDebugEnabled()) logger.debug("Drew history line: " + position.screenLocation.x + ", " + position.screenLocation.y + ", " + prev.screenLocation.x + ", " + prev.screenLocation.y);
				} else {
					if (logger.isDebugEnabled()) logger.debug("Skipped history line: " + position.screenLocation.x + ", " + position.screenLocation.y + ", " + prev.screenLocation.x + ", " + prev.screenLocation.y);
				}
				prev = position;
			}
		}
	}

	/**
	 * Waypoints arrive as a flat array of radian pairs. Each waypoint gets a 4x4 square, and
	 * consecutive waypoints are joined unless their second values differ in sign by π or more. For
	 * example, 3.0 and -3.0 give a negative product and a difference of 6, so no line is drawn.
	 */
	private void drawFlightPlan(Graphics2D g, Projection transform) {
		float[] points =  fFlight.getFlightPlan().getRadianWayPoints();

		ensureTempFloatPointCapcity(points.length / 2);
		ensureTempXYCapacity(points.length / 2);
		// Projects points.length/2 pairs into the shared fgTempX and fgTempY, starting at index 0,
		// so index k holds waypoint k.
		transform.forwardRaw(points, 0, fgTempX, fgTempY, fgVisible, 0, points.length / 2);
		if (points.length >= 2) {
			g.drawRect(fgTempX[0] - 2, fgTempY[0] - 2, 4, 4);
		}
		// i walks the even offsets from the second pair onward, and i/2 and (i-2)/2 are the
		// current and previous waypoint indices.
		for (int i = 2; i < points.length - 1; i+=2) {
			g.drawRect(fgTempX[i / 2] - 2, fgTempY[i / 2] - 2, 4, 4);
			//skip azimuthal straight details.
			if ((points[i + 1] * points[i - 1]) >0.0 ||
				  Math.abs(points[i + 1] - points[i - 1]) < Math.PI) {
				g.drawLine(fgTempX[i / 2], fgTempY[i / 2], fgTempX[(i - 2) / 2], fgTempY[(i - 2) / 2]);
			}

		}
	}

	/**
	 * All three arrays are reallocated together, so they always share one length.
	 */
	private void ensureTempXYCapacity(int size) {
		if (fgTempX == null || fgTempX.length < size) {
			fgTempX = new int[size];
			fgTempY = new int[size];
			fgVisible = new boolean[size];
		}
	}

	private void ensureTempFloatPointCapcity(int size) {
		if (fgTempFloatPoints == null || fgTempFloatPoints.length < size) {
			fgTempFloatPoints = new Point2D.Float[size];
			for (int i = 0; i < fgTempFloatPoints.length; i++) {
				fgTempFloatPoints[i] = new Point2D.Float();
			}
		}
	}

	/**
	 * The best filter picks the image from direction (possibly -1.0), category and selection
	 * state; this object is passed as its ImageObserver.
	 */
	private void drawFlightImage(Graphics2D g) {
		double direction =  fDirection;
		if ((fDirection  < 0.0) && (logger.isDebugEnabled())) {
			logger.debug(fFlight.getFlightID() +", lat:"+ fFlight.getLatitude() +", long: " + fFlight.getLongitude());
			logger.debug("equip: " + fFlight.getEquipment() + ", Depart: " + fFlight.getCleanETD() + " (" + fFlight.getDepartureTime() +")");
		}
		g.drawImage(getBestDrawFilter().getFlightImage(direction, fFlight.fCategory, fIsSelected),
					fX-HalfIconSize, fY-HalfIconSize, this);
	}

	/**
	 * Screen y grows downward, so sine terms are subtracted. Adding 0.5 before the int cast rounds
	 * up positive values but truncates negative ones toward zero. For example, at direction 0 the
	 * nose is (fX+7, fY), and the rear corners are (fX-6, fY-3) and (fX-6, fY+2), one pixel off
	 * mirror.
	 */
	private void calculateIconPoints() {
		if ((fXPoints == null) || (fYPoints == null)) {
			fXPoints = new int[NumIconPoints];
			fYPoints = new int[NumIconPoints];
		}

		fXPoints[0] = fX + (int)((Math.cos(fDirection) * FrontLength) + 0.5);
		fYPoints[0] = fY - (int)((Math.sin(fDirection) * FrontLength) + 0.5);
		fXPoints[1] = fX + (int)( (Math.cos(fDirection + RearAngleA) * RearLength) + 0.5);
		fYPoints[1] = fY - (int)( (Math.sin(fDirection + RearAngleA) * RearLength) + 0.5);
		fXPoints[2] = fX + (int)( (Math.cos(fDirection + RearAngleB) * RearLength) + 0.5);
		fYPoints[2] = fY - (int)( (Math.sin(fDirection + RearAngleB) * RearLength) + 0.5);
		fXPoints[3] = fXPoints[0];
		fYPoints[3] = fYPoints[0];
	}

	// Using direction to rotate the aircraft arrow.
	private void drawTriangle(Graphics2D g) {
		// Returns quietly if no triangle has been computed yet; otherwise it uses the points from
		// the calculatePosition call earlier in the same draw.
		if (fXPoints == null) {
			return;
		}

		g.setColor(getBestDrawFilter().getColor());
		g.drawPolygon(fXPoints, fYPoints, NumIconPoints);
		if (fIsSelected) {
			g.fillPolygon(fXPoints, fYPoints, NumIconPoints);
		}
	}

	private void drawDot(Graphics2D g) {
		if (fIsSelected) {
			g.fillRect(fX-(DOT_SELECTED_SIZE/2), fY-(DOT_SELECTED_SIZE/2), DOT_SELECTED_SIZE ,DOT_SELECTED_SIZE );
		} else {
		  g.fillRect(fX-(DOT_SIZE/2), fY-(DOT_SIZE/2), DOT_SIZE, DOT_SIZE);
		}
	}

	//Interface Implementations
	//Interface ImageObserver

	public synchronized boolean imageUpdate(Image img, int infoFlags, int x , int y, int width, int height) {
		//Implemented only to satisfy Interface ImageObserver
		return false;
	}

	public boolean isHighlighted() {
		return highlighted;
	}
	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	public boolean getHasFlightHistory() {
		return Flight().getHasFlightHistory();
	}

	public FlightPlan getFlightPlan() {
		return Flight().getFlightPlan();
	}

	public Map getUniqueSources() {
		return fFlight.getUniqueSources();
	}

	public Map getUniqueMedias() {
		return fFlight.getUniqueMedia();
	}
}
