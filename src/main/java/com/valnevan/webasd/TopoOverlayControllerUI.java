package com.valnevan.webasd;

import com.valnevan.webasd.client.EnableDisabledDownloadsPanel;
import com.talvarex.util.DownloadableFileMetaData;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

import dalretia.util.Util;

/**
 * Controller UI for the topographic overlay.
 * It adds behavior to handle the toggling between Land and Topo views.
 */
public class TopoOverlayControllerUI implements OverlayControllerUI
{
  /**
   * Shared by every instance of this controller UI.
   */
  protected static Logger logger = Logger.getLogger(TopoOverlayControllerUI.class);
  protected static final String TOPO_VIEW_TYPE_COMPONENT= "TopoViewTypeComponent";
  protected TopoLegendPanel topoLegendPanel;
  private PolyLineOverlayController landOverlayController;
  private TopoOverlayController topoOverlayController;
  private PolyLineOverlayView landOverlayView;
  private TopoOverlayView topoOverlayView;
  private JCheckBox visible;
  private Vector actions = new Vector();
  private String currentType;
  private String proposedType;
  

  /**
   * Wires this UI to the topo controller and to its land sub-controller and their views. Must run
   * before buildControlPanel, which reads both views.
   */
  public void initialize(ApplicationServices applicationServices, Controller controller)
  {
    topoOverlayController = (TopoOverlayController) controller;
    landOverlayController = topoOverlayController.getLandOverlayController();
    topoOverlayView = (TopoOverlayView) topoOverlayController.getView();
    landOverlayView = (PolyLineOverlayView) landOverlayController.getView();
    topoOverlayView.addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent e)
      {
        // The check box only exists once buildControlPanel has run, so view changes before then
        // have nothing to update.
        if (visible != null)
        {        
          visible.setSelected(topoOverlayView.isVisible());
        }      
      }
    });
    topoLegendPanel = new TopoLegendPanel(topoOverlayView);
    topoOverlayView.addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent e)
      {
        topoLegendPanel.fireLegendItemChanged();
      }
    });
  }

  /**
   * The checkbox goes WEST, the type combo CENTER and the land colour button EAST.
   * settingsAccepted later finds the first two by type among the panel's direct children.
   */
  public void buildControlPanel(JPanel controls)
  {
    currentType = topoOverlayView.getType();
    proposedType = currentType;
    visible = new JCheckBox();
    visible.setActionCommand("Visible");
    visible.setSelected(topoOverlayView.isVisible());
    controls.add(visible, BorderLayout.WEST);    
    final String type = topoOverlayView.getType();
    proposedType = type;
    TopoPanel panel = new TopoPanel(type);
    controls.add(panel, BorderLayout.CENTER);
    final JButton button = new JButton();
    button.setBackground(landOverlayView.getColor());
    button.setPreferredSize(new Dimension(15, 15));
    button.setActionCommand("Color");
    button.addActionListener(new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The appearance dialog is modal, so this returns only after it closes. The button then
        // picks up any land colour the user accepted.
        appearanceComponentActivated(e);
        button.setBackground(landOverlayView.getColor());
      }
    });
    controls.add(button, BorderLayout.EAST);
  }

/**
 * Builds the non-preferences topo colour editor or, with prefs, the preferences controls.
 * appearanceAccepted tells these apart by the component names set here.
 */
