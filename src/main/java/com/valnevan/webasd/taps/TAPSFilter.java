/*
 * Shows an internal frame where the user picks one flight from a flight filter's group and an
 * altitude range, scaled or not, and reports each choice to TAPSFilterListener instances as a
 * FilterEvent. When the flight filter reports a change, objectModified schedules run on the event
 * dispatch thread, which refills the flight list and resolves any selected flight again. Picking a
 * flight highlights it, subscribes to its flight events and enables the range levels, with scaled
 * choices only when its equipment has a scaling parameter. Level activations from TAPSFilterLevel
 * clear the other levels before firing; closing or toggling the frame off resets to the
 * all-altitudes level and drops the selected flight.
 */
package com.valnevan.webasd.taps;

import com.valnevan.webasd.ColorBox;
import com.valnevan.webasd.EditFilterDialog;
import com.valnevan.webasd.TAPSFlightFilter;
import com.valnevan.webasd.ViewFlight;
import com.valnevan.webasd.event.FlightEvent;
import com.valnevan.webasd.event.FlightListener;
import com.valnevan.webasd.taps.event.FilterEvent;
import com.valnevan.webasd.taps.event.FilterLevelEvent;
import com.valnevan.webasd.taps.event.TAPSFilterLevelListener;
import com.valnevan.webasd.taps.event.TAPSFilterListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.EventListenerList;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import dalretia.util.ObjectListener;

/**
 * TAPSFilter
 *
 * The base container for filter settings.
 */
public class TAPSFilter implements ObjectListener, Runnable, TAPSFilterLevelListener, FlightListener
{
  // Members
  ///////////////////////////////////////
  private JInternalFrame component;

  // Holds a reference to the flight filter (alias) for this filter
  private TAPSFlightFilter flightFilter;

  /**
   * Ordered filter levels; index 0 is always the all-altitudes level, which enableFilterLevels
   * relies on by starting its loop at 1.
   */
  private List levels;

  // Lists the flight ids of the group
  private JComboBox flightIdComboBox;

  private ColorBox colorBox;

  protected EventListenerList eventListenerList;

  /**
   * Level whose differences and scaled flag go into every activation event; starts as the
   * all-altitudes level.
   */
  private TAPSFilterLevel activeTapsFilterLevel;

  private ViewFlight selectedFlight;

  /**
   * True while the flight list is being refilled, so the combo box's item listener does not treat
   * those changes as user picks.
   */
  private boolean populating;

  /**
   * Group panel background saved on mouse press and restored on release.
   */
  private Color origColor = null;

  private TAPSFilterLevel allAltitudesLevel;

  // Constructors
  ///////////////////////////////////////
  public TAPSFilter(TAPSFlightFilter flightFilter)
  {
    this.flightFilter = flightFilter;
    eventListenerList = new EventListenerList();
    // Title, then not resizable, closable, not maximizable, not iconifiable.
    component = new JInternalFrame("Filter", false, true, false, false);
    // Closing only hides the frame so toggle can show it again; the closing handler below resets
    // the levels and releases the selected flight.
    component.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
    component.addInternalFrameListener(new InternalFrameAdapter()
    {
      public void internalFrameClosing(InternalFrameEvent ev)
      {
        clearLevels(null);
        clearSelectedFlight();
      }
    });
    levels = new ArrayList();
    // Levels must exist before the layout is set, since the grid has one row per level plus two:
    // with five levels that is 7 rows of 2 cells, holding the group and flight list, the two
    // headings, then a name and its inputs per level.
    initLevels();

    component.getContentPane().setBackground(Color.black);
    component.getContentPane().setLayout(new GridLayout(levels.size() + 2, 2, 1, 1));

    buildStaticComponents();
    component.pack();
  }

