/*
 * Links an overlay to the shared StormTopsDatabase and picks the icon used to draw it.
 * initializeOverlay must run first.
 */
package com.valnevan.webasd.echoTops;

import com.valnevan.webasd.ApplicationServices;
import com.valnevan.webasd.BasicOverlayModel;
import com.valnevan.webasd.RectangleIcon;

import java.util.Properties;

import javax.swing.Icon;

import org.apache.log4j.Logger;

public class StormTopsOverlayModel extends BasicOverlayModel
{
    private static final Logger logger = Logger.getLogger(StormTopsOverlayModel.class);

    protected StormTopsDatabase stormTopsDatabase;

    private Icon icon;

    public void initializeOverlay(Properties properties, ApplicationServices applicationServices)
    {
        super.initializeOverlay(properties, applicationServices);
        stormTopsDatabase = applicationServices.getStormTopsDatabase();
        // Points the overlay's items at the database's live list, so new messages appear without
        // copying.
        items = stormTopsDatabase.getStormTopsList();
        
        // Set up Icon
        try
        {
            // Loads the icon class named by the "<fName>.IconClass" property. If this fails for
            // any reason, such as a missing property, an unknown class or a class that is not an
            // Icon, a RectangleIcon is used.
            icon = (Icon)Class.forName(properties.getProperty(fName + ".IconClass")).newInstance();
        }
        catch(Exception e)
        {
            logger.error(e.getMessage(), e);
            logger.error("Using RectangleIcon in place of missing icon");
            icon = new RectangleIcon();
        }
    }

    public StormTopsDatabase getStormTopsDatabase()
    {
        return stormTopsDatabase;
    }

    public Icon getIcon()
    {
        return icon;
    }
}
