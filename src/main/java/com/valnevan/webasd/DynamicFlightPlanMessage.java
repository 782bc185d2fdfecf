package com.valnevan.webasd;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

/**
 * Container for Dynamic Flight Plan Message data.
 */
public class DynamicFlightPlanMessage
{
    private String           fVerifyID;
    private String           fFPN;  // Flight Plan Name
    private boolean          fDisplayFlag;
    private Color            fColor;

    private Vector           fDynWPList = new Vector();


    /**
     * Constructor for Dynamic Flight Plan.
     *
     */
    public DynamicFlightPlanMessage(String VerifyID,
                                    String FPN,
                                    boolean DisplayFlag,
                                    String Color)
    {
        // Set the various attributes using the respective set methods
        setVerifyID(VerifyID);
        setFPN(FPN);
        setDisplayFlag(DisplayFlag);
        setColor(Color);
    }


    public Vector getDynWPList()
    {
        return fDynWPList;
    }

    public void addWayPoint(DynamicWayPoint dynWP)
    {
        fDynWPList.add(dynWP);
    }

    /**
     * Get method for the Verification ID (VID).
     *
     * @return fVerifyID (VID)
     */
    public String getVerifyID()
    {
        return fVerifyID;
    }

    /**
     * Set method for the Verification ID (VID).
     *
     * @param VerifyID (VID)
     */
    public void setVerifyID(String VerifyID)
    {
        fVerifyID = VerifyID;
    }

    /**
     * Get method for the Flight Plan Name (FPN).
     *
     * @return fFPN (Flight Plan Name)
     */
    public String getFPN()
    {
        return fFPN;
    }

    /**
     * Set method for the Flight Plan Name (FPN).
     * Type of "String".
     *
     * @param FPN Flight Plan Name
     */
    public void setFPN(String FPN)
    {
        fFPN = FPN;
    }

    /**
     * Get method for the Display Flag for the Dynamic Flight Plan Message.
     *
     * @return true if message displays, false otherwise
     */
    public boolean isMessageDisplayed()
    {
        return fDisplayFlag;
    }

    /**
     * Set method for the Display Flag.
     * Type of "boolean".
     *
     * @param DisplayFlag if true then message will display
     */
    public void setDisplayFlag(boolean DisplayFlag)
    {
        fDisplayFlag = DisplayFlag;
    }

    /**
     * Get method for the polygon color for the Dynamic Flight Plan Message.
     *
     * @return fColor
     */
    public Color getColor()
    {
        return fColor;
    }

    /**
     * Set method for the polygon color.
     * Type of "String" which actually is a six character hex representation
     * of the (r,g,b) color.  Pass the "String" and then parse it and convert
     * the hex string to decimal where it becomes the (r,g,b) integer parameters
     * needed to draw the polygon in the assigned color.  Anything unparseable
     * yields black.
     *
     * @param colorString polygon color expressed as a hex string (r,g,b)
     */
    public void setColor(String colorString)
    {
        try {
            if( colorString.length() == 6 ) {
                int    r = Integer.parseInt(colorString.substring(0,2),16);
                int    g = Integer.parseInt(colorString.substring(2,4),16);
                int    b = Integer.parseInt(colorString.substring(4,6),16);
                fColor = new Color (r,g,b);

            } else {
                fColor = Color.black;
            }
        }
        catch (Exception ix) {
            fColor = Color.black;
        }
    }

    /**
     * Dump the contents as a formatted string.
     */
    public String toString()
    {
        StringBuffer     sb = new StringBuffer( "" + fVerifyID + "" + fFPN +
                                                ", Display: " + String.valueOf(fDisplayFlag) +
                                                ", Color: " + fColor);
        Iterator iter = fDynWPList.iterator();
        while (iter.hasNext())
        {
            sb.append("\n" + iter.next().toString());
        }
        return sb.toString();
    }
}
