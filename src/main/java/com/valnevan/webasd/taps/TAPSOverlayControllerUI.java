/*
 * Builds and wires the Swing controls for the TAPS overlay. initialize stops early unless the
 * "TAPS" product is permitted. When it goes on, it creates a level-two advisory frame and a
 * predefined red flight filter, hooks both to the advisory model and manager, and wraps the filter
 * in a hidden TAPSFilter whose changes go to the overlay view. Toolbar check boxes and buttons
 * drive inner action classes that flip advisory-model flags or toggle the filter, and the model's
 * preferencesChanged events come back here to re-tick the boxes. Selection actions work on the
 * view's currently selected message.
 */
package com.valnevan.webasd.taps;

import com.valnevan.feedserver.TAPSMessageListener;
import com.valnevan.webasd.ApplicationServices;
import com.valnevan.webasd.BasicOverlayControllerUI;
import com.valnevan.webasd.Configurable;
import com.valnevan.webasd.Controller;
import com.valnevan.webasd.EditFilterDialog;
import com.valnevan.webasd.FlightFilterListener;
import com.valnevan.webasd.FlightFilterSetController;
import com.valnevan.webasd.DalreTiaAction;
import com.valnevan.webasd.TAPSFlightFilter;
import com.valnevan.webasd.taps.event.AdvisoryModelEvent;
import com.valnevan.webasd.taps.event.AdvisoryModelListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The UI controller for the TAPS overlay.
 */
public class TAPSOverlayControllerUI extends BasicOverlayControllerUI implements FlightFilterListener, AdvisoryModelListener {
   /**
    * Rebuilt on every getConfigurable call; appearanceAccepted uses the most recently built one,
    * so getConfigurable must run before it.
    */
   private TAPSConfigurable configurable;
   private JCheckBox levelTwoCheckBox;
   private JCheckBox levelOneCheckBox;
   private TAPSFilter tapsFilter;
   private LevelTwoAdvisoryFrame advisoryFrame;
   private TAPSOverlayController controller;
   private TAPSFlightFilter flightFilter;
   /**
    * One instance is kept and handed out by addSelectionActions each time it qualifies.
    */
   private final TAPSToggleAdvisoryGeneration toggleAdvisoryAction = new TAPSToggleAdvisoryGeneration();

   /**
    * Registers the advisory frame with both the advisory model and the advisory manager, and
    * registers this object with the model so preferencesChanged can keep the level check boxes in
    * step.
    */
   public void initialize(ApplicationServices appServices, Controller controller) {
      super.initialize(appServices, controller);

      //If we don't have permission to use this overlay, skip out
      if (!appServices.isProductPermitted("TAPS"))
         return;

      // When permission is missing, this field and the filter fields are never assigned, which is
      // why later members test flightFilter and tapsFilter for null.
      this.controller = (TAPSOverlayController) controller;
      advisoryFrame = new LevelTwoAdvisoryFrame(getAdvisoryModel()); 
      advisoryFrame.setLocation(10,10);
      getAdvisoryModel().addAdvisoryModelListener(advisoryFrame);
      getAdvisoryManager().addAdvisoryListener(advisoryFrame);
      getAdvisoryModel().addAdvisoryModelListener(this);
      
      // The framework filter is red, drawable, hides its show box, is not a user filter, and
      // reports to the advisory manager through its TAPS listener.
      flightFilter = new TAPSFlightFilter("TAPS");
      flightFilter.setColor(java.awt.Color.red);
      flightFilter.setDrawable(true);
      flightFilter.setIconName("DefaultIcon");
      flightFilter.setDisplayShowBox(false);
      flightFilter.setUserFilter(false);
      flightFilter.addTAPSFlightFilterListener(getAdvisoryManager());      
      tapsFilter = new com.valnevan.webasd.taps.TAPSFilter(flightFilter);
      tapsFilter.addTapsFilterChangedListener((TAPSOverlayView) fView);
      // The filter component starts hidden.
      tapsFilter.getComponent().setVisible(false);
      // Lets tapsFilter hear changes to the flight filter object; the second argument is passed as
      // null.
      flightFilter.addObjectListener(tapsFilter, null);
   }

