/*
 * Wraps one TAPS message for drawing on an OpenMap projection. paint projects the report's
 * latitude and longitude and draws an acceleration-based image centred there. It adds a thick
 * triangle when advisories are off, then draws the data block. Text for the data block and the
 * mouse-over pop-up comes from getMessageLines, filtered by each TAPSBaseDataBlockView's
 * checkboxes. Once setScalingParams gets a non-null parameter set, getAcceleration returns a
 * precomputed scaled value, which drives the severity text, colour, hazard line and image. getX
 * and getY read the point last set by updateScreenLocation, which paint and relativeDistance
 * refresh.
 */
package com.valnevan.webasd.taps;

import com.valnevan.webasd.GraphicalElement;
import com.valnevan.webasd.TriangleIcon;
import com.bbn.openmap.proj.Projection;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.image.ImageObserver;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.apache.log4j.Logger;

public class TAPSMessageView implements ImageObserver
{
   /** The logger. */
   private static final Logger logger = Logger.getLogger(TAPSMessageView.class);

    /**
     * Thresholds shared by getTurbulenceSeverity and getColor; each is an exclusive upper bound
     * for the band below it, so 0.2 falls in the moderate band, not light.
     */
    public static final double LIGHT_THRESHOLD = 0.1;
    public static final double MODERATE_THRESHOLD = 0.2;
    public static final double SEVERE_THRESHOLD = 0.3;
    
    public static final String SEVERITY_LESS_THAN_LIGHT = "LtL";
    public static final String SEVERITY_LIGHT = "LGT";
    public static final String SEVERITY_MOD = "MOD";
    public static final String SEVERITY_SEV = "SEV";

    public static final Color SEVERE_COLOR = new Color(255, 0, 0);
    public static final Color MOD_SEVERE_COLOR = new Color(224, 128, 64);
    public static final Color LIGHT_MOD_COLOR = new Color(0, 255, 0);
    public static final Color LIGHT_COLOR = new Color(128, 128, 192);

    public static final int LABEL_DISTANCE = 6;
    public static final int SQUARE_SIZE = 5;

    public static final int ADD_AND_SORT = 1;
    public static final int REPLACE = 2;

    public static final Rectangle fWindow = new Rectangle(0,0,24,14);

    /**
     * Shared by every view; paintNoAdvisoryHightlight draws it with the 3-pixel stroke at the
     * position of reports whose advisories are turned off.
     */
    private final static TriangleIcon NO_ADVISORY_ICON = new TriangleIcon(30, 27);
    private final static Stroke NO_ADVISORY_STROKE = new BasicStroke(3.0f);

    private TAPSMessage message;
    private TAPSDataBlock fTAPSDataBlock;
    private boolean visible = true;
    private boolean fTAPSDataBlockVisible = true;
    private GraphicalElement fGraphicalElement;
    /**
     * Projected screen point of the report; null until updateScreenLocation first runs.
     */
    private Point fSelectedLabelPoint;
    /**
     * Label size in pixels from the last paint call; both stay 0 until then, so
     * getLabelBoundingBox returns an empty box before the first paint.
     */
    private int fLabelWidth;
    private int fLabelHeight;

    private static DecimalFormat fLatFormat = new DecimalFormat();
    private static DecimalFormat fLonFormat;
    private static DecimalFormat oneDecimalFormat;
    private static DecimalFormat twoDecimalFormat;
    private static DecimalFormat threeDecimalFormat;

    /**
     * The latitude and longitude formats drop the minus sign and show the hemisphere as a suffix
     * instead, e.g. -33.5 becomes 33.50S and -118.25 becomes 118.25W.
     */
    static
    {
       fLatFormat.setMinimumFractionDigits(2);
       fLatFormat.setMaximumFractionDigits(2);
       fLatFormat.setPositiveSuffix("N");
       fLatFormat.setNegativeSuffix("S");
       fLatFormat.setNegativePrefix("");

       fLonFormat = new DecimalFormat();
       fLonFormat.setMinimumFractionDigits(2);
       fLonFormat.setMaximumFractionDigits(2);
       fLonFormat.setPositiveSuffix("E");
       fLonFormat.setNegativeSuffix("W");
       fLonFormat.setNegativePrefix("");

       oneDecimalFormat = new DecimalFormat();
       oneDecimalFormat.setMaximumFractionDigits(1);
       oneDecimalFormat.setMinimumFractionDigits(1);

       twoDecimalFormat = new DecimalFormat();
       twoDecimalFormat.setMaximumFractionDigits(2);
       twoDecimalFormat.setMinimumFractionDigits(2);

       threeDecimalFormat = new DecimalFormat();
       threeDecimalFormat.setMaximumFractionDigits(3);
       threeDecimalFormat.setMinimumFractionDigits(3);
    }

