/*
 * Reads a binary polyline resource into PolyLineItem objects, one per segment, until the stream
 * runs out. Properties under the overlay name select fill and choose whether coordinates are
 * four-byte floats or compressed shorts. readCoordinate converts each value to radians unless the
 * model was built with degrees. isFill reports the flag read here, which the view and controller
 * use to offer and apply filling.
 */
package com.valnevan.webasd;

import com.bbn.openmap.proj.ProjMath;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;

import dalretia.util.Util;

/*
 * Loads a binary polyline overlay. Each segment consists of a point count,
 * an unused int, a UTF label and the latitude/longitude pairs, stored either
 * as floats or as compressed shorts.
 */
public class PolyLineOverlayModel extends ChoosableOverlayModelAdapter implements
        OverlayConstants {
    private static Logger logger = Logger.getLogger(PolyLineOverlayModel.class);

    private static Logger dataLogger = Logger.getLogger("DataLogger");

    /**
     * When true, coordinates are kept as read; otherwise they are converted from degrees to
     * radians.
     */
    private boolean useDegrees = false;

    public final static int DefaultNumPoints = 8192;

    public final static float BogusValue = 99.0f;

    public final static float CrossoverDifference = 750.0f;

    private boolean fill;


    public PolyLineOverlayModel() {
        super();
    }

    public PolyLineOverlayModel(boolean usedegs) {
        super();
        useDegrees = usedegs;
    }

    /**
     * Load a file from a local or remote file
     */
    public void initializeOverlay(Properties props,
            ApplicationServices appServices) {
        DataInputStream dataStream = null;
        try {
            super.initializeOverlay(props, appServices);

            String fillprop = props.getProperty(fName + ".Fill");
            if (fillprop != null) {
                if (logger.isDebugEnabled())
                    logger.debug(fName + " fill: " + fillprop);
                // Boolean.valueOf gives true only for "true" in any letter case; any other text
                // gives false.
                fill = Boolean.valueOf(fillprop).booleanValue();
            }

            boolean readFloats = false;
            // The same variable is reused for the ".Use.Floats" property. When that property is
            // absent, coordinates are read as shorts.
            fillprop = props.getProperty(fName + ".Use.Floats");
            if (fillprop != null) {
                if (logger.isDebugEnabled())
                    logger.debug(fName + " floats: " + fillprop);
                readFloats = Boolean.valueOf(fillprop).booleanValue();
            }

            if (dataLogger.isDebugEnabled())
                dataLogger.debug("PolyLineOverlayModel: " + fName
                        + ", resource: " + fResourceName);
            dataStream = new DataInputStream(appServices
                    .getResourceStream(fResourceName));

            // This loop ends only by exception. End of data throws EOFException, which is an
            // IOException and so is only logged at debug level, keeping every item already added.
            // A segment cut off partway also ends this way and is dropped, because it never
            // reaches items.add.
            while (true) {

                int points = 0;
                points = dataStream.readInt();
                dataStream.readInt(); // Skip an unused int

                // Read in the rest of the common data
                String label = dataStream.readUTF();

                if (dataLogger.isDebugEnabled())
                    dataLogger.debug("Segment points: " + points + ", label: "
                            + label);

                // Read in the points
                float[] data = new float[points * 2];
                for (int count = 0; count < points * 2;) {

                    float lat = readCoordinate(dataStream,readFloats);
                    float lon = readCoordinate(dataStream,readFloats);

                    data[count++] = lat;
                    data[count++] = lon;

                }

                if (logger.isDebugEnabled())
                    logger.debug("Segment: " + label + ", " + points);
                PolyLineItem newItem = new PolyLineItem();
                newItem.setData(data);
                newItem.label = label;
                if (dataLogger.isDebugEnabled())
                    dataLogger.debug(newItem);
                // With fill on, every three-point segment is skipped with a warning; without fill,
                // all segments are kept.
                if (fill && points == 3)
                    logger.warn("Removing extraneous line from PolyLineOverlay: "
                            + fName);
                else
                    items.add(newItem);
            }

        } catch (IOException ioe) {
            if (logger.isDebugEnabled())
                logger.debug("Exception reading file: " + fResourceName, ioe);

            if (logger.isDebugEnabled())
                logger.debug("Loaded overlay: " + fName + ", " + items.size());
        } catch (Exception e) {
            logger.error("Illegal PolyLineOverlay format: " + fName + " "
                    + items.size(), e);
            // Unlike read errors, a format error is rethrown, so initializeOverlay fails for its
            // caller.
            throw new RuntimeException(e);
        } finally {
            if (dataStream != null) {
                try {
                    dataStream.close();
                } catch (IOException ioe) {
                    if (logger.isDebugEnabled())
                        logger.debug("Exception closing file: " + fResourceName, ioe);
                }
            }
        }
    }

    public boolean isFill() {
        return fill;
    }



    protected float readCoordinate(DataInputStream dataStream, boolean useFloat)
            throws IOException {
        float result;
        if (useFloat) {
            result = dataStream.readFloat();
        } else {
            // The short is widened to float and cast back. Every short value fits exactly in a
            // float, so the value reaching Util.uncompressShortToFloat is unchanged.
            result = dataStream.readShort();
            result = Util.uncompressShortToFloat((short) result);
        }
        if (useDegrees)
            return result;
        // For example, a stored 180 degrees becomes about 3.14159 radians.
        return ProjMath.degToRad(result);
    }
}
