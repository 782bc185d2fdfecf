package com.valnevan.webasd.client;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.JLabel;

import org.apache.commons.collections.SequencedHashMap;
import org.apache.log4j.Logger;

import dalretia.awt.ImageColorFilter;
import dalretia.util.JarReader;
import dalretia.util.Util;

 /**
  * Manages the images for the flight icons.
  */
 public class FlightImageManager
 {
    public static final String DEFAULT_IMAGE_NAME = "DefaultIcon";

    //The logger for the class
    private static Logger logger = Logger.getLogger(FlightImageManager.class);

    //The size of the icon
    private static final int IMAGE_SIZE = 22;

    //The resource storage, where the images can be found
    private static JarReader imageResources;

    /* The "raw" 16x32 grid of icons per image name, where each icon is
    * 22 pixels by 22 pixels.  It is not shown anywhere, it is only
    * used internally to get at each image; new icons are cropped
    * out of the raw images and colored for display.
    */
    private static SequencedHashMap rawImages;

    /* The dimensions of the array of raw images
    */
    private static final int RAW_IMAGE_NUM_COLUMNS = 16;
    private static final int RAW_IMAGE_NUM_ROWS = 32;

    /* A 2 dimensional array of cropped, uncolored images,
   * per image name.
   */
    private static SequencedHashMap unColoredImages;

    private Color color;

    private String imageName;

    private Image[][] coloredImages;

    //Used to make sure that an image is loaded, with no problems.
    private static MediaTracker mediaTracker;

    private static Component component = new JLabel();

    private ImageColorFilter imageColorFilter;

    /**
     * MediaTracker needs a component, and an unshown JLabel serves.
     */
    static
    {
        mediaTracker = new MediaTracker(component);
    }

    public FlightImageManager(Color color, String imageName)
    {
        this.color = color;
        this.imageName = imageName;
        this.imageColorFilter = new ImageColorFilter(Color.black, getColor());
        coloredImages = new Image[RAW_IMAGE_NUM_COLUMNS][RAW_IMAGE_NUM_ROWS];
    }

    public static Iterator getImageNames()
    {
        return rawImages.keySet().iterator();
    }

    public static int getImageCount()
    {
        return rawImages.size();
    }

    public Color getColor()
    {
        return color;
    }

    public String getImageName()
    {
        return imageName;
    }

    public void setImageName(String imageName)
    {
        this.imageName = imageName;
        coloredImages = new Image[RAW_IMAGE_NUM_COLUMNS][RAW_IMAGE_NUM_ROWS];
    }

    public void setColor(Color color)
    {
        this.color = color;
        coloredImages = new Image[RAW_IMAGE_NUM_COLUMNS][RAW_IMAGE_NUM_ROWS];
    }

    public int getImageSize()
    {
        return IMAGE_SIZE;
    }

    /**
     * Picks one 22x22 cell of the icon sheet. The column comes from the direction and the row from
     * the category and the selection.
     */
    public Image getImage(double direction, int category, boolean selected)
    {
        // The static image maps exist only after setImageResourceReader has been called.
        if (imageResources == null)
            throw new IllegalStateException("Resource stream must be set before" +
                                            "trying to utilize images");

        int xIndex;
        int yIndex;
        int selectedValue = selected ? 1 : 0;

        if (direction < 0)
        {
            //Here I am returning the "no direction" icon
            xIndex = selectedValue;
            // A negative direction gives the fixed icon at row 24. Here selection moves the column
            // (0 or 1) instead of the row.
            yIndex = 3 * 8;
        }
        else
        {
            //Figure out the x image index
            xIndex = (int) Util.scaleAngle(direction, RAW_IMAGE_NUM_COLUMNS);
            // The row must stay below 32, so only categories 0 to 3 fit. For example, category 2
            // selected gives row 17.
            yIndex = category * 8 + selectedValue;
        }
        return getColorImage(xIndex, yIndex);
    }

    /**
     * Utility to return an image based on the row and column of the
     * images in the image array.
     */
    private Image getBlackImage(int xIndex, int yIndex)
    {
        // This cache is shared by all instances that use the same image name. The name must be one
        // loaded from iconimages.props, or the lookup returns null.
        Image[][] blackImages = (Image[][])unColoredImages.get(getImageName());

        Image croppedImage = blackImages[xIndex][yIndex];

        if (croppedImage == null)
        {
            int imageSize = getImageSize();
            // Cell (x,y) starts at pixel (x*22, y*22). For example, column 3, row 17 crops from
            // (66, 374).
            CropImageFilter cropImageFilter = new CropImageFilter(xIndex * imageSize, yIndex * imageSize,
                    imageSize, imageSize);

            Image rawImage = (Image)rawImages.get(getImageName());

            FilteredImageSource croppingProducer = new FilteredImageSource(rawImage.getSource(),
                    cropImageFilter);

            croppedImage = Toolkit.getDefaultToolkit().createImage(croppingProducer);
            // Blocks until the crop is produced, so only a finished image is cached.
            waitForImage(croppedImage);
            blackImages[xIndex][yIndex] = croppedImage;
        }

        return croppedImage;
    }

    /**
     * Used to retrieve the images that are colored according to the color for this
     * object.
     */
    private Image getColorImage(int xIndex, int yIndex)
    {
        // This cache belongs to the instance and is filled with its current color. Entries are
        // cleared by setColor and setImageName.
        Image colorImage = coloredImages[xIndex][yIndex];
        if (colorImage == null)
        {
            Image blackImage = getBlackImage(xIndex, yIndex);
            ImageColorFilter imageColorFilter = new ImageColorFilter(Color.black, getColor());
            colorImage = Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(blackImage.getSource(), imageColorFilter));
            waitForImage(colorImage);
            coloredImages[xIndex][yIndex] = colorImage;
        }
        return colorImage;
    }

    /**
     * All waits use ID 1 on one static tracker. The image is removed afterwards so later waits
     * track only their own image. After an interrupt, the image may be incomplete.
     */
    private void waitForImage(Image image)
    {
        try
        {
            mediaTracker.addImage(image, 1);
            mediaTracker.waitForID(1);
            mediaTracker.removeImage(image);
            if (mediaTracker.isErrorAny())
            {
                logger.error("Error loading flight images");
            }
        }
        catch (InterruptedException e)
        {
            logger.error("Error loading flight images", e);
        }
    }

    /**
     * Must run before any getImage. It rebuilds both shared caches and reloads every icon.
     */
    public static synchronized void setImageResourceReader(JarReader resources)
    {
        imageResources = resources;
        rawImages = new SequencedHashMap();
        unColoredImages = new SequencedHashMap();
        loadIconImages();
    }

    private static synchronized void loadIconImages()
    {
        Properties iconProps = new Properties();
        String curPropKey = "";
        String iconName = "";
        //first we will check for a iconimages.props in the directory
        InputStream resourceStream = getResourceStream("./iconimages.props");
        if (resourceStream == null)
        {
            //if it isn't there, then try the plain resource name
            resourceStream = getResourceStream("iconimages.props");
        }
        try
        {
            iconProps.load(resourceStream);
        }
        catch (IOException e)
        {
            logger.error("Error loading the icon properties", e);
        }
        finally
        {
            if (resourceStream != null)
            {
                try
                {
                    resourceStream.close();
                }
                catch (IOException e)
                {
                    logger.error("Error closing the icon properties", e);
                }
            }
        }
        for (Enumeration propKeys = iconProps.propertyNames(); propKeys.hasMoreElements();)
        {
            curPropKey = (String)propKeys.nextElement();
            // The icon name is the text after the last dot in the key, so "icon.jet" gives "jet".
            // A key with the same suffix as an earlier one replaces the earlier entry.
            iconName = curPropKey.substring(curPropKey.lastIndexOf('.') + 1);
            unColoredImages.put(iconName, new Image[RAW_IMAGE_NUM_COLUMNS][RAW_IMAGE_NUM_ROWS]);
            rawImages.put(iconName, getResourceAsImage(iconProps.getProperty(curPropKey)));
        }
    }


    /**
     * Retrieves the resource input stream
     *
     * @return the resource input stream, or null if it could not be read
     */
    private static InputStream getResourceStream(String resourceName)
    {
        InputStream resourceStream = null;
        try
        {
            resourceStream = imageResources.getResourceStream(resourceName);
        }
        catch (IOException e)
        {
            logger.error("Error loading resource stream: " + resourceName, e);
        }
        return resourceStream;
    }

    /**
     * Retrieves the named image as an image from the jar file.
     */
    private static Image getResourceAsImage(String imageName)
    {
        try
        {
            byte[] buffer = imageResources.getResourceBytes(imageName);
            return Toolkit.getDefaultToolkit().createImage(buffer);
        }
        catch (Exception e)
        {
            logger.error(e.getMessage(), e);
            // A failed load puts null into rawImages for that name.
            return null;
        }
    }
}