    private TAPSScalingParameter scalingParams;
    private TAPSMouseOverView mouseOverView;
    private TAPSDataBlockView dataBlockView;
    /**
     * Cached result of calculateScaledAcceleration, computed only when non-null scaling parameters
     * are set and not recomputed if the message changes later.
     */
    private float scaledAcceleration;

    /**
     * When false, paint adds the thick triangle highlight over the report image.
     */
    private boolean generateAdvisories = true;
    
    public TAPSMessageView()
    {
    }
    
    /**
	 * Constructor.
	 */
    public TAPSMessageView(TAPSMessage tapsMessage, TAPSMouseOverView mouseOverView, TAPSDataBlockView dataBlockView)
    {
        message = tapsMessage;
        this.dataBlockView = dataBlockView;
        this.mouseOverView = mouseOverView;
        fLabelWidth = 0;
        fLabelHeight = 0;
        fTAPSDataBlock = null;

        fGraphicalElement = new GraphicalElement(GraphicalElement.POINT_TYPE);
        fGraphicalElement.addPoint(tapsMessage.getLatitude(), tapsMessage.getLongitude());
        
        // Runs after fTAPSDataBlock is nulled, so getDataBlock creates the data block here and
        // resets it, and every new view starts with its data block hidden.
        setDataBlockVisibility(false);
    }
    
    /**
	 * @return the aircraft identification.
	 */
    public String getAircraftID()
    {
        return message.getAircraftID();
    }

    /**
	 * @return the selected label location.
	 */
    public Point getSelectedLabelPoint()
    {
        return fSelectedLabelPoint;
    }
    /**
	 * @return the x coordinate.
	 */
    public int getX()
    {
        // Throws NullPointerException if called before updateScreenLocation has set the point;
        // getY has the same precondition.
        return fSelectedLabelPoint.x;
    }
    /**
	 * @return the y coordinate.
	 */
    public int getY()
    {
        return fSelectedLabelPoint.y;
    }
    
    /**
	 * Returns the list of lines to display.
	 * Lines are filtered based upon the <code>TAPSBaseDataBlockView</code> checkboxes.
	 * 
	 * @param dataBlockView the view to obtain the display from.
	 * @return the list of lines to display.
	 */
	private List getMessageLines(TAPSBaseDataBlockView dataBlockView)
	{
	   // With scaling active only the report time, flight level and bare hazard value are emitted,
	   // and every other line is suppressed whatever its checkbox says. Lines always come out in
	   // this fixed order.
	   final boolean scaling = scalingParams != null;
	   
       final List dataLines = new ArrayList();
       
       if (dataBlockView.isFlightNumber() && !scaling)
       {
           dataLines.add(message.getAircraftID());
       }    
       
       if (dataBlockView.isAcType() && !scaling)
       {
           dataLines.add(message.getAircraftType());
       }
       
       if (dataBlockView.isTimeOfReport())
       {

           // The report time is the message time, rounded up to the next minute.

           GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
           
           Date messageTime = new Date();
           messageTime.setTime(message.getMessageTime());
           
           calendar.setTime(messageTime);
           
           // Only seconds are checked, so 13:59:00.500 stays 1359Z; for 13:59:30 the minute
           // becomes 60, which the lenient calendar rolls into 14:00, giving 1400Z.
           if (calendar.get(Calendar.SECOND) != 0)
               calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) + 1);
           
           // "HH" is the 0-23 hour field, so a time just after midnight formats as 00, e.g. 00:05
           // becomes 0005Z.
           SimpleDateFormat format = new SimpleDateFormat("HHmm");
           // Handing the formatter the UTC calendar makes it format in UTC rather than the default
           // zone, matching the Z suffix.
           format.setCalendar(calendar);
           String time = format.format(calendar.getTime());   
           