protected void addAppearanceControls(java.util.List controls, boolean prefs)
  {
    if (!prefs)
    {
      JPanel panel = new JPanel(new BorderLayout());
      JColorChooser colorChooser = new JColorChooser();
      Color[] colors = topoOverlayView.getColors();
      String[] labels = new String[colors.length];
      // Index 0 gets no label. Six colours give "To 1,000 feet" to "To 4,000 feet" and then "Over
      // 5,000 feet". The view must supply at least one colour, or the last index is -1.
      for (int i = 1; i < labels.length - 1; i++)
      {
        labels[i] = "To " + i + ",000 feet";
      }
      labels[labels.length - 1] = "Over " + (labels.length - 1) + ",000 feet";
  
      GridLayout layout = new GridLayout(5, 5);
      MultiColorPreviewPanel multiColorPreviewPanel = new MultiColorPreviewPanel(layout, colorChooser, colors, labels, 1,
          colors.length - 1);
      controls.add(new JLabel("Choose colors for elevations:"));
      multiColorPreviewPanel.setName("Colors");
      panel.add(colorChooser, BorderLayout.NORTH);
      panel.add(multiColorPreviewPanel, BorderLayout.SOUTH);
  
      controls.add(panel);
    }
    else
    {
      // Configuration of Topographic Layer Requested.  Here the user should be able to:
      // Switch between Land and Topographic types.
      // Specify the altitude above which the topo display should switch to high resolution data.
      // Which, if any, of the secondary high resolution data files the downloadable manager should download.
      controls.add(new JLabel("Land Display"));
      
      JRadioButton landRadioButton = new JRadioButton("Land");
      // appearanceAccepted finds this button by name to read the chosen type. Only the Land button
      // is needed, because the two are grouped.
      landRadioButton.setName("landPreferencesRadio");
      final JRadioButton topoRadioButton = new JRadioButton("Topographic");
      
      ButtonGroup buttonGroup = new ButtonGroup();
      if (topoOverlayView.getType().equals(TopoOverlayModel.LAND))
      {
        landRadioButton.setSelected(true);
      }
      else
      {
        topoRadioButton.setSelected(true);
      }
      buttonGroup.add(landRadioButton);
      buttonGroup.add(topoRadioButton);
      JPanel panel1 = new JPanel(new GridLayout(0,1));
      panel1.add(landRadioButton);
      panel1.add(topoRadioButton);
      controls.add(panel1);

      controls.add(new JLabel("High Resolution Switchover Point"));
      // JSlider rejects a starting value outside 400 to 10000, so the view's high resolution point
      // must lie in that range. The model default is 550.
      final JSlider highResolutionSlider = new JSlider(JSlider.HORIZONTAL, 400, 10000, topoOverlayView.getHighResolutionPoint());
      highResolutionSlider.setName("topoResolutionSlider");
      highResolutionSlider.setPaintLabels(true);
      highResolutionSlider.setMajorTickSpacing(2000);
      controls.add(highResolutionSlider);

      List skipList = ((TopoOverlayModel) topoOverlayView.getModel()).getSkipList();
      // Only shown when files are being skipped. appearanceAccepted looks up one check box per
      // skip-list entry, named after that entry.
      if (skipList.size() > 0)
      {
        EnableDisabledDownloadsPanel enableTheDisabled = new EnableDisabledDownloadsPanel(skipList);
        controls.add(enableTheDisabled.getPanel());
      }

    }
  }

  /**
   * The prefs flag is not used here. The "Color" name is how appearanceAccepted recognises the
   * land dialog.
   */
  protected void addLandAppearanceControls(java.util.List controls, boolean prefs)
  {
    controls.add(new JLabel("Overlay Color: "));
    SharedColorChooser comp = new SharedColorChooser(landOverlayView.getColor());
    JColorChooser colorChooser = comp.getComponent();
    colorChooser.setName("Color");
    controls.add(colorChooser);
  }

  /**
   * Opens a modal dialog for the type the user has chosen (proposedType), not necessarily the type
   * the view shows. Land gets a single colour chooser, Topographic gets the elevation colours.
   */
  protected void appearanceComponentActivated(ActionEvent event)
  {
    final JDialog dialog = new JDialog((Frame) null, topoOverlayView.getName() + " Appearance", true);
    TopoConfigurable topoConfigurable = (TopoConfigurable) getConfigurable(false);
    if (proposedType.equals(TopoOverlayModel.LAND))
    {
      topoConfigurable.setLandConfigurable(true);
    }

    final Container content = (Container) topoConfigurable.getConfigurationPanel();
    dialog.setContentPane(content);
    JPanel southPanel = new JPanel();
    final JButton okButton = new JButton("OK");
    okButton.addActionListener(new AbstractAction()
    {
      public void actionPerformed(ActionEvent eventOK)
      {
        // The dialog is disposed before changes are applied. currentType is then re-read, because
        // applying may change the view.
        dialog.setVisible(false);
        dialog.dispose();
        appearanceAccepted(content);
        currentType = topoOverlayView.getType();
      }
    });
    southPanel.add(okButton);

    final JButton cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(new AbstractAction()
    {
      public void actionPerformed(ActionEvent eventCancel)
      {
        dialog.setVisible(false);
        dialog.dispose();
        appearanceCancelled();
      }
    });
    southPanel.add(cancelButton);
    content.add(southPanel);
    dialog.pack();
    dialog.setVisible(true);
  }

  /**
   * Works out which dialog produced the container from the named component it holds. "Colors"
   * means the topo colours, "Color" means the land colour, and neither means the preferences
   * panel.
   */
  protected void appearanceAccepted(Container container)
  {
    boolean acceptedInPreferences = false;
    int proposedResolution = 0;
    MultiColorPreviewPanel panel = (MultiColorPreviewPanel) Util.getNamedComponent(container, "Colors");
    if (panel != null)
    {
      panel.applyChanges();
    }
    else
    {
      JColorChooser colorChooser = (JColorChooser) Util.getNamedComponent(container, "Color");
      if (colorChooser != null)
      {
        landOverlayView.setColor(colorChooser.getColor());
      }
      else
      {
        acceptedInPreferences = true;
        
        if (currentType == null)
        {
          currentType = topoOverlayView.getType();  
        }

        // Outside the preferences panel there is no radio button, and proposedType keeps its
        // earlier value.
        JRadioButton button = (JRadioButton) Util.getNamedComponent(container, "landPreferencesRadio");
        if (button != null)
        {
          if(button.isSelected())
          {
            proposedType = TopoOverlayModel.LAND;
          }
          else
          {
            proposedType = TopoOverlayModel.TOPO;
          }
        }
        
        JSlider slider = (JSlider) Util.getNamedComponent(container, "topoResolutionSlider");
        proposedResolution = slider.getValue();
        
        TopoOverlayModel topoOverlayModel = (TopoOverlayModel) topoOverlayView.getModel();
        List skipList = topoOverlayModel.getSkipList();
        // getSkipList returns copies, so removing entries from the model while this loop runs does
        // not upset the iterator.
        Iterator i = skipList.iterator();
        while(i.hasNext())
        {
          DownloadableFileMetaData metaData = (DownloadableFileMetaData) i.next();
          JCheckBox checkBox = (JCheckBox) Util.getNamedComponent(container, metaData.getName());
          if(checkBox.isSelected())
          {
            logger.info("User has elected to allow downloadManager to download " + metaData.getName());
            topoOverlayModel.removeFileMetadataFromSkipListByName(metaData.getName());
          }
        }
      }
    }
    if (!acceptedInPreferences)
    {
      // In the dialogs, the view is redrawn only when the combo's proposed type matches the type
      // last applied. A pending type change waits for settingsAccepted.
      if(currentType.equals(proposedType))
      {
        topoOverlayView.applyChanges();
      }
    }
    else
    {
      boolean needToApplyChanges = false;
      // dealing with preferences
      if (!currentType.equals(proposedType))
      {
        currentType = proposedType;
      }

      // In preferences the type is set and applyChanges runs every time, even when nothing
      // changed.
      topoOverlayView.setType(proposedType);
      needToApplyChanges = true;

      // proposedResolution stays 0 outside preferences. The slider's minimum of 400 keeps it
      // positive here.
      if (proposedResolution > 0 && proposedResolution != topoOverlayView.getHighResolutionPoint())
      {
        topoOverlayView.setHighResolutionPoint(proposedResolution);
        needToApplyChanges = true;
      }
      
      if (needToApplyChanges)
      {
      topoOverlayView.applyChanges();
      }
    }
  }

  protected void appearanceCancelled()
  {
  }

  /**
   * Applies the control panel. The view is re-typed only when the combo differs from currentType,
   * and the visibility always follows the check box.
   */
  public void settingsAccepted(JPanel controlPanel)
  {
    if (logger.isDebugEnabled())
    {
      logger.debug("In settingsAccepted. currentType is "+currentType);  
    }
    Component[] components = controlPanel.getComponents();
    for (int i = 0; i < components.length; i++)
    {
      if (components[i] instanceof TopoPanel)
      {
        TopoPanel topoPanel = (TopoPanel) components[i];
        // The combo is TopoPanel's only child, added in its constructor.
        JComboBox topoCombo = (JComboBox) topoPanel.getComponent(0);      
        String selected = (String) topoCombo.getSelectedItem();
        if (selected.equals(proposedType) && !selected.equals(currentType))
        {
          topoOverlayView.setType(selected);
          topoOverlayView.applyChanges();
          currentType = selected;
        }
      }
      else if (components[i] instanceof JCheckBox)
      {
        topoOverlayView.setVisible(((JCheckBox) components[i]).isSelected());
      }
    }
    topoLegendPanel.fireLegendItemChanged();
  }

  public void close()
  {
    topoLegendPanel.close();
  }

  public LegendItem[] getLegendItems()
  {
    // A new one-element array on each call, always holding the same legend panel.
    LegendItem[] legendItems = { topoLegendPanel };
    return legendItems;
  }

  public Configurable getConfigurable(boolean prefs)
  {
    return new TopoConfigurable(prefs);
  }

  public void addSelectionActions(java.util.List actions)
  {
    this.actions.addAll(actions);
  }

  public Iterator getActions()
  {
    return actions.iterator();
  }

  public java.util.List getMainPanelComponents(Dimension parentChildPanelSize)
  {
    return null;
  }

  public Component getToolBarPanel()
  {
    return null;
  }

  /**
   * Type selector for the control panel. Picking an item only records proposedType; the view
   * changes when settingsAccepted runs.
   */
  class TopoPanel extends JPanel
  {
    public TopoPanel(String type)
    {
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      final JComboBox topoCombo = new JComboBox(new String[]
      { TopoOverlayModel.LAND, TopoOverlayModel.TOPO });
      topoCombo.setSelectedItem(type);
      topoCombo.addActionListener(new AbstractAction()
      {
        public void actionPerformed(ActionEvent e)
        {
          final String selected = (String) topoCombo.getSelectedItem();
          proposedType = selected;
        }
      });
      add(topoCombo);
      setName(TOPO_VIEW_TYPE_COMPONENT);
    }
  }
  
  class TopoConfigurable implements Configurable
  {
    private boolean preferences;
    private JPanel jPanel;
    private boolean landConfigurable = false;

    public TopoConfigurable(boolean preferences)
    {
      this.preferences = preferences;
    }

    public void setLandConfigurable(boolean landConfigurable)
    {
      this.landConfigurable = landConfigurable;
    }

    /**
     * Returns null when no controls were produced. Each call builds a new panel and replaces
     * jPanel.
     */
    public Component getConfigurationPanel()
    {
      List controls = new Vector();
      if (landConfigurable)
      {
        addLandAppearanceControls(controls, preferences);
      }
      else
      {
        addAppearanceControls(controls, preferences);
      }
      
      if (controls.size() == 0)
      {
        return null;
      }
      jPanel = new JPanel();
      GridBagLayout layout = new GridBagLayout();
      jPanel.setLayout(layout);
      jPanel.setName(topoOverlayView.getName());
  
      GridBagConstraints constraints = LayoutFactory.createWestEOLConstraints();
      // In preferences the first control, the "Land Display" label, sits beside the overlay name
      // in a title row and is removed from the list.
      if (preferences)
      {
        JLabel name = new JLabel(topoOverlayView.getName(), JLabel.LEFT);
        name.setVerticalAlignment(JLabel.TOP);
        JPanel titlePanel = new JPanel();
        titlePanel.add(name);
        titlePanel.add((Component) controls.get(0));
        controls.remove(0);
        layout.setConstraints(titlePanel, constraints);
        jPanel.add(titlePanel);
      }
      for (int i = 0; i < controls.size(); i++)
      {
        layout.setConstraints((Component) controls.get(i), constraints);
        jPanel.add((Component) controls.get(i));
      }
  
      return jPanel;
    }

    public void configurationAccepted()
    {
      // Reads the panel from the last getConfigurationPanel call. Before any such call jPanel is
      // null.
      appearanceAccepted(jPanel);
    }

    public void configurationCancelled()
    {
      appearanceCancelled();
    }

    public List getConfigurationPanels()
    {
      List panels = new ArrayList();
      panels.add(getConfigurationPanel());
      return panels;
    }
  }
}
