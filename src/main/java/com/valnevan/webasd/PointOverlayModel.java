package com.valnevan.webasd;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/*
 * PointOverlayModel -- loads Point overlay text file and stores
 * a List of PointItem objects for interpretation by the associated view.
 */

public class PointOverlayModel extends ChoosableOverlayModelAdapter  implements
        OverlayConstants {

    public static Logger logger = Logger.getLogger(PointOverlayModel.class);

    private static final String ICON_FILENAME_PROPERTY = ".IconFile";

    public static final String ICON_CLASSNAME_PROPERTY = ".IconClass";

    private Icon fIcon;

    /**
     * Load a file from a local or remote file
     */
    public void initializeOverlay(Properties props,
            ApplicationServices appServices) {
        // The icon comes from ".IconFile" as resource bytes, or else from ".IconClass" as a class
        // built with its no-arg constructor. With neither set, the NoSuchElementException is
        // logged below and no items load.
        InputStream itemStream = null;
        try {
            super.initializeOverlay(props, appServices);

            String iconName = props.getProperty(fName + ICON_FILENAME_PROPERTY);
            if (iconName == null) {
                
                // Fall back to trying to instantiate an icon with class name
                iconName = props.getProperty(fName + ICON_CLASSNAME_PROPERTY);
                if(iconName == null)
                    throw new NoSuchElementException(fName + ICON_FILENAME_PROPERTY);
                
                fIcon = (Icon)Class.forName(iconName).newInstance();
            } else {
                fIcon = new ImageIcon(appServices.getResourceBytes(iconName));
            }

            // Read point items until the end of the stream
            itemStream = appServices.getResourceStream(fResourceName);
            Object dataStream = createStream(itemStream);
            // This loop only ends by exception. End of stream throws EOFException, which ends
            // loading silently. A malformed line throws a RuntimeException that is logged with the
            // count read so far; earlier items are kept.
            while (true) {
                PointItem pointItem = readPointItem(dataStream);
                addItem(pointItem);
            }

        } catch(EOFException eof) {
            // end of stream, done with read
        } catch(IOException ioe) {
            logger.error("Unable to read PointOverlay: " + fResourceName, ioe);
        } catch (Exception e) {
            logger.error("Illegal PointOverlay format: " + items.size(), e);
        } finally {
            if (itemStream != null) {
                try {
                    itemStream.close();
                } catch (IOException e) {
                    // nothing more to do
                }
            }
        }
    }
    
    /*
     * For subclasses to override with their own resource reading
     */
    protected Object createStream(InputStream itemInputStream) {
        return new BufferedReader(new InputStreamReader(itemInputStream));
    }
    
    /**
     * Each line is whitespace-separated label, latitude, longitude, e.g. "ABC 39.5 -76.6"; extra
     * tokens are ignored. Fewer than three tokens or a non-numeric coordinate throws.
     */
    protected PointItem readPointItem(Object dataStream) throws IOException {
        PointItem item = new PointItem();
        
        // Expects the BufferedReader from createStream; a subclass overriding createStream must
        // override this as well.
        String line = ((BufferedReader)dataStream).readLine();
        if(line == null)
            throw new EOFException();
        
        try {
            StringTokenizer st = new StringTokenizer(line);
            
            // The first field is the label
            item.label = st.nextToken();
            
            // The next two fields are the latitude and longitude
            item.setLatLon(parseCoordinate(st.nextToken()), parseCoordinate(st.nextToken()));
        } catch(RuntimeException e) {
             logger.error("Bad point line: " + line, e);
            throw e;
        }
        
        return item;
    }
    
    /**
     * Parsed as a plain float, with no range check or unit conversion.
     */
    protected float parseCoordinate(String coordinate) {
        return Float.parseFloat(coordinate);
    }
    
    public Icon getIcon() {
        return fIcon;
    }
}