           dataLines.add(time + 'Z');
       }     

       if (dataBlockView.isAltitude())
       {
           // The cast truncates, so 35099 feet gives 350.99 and then FL350.
           dataLines.add("FL" + ((int)(message.getAltitude()/100)));
       }     

       if (dataBlockView.isWind() && !scaling)
       {
           // Negative wind directions are shifted into the 0-360 range before rounding, e.g. -90
           // degrees at 25 knots shows as 270 / 25kts.
           dataLines.add(Math.round((message.getWindDirection() < 0) ? 
          		 (message.getWindDirection() + 360) : message.getWindDirection()) + " / " + 
          		 Math.round(message.getWindSpeed()) + "kts");
       }
       
       if (dataBlockView.isOutsideAirTemp() && !scaling)
       {
           dataLines.add(Math.round(message.getOutsideAirTemp()) + "C");
       }     

       if (dataBlockView.isVerticalAccelerations() && !scaling)
       {
           dataLines.add(oneDecimalFormat.format(message.getMaxVerticalG()) + "g / " + 
                 oneDecimalFormat.format(message.getMinVerticalG()) + "g");
       }     
       
       if (dataBlockView.isHazardMetric())
       {
    	   // Uses getAcceleration, so this is the scaled value when scaling is on; 0.1234 shows as
    	   // 0.123, and the unscaled form appends the maintenance flag, e.g. 0.123 / MF2.
    	   String line = threeDecimalFormat.format(this.getAcceleration()).toString();
    	   if(!scaling)
    	   {
    		   line += " / MF" + new Integer(message.getMaintFlag()).toString();
    	   }
  		   dataLines.add(line);
       }
       
       if (dataBlockView.isTurbulenceSeverity() && !scaling)
       {
    	   dataLines.add(this.getTurbulenceSeverity());
       }

       if (dataBlockView.isLatLong() && !scaling)
       {  
          final float lat = message.getLatitude();
          final float lon = message.getLongitude();
    
          final String latLonString = fLatFormat.format(lat) + " / " + fLonFormat.format(lon);
    
          dataLines.add(latLonString);
       }
       
       if (dataBlockView.isAcGrossWeight() && !scaling)
       {
          // The weight is multiplied by 1000 before rounding, e.g. 150.5 gives 150500lbs.
          dataLines.add(Math.round(message.getGrossWeight() * 1000f) + "lbs");
       } 
       
       if (dataBlockView.isTrueAirspeed() && !scaling)
       {
          dataLines.add(Math.round(message.getSpeed()) + "fps");
       }
       
       if (dataBlockView.isLateralAccelerations() && !scaling)
       {
          dataLines.add(twoDecimalFormat.format(message.getMaxLateralG()) + "g / " + 
                twoDecimalFormat.format(message.getMinLateralG()) + "g");
       } 
       
       if (dataBlockView.isFlapSettings() && !scaling)
       {
            dataLines.add(Math.round(message.getLeftFlap()) + " / " + 
                   Math.round(message.getRightFlap()) + " / " + 
                   Math.round(message.getIndicatedAirspeed()) + "kts");    
       } 
       
       return dataLines;
	}
	
	/**
	 * @return the mouse over display.
	 */
	public List getMouseOverLines()
	{
	   // Both line getters share getMessageLines and differ only in which view's checkboxes filter
	   // the lines.
	   return getMessageLines(mouseOverView);
	}
	/**
	 * @return the data block display.
	 */
	public List getDataBlockLines()
	{
	   return getMessageLines(dataBlockView);
	}

    /**
	 * @return whether the data block should be visible.
	 */
    public boolean getDataBlockVisibility()
    {
        return fTAPSDataBlockVisible;
    }
    
    /**
	 * Sets the data block visibility.
	 * 
	 * @param visibility the data block visibility.
	 */
    public void setDataBlockVisibility(boolean visibility)
    {
        fTAPSDataBlockVisible = visibility;
        // Hiding resets the data block; showing leaves its current state untouched.
        if (fTAPSDataBlockVisible == false)
            getDataBlock().reset();
    }
    /**
	 * Returns the bounding box of a label displayed at the specified location.
	 * 
	 * @param point the location to display the label at.
	 */
    public Rectangle getLabelBoundingBox(Point point)
    {
        // The point is treated as the label's lower-left corner, so the box extends upward by the
        // label height, using the size measured in the last paint.
        return new Rectangle(point.x, point.y - fLabelHeight, fLabelWidth, fLabelHeight);
    }
    
    /**
	 * @return the data block that contains the label.
	 */
    public TAPSDataBlock getDataBlock()
    {
        // Created lazily and then kept for the life of the view, so this never returns null.
        if (fTAPSDataBlock == null)
            fTAPSDataBlock = new TAPSDataBlock(this);
    	return fTAPSDataBlock;
    }
    
    /**
	 * Paints the TAPS weather using the specified transform.
	 */
    public void paint(Graphics g, Projection transform)
    {
        Graphics2D graphics = (Graphics2D)g;
     
    	// A hidden view draws nothing and keeps the label size and screen point from its previous
    	// paint.
    	if (!visible)
    		return;

    	// Calculate Label Width and Height
        fLabelWidth = graphics.getFontMetrics().stringWidth(getAircraftID());
        fLabelHeight = graphics.getFontMetrics().getHeight();

        //Determine location
        float latitude = message.getLatitude();
        float longitude = message.getLongitude();
        Point2D location = transform.forward(latitude, longitude);
        int x = (int)Math.round(location.getX());
        int y = (int)Math.round(location.getY());
        
		// Get image.
        TAPSImageManager tapsImages = TAPSImageManager.getInstance();
        float accelleration = getAcceleration();
        int maintFlag = message.getMaintFlag();
        // The image is picked from the acceleration, scaled when scaling is on, and the
        // maintenance flag, then drawn centred by offsetting half its width and height.
        Image image = tapsImages.getImage(accelleration, maintFlag);
        
        // Draw TAPS image.
        graphics.drawImage(image, x-image.getWidth(this)/2, y-image.getHeight(this)/2, this);     

        if(!generateAdvisories)
        {
           paintNoAdvisoryHightlight(graphics, x, y);
        }

        // Update location and draw data block.
        updateScreenLocation(transform);
        // The data block draws against the screen point just refreshed from this projection, and
        // only while it is visible.
        if (fTAPSDataBlockVisible)
        	getDataBlock().draw(graphics);
    }

    public void updateScreenLocation(Projection transform)
    {
        //Determine location
       fSelectedLabelPoint = transform.forward(message.getLatitude(), message.getLongitude());
    }

    private void paintNoAdvisoryHightlight(Graphics2D graphics, int x, int y)
    {
       // The caller's stroke is saved and restored so the 3-pixel stroke does not leak into later
       // drawing on the same Graphics.
       final Stroke savedStroke = graphics.getStroke();
       
       graphics.setStroke(NO_ADVISORY_STROKE);
       NO_ADVISORY_ICON.paintIcon(null, graphics, x, y - 3);
       graphics.setStroke(savedStroke);
    }
    
    /**
	 * @return the distance from the specified location to this object.
	 */
    public int relativeDistance(Point location, Projection t, boolean forMoving)
    {
        //If this object has selection priority because of something.
    	//In general, we use this to enable selection of an object by clicking
    	//   on its label.
        
        updateScreenLocation(t);
        // A point inside the visible data block returns 1, which ranks this view ahead of any view
        // whose squared distance exceeds 1, so clicking a label selects its report.
        if (getDataBlock() != null && fTAPSDataBlockVisible)
           if (getDataBlock().getBoundingBox().contains(location))
    		 return 1;
           
        //Otherwise, we just return the squared distance to the point.
        int deltaX = location.x - getX();
        int deltaY = location.y - getY();
        
        // Squared pixel distance with no square root, e.g. a point at (10,10) and a report at
        // (13,14) give 9 + 16 = 25.
        return Math.abs((deltaX * deltaX + deltaY*deltaY));
    }

    /**
	 * @return the outline of this object.
	 */
    public Shape getOutline()
    {
        // The outline is the data block's box, not the TAPS image.
        return  getDataBlock().getBoundingBox();
    }
    
    /**
	 * Moves the data block by the specified change in x and y pixels.
	 * 
	 * @param changeX the x pixels to move along the x axis.
	 * @param changeY the y pixels to move along the y axis.
	 */
    public void move(int changeX, int changeY)
    {
        getDataBlock().move(changeX, changeY);
    }

    /**
	 * @return the actual TAPS message associated with this view.
	 */
    public TAPSMessage getMessage()
    {
    	return message;
    }
    
    /**
	 * @return whether this view should be displayed.
	 */
    public boolean isVisible()
    {
        return visible;
    }

    /**
	 * Sets whether this view should be displayed.
	 * 
	 * @param b whether this view should be displayed.
	 */
    public void setVisible(boolean b)
    {
        visible = b;
    }

    public Image getImage(float accelerationValue)
    {
       return null;
    }

    /**
     * Returning false tells AWT that no further updates are wanted for the image.
     */
    public boolean imageUpdate(Image img, int infoflags,
                               int x, int y, int width, int height)
    {
       return false;
    }

    public TAPSDataBlockView getDataBlockView()
    {
        return dataBlockView;
    }

    public float getAcceleration()
    {
        // While scaling parameters are set, the cached scaledAcceleration is returned instead of
        // the message value; getUnScaledAcceleration always bypasses this.
        if (scalingParams != null)
            return scaledAcceleration;

        return message.getAcceleration();
    }

    public long getMessageTime()
    {
        return message.getMessageTime();
    }

    public float getAltitude()
    {
       return message.getAltitude();
    }

	public int getMaintFlag()
	{
		return message.getMaintFlag();
	}

    public TAPSScalingParameter getScalingParams()
    {
        return scalingParams;
    }

    public void setScalingParams(TAPSScalingParameter scalingParams)
    {
        // Passing null turns scaling off without clearing scaledAcceleration; a non-null value
        // recomputes it at once from the current message.
        this.scalingParams = scalingParams;
        
        if (scalingParams != null)
        {
           scaledAcceleration = calculateScaledAcceleration();
           if(logger.isDebugEnabled())
        	   logger.debug("Scaled TAPS from: " + message.getAcceleration() + ", to: " + scaledAcceleration);
        }
            
    }

    float calculateScaledAcceleration()
    {
        double a1;
        
        // At or above 37000 feet a1 is fixed at 968.08; below that it shrinks with altitude, e.g.
        // 1116.437 at 0 feet and about 1077.37 at 10000 feet, where the root is of 1 - 0.068756.
        if (getAltitude() >= 37000f)
            a1 = 968.08;
        else
            a1 = 1116.437 * Math.sqrt(1 - (0.00068756 * getAltitude()/100));

        // m1 is the speed divided by a1, and k2 and ct2 combine it with the X, Y, Z and wOverS
        // parameters. The result is the raw acceleration times the message's own scaling
        // parameter, divided by ct2.
        double m1 = message.getSpeed() / a1;
        double k2 = scalingParams.getX() / (2.0 + Math.sqrt(scalingParams.getY() - scalingParams.getZ() * m1 * m1));
        double ct2 = scalingParams.getwOverS() / (message.getSpeed() * k2);

        return (float)(message.getAcceleration() * message.getScalingParameter() / ct2);
    }

    public float getLatitude()
    {
        return message.getLatitude();
    }

    public float getLongitude()
    {
        return message.getLongitude();
    }

    public String getAircraftType()
    {
        return message.getAircraftType();
    }

    public boolean isGenerateAdvisories()
    {
        return generateAdvisories;
    }

    public void setGenerateAdvisories(boolean generateAdvisories)
    {
       this.generateAdvisories = generateAdvisories;
    }
   
    // Get turbulence force based upon acceleration.
 	public String getTurbulenceSeverity()
 	{
 		   // Bands are below 0.1 LtL, below 0.2 LGT, below 0.3 MOD, and SEV otherwise, so 0.25
 		   // gives MOD.
 		   if (getAcceleration() < LIGHT_THRESHOLD)
 		        return SEVERITY_LESS_THAN_LIGHT;
 		    if (getAcceleration() < MODERATE_THRESHOLD)
 		        return SEVERITY_LIGHT;
 		    if (getAcceleration() < SEVERE_THRESHOLD)
 		        return SEVERITY_MOD;
 		    return SEVERITY_SEV;
 	}

 	// Get TAPS color based upon acceleration.
 	public Color getColor()
 	{
 		   // Same bands as getTurbulenceSeverity, so a 0.25 report is drawn in MOD_SEVERE_COLOR.
 		   if (getAcceleration() < LIGHT_THRESHOLD)
 		   {
 			  return LIGHT_COLOR;
 		   }
 		    if (getAcceleration() < MODERATE_THRESHOLD)
 		    {
 		       return LIGHT_MOD_COLOR;
 		    }
 		    
 		    if (getAcceleration() < SEVERE_THRESHOLD)
 		    {
 		       return MOD_SEVERE_COLOR;
 		    }
 		    
 		    return SEVERE_COLOR;
 	}
	
    /*
     * Returns the unscaled value even if scaling is enabled
     */
 	public float getUnScaledAcceleration()
 	{
 		return message.getAcceleration();
 	}
}
