package com.valnevan.webasd;

import com.talvarex.util.EventSupportAdapter;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * A basic implementation of the OverlayModel class.  The BasicOverlayModel class assumes that
 * the overlay will be defined based on a single file. See the 
 * initializeOverlay(java.util.Properties, 
 * com.valnevan.webasd.ApplicationServices) method for an explanation of the 
 * properties which must be defined for this implementation. <P>
 * 
 * This class also implements event support for overlay model changes.
 *
 */
public class BasicOverlayModel implements OverlayModel
{
   private static final Logger logger =
       Logger.getLogger(BasicOverlayModel.class);
   
   /**
    * Property keys are built by appending these suffixes to the overlay name. For example, a name
    * of "Weather" gives the key "Weather.DefaultColor".
    */
   public static final String DEFAULT_COLOR_PROPERTY = ".DefaultColor";
   public static final String DEFAULT_VISIBILITY_PROPERTY = 
       ".DefaultVisibility";
   public static final String HIDEABLE_PROPERTY = ".Hideable";
   public static final String TAB_NAME = ".Tab";
   protected String fName;
   protected int fDrawPriority;
   protected int fSelectionPriority;
   protected Color fDefaultColor;
   protected boolean fHideable = true;
   protected boolean fDefaultVisibility = true;
   protected String fTabName;
   /**
    * Raw list of the overlay's items. getItems hands out this list itself, so callers that change
    * it change the model's storage directly.
    */
   protected List items = new ArrayList();  
    
   /**
     * Create a base OverlayModel for an overaly representation.
     */
    public BasicOverlayModel()
    {
      super();
      try
      {
         // The adapter delivers each fired event to ModelEventListener.modelUpdated. It throws
         // NoSuchMethodException if that method cannot be found.
         eventSupport =
               new EventSupportAdapter(ModelEventListener.class,
                                       ModelEvent.class, "modelUpdated");
      }
      catch (NoSuchMethodException e)
      {
         // Only a log entry is made here, so eventSupport stays null after a failed lookup.
         logger.error("Unable to create EventSupportAdapter object", e);
      }
    }


    /**
     * @param priority an integer indicating the relative drawing priority.
      *         The priority is used by the view to determine the order in which the
      *         item will be drawn.  When OverlayViews overlap, the one with the 
      *         highest priority is drawn at the top of the displayed information.
      *         An drawing priority of zero indicates this object should not be drawn.
     */
    public void setDrawPriority(int priority)
    {
        this.fDrawPriority = priority;
    }
    
    
    /**
     * @see OverlayModel#getDrawPriority()
     */
    public int getDrawPriority()
    {
        return fDrawPriority;
    }
    
    
    /**
     * @param selectionPriority an integer indicating the relative selection priority.
      *         The priority is used by the view to determine the import of item selections.  
      *         When OverlayViews overlap, the one with the highest priority's items are 
      *         selected over items from other overlays with a lower priority value.
      *         A selection priority of zero indicates this object is not selectable.
     */
    public void setSelectionPriority(int selectionPriority)
    {
        this.fSelectionPriority = selectionPriority;
    }
    
    
    /**
     * @see OverlayModel#getSelectionPriority()
     */
    public int getSelectionPriority()
    {
        return fSelectionPriority;
    }

    /**
     * @param name The name used by the OverlayView to describe this data.
     */
    public void setName(String name)
    {
        fName = name;
    }

    /**
     * @return The name used by the OverlayView to describe this data.
     */
    public String getName()
    {
        return fName;
    }

   /**
    * @return The default color for this overlay.
    */
   public Color getDefaultColor()
   {
      return fDefaultColor;
   }

   /**
    * @return The default visibilty for this overlay.
    */
   public boolean getDefaultVisibility()
   {
      return fDefaultVisibility;
   }

   /**
    * @return Whether this overlay is hideable.
    */
   public boolean isHideable()
   {
      return fHideable;
   }

   /**
    * Initialize from the properties supplied.  Derived classes should override this method,
    * read the properties passed in and then call super() to override the property
    * storage so that it can be used for processing the properties in this object.
    *
    * @param props A java.util.Properties object holding values from the startup
    *              resource file pertaining to this overlay.  These properties
    *              look like <fName>.<property>, where there is a property corresponding
    *              to each file required to support the overlay.  The standard properties
    *              used in this method are <fName>.DefaultColor and <fName>.DefaultVisibility.
    * @param services An ApplicationServices instance that provides access to other application 
    *              services or objects.
    */
   public void initializeOverlay(Properties props, ApplicationServices services)
   {
      // fName must be set before this method runs. Otherwise string concatenation builds keys such
      // as "null.DefaultColor".
      String lookup = fName + DEFAULT_COLOR_PROPERTY;
      String color = props.getProperty(lookup);

      lookup = fName + DEFAULT_VISIBILITY_PROPERTY;
      String visibility = props.getProperty(lookup);

      lookup = fName + HIDEABLE_PROPERTY;
      String hideable = props.getProperty(lookup);

      lookup = fName + TAB_NAME;
      String tabname = props.getProperty(lookup);
      // An overlay without a Tab property goes on the "OVERLAYS" tab.
      fTabName = (tabname == null ? "OVERLAYS" : tabname);

      if (logger.isDebugEnabled())
         logger.debug("Basic overlay: " + fName + ", " + color + ", " + visibility + ", " + hideable);
      // All three conversions share one try block. If Color.decode rejects the color text, the
      // visibility and hideable values are not read and keep their earlier values. Boolean.valueOf
      // yields true only for "true" in any letter case.
      try
      {
         if (color != null)
            fDefaultColor = Color.decode(color);
         if (visibility != null)
            fDefaultVisibility = Boolean.valueOf(visibility).booleanValue();
         if (hideable != null)
            fHideable = Boolean.valueOf(hideable).booleanValue();
      }
      catch (Exception e)
      {
         logger.error(e.getMessage(), e);
      }
      // This runs after the try block, so it applies even when parsing failed. A non-hideable
      // overlay always starts visible, whatever DefaultVisibility says.
      if (!fHideable) fDefaultVisibility = true;
   }

   /**
    * @see OverlayModel#getTabName
    */
   public String getTabName()
   {
      return fTabName;
   }
   
   /**
    * @return the OverlayItems contained within this OverlayModel.
    */
   public List getItems()
   {
      // The live list is returned, not a copy.
      return items;
   }

   /**
    * @return an Iterator that iterates over the OverlayItems contained within
    *             this OverlayModel.
    */
   public Iterator itemsIterator()
   {
      return items.iterator();
   }

   /**
    * @see OverlayModel#addModelEventListener
    */
   public void addModelEventListener(ModelEventListener listener)
   {
      eventSupport.addEventListener(listener);
   }
   
   /**
    * @see OverlayModel#removeModelEventListener
    */
   public void removeModelEventListener(ModelEventListener listener)
   {
      eventSupport.removeEventListener(listener);
   }
   
   
   /**
    * @param displayName the name shown to the user for this overlay.
    */
   public void setDisplayName(String displayName) 
   {
      this.displayName = displayName;
   }
   
   
   public String getDisplayName() 
   {
      return displayName;
   }
   
   
    /**
     * Subclasses call this to notify every registered ModelEventListener.
     */
    protected void fireModelEvent(ModelEvent event)
    {
       eventSupport.fireEventObject(event);
    }
    
   
    private EventSupportAdapter eventSupport;
    private String displayName;
    
}
