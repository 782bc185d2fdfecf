package com.valnevan.webasd;

import java.awt.Color;
import java.awt.Point;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * A properties implementation that will be used to provide default preferences
 * for objects that reference or contain it. Property names that are not found
 * are looked up in a conversion table and retried under the converted name.
 */
public class DalreTiaProperties extends Properties {
    private static final Logger logger = Logger.getLogger(DalreTiaProperties.class);

    /**
     * Conversion table for properties
     * PropertiesConversion object used to load the conversion properties file
     */
    protected Properties fConversion;
    /**
     * When this is null, names are never converted and the conversion table is never loaded.
     */
    protected PropertiesConversion fPropsInfo;

    /**
     * Constructor sets the property handler to null
     */
    public DalreTiaProperties() {
        // Without a conversion handler, a missing name returns null directly.
        this(null);
    }

    /**
     * Constructor sets the property handler
     * 
     * @param propsInfo The handler that helps load the appropriate properties information
     */
    public DalreTiaProperties(PropertiesConversion propsInfo) {
        super();
        fPropsInfo = propsInfo;
    }

    /**
     * Coded to default value of the current property value does not exist
     * 
     * @param name The name of the property to retrieve
     * @param defaultValue The default value of the property
     * @return The property value if it exists otherwise the default value.
     */
    public Point getPoint(String name, Point defaultValue) {
        String property = getProperty(name);
        if (property == null) {
            return defaultValue;
        }
        // Expects "x,y" as written by setPoint, for example "10,20". Fewer than two fields throws
        // NoSuchElementException, non-numbers throw NumberFormatException, and extra fields are
        // ignored.
        StringTokenizer st = new StringTokenizer(property, ",");
        return new Point(Integer.valueOf(st.nextToken()).intValue(),
                Integer.valueOf(st.nextToken()).intValue());
    }

    /**
     * Sets the value of the point property
     * 
     * @param name The name of the property to set
     * @param point The value of the property
     */
    public void setPoint(String name, Point point) {
        setProperty(name, point.x + "," + point.y);
    }

    /**
     * Returns the default value if the property is not set
     * 
     * @param name The property name
     * @param defaultValue The property default value
     */
    public float getFloat(String name, float defaultValue) {
        String property = getProperty(name);
        if (property == null) {
            return defaultValue;
        }
        // An unparseable value throws NumberFormatException to the caller.
        return Float.parseFloat(property);
    }

    /**
     * Sets the value of a float property
     * 
     * @param name The property name
     * @param value The property value
     */
    public void setFloat(String name, float value) {
        setProperty(name, Float.toString(value));
    }

    /**
     * Returns the property as a boolean, using oldName as the default text
     * 
     * @param name The property name
     * @param oldName The default text if the property is not set
     */
    public boolean getBoolean(String name, String oldName) {
        // oldName is used as the value text itself; it is never looked up as a key.
        String property = getProperty(name, oldName);
        if (property == null) {
            return false;
        }
        // Any text other than "true", in any letter case, gives false.
        return Boolean.valueOf(property).booleanValue();
    }

    /**
     * Returns the default value if the property is not set
     * 
     * @param name The property name
     * @param defaultValue The property default value
     */
    public boolean getBoolean(String name, boolean defaultValue) {
        String property = getProperty(name);
        if (property == null) {
            return defaultValue;
        }
        return Boolean.valueOf(property).booleanValue();
    }

    /**
     * Sets a property as a boolean
     * 
     * @param name The property name
     * @param value The property value
     */
    public void setBoolean(String name, boolean value) {
        setProperty(name, value ? "true" : "false");
    }

    /**
     * Sets the value of a color property
     * 
     * @param name The property name
     * @param value The property value
     */
    public void setColor(String name, Color value) {
        // Alpha is dropped. The value is stored as "r,g,b", for example "255,128,0".
        setProperty(name, value.getRed() + "," + value.getGreen() + ","
                + value.getBlue());
    }

    /**
     * Gets the value of a color property
     * 
     * @param name The property name
     * @param defaultValue The property default value
     */
    public Color getColor(String name, Color defaultValue) {
        String property = getProperty(name);
        if (property == null) {
            return defaultValue;
        }
        StringTokenizer st = new StringTokenizer(property, ",");
        // Exactly three numeric fields are read. Fewer fields throw NoSuchElementException.
        return new Color(Integer.parseInt(st.nextToken()), Integer
                .parseInt(st.nextToken()), Integer.parseInt(st.nextToken()));
    }

