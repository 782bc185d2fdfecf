package com.valnevan.webasd;

import com.talvarex.collections.CollectionEvent;
import com.talvarex.collections.CollectionEventListener;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

import dalretia.awt.FocusDialog;
import dalretia.awt.MessageDialog;

/**
 * Dialog listing each filter with Show, name, Color and List controls. Edits stay in the controls
 * until Apply or OK writes them back.
 */
public final class FlightFilterSetUI extends FocusDialog
implements CollectionEventListener
{
  protected static final Logger logger =
      Logger.getLogger(FlightFilterSetUI.class);

  protected static final int FLIGHT_FILTER_BUTTON = 1;
  protected static final int ALL_OTHERS_FILTER_BUTTON = 2;
  protected static final int MULTI_FILTER_BUTTON = 3;

  protected static final int NUM_COMPONENTS_AFTER_GROUPS = 10;
  protected static final int NUM_TAB_IN_FILTER = 4;
  public static final Color DEFAULT_COLOR = Color.black;

  private ApplicationServices fAppServices;
  private JButton fReorderButton = new JButton();
  protected JButton fOKButton;
  private FlightFilterSet filterSet;
  private Map filterControlPanels;
  /**
   * While true, reCreateControls does nothing. This stops set events fired during an apply from
   * rebuilding the panels being iterated.
   */
  private boolean ignoreFilterEvents = false;

  public FlightFilterSetUI(final ApplicationServices appServices,
                           final FlightFilterSet filterSet,
                           final Window focusWindow)
  {
    super(null,
          focusWindow,
          "Manage Groups",
          false);

    logger.debug("Creating group dialog...");

    // Closing the window only hides the dialog. OK and Cancel dispose it explicitly.
    setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

    fAppServices = appServices;
    this.filterSet = filterSet;
    this.filterControlPanels = new HashMap();

    // A change of customer type re-applies which controls are enabled.
    fAppServices.addCustomerTypeListener(
          new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          handleCustomerType(fAppServices.getCustomerType());
        }
      });

    createControls();
    // The listener is registered after the controls exist, because every set event rebuilds them.
    filterSet.addCollectionEventListener(this);
  }

  private void createControls()
  {
    Box mainPanel = Box.createVerticalBox();
    mainPanel.add(createFilterControlPanel(filterSet.iterator()));
    mainPanel.add(createFilterManagementPanel());
    mainPanel.add(createDialogControlPanel());

    getContentPane().add(mainPanel);
    // re-pack since components have been added
    pack();

    // Enablement must be applied after each build, because rebuilt components start out enabled.
    handleCustomerType(fAppServices.getCustomerType());
  }

  public void setIgnoreFilterEvents(boolean ignoreFilterEvents)
  {
    this.ignoreFilterEvents = ignoreFilterEvents;
    // Turning the flag off rebuilds at once, picking up any set changes skipped while it was on.
    if (!ignoreFilterEvents)
      reCreateControls();
  }

  private void reCreateControls()
  {
    if (!ignoreFilterEvents)
    {
      // The rebuild reads the current filter state, so edits in the controls that were not applied
      // are discarded.
      getContentPane().removeAll();
      createControls();
      invalidate();
    }
  }

  private JComponent createDialogControlPanel()
  {
    JPanel panel = new JPanel();
    panel.setLayout(new FlowLayout());

    // OK Button
    fOKButton = new JButton("OK");
    fOKButton.setMnemonic('O');
    fOKButton.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // only dispose of the dialog if applying the filters was successful.
            if (applyHandler())
            {
              dispose();
            }
          }
        }
    );
    panel.add(fOKButton);
    addTabPos(fOKButton);

    // Apply Button
    final JButton applyButton = new JButton("Apply");
    applyButton.setMnemonic('A');
    applyButton.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            applyHandler();
          }
        }
    );
    panel.add(applyButton);
    addTabPos(applyButton);

    // Cancel Button
    JButton cancelButton = new JButton("Cancel");
    cancelButton.setMnemonic('C');
    cancelButton.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            dispose();
            // re-create the controls so the user changes they just made are
            // cancelled before the next time the dialog is shown.
            reCreateControls();
          }
        }
    );
    panel.add(cancelButton);
    addTabPos(cancelButton);

    return panel;
  }

  private JComponent createFilterManagementPanel()
  {
    JPanel panel = new JPanel();
    panel.setLayout(new FlowLayout());

    //
    // New Filter Button
    //
    JButton newButton = new JButton("New Group");
    newButton.setMnemonic('N');
    newButton.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            createAndEditNewFilter();
          }
        }
    );

    panel.add(newButton);
    addTabPos(newButton);

    //
    // Reorder Button
    //
    JButton reorderButton = fReorderButton = new JButton("Reorder/Remove");
    reorderButton.setMnemonic('R');
    reorderButton.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            setReturnPosition(fReorderButton);
            ReorderDialog dialog =
                new ReorderDialog(FlightFilterSetUI.this,
                "Reorder Display Groups",
                filterSet.iterator(),
                fReorderButton);
            // The result is read as soon as show returns.
            dialog.show();
            if (!dialog.isCancelled())
            {
              // setOrder fires a reorder event, and that event rebuilds this dialog.
              filterSet.setOrder(dialog.iterator());
            }
          }
        }
    );
    panel.add(reorderButton);
    addTabPos(reorderButton);

    return panel;
  }

  protected void createAndEditNewFilter(boolean advancedFind)
  {
    // A plain new group starts with an empty name. Advanced find gets a temporary name from the
    // set.
    String name = "";
    if (advancedFind)
    {
      name = filterSet.createTempName();
    }
    FlightFilter filter = new FlightFilter(name);
    filter.setDrawable(true);
    filter.setExpress(fAppServices.isExpress());
    FlightFilterSet.NameChangeListener nameListener =
        new FlightFilterSet.NameChangeListener(filterSet);
    // Lets the set veto a name change while the editor is open. The listener is removed afterwards
    // so the filter does not keep it.
    filter.addVetoableChangeListener("Name", nameListener);
    EditFilterDialog dialog = new EditFilterDialog(filter, true, advancedFind);
    dialog.show();
    filter.removeVetoableChangeListener("Name", nameListener);
    if (!dialog.isCancelled())
    {
      // Only an edit that was not cancelled is added. The add event then rebuilds the controls.
      filterSet.add(filter);
    }
  }

  protected void createAndEditNewFilter()
  {
    createAndEditNewFilter(false);
  }

  protected Container createFilterControlPanel(
      Iterator filters)
  {
    // Cleared so that panels from a previous build are never applied.
    filterControlPanels.clear();
    Box filtersBox = Box.createVerticalBox();

    // create header panel for labelling the columns
    filtersBox.add(createHeaderPanel());
    while (filters.hasNext())
    {
      FlightFilter filter = (FlightFilter)filters.next();
      // The "all others" filter gets no row for express users.
      if (filter.isAllOthers() && fAppServices.isExpress())
      {
        continue;
      }
      logger.debug("Creating filter control panel: " + filter.getName());
      FlightFilterControlPanel filterPanel =
        new FlightFilterControlPanel(filter);
      filtersBox.add(filterPanel);
      // Panels are keyed by filter name, so with duplicate names only the last panel is kept and
      // applied.
      filterControlPanels.put(filter.getName(), filterPanel);
    }
    return filtersBox;
  }

  /**
   * Create the column label panel.
   */
  protected Container  createHeaderPanel()
  {
    Box header = Box.createHorizontalBox();
    // add a greedy component so these components are spaced out
    // properly when they are displayed
    header.add(new JLabel("Show"));
    // The glue and the 5-pixel strut mirror the spacing in each control row, so the headings sit
    // over their columns.
    header.add(Box.createHorizontalGlue());
    header.add(new JLabel("Name"));
    header.add(Box.createHorizontalGlue());
    header.add(new JLabel("Color"));
    header.add(Box.createHorizontalStrut(5));
    header.add(new JLabel("List"));
    return header;
  }

  /**
   * Applies the settings and closes the dialog.
   */
  protected void acceptOperation(AWTEvent e)
  {
    if (applyHandler())
    {
      dispose();
    }
  }

  protected void handleCustomerType(String customerType)
  {
    logger.debug("Handling customer type: " + customerType);
    // Any other customer type leaves enablement as it is.
    if (customerType.equals("admin user") ||  // all types may do anything
        customerType.equals("normal user"))
    {
      setAllComponentsEnabledStatus(getContentPane(), true);
    }
    else if (customerType.equals("restricted user"))
    {
      // disable everything except OK...
      setAllComponentsEnabledStatus(getContentPane(), false);
      // OK is re-enabled so a restricted user can still apply and close.
      fOKButton.setEnabled(true);
      // however, user filters can still be edited.
      Iterator filterPanels = filterControlPanels.values().iterator();
      while (filterPanels.hasNext())
      {
        FlightFilterControlPanel panel =
          (FlightFilterControlPanel)filterPanels.next();
        FlightFilter filter = panel.getFilter();
        if (filter.isUserFilter())
        {
          // Only user filters keep a working edit button.
          panel.setFilterEditButtonEnabled(true);
        }
      }
    }
  }

  /**
   * Recursively sets the enabled state on the component and all its descendants.
   */
  public static void setAllComponentsEnabledStatus(Component component,
                                                   boolean enabled)
  {
    component.setEnabled(enabled);
    if (component instanceof Container)
    {
      Component components[] = ((Container)component).getComponents();
      for (int i = 0; i < components.length; i++)
      {
        setAllComponentsEnabledStatus(components[i], enabled);
      }
    }
  }


  /**
   * Returns false and applies nothing if any limit is exceeded. The finally block always clears
   * the flag and rebuilds the controls from the filters, even on that early return.
   */
  private boolean applyHandler()
  {
    try
    {
      // ignore filter events while the settings are applied
      ignoreFilterEvents = true;

      // if they've exceeded their limit of filters, don't apply anything
      if (!settingsPermitted())
      {
        return false;
      }

      // If we're here, the settings are permitted so go ahead and apply them.
      Iterator filterPanels = this.filterControlPanels.values().iterator();
      while (filterPanels.hasNext())
      {
        FlightFilterControlPanel filterPanel = (FlightFilterControlPanel)
                                               filterPanels.next();
        // Writes Show, List and Color into the filter. Events this causes are ignored while the
        // flag is set.
        filterPanel.applySettings();
      }

    }
    finally
    {
      // if ignoreFilterEvents has not been re-set yet, do it now.  This has to
      // be done in a finally block because the method can return in several
      // places.  If this is not done, the filter control panels will not be
      // re-created...
      ignoreFilterEvents = false;
      reCreateControls();
    }

    return true;
  }

  /**
   * Make sure our settings would not exceed the number of limits
   * allowed by a particular customer type.
   */
  protected boolean settingsPermitted()
  {
    // Insure that if they have any express limits,
    // they don't have too many. The usage counts the groups as the Show and List boxes now have
    // them, before they are applied.
    Hashtable usageReport = new Hashtable();
    Iterator filterPanels = filterControlPanels.values().iterator();
    while (filterPanels.hasNext())
    {
      FlightFilterControlPanel panel = (FlightFilterControlPanel)filterPanels.next();
      if (panel.showCheckBox.isSelected() || panel.listCheckBox.isSelected())
      {
        filterSet.addUsageItems(usageReport, panel.getFilter().getLimitType(), panel.getFilter().getLimitItems());
      }
    }
    Enumeration limits = fAppServices.getClientDatabase().getExpressLimitTypes();
    while (limits.hasMoreElements())
    {
      String limitType = (String)limits.nextElement();
      int limit = fAppServices.getClientDatabase().expressLimit(limitType);
      int usage = filterSet.getUsageCount(usageReport, limitType);
      // Usage equal to the limit is allowed. The first limit type found exceeded shows an error
      // and stops the check.
      if (usage > limit)
      {
        new MessageDialog((JFrame)null,
                          this,
                          "Your current selections would cause you to exceed\n" +
                          "your permitted number of " + limitType + "s. Your " +
                          "limit is " + limit + ".\n" +
                          "Change the groups to be shown and proceed.",
                          "Error",
                          true);
        return false;
      }
    }
    return true;
  }

  public void objectAdded(CollectionEvent event)
  {
    reCreateControls();
  }

  public void objectRemoved(CollectionEvent event)
  {
    reCreateControls();
  }

  public void objectModified(CollectionEvent event)
  {
    reCreateControls();
  }

  public void collectionCleared(CollectionEvent event)
  {
    reCreateControls();
  }

  public void collectionReordered(CollectionEvent event)
  {
    reCreateControls();
  }

  /**
   * One row of controls for a single filter, laid out left to right.
   */
  class FlightFilterControlPanel extends Box
  {
    private FlightFilter filter;
    private JCheckBox listCheckBox;
    private JButton colorButton;
    private JCheckBox showCheckBox;
    private JButton flightFilterButton;

    /**
     * Create a pre-initialized filter control panel.
     */
    public FlightFilterControlPanel(final FlightFilter filter)
    {
      super(BoxLayout.X_AXIS);

      this.filter = filter;
      // add the showCheckBox to the panel
      addShowCheckBox();
      add(Box.createHorizontalGlue());

      addFilterEditButton(filter);
      add(Box.createHorizontalGlue());

      // add the color button to the panel
      addColorButton(filter);
      add(Box.createHorizontalStrut(5));  // fixed space

      // add the List checkbox
      addListButton();
    }

    private void addListButton()
    {
      listCheckBox = new JCheckBox();
      // set the checkbox status
      JComponent component = listCheckBox;
      // The checkbox is always created and read in applySettings, even when a filler stands in its
      // place.
      listCheckBox.setSelected(filter.isListed());
      // if the list box is not supposed to be shown, show a dummy
      // component instead
      if (!filter.isUserFilter())
      {
        // Non-user filters get a same-sized filler so the columns stay aligned.
        component =
            new Box.Filler(listCheckBox.getMinimumSize(),
                           listCheckBox.getPreferredSize(),
                           listCheckBox.getMaximumSize());
      }
      add(component);
    }

    private void addColorButton(FlightFilter filter)
    {
      // Different colored buttons have different borders that confuse the
      // layout manager.
      colorButton = new JButton();
      final FlightFilter filterRef = filter;
      // set the color button status
      colorButton.setBackground(filter.getColor());
      // The size is pinned so BoxLayout cannot stretch or shrink the button.
      Dimension buttonDimensions = new Dimension(17, 17);
      colorButton.setPreferredSize(buttonDimensions);
      colorButton.setMinimumSize(buttonDimensions);
      colorButton.setMaximumSize(buttonDimensions);
      add(colorButton);

      colorButton.addActionListener(
          new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          Color newColor = JColorChooser.showDialog(FlightFilterSetUI.this,
              "Select Color", colorButton.getBackground());
          // Null means the chooser was cancelled. A chosen color stays on the button until Apply
          // writes it to the filter.
          if (newColor != null)
          {
            colorButton.setBackground(newColor);
          }
          setReturnPosition(colorButton);
        }
      });
    }

    private void addFilterEditButton(final FlightFilter filter)
    {
      // add the button for editing the filter
      flightFilterButton = new JButton(filter.getName());
      add(flightFilterButton);
      flightFilterButton.addActionListener(
          new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          EditFilterDialog filterDialog = new EditFilterDialog(filter, false);
          filterDialog.show();
        }
      }
      );
    }

    private void addShowCheckBox()
    {
      showCheckBox = new JCheckBox();
      JComponent component = showCheckBox;
      // set the showCheckBox status
      showCheckBox.setSelected(filter.isDrawable());

      // if the 'show' box is not supposed to be shown, show a dummy
      // component instead
      if (!filter.isDisplayShowBox())
      {
        // A filler of the checkbox's sizes keeps the columns aligned when the Show box is hidden.
        component =
            new Box.Filler(showCheckBox.getMinimumSize(),
                           showCheckBox.getPreferredSize(),
                           showCheckBox.getMaximumSize());
      }
      add(component);
    }

    public void applySettings()
    {
      filter.setDrawable(showCheckBox.isSelected());
      filter.setListed(listCheckBox.isSelected());
      filter.setColor(colorButton.getBackground());
    }

    public void setFilterEditButtonEnabled(boolean state)
    {
      flightFilterButton.setEnabled(state);
    }

    public FlightFilter getFilter()
    {
      return filter;
    }
  }
}
