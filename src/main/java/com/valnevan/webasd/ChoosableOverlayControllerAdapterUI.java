package com.valnevan.webasd;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeListener;

import dalretia.util.Util;

/**
 * The ChoosableOverlayControllerAdapterUI is a variant of the BasicOverlayControllerUI
 * for overlays whose items can be selected of de-selected from the overlay via a 
 * QuickChoose menu action.  When you select a particular item, it will either be
 * added or removed from the item list for the overlay.
 * 
 *
 */
public class ChoosableOverlayControllerAdapterUI extends BasicOverlayControllerUI
{
   private static final boolean fgDebug = false;
   private static final String LABEL_APPEARANCE_COMPONENT = "ShowLabels";
   private static final String ALL_ITEMS_SELECTED = "all";

   public void initialize(ApplicationServices appServices, Controller controller)
   {
      super.initialize(appServices, controller);
      // The Quick Choose action exists only when the model allows items to be chosen.
      if (((ChoosableOverlayViewAdapter)fView).getItemsChoosable())
      {
        // The shortcut is the zero char when no ShortCut property was read.
        char shortcut = ((ChoosableOverlayModelAdapter)((ChoosableOverlayViewAdapter)fView).getModel()).getShortCut();
        // The action's text is "<name> Quick Choose", and it binds Shift plus the shortcut key.
        fActions.add(new QuickChoiceAction(((ChoosableOverlayViewAdapter)fView).getName(), shortcut));
      }
   }

   /**
    * Build the Container that goes on the label Menu for this overlay.
    * <P>
    * If the items in this overlay are choosable, a button is added that displays the 
    * ItemSelectionDialog.  If the items in this overlay are not choosable, then the
    * default implementation is used.
    * 
    * @return a button that should be placed on the Menu.
    */
    protected JComponent buildLabelComponent()
   {
      // For choosable overlays, the plain label is replaced by a button that opens the item
      // selection dialog.
      if (((ChoosableOverlayViewAdapter)fView).getItemsChoosable())
      {
         JButton button = new JButton(((ChoosableOverlayViewAdapter)fView).getName());
         // The button takes a plain label's foreground color, so its text looks like an ordinary
         // label.
         button.setForeground(new JLabel().getForeground());
         button.addActionListener(
            new AbstractAction()
            {
               public void actionPerformed(ActionEvent e) 
               {
                  // The dialog gets the view's live chosen and non-chosen lists. Because the view
                  // is passed as the ChangeListener, it repaints when the dialog reports a change.
                  new ItemSelectionDialog(
                  ((ChoosableOverlayViewAdapter)fView).getName(),
                    ((ChoosableOverlayViewAdapter)fView).getChosenItemsList(),
                    ((ChoosableOverlayViewAdapter)fView).getNonChosenItemsList(),
                    (ChangeListener)fView
                  );
               }
            }
         );
         return button;
      }
      else
      {
         return super.buildLabelComponent();
      }
   }

   /**
    * Add preference controls to the List passed in.
    * 
    * 
    */
    protected void addAppearanceControls(List controls, boolean prefs)
    {
      super.addAppearanceControls(controls, prefs);
      // The checkbox is added only for overlays that use labels. Its name lets appearanceAccepted
      // find it again.
      if (((ChoosableOverlayModelAdapter)((ChoosableOverlayViewAdapter)fView).getModel()).isLabel())
      {
         JCheckBox label = new JCheckBox("Show Labels",
                                   ((ChoosableOverlayViewAdapter)fView).getShowLabels());
         label.setName(LABEL_APPEARANCE_COMPONENT);
         controls.add(label);
      }
    }

   /**
    * Handle when OK is clicked in the Overlay Preferences dialog
    * <P>
    * This methods saves the settings and updates the view to reflect these changes.
    */
   protected void appearanceAccepted(Container container)
   {
      JCheckBox label =
        (JCheckBox) Util.getNamedComponent(container, LABEL_APPEARANCE_COMPONENT);

      // The checkbox is absent, and this value is null, when the model does not use labels.
      if (label != null)
         ((ChoosableOverlayViewAdapter)fView).setShowLabels(label.isSelected());

      super.appearanceAccepted(container);
   }


   class QuickChoiceAction extends DalreTiaAction
   {
      /**
       * Constructor
       * 
       * @param label Label to be displayed for this action
       * @param shortCutKey shortcut key for the action
       */
      public QuickChoiceAction(String label, char shortCutKey)
      {
          // The key binding is Shift plus the model's shortcut character.
          super(
            label + " Quick Choose",
            null , "Overlay", 10,
            shortCutKey,
            KeyStroke.getKeyStroke(shortCutKey, InputEvent.SHIFT_MASK, false));
      }

      /* (non-Javadoc)
      * @see com.valnevan.webasd.DalreTiaAction#actionPerformed(java.awt.event.ActionEvent)
      */
      public void actionPerformed(ActionEvent e)
      {
          Vector listener = new Vector();
          // The view is the only listener, so the dialog's change events reach its stateChanged
          // method.
          listener.add(fView);
          QuickChoiceDialog dialog =
              new QuickChoiceDialog(
                  ((ChoosableOverlayViewAdapter) fView).getName() + " Quick Choose",
                  ((ChoosableOverlayViewAdapter) fView).getChosenItemsList(),
                  ((ChoosableOverlayViewAdapter) fView).getNonChosenItemsList(),
                  listener);
         dialog = null;
      }
  }
}
