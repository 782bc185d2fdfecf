/*
 * Shows a legend with one row per drawable flight filter in a FlightFilterSet, each row giving the
 * filter's name and a color swatch. The constructor registers an inner listener on the set and
 * then builds the rows once. After that, every collection event from the set schedules a full
 * rebuild on the Swing event thread. Each rebuild refills the same outer panel that
 * getLegendComponent returns and then notifies legend change listeners.
 */
package com.valnevan.webasd;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.SoftBevelBorder;

public class FlightFilterSetLegendPanel extends LegendItemAdapter
    implements LegendItem
{
  protected FlightFilterSet filterSet;
  private JPanel fPanel;
  /**
   * Shared by the mouse handlers of every row: a press stores the pressed row's background here so
   * the matching release can restore it.
   */
  private Color origColor = null;
  private FilterSetEventListener filterSetEventListener;

  public FlightFilterSetLegendPanel(FlightFilterSet filterSet)
  {
    this.filterSet = filterSet;
    fPanel = new JPanel();
    fChangeSupport = new ChangeSupportAdapter(this);
    filterSetEventListener = new FilterSetEventListener();
    filterSet.addCollectionEventListener(filterSetEventListener);

    fPanel.setLayout(new BoxLayout(fPanel, BoxLayout.Y_AXIS));
    fPanel.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));

    createFilterSetLegendPanel();
  }

  protected synchronized void createFilterSetLegendPanel()
  {
    // The old rows are cleared first so that a rebuild does not add duplicates. The set changes on
    // several threads (the plan and history readers), so its events rebuild on the event thread.
    fPanel.removeAll();
    Iterator filters = filterSet.iterator();
    while (filters.hasNext())
    {
      FlightFilter filter = (FlightFilter)filters.next();
      // Filters that are not drawable get no row, so an empty or all-hidden set leaves the outer
      // panel empty.
      if (!filter.isDrawable())
      {
        continue;
      }

      JPanel filterPanel = createFilterPanel(filter);
      fPanel.add(filterPanel);
    }
    // Listeners are told after every rebuild, even one that produced no rows.
    fireLegendItemChanged();
  }

  protected JPanel createFilterPanel(final FlightFilter filter)
  {
    JPanel filterPanel = new JPanel();
    filterPanel.setLayout(new BorderLayout());

    final JLabel nameLabel = new JLabel(filter.getName());
    nameLabel.setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 3));
    final ColorBox colorBox = new ColorBox();
    colorBox.setBackground(filter.getColor());
    filterPanel.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));

    Dimension nameLabelDim;
    // getGraphics() returns null while the label is not yet displayable; only then is a fixed 100
    // by 20 size used instead of the panel's remaining width and the font's line height.
    if (nameLabel.getGraphics() != null)
    {
      nameLabelDim = new Dimension((int)(filterPanel.getPreferredSize().getWidth() -
                                         colorBox.getPreferredSize().getWidth()),
                                   nameLabel.getGraphics().getFontMetrics().getHeight());
    }
    else
    {
      nameLabelDim = new Dimension(100, 20);
    }
    nameLabel.setPreferredSize(nameLabelDim);
    filterPanel.add(nameLabel, BorderLayout.WEST);
    filterPanel.add(colorBox, BorderLayout.EAST );

    // Each row opens an edit dialog for its own filter on click and turns gray while the mouse
    // button is held.
    filterPanel.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e)
      {
        EditFilterDialog filterDialog = new EditFilterDialog(filter, false);
        filterDialog.setVisible(true);
      }
      public void mousePressed(MouseEvent e)
      {
        origColor = filterPanel.getBackground();
        filterPanel.setBackground(Color.gray);
      }
      public void mouseReleased(MouseEvent e)
      {
        // If no press was recorded, light gray is used as the background.
        filterPanel.setBackground(origColor != null ? origColor : Color.lightGray);
      }
    });

    return filterPanel;
  }

  public JComponent getLegendComponent()
  {
    // The same panel instance is returned every time; rebuilds replace only its children, so a
    // caller that embeds it sees later updates.
    return fPanel;
  }

  /**
   * One instance is both listener and task: every kind of collection event queues the same full
   * rebuild through invokeLater, so several events in a row each cause their own rebuild.
   */
  class FilterSetEventListener
      implements com.talvarex.collections.CollectionEventListener, Runnable
  {
    public void run()
    {
      createFilterSetLegendPanel();
    }

    public void objectAdded(com.talvarex.collections.CollectionEvent event)
    {
      SwingUtilities.invokeLater(this);
    }

    public void objectRemoved(com.talvarex.collections.CollectionEvent event)
    {
      SwingUtilities.invokeLater(this);
    }

    public void objectModified(com.talvarex.collections.CollectionEvent event)
    {
      SwingUtilities.invokeLater(this);
    }

    public void collectionCleared(com.talvarex.collections.CollectionEvent event)
    {
      SwingUtilities.invokeLater(this);
    }

    public void collectionReordered(com.talvarex.collections.CollectionEvent event)
    {
      SwingUtilities.invokeLater(this);
    }
  }
}
