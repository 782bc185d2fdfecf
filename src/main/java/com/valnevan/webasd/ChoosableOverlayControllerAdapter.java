package com.valnevan.webasd;

/**
 * A version of the BasicOverlayController that provides support for
 * managing an Overlay whose objects are choosable.
 *
 */
public class ChoosableOverlayControllerAdapter extends BasicOverlayController
    implements OverlayConstants
{
   public boolean getItemsChoosable()
   {
      // The view's model must be a ChoosableOverlayModelAdapter, or the cast throws
      // ClassCastException.
      ChoosableOverlayModelAdapter model = 
          (ChoosableOverlayModelAdapter) fView.getModel();
      return model.getItemsChoosable();
   }

   /**
    * Initialize from the properties object passed.
    * 
    * @param props The properties object to use when initializing.  These properties
    *              will be of the form "<view name>.PropertyName".
    */
   public void loadPreferences(DalreTiaProperties props)
   {
      // The base preferences load first, and then the label settings are applied on top.
      super.loadPreferences(props);
      if (((ChoosableOverlayModelAdapter) fView.getModel()).isLabel())
      {
         ((ChoosableOverlayViewAdapter) fView).setShowLabels(
            props.getBoolean(fView.getName() + ".Label",
                ((ChoosableOverlayViewAdapter) fView).getShowLabels()));
         // A missing DefaultChoices value gives an empty string. setChoices then chooses nothing
         // when items are choosable, and everything when they are not.
         String items =
             props.getProperty(fView.getName() + ".DefaultChoices", "");
         ((ChoosableOverlayViewAdapter) fView).setChoices(items);
      }
   }

   /**
    * Store the current settings of this overlay view.
    * 
    * @param props The properties object to use when saving preferences.  After 
    *              this method is called, the contained Properties object should 
    *              have values for "<view name>.PropertyName".
    */
    public void storePreferences(DalreTiaProperties props) 
    {
        super.storePreferences(props);
        if(((ChoosableOverlayModelAdapter) fView.getModel()).isLabel()) 
        {
            props.setBoolean(fView.getName() + ".Label", 
                    ((ChoosableOverlayViewAdapter)fView).getShowLabels());
            // Choices are saved only for choosable overlays. A non-choosable view always shows all
            // of its items, so there is nothing to store.
            if(this.getItemsChoosable())
            {
                props.setCSVElements(fView.getName() + ".DefaultChoices",
                    ((ChoosableOverlayViewAdapter)fView).getChosenItemsIterator());
            }
        }
    }
}