    /**
     * Sets the value of a comma separated list of strings
     * 
     * @param name The property name
     * @param value The property value
     */
    public void setCSVElements(String name, Iterator value) {
        StringBuffer buffer = new StringBuffer();
        while (value.hasNext()) {
            // Every element gets a trailing comma, so "a" and "b" become "a,b,". The tokenizer in
            // getCSVElements skips empty fields, so this reads back as two elements. Elements that
            // contain commas do not round-trip.
            buffer.append(value.next().toString() + ",");
        }
        setProperty(name, buffer.toString());
    }

    /**
     * Gets the value of a comma separated list of strings
     * 
     * @param name The property name
     * @param defaultValue The property default value
     */
    public String[] getCSVElements(String name, String[] defaultValue) {
        String property = getProperty(name);

        // An existing but empty value returns an empty array, not the default.
        if (property == null) {
            return defaultValue;
        }

        StringTokenizer tokens = new StringTokenizer(property, ",");

        String[] value = new String[tokens.countTokens()];

        for (int i = 0; i < value.length; i++) {
            value[i] = tokens.nextToken();
        }

        return value;
    }

    /**
     * Gets the int value of the given property
     * 
     * @param name The property name
     * @param defaultValue The property default value
     * @return The value as an int
     */
    public int getInt(String name, int defaultValue) {
        String property = getProperty(name);
        if (property == null) {
            return defaultValue;
        }
        return Integer.parseInt(property);
    }

    /**
     * Sets the value of an int property
     * 
     * @param name The property name
     * @param value The property value
     */
    public void setInt(String name, int value) {
        setProperty(name, Integer.toString(value));
    }

    /**
     * Gets the long value of the given property
     * 
     * @param name The property name
     * @param defaultValue The property default value
     * @return The value as a long
     */
    public long getLong(String name, long defaultValue) {
        String property = getProperty(name);
        if (property == null) {
            return defaultValue;
        }
        return Long.parseLong(property);
    }

    /**
     * Sets the value of an long property
     * 
     * @param name The property name
     * @param value The property value
     */
    public void setLong(String name, long value) {
        setProperty(name, Long.toString(value));
    }

    /**
     * Sets the value of a color palette property
     * 
     * @param name The property name
     * @param colors The property value
     */
    public void setColors(String name, Color[] colors) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < colors.length; i++) {
            if (i > 0)
                buffer.append(',');
            // getRGB packs alpha into a signed int, so opaque red is stored as -65536. getColors
            // decodes only the low 24 bits, so alpha is lost on reading.
            buffer.append(colors[i].getRGB());
        }
        setProperty(name, buffer.toString());
    }

    /**
     * Gets the color palette property
     * 
     * @param name property name
     * @param defaultValues default value if property missing
     * @return colors of property value
     */
    public Color[] getColors(String name, Color[] defaultValues) {
        String prop = getProperty(name);
        if (prop == null)
            return defaultValues;
        StringTokenizer tokens = new StringTokenizer(prop, ",");
        Color[] colors = new Color[tokens.countTokens()];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = Color.decode(tokens.nextToken());
        }
        return colors;
    }

    /**
     * Returns a property value. If the property value is not found and a
     * conversion handler is set, the name is converted through the conversion
     * table and looked up again.
     */
    public String getProperty(String name) {
        String value = super.getProperty(name);

        // The conversion table is loaded lazily, on the first name that misses. If loading fails,
        // the table stays empty and is not retried.
        if (value == null && fPropsInfo != null) {
            // No value found for this property, so it may have been renamed;
            // check the conversions
            if (fConversion == null) {
                // Should report when the property conversions table has been loaded
                logger.info("Property caused conversion load: " + name);
                loadConversionTable();
            }
            // Retrieve the possible converted property
            name = (String) fConversion.get(name);
            if (name == null) {
                // No possible conversion for this property name
                return null;
            }
            // Now try again to get this optionally converted property
            return super.getProperty(name);
        }

        return value;
    }

    /**
     * Loads the conversion properties table
     */
    protected void loadConversionTable() {
        InputStream in = null;
        try {
            fConversion = new Properties();
            in = fPropsInfo.getConversionPropertiesStream();
            fConversion.load(in);
        }
        catch (IOException e) {
            logger.error(e.getMessage(), e);
        }
        finally {
            if (in != null) {
                try {
                    in.close();
                }
                catch (IOException e) {
                    logger.error(e.getMessage(), e);
                }
            }
        }
    }
}
