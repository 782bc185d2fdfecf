package com.valnevan.webasd;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Iterator;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

import org.apache.commons.collections.iterators.EnumerationIterator;

import dalretia.awt.FocusDialog;

/**
 * ReorderDialog allows the user to reorder and remove filters. Only
 * user-defined filters are considered.
 */
public final class ReorderDialog extends FocusDialog {
  /**
   * Holds only user filters, in the order the user arranges. iterator() returns this order.
   */
  private DefaultListModel fSelectedListModel = new DefaultListModel();

  private JList fSelectedList = new JList(fSelectedListModel);

  private JDialog fParentDialog;

  private JButton fCallingButton;

  public boolean isCancelled() {
    // Stays true unless OK or Enter was used. Closing the window any other way counts as
    // cancelled.
    return cancelled;
  }

  public Iterator iterator() {
    // Enumerates the live model, so edits made before a cancel still show. Callers should check
    // isCancelled first.
    return new EnumerationIterator(fSelectedListModel.elements());
  }

  /** If user has clicked the cancel button. */
  private boolean cancelled = true;

  /**
   * Dialog used to allow the user to reorder objects in a list.
   */
  public ReorderDialog(JDialog parentDialog, String title, Iterator filters,
      JButton callingButton) {
    super(null, parentDialog, title, true);
    fParentDialog = parentDialog;
    fCallingButton = callingButton;
    buildComponents(filters);
  }

  /**
   * Builds the Swing user interface.
   */
  private void buildComponents(Iterator filters) {
    // Main panel
    JPanel topPanel = new JPanel();
    JPanel centerPanel = new JPanel();
    JPanel bottomPanel = new JPanel();

    JPanel mainPanel = new JPanel();
    JPanel topButtonPanel = new JPanel();
    JPanel bottomButtonPanel = new JPanel();

    GridBagLayout gridBag = new GridBagLayout();

    GridBagConstraints gridConstraint = new GridBagConstraints();

    // Layout the pane with BorderLayout
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(BorderLayout.CENTER, mainPanel);

    // Layout of mainPanel
    mainPanel.setLayout(new BorderLayout());

    // Add top, center and bottom subpanels to mainPanel
    mainPanel.add(BorderLayout.NORTH, topPanel);
    mainPanel.add(BorderLayout.CENTER, centerPanel);
    mainPanel.add(BorderLayout.SOUTH, bottomPanel);

    // Title of the selected Items List
    topPanel.setLayout(new BorderLayout());
    topPanel.add(BorderLayout.WEST, new JLabel("Manage Groups"));

    // center panel
    centerPanel.setLayout(new BorderLayout());
    centerPanel.add(BorderLayout.CENTER, fSelectedList);

    // bottom panel
    // Top buttons
    topButtonPanel.setLayout(new GridLayout(1, 3));
    JButton moveUpButton = new JButton("Up");
    moveUpButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        swapUp(fSelectedList, fSelectedListModel);
      }
    });
    topButtonPanel.add(moveUpButton);
    JButton removeButton = new JButton("Remove");
    removeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int index = fSelectedList.getSelectedIndex();
        // With no selection the index is -1, and nothing is removed.
        if (index >= 0) {
          fSelectedListModel.removeElementAt(index);
        }
      }
    });
    topButtonPanel.add(removeButton);

    JButton moveDownButton = new JButton("Down");
    moveDownButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        swapDown(fSelectedList, fSelectedListModel);
      }
    });
    topButtonPanel.add(moveDownButton);

    // Bottom buttons
    bottomButtonPanel.setLayout(new GridLayout(1, 2));
    JButton okButton = new JButton("OK");
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okHandler();
      }
    });
    bottomButtonPanel.add(okButton);
    JButton cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancelHandler();
      }
    });
    bottomButtonPanel.add(cancelButton);

    bottomPanel.setLayout(new BorderLayout());
    bottomPanel.add(BorderLayout.NORTH, topButtonPanel);
    bottomPanel.add(BorderLayout.SOUTH, bottomButtonPanel);

    // Add selected items
    while (filters.hasNext()) {
      FlightFilter filter = (FlightFilter) filters.next();
      // Every element must be a FlightFilter, or the cast throws ClassCastException. Non-user
      // filters are left out and never come back through iterator().
      if (filter.isUserFilter()) fSelectedListModel.addElement(filter);
    }

    // Set JList selection mode
    fSelectedList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    // Set cell renderers (to show filter names)
    fSelectedList.setCellRenderer(new DefaultListCellRenderer() {
      public Component getListCellRendererComponent(JList list, Object value,
          int index, boolean isSelected, boolean cellHasFocus) {
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value,
            index, isSelected, cellHasFocus);
        // The cast relies on the model holding only FlightFilter objects, which the loop above
        // ensures.
        label.setText(((FlightFilter) value).getName());
        return label;
      }
    });

    // Enter accepts, Escape cancels
    addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          okHandler();
        } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
          cancelHandler();
        }
      }
    });
    pack();
  }

  /**
   * Handler when user selects OK.
   */
  protected void okHandler() {
    // This is the only place that clears the cancelled flag.
    cancelled = false;
    dispose();
  }

  /**
   * Handler when user cancels.
   */
  protected void cancelHandler() {
    // No need to record anything; simply dispose the dialog.
    dispose();
  }

  /**
   * Move item up one slot.
   * 
   * @param list the JList containing the items
   * @param listModel the list model containing the items
   */
  private void swapUp(JList list, DefaultListModel listModel) {
    // Get the selected index
    int index = list.getSelectedIndex();
    // Get the selected item
    Object selected = list.getSelectedValue();
    // Move the item only if position is greater than zero
    if (index > 0) {
      // The item is swapped with its neighbour, then selection follows it so repeated clicks keep
      // moving the same item. No selection gives -1 and is ignored.
      Object neighbor = listModel.getElementAt(index - 1);
      listModel.setElementAt(selected, index - 1);
      listModel.setElementAt(neighbor, index);
      // Set the selected index to keep track of the selected item
      list.setSelectedIndex(index - 1);
    }
  }

  /**
   * Move item down one slot
   * 
   * @param list the JList containing the items
   * @param listModel the list model containing the items
   */
  private void swapDown(JList list, DefaultListModel listModel) {
    // get selected index
    int index = list.getSelectedIndex();
    // Get the selected item
    Object selected = list.getSelectedValue();
    // Move the item only if position is less than the max item
    if (index < listModel.size() - 1 && index >= 0) {
      Object neighbor = listModel.getElementAt(index + 1);
      listModel.setElementAt(selected, index + 1);
      listModel.setElementAt(neighbor, index);
      // Set the selected index to keep track of the selected item
      list.setSelectedIndex(index + 1);
    }
  }
}