  private void initLevels()
  {
    allAltitudesLevel = new TAPSFilterLevel("All Altitudes", -1);
    levels.add(allAltitudesLevel);
    levels.add(new TAPSFilterLevel("Same Altitudes", 0));
    levels.add(new TAPSFilterLevel("+/- 2000 ft", 2000));
    levels.add(new TAPSFilterLevel("+/- 4000 ft", 4000));
    levels.add(new TAPSFilterLevel("+/- 8000 ft", 8000));
    for(Iterator j = levels.iterator(); j.hasNext();)
    {
      TAPSFilterLevel level = (TAPSFilterLevel) j.next();
      level.addTapsFilterLevelListener(this);
    }
    // Only the non-scaled choice of all-altitudes is usable until a flight with scaling support is
    // picked.
    allAltitudesLevel.setEnabled(true, false);
    allAltitudesLevel.setNotScaledActive(true);

    // No listener can be registered yet, so this only sets the active level; the fired event
    // reaches nobody.
    activateFilter(allAltitudesLevel);
  }

  public void addTapsFilterChangedListener(TAPSFilterListener tapsFilterListener)
  {
    eventListenerList.add(TAPSFilterListener.class, tapsFilterListener);
  }

  public void removeTapsFilterChangedListener(TAPSFilterListener tapsFilterListener)
  {
    eventListenerList.remove(TAPSFilterListener.class, tapsFilterListener);
  }

  public void objectAdded(Object object, Object arg)
  {
  }

  public void objectModified(Object object, Object arg)
  {
    // Defers the rebuild to the event dispatch thread, where run refills the Swing components.
    SwingUtilities.invokeLater(this);
  }

  public void objectRemoved(Object object, Object arg)
  {
  }

  public void objectsDumped(Map map, Object arg)
  {
  }

  public void removeAll(Map map, Object arg)
  {
  }

  public void run()
  {
    buildDynamicComponents();
  }

  private void buildDynamicComponents()
  {
    populating = true;
    colorBox.setBackground(flightFilter.getColor());
    // The placeholder goes in first at index 0; getFlight treats that index as no flight.
    flightIdComboBox.removeAllItems();
    flightIdComboBox.addItem("Select");

    for(Iterator j = flightFilter.getIds().iterator(); j.hasNext();)
    {
      String flightId = (String) j.next();
      flightIdComboBox.addItem(flightId);
    }

    populating = false;

    // Restores the previous choice by ID and resolves it again against the new flight list; if the
    // ID is gone the selection stays on the placeholder and flightPicked drops the flight.
    if(selectedFlight != null)
    {
      flightIdComboBox.setSelectedItem(selectedFlight.ID());
      flightPicked();
    }
  }