   /**
    * Handles the accepting of settings.
    * Re-registers the view as a TAPS message listener only while it is visible.
    * @param panel The panel that was accepted.
    */
   public void settingsAccepted(JPanel panel) {
      super.settingsAccepted(panel);
      // Removing first and then adding back only when the view is visible means repeated accepts
      // do not register the view twice, and a hidden view stops receiving TAPS messages.
      TAPSDatabase db = ((TAPSOverlayModel) ((TAPSOverlayView) fView).getModel()).getTAPSDatabase();
      db.removeTAPSMessageListener((TAPSOverlayView) fView);
      if (((TAPSOverlayView) fView).isVisible())
         db.addTAPSMessageListener((TAPSOverlayView) fView);
   }

   public void setupFlightFilterListening(FlightFilterSetController flightFilterControllable) {
      // We will listen to the predefined flightFilter object, not to all flight filter objects.
      if (flightFilter != null) {
         flightFilterControllable.addFrameworkFilter(flightFilter);
      }
   }

   /**
    * Menu-bar-free action that flips data block visibility for the selected message and then calls
    * applyChanges so the view picks up the new state.
    */
   class ToggleDataBlock extends DalreTiaAction {
      public ToggleDataBlock(String name) {
         super(name, null, "Overlay", 1, '\0', null);
         setMenuBar(false);
      }

      public void actionPerformed(ActionEvent event) {
         TAPSMessageView view = ((TAPSOverlayView) fView).getSelectedMessage();
         boolean shouldShow = !(((TAPSOverlayView) fView).getSelectedMessage().getDataBlockVisibility());
         view.setDataBlockVisibility(shouldShow);
         ((TAPSOverlayView) fView).applyChanges();
      }
   }

   /**
    * prefs chooses the pages: false adds the data block color page, true adds mouse-over, data
    * block, report filtering and advisory pages, and the slider page is added in both cases.
    */
   public Configurable getConfigurable(boolean prefs) {
      final TAPSOverlayView view = (TAPSOverlayView) fView;

      configurable = new TAPSConfigurable(view);
      if (!prefs) {
         configurable.addConfigurable(new TAPSDataBlockColorConfigurable(view.getDataBlockView()));
      }
      configurable.addConfigurable(new SliderConfigurable(view));
      if (prefs) {
         configurable.addConfigurable(new TAPSMouseOverConfigurable(view.getMouseOverView()));
         configurable.addConfigurable(new TAPSDataBlockConfigurable(view.getDataBlockView()));
         configurable.addConfigurable(new TAPSReportFilteringConfigurable(view));
         configurable.addAdvisoryConfigurable(new AdvisoryConfigurable(view.getAdvisoryModel()));
      }
      return configurable;
   }

   /**
    * preferencesChanged on the advisory model notifies its listeners, including this class, whose
    * preferencesChanged re-ticks the level check boxes.
    */
   protected void appearanceAccepted(Container container) {
      configurable.configurationAccepted();
      getAdvisoryModel().preferencesChanged();
   }

   /**
    * Assigned by buildAppearanceComponent and recoloured by the label button's listener, so the
    * appearance component must be built before the label button is clicked.
    */
   private JButton blockColorButton;

