package com.valnevan.webasd;

/** 
 * Constant values used to index into the configuration file.
 * 
 */
public interface OverlayConstants
{

	/**
     * Property name to retrieve the file name containing the data to display.
     */
    public static final String FILENAME_PROPERTY = ".FileName";

    /**
     * Property name to indicate if the areas should be drawn solid or not.
     */
    public static final String FILLED_PROPERTY = ".Fill";
    
    /**
     * Property name to indicate how the names should be labeled.
     */
    public static final String LABEL_PROPERTY = ".Label";
    
    /**
     * Property name to indicate where the names should be displayed.
     */
    public static final String MAP_LABELS_PROPERTY = ".MapLabels";

    /**
     * Property name to indicate whether the items are choosable individually or not
     */
    public static final String ITEMS_SELECTABLE_PROPERTY = ".ItemsChoosable";
 
    /**
     * Property name to indicate the name of the default selections
     */
    public static final String DEFAULT_SELECTION_PROPERTY = ".DefaultChoices";
 
    /**
     * Property name to indicate if a keyboard shortcut is assigned.
     */
    public static final String SHORTCUT_PROPERTY = ".ShortCut";

    /**
     * Property name to indicate the default overlay type (Fix size, NDB size, etc).
     */
    public static final String DEFAULT_TYPE_PROPERTY = ".DefaultType";

    /**
     * Property name to indicate how far apart the symbols should be drawn.
     */
    public static final String SPACING_PROPERTY = ".Spacing";

    /**
     * Property name to indicate the default scale used to reduce the density.
     */
    public static final String DEFAULT_MIN_LEVEL = ".DefaultMinLevel";
    
    /**
     * Property name to indicate the default colors used to draw the items.
     */
    public static final String DEFAULT_COLORS = ".DefaultColors";
    
    /**
     * Property name to indicate the color.
     */
    public static final String COLOR_PROPERTY = ".Color";

    /**
     * Constant to indicate the command is for colors
     */
    public static final String COLORS_COMMAND = "Colors";

    /**
     * Constant to indicate the numbers of selections
     */
    public static final int SELECTION_SIZE = 12;
    
    /**
     *  Property to indicate the type of labels viewed
     */
    
     public static final String LABEL_TYPE = ".LabelType";
     
     /**
      * Property to indicate if Floating Points or strings needs to be used 
      */
     public static final String USE_FLOATS_PROPERTY = ".Use.Floats";
}