  private void buildStaticComponents()
  {
    Container contentPane = component.getContentPane();
    // populate the first panel (with the colored box and the group name)

    final JPanel groupPanel = new JPanel();
    groupPanel.setBackground(Color.gray);

    groupPanel.setLayout(new BorderLayout());
    final JLabel nameLabel = new JLabel("Group");
    nameLabel.setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 3));
    colorBox = new ColorBox();
    colorBox.setBackground(Color.gray);
    groupPanel.setBorder(new EmptyBorder(2, 2, 2, 2));
    Dimension prefLabelDim;
    // getGraphics is null while the label is not displayable, as during construction, so the fixed
    // 100 × 20 size is then used.
    if(nameLabel.getGraphics() != null)
    {
      prefLabelDim = new Dimension(
         (int) (groupPanel.getPreferredSize().getWidth() - colorBox.getPreferredSize().getWidth()), nameLabel
            .getGraphics().getFontMetrics().getHeight());
    }
    else
    {
      prefLabelDim = new Dimension(100, 20);
    }
    nameLabel.setPreferredSize(prefLabelDim);

    groupPanel.add(nameLabel, BorderLayout.WEST);
    groupPanel.add(colorBox, BorderLayout.EAST);
    groupPanel.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent mouseEvent)
      {
        // Edit the flight filter
        new EditFilterDialog(flightFilter, false).setVisible(true);
      }

      public void mousePressed(MouseEvent mouseEvent)
      {
        // Darkens the panel while pressed as click feedback.
        origColor = groupPanel.getBackground();
        groupPanel.setBackground(Color.darkGray);
      }

      public void mouseReleased(MouseEvent mouseEvent)
      {
        // Falls back to light gray if no press was recorded.
        groupPanel.setBackground((origColor != null) ? origColor : Color.lightGray);
      }
    });
    contentPane.add(groupPanel);

    final JPanel idListPanel = new JPanel(new BorderLayout());
    idListPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
    idListPanel.setBackground(Color.gray);

    flightIdComboBox = new JComboBox();
    flightIdComboBox.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent itemEvent)
      {
        // A combo box change fires DESELECTED for the old item and SELECTED for the new one; only
        // the latter counts, and none while populating.
        if(itemEvent.getStateChange() == ItemEvent.SELECTED && !populating)
        {
          flightPicked();
        }
      }
    });
    idListPanel.add(flightIdComboBox);
    contentPane.add(idListPanel);

    final JPanel altLabelPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    altLabelPanel.add(new JLabel("Altitude Range"));
    contentPane.add(altLabelPanel);

    final JPanel scaleLabelPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    scaleLabelPanel.add(new JLabel("Non-Scaled/Scaled"));
    contentPane.add(scaleLabelPanel);

    // Add each of the levels
    for(Iterator i = levels.iterator(); i.hasNext();)
    {
      TAPSFilterLevel level = (TAPSFilterLevel) i.next();
      final JPanel levelPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
      levelPanel.add(new JLabel(level.getName()));
      contentPane.add(levelPanel);

      final JPanel filterInputPanel = new JPanel(new GridLayout(1, 2, 10, 0));
      filterInputPanel.setBorder(new EmptyBorder(3, 5, 3, 5));
      // Each level supplies a non-scaled and a scaled input, placed side by side under the two
      // headings.
      filterInputPanel.add(level.getNotScaledComponent());
      filterInputPanel.add(level.getScaledComponent());
      contentPane.add(filterInputPanel);
    }
  }

  private void flightPicked()
  {
    // Releases the old flight first so it loses its highlight and this listener before the new one
    // is taken.
    clearSelectedFlight();
    selectedFlight = getFlight();

    if(selectedFlight != null)
    {
      // Listening on the flight lets positionChanged send the filter again as it moves.
      selectedFlight.Flight().addFlightListener(this);
      selectedFlight.setHighlighted(true);
      // Scaled levels are offered only when the overlay model has a scaling parameter for the
      // flight's equipment.
      boolean hasTapsCapability = TAPSOverlayModel.getScalingParameter(selectedFlight.Equipment()) != null;
      enableFilterLevels(true, hasTapsCapability);
    }
    else
    {
      enableFilterLevels(false, false);
    }
    // Fires even when no flight was found, with a null flight in the event.
    activateEvent();
  }

  private void clearSelectedFlight()
  {
    if(selectedFlight != null)
    {
      selectedFlight.Flight().removeFlightListener(this);
      selectedFlight.setHighlighted(false);
      selectedFlight = null;
    }
  }

  private void enableFilterLevels(boolean enabled, boolean scaledEnabled)
  {
    // The non-scaled all-altitudes choice stays enabled in every case, so a fallback level always
    // exists.
    allAltitudesLevel.setEnabled(true, scaledEnabled);
    if(!scaledEnabled && allAltitudesLevel.isScaledActive())
    {
      allAltitudesLevel.setScaledActive(false);
      allAltitudesLevel.setNotScaledActive(true);
    }
    for(int i = 1; i < levels.size(); i++)
    {
      TAPSFilterLevel level = (TAPSFilterLevel) levels.get(i);
      level.setEnabled(enabled, scaledEnabled);
      // Example: a flight without scaling support is picked while a level's scaled choice is
      // active; that level switches to its non-scaled choice instead of going off.
      if(!scaledEnabled && level.isScaledActive())
      {
        level.setScaledActive(false);
        level.setNotScaledActive(true);
      }
      // Disabling the ranged levels moves an active non-scaled choice back to all-altitudes; no
      // event is fired here, the caller's activateEvent sends it.
      if(!enabled && level.isNotScaledActive())
      {
        level.setNotScaledActive(false);
        allAltitudesLevel.setNotScaledActive(true);
        activeTapsFilterLevel = allAltitudesLevel;
      }
    }
  }

  private void deactivateEvent()
  {
    // Null flight and differences with scaling off tell listeners that no filter applies.
    fireTAPSFilterChangedEvent(new FilterEvent(null, null, null, false));
  }

  /**
   * @param filterEvent
   */
  public void fireTAPSFilterChangedEvent(FilterEvent filterEvent)
  {
    // Guaranteed to return a non-null array
    Object[] listeners = eventListenerList.getListenerList();
    // Process the listeners last to first, notifying
    // those that are interested in this event
    for(int i = listeners.length - 2; i >= 0; i -= 2)
    {
      // Slots alternate class then listener, so i is a class slot and i + 1 its listener.
      if(listeners[i] == TAPSFilterListener.class)
      {
        ((TAPSFilterListener) listeners[i + 1]).filterChanged(filterEvent);
      }
    }
  }

  /**
   * @param level
   */
  private void activateFilter(TAPSFilterLevel level)
  {
    activeTapsFilterLevel = level;
    activateEvent();
  }

  private void activateEvent()
  {
    if(activeTapsFilterLevel != null)
    {
      boolean applyScaled = activeTapsFilterLevel.isScaledActive();
      // The event carries the selected flight, which may be null, the level's negative and
      // positive differences and whether its scaled choice is active.
      fireTAPSFilterChangedEvent(new FilterEvent(selectedFlight, activeTapsFilterLevel.getNegativeDifference(),
         activeTapsFilterLevel.getPositiveDifference(), applyScaled));
    }
  }

  private ViewFlight getFlight()
  {
    // Index 0 is the placeholder, so only a real flight ID is searched; the first flight with an
    // equal ID wins.
    if(flightIdComboBox.getSelectedIndex() > 0)
    {
      for(Iterator i = flightFilter.getFlights().iterator(); i.hasNext();)
      {
        ViewFlight viewFlight = (ViewFlight) i.next();
        if(viewFlight.ID().equals(flightIdComboBox.getSelectedItem()))
        {
          return viewFlight;
        }
      }
    }
    return null;
  }

  private void clearLevels(TAPSFilterLevel alreadyActive)
  {
    for(Iterator i = levels.iterator(); i.hasNext();)
    {
      TAPSFilterLevel level = (TAPSFilterLevel) i.next();
      // The given level keeps its state; a null argument clears every level.
      if(alreadyActive != level)
      {
        level.clearActive();
      }
    }
    // A full reset fires two events: a deactivation, then an activation of all-altitudes
    // non-scaled.
    if(alreadyActive == null)
    {
      deactivateEvent();
      allAltitudesLevel.setNotScaledActive(true);
      activateFilter(allAltitudesLevel);
    }
  }

  public Component getComponent()
  {
    return component;
  }

  public void toggle()
  {
    // Visibility is read before the change: a shown frame is reset and hidden, a hidden one takes
    // the flight still chosen in the list and is shown.
    if(component.isVisible())
    {
      clearLevels(null);
      clearSelectedFlight();
    }
    else
    {
      flightPicked();
    }
    component.setVisible(!component.isVisible());
  }

  /**
   * @param filterLevelEvent
   */
  public void levelActivated(FilterLevelEvent filterLevelEvent)
  {
    // Other levels are cleared without firing, so only the single event from activateFilter
    // reaches listeners.
    clearLevels(filterLevelEvent.getLevel());
    activateFilter(filterLevelEvent.getLevel());
  }

  /**
   * @param filterLevelEvent
   */
  public void levelDeactivated(FilterLevelEvent filterLevelEvent)
  {
    // Only tells listeners that no filter applies; the active level is kept, so a later
    // activateEvent, such as on a position change, sends it again.
    deactivateEvent();
  }

  public void flightChanged(FlightEvent flightEvent)
  {
  }

  public void positionChanged(FlightEvent flightEvent)
  {
    // Sends the current filter again on each move of the selected flight, but only while the frame
    // is shown.
    if(component.isVisible())
    {
      activateEvent();
    }
  }

  public void removed(FlightEvent flightEvent)
  {
  }
}
