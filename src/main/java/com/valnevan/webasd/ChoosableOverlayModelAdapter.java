package com.valnevan.webasd;

import java.util.Properties;

/**
 * The ChoosableOverlayModelAdapter is an OverlayModel that contains
 * choosable items, one that they OverlayModel logic permits items to be added
 * to a chosen list.
 */
public abstract class ChoosableOverlayModelAdapter extends BasicOverlayModel
                                        implements OverlayConstants
{
   protected String fResourceName;
   protected boolean fUseLabel;
   protected boolean fItemsChoosable = false;
   protected String fDefaultChoices;
   protected char fShortCut;
   
    /**
    * @param props A java.util.Properties object holding values from the
    *              startup resource file pertaining to this component.
    *              These properties look like
    *              <componentName>.<property>, where there is a property
    *              corresponding to each file required to support the
    *              overlay.  The standard properties used in this method are
    *              <componentName>.FileName, <componentName>.Label,
    *              <componentName>.ItemsChoosable, <componentName>.DefaultChoices
    *              and <componentName>.ShortCut.
    * @param services An ApplicationServices instance that provides access to other
    *              application services or objects.
    */
    public  void initializeOverlay(Properties props, ApplicationServices services)
    {
       // The base class runs first. It reads the shared properties that use the same fName prefix.
       super.initializeOverlay(props, services);
       fResourceName = props.getProperty(fName + ".FileName");
       // A missing Label property counts as false.
       fUseLabel = Boolean.valueOf(props.getProperty(fName + ".Label")).booleanValue();
       // DefaultChoices is read only when ItemsChoosable is present, even if its value is "false".
       // Otherwise fDefaultChoices stays null.
       String property = props.getProperty(fName + ".ItemsChoosable");
       if (property != null)
       {
          fItemsChoosable = Boolean.valueOf(property).booleanValue();
          fDefaultChoices = props.getProperty(fName + ".DefaultChoices");
       }
       property = props.getProperty(fName + ".ShortCut");
       if (property != null)
       {
         // Only the first character is used. An empty value makes charAt throw
         // StringIndexOutOfBoundsException.
         fShortCut = property.charAt(0);
       }
    }

   /**
    * @return Whether a label is to be displayed.
    */
    public boolean isLabel()
    {
       return fUseLabel;
    }

   /**
    * @param choosable Whether the objects in this view are choosable.
    *                    If true, the user can select or deselect items.  Otherwise all
    *                    items are choosable.
    */
   public void setItemsChoosable(boolean choosable)
   {
      fItemsChoosable = choosable;
   }

   /**
    * @return a boolean indicating if the items in this view are selectable.
    *          @see #setItemsChoosable
    */
    public boolean getItemsChoosable()
    {
       return fItemsChoosable;
    }

    public String getDefaultChoices()
    {
       return fDefaultChoices;
    }

    public char getShortCut()
    {
      return fShortCut;
    }

  /**
   * Add the specified OverlayItem to the OverlayModel.
   * 
   * @param overlayItem The item to be added.
   */
    public void addItem(Object overlayItem)
    {
       // Items are appended without any duplicate check. Views already built do not place a new
       // item in their lists until their choices are rebuilt.
       items.add(overlayItem);
    }

}