   protected JComponent buildLabelComponent() {
      final JButton button = new JButton("TAPS");

      button.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent e) {
            // After the appearance handling runs, the current data block color is copied onto the
            // swatch; a null color leaves the swatch unchanged.
            appearanceComponentActivated(e);
            TAPSDataBlockView view = ((TAPSOverlayView) fView).getDataBlockView();
            if (view.getColor() != null) {
               blockColorButton.setBackground(view.getColor());
            }
         }
      });

      return button;
   }

   /**
    * Builds a 15 by 15 swatch button showing the data block color; its "Color" action command
    * reaches appearanceComponentActivated.
    */
   protected JComponent buildAppearanceComponent() {
      blockColorButton = new JButton();

      TAPSDataBlockView view = ((TAPSOverlayView) fView).getDataBlockView();

      if (view.getColor() != null) {
         blockColorButton.setBackground(view.getColor());
      }

      blockColorButton.setPreferredSize(new Dimension(15, 15));
      blockColorButton.setActionCommand("Color");

      blockColorButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent e) {
            appearanceComponentActivated(e);
            TAPSDataBlockView view = ((TAPSOverlayView) fView).getDataBlockView();
            if (view.getColor() != null) {
               blockColorButton.setBackground(view.getColor());
            }
         }
      });

      return blockColorButton;
   }

   /**
    * Returns null when TAPS is not permitted. Otherwise it returns a black-bordered panel with the
    * title at north, the advisory-level check boxes in the center and the Filter and Group buttons
    * at south.
    */
   public Component getToolBarPanel() {
      if (!isTAPSEnabled())
         return null;
      
      JPanel panel = new JPanel(new BorderLayout());
      panel.setBorder(BorderFactory.createLineBorder(Color.black));

      JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      labelPanel.add(new JLabel("TAPS"));
      panel.add(labelPanel, BorderLayout.NORTH);

      JPanel advisoryPanel = new JPanel();
      advisoryPanel.setLayout(new BoxLayout(advisoryPanel, BoxLayout.Y_AXIS));

      JPanel advisoryLabelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
      advisoryLabelPanel.add(new JLabel("Advisory Type"));
      advisoryPanel.add(advisoryLabelPanel);
      JPanel advisoryControlsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));


      // Both check boxes are created together, so preferencesChanged checks only levelOneCheckBox
      // for null. Their ticks are set here and by preferencesChanged.
      levelTwoCheckBox = new JCheckBox("Level II");
      levelTwoCheckBox.setToolTipText("Enable Level II TAPS Advisories");
      levelTwoCheckBox.addActionListener(new LevelTwoAdvisoryToggleAction());
      advisoryControlsPanel.add(levelTwoCheckBox);
      levelOneCheckBox = new JCheckBox("Level I");
      levelOneCheckBox.setToolTipText("Enable Level I TAPS Advisories");
      levelOneCheckBox.addActionListener(new LevelOneAdvisoryToggleAction());
      advisoryControlsPanel.add(levelOneCheckBox);
      // Ticks come from the advisory model, so the boxes match the current state when the panel is
      // built.
      levelOneCheckBox.setSelected(getAdvisoryModel().isLevelOneEnabled());
      levelTwoCheckBox.setSelected(getAdvisoryModel().isLevelTwoEnabled());
      advisoryPanel.add(advisoryControlsPanel);
      panel.add(advisoryPanel, BorderLayout.CENTER);

      JPanel buttonPanel = new JPanel();
      buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
      // Glue before and after each button spreads the two buttons evenly across the row.
      buttonPanel.add(Box.createHorizontalGlue());

      JButton filterButton = new JButton("Filter");
      filterButton.setToolTipText("Enable Disable TAPS Filtering and Scaling");
      filterButton.addActionListener(new TAPSFilterToggleAction());
      buttonPanel.add(filterButton);
      buttonPanel.add(Box.createHorizontalGlue());

      JButton groupButton = new JButton("Group");
      groupButton.setToolTipText("Edit the TAPS Filter Group Settings");
      groupButton.addActionListener(new TAPSFilterGroupAction());
      buttonPanel.add(groupButton);
      buttonPanel.add(Box.createHorizontalGlue());

      panel.add(buttonPanel, BorderLayout.SOUTH);

      panel.setName("TAPS");
      return panel;
   }

   private boolean isTAPSEnabled() {
      return fAppServices.isProductPermitted("TAPS");
   }

   /**
    * When the database denies TAPS access, the view is hidden and removed as a message listener,
    * and a pay button is returned in place of the normal show control.
    */
   protected Component buildShowComponent() {
      TAPSDatabase db = ((TAPSOverlayModel) ((TAPSOverlayView) fView).getModel()).getTAPSDatabase();
      if (db.isTAPSAccessPermitted()) {
         return super.buildShowComponent();
      } else {
         // Not allowed to use overlay, so make sure nothing gets painted.
         ((TAPSOverlayView) fView).setVisible(false);
         // We don't need to receive TAPS messages either.
         db.removeTAPSMessageListener((TAPSMessageListener) fView);         

         return buildMustPayButton();
      }
   }

   /**
    * Returns an empty list when initialize stopped early; otherwise it returns the filter
    * component placed at the origin and then the advisory frame.
    */
   public java.util.List getMainPanelComponents(java.awt.Dimension parent) {
      List components = new ArrayList();

      if (tapsFilter != null) {
         Component filter = tapsFilter.getComponent();
         filter.setLocation(0, 0);
         components.add(filter);
         components.add(advisoryFrame);
      }
      return components;
   }

   /**
    * Reaches the model through fController's view rather than through the controller field.
    */
   private AdvisoryModel getAdvisoryModel() {
      TAPSOverlayController controller = (TAPSOverlayController) fController;
      return ((TAPSOverlayView) controller.getView()).getAdvisoryModel();
   }

   private AdvisoryManager getAdvisoryManager() {
      return controller.getAdvisoryManager();
   }

   /**
    * Tests only levelOneCheckBox because getToolBarPanel creates both boxes together; before the
    * toolbar is built, events are ignored.
    */
   public void preferencesChanged(AdvisoryModelEvent advisoryModelEvent) {
      if (levelOneCheckBox != null) {
         levelOneCheckBox.setSelected(advisoryModelEvent.getAdvisoryModel().isLevelOneEnabled());
         levelTwoCheckBox.setSelected(advisoryModelEvent.getAdvisoryModel().isLevelTwoEnabled());            
      }
   }

   /**
    * Each click inverts the level-one flag and then fires preferencesChanged, which returns to
    * this class's preferencesChanged and re-syncs both boxes.
    */
   protected class LevelOneAdvisoryToggleAction extends DalreTiaAction {
      public LevelOneAdvisoryToggleAction() {
         super("Taps Filter Level I Advisory", 1014, null, "", 10000, ' ', null, false, false, 10000);
      }

      public void actionPerformed(ActionEvent e) {
         AdvisoryModel advisoryModel = getAdvisoryModel();
         advisoryModel.setLevelOneEnabled(!advisoryModel.isLevelOneEnabled());
         advisoryModel.preferencesChanged();
      }
   }

   /**
    * Opens an EditFilterDialog on the predefined TAPS flight filter, not on a user filter.
    */
   public class TAPSFilterGroupAction extends DalreTiaAction {
      public TAPSFilterGroupAction() {
         super("TAPS Filter Group Action", 1011, null, null, 10000, ' ', null);
      }

      public void actionPerformed(ActionEvent e) {
         new EditFilterDialog(flightFilter, false).show();
      }
   }

   /**
    * Works like the level-one action, but for the level-two flag.
    */
   protected class LevelTwoAdvisoryToggleAction extends DalreTiaAction {
      public LevelTwoAdvisoryToggleAction() {
         super("Taps Filter Level II Advisory", 1013, null, "", 10000, ' ', null, false, false, 10000);
      }

      public void actionPerformed(ActionEvent e) {
         AdvisoryModel advisoryModel = getAdvisoryModel();
         advisoryModel.setLevelTwoEnabled(!advisoryModel.isLevelTwoEnabled());
         advisoryModel.preferencesChanged();
      }
   }

   /**
    * Delegates to tapsFilter, which initialize creates.
    */
   protected class TAPSFilterToggleAction extends DalreTiaAction {
      public TAPSFilterToggleAction() {
         super("TAPS Filter Toggle", 1012, null, "", 10000, ' ', null, false, false, 10000);
      }

      public void actionPerformed(ActionEvent e) {
         tapsFilter.toggle();
      }
   }



   /**
    * Inverts whether the selected message generates advisories, then repaints the view so the
    * change shows.
    */
   private class TAPSToggleAdvisoryGeneration extends DalreTiaAction {
      public TAPSToggleAdvisoryGeneration() {
         super("Disable Notifications", null, "", 10000, ' ', null, true, false, 10000);
      }

      public void actionPerformed(ActionEvent e) {
         TAPSMessageView selectedMessage = ((TAPSOverlayView) fView).getSelectedMessage();
         selectedMessage.setGenerateAdvisories(!selectedMessage.isGenerateAdvisories());  
         ((TAPSOverlayView) fView).repaint();
      }
   }

   /**
    * The data block toggle is always offered. The advisory toggle is offered only when the
    * selected message's acceleration is at least 0.3, so a message at 0.25 gets only the data
    * block toggle.
    */
   public void addSelectionActions(List actions) {
      actions.add(new ToggleDataBlock("Toggle Selected Datablock"));

      TAPSMessageView selectedMessage = ((TAPSOverlayView) fView).getSelectedMessage();
      if (selectedMessage.getAcceleration() >= 0.3) {
         actions.add(toggleAdvisoryAction);
      }
   }
}
