package com.valnevan.webasd.taps;

import com.valnevan.webasd.SortIcon;
import com.valnevan.webasd.taps.event.AdvisoryEvent;
import com.valnevan.webasd.taps.event.AdvisoryListener;
import com.valnevan.webasd.taps.event.AdvisoryModelEvent;
import com.valnevan.webasd.taps.event.AdvisoryModelListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * Displays the level two advisories in a sortable table.
 */
public class LevelTwoAdvisoryFrame extends JInternalFrame implements AdvisoryListener, AdvisoryModelListener {

    private AdvisoryModel advisoryModel;
    private AdvisoryTableModel advisoryTableModel;
    private Logger logger = Logger.getLogger(LevelTwoAdvisoryFrame.class);
    private JTable table;

    /**
     * Constructor
     * @param advisoryModel
     */
    public LevelTwoAdvisoryFrame(AdvisoryModel advisoryModel) {

        // Not resizable, closable, maximizable or iconifiable. The frame starts hidden and is
        // shown only once there are advisories and level two is enabled.
        super("TAPS Report Advisory", false, false, false, false);
        this.advisoryModel = advisoryModel;
        this.setVisible(false);
        this.advisoryTableModel = new AdvisoryTableModel();
        this.table = new AdvisoryTable(advisoryTableModel);
        table.setAutoCreateColumnsFromModel(true);
        // With reordering off, a header's view column index equals its model column index. The
        // sort click handler and the header renderer both compare against model indexes.
        table.getTableHeader().setReorderingAllowed(false);
        table.getTableHeader().setDefaultRenderer(new SortedTableCellRenderer());
        advisoryTableModel.addTableModelListener(table);
        buildComponents();
    }

    private void buildComponents() {

        table.getTableHeader().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Maps the clicked x position to a column index and passes it to sortBy.
                advisoryTableModel.sortBy(table.getColumnModel().getColumnIndexAtX(e.getX()));
            }
        });

        // There is no horizontal scroll bar, so the columns must fit the width that
        // rebuildStructure sets.
        JScrollPane scrollPane = new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        setContentPane(scrollPane);
    }

	/**
	 * Sets the advisories data for the table.  
	 */
	public void advisoryListChanged(List advisories) {
        advisoryTableModel.setAdvisories(advisories);
	}

	/* (non-Javadoc)
	 * @see com.valnevan.webasd.taps.event.AdvisoryListener#levelOneAdvisoryAdded(com.valnevan.webasd.taps.event.AdvisoryEvent)
	 */
	public void levelOneAdvisoryAdded(AdvisoryEvent advisoryEvent) {
		// Do nothing for level two advisories.
	}
	
	/**
	 * Rebuilds the columns in the table to reflect the new configuration preferences.
	 */
	public void preferencesChanged(AdvisoryModelEvent advisoryModelEvent) {
		this.advisoryTableModel.rebuildStructure();
	}	
	
    /**
     * Defines the table model for the advisory table..
     */
	private class AdvisoryTableModel extends AbstractTableModel {
		
        private List advisories = new ArrayList();
        private int currentSort = -1;
        private Comparator defaultComparator = new Advisory.SortByMessageTime();
        private Comparator currentComparator = defaultComparator;

		/**
		 * Gets the name of the column at the specified index.
		 */
		public String getColumnName(int column) {
            // Column order and names come from the model's level two column list, so index n here
            // is entry n of that list.
            return ((LevelTwoAdvisoryColumn)advisoryModel.getLevelTwoColumns().get(column)).getName();
		}

		public int getColumnCount() {
         	// Reports zero columns while there are no advisories, so the table has no header until
         	// data arrives. This is why setAdvisories rebuilds the structure when the list goes
         	// from empty to non-empty.
         	if (advisories.size() > 0) {
         		return advisoryModel.getLevelTwoColumns().size();
         	}
        	return 0;
		}

		public int getRowCount() {
			return advisories.size();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			Object value = null;
            try {
            	// Reads the cell by invoking the column's reflective getter on the advisory. If
            	// the call fails, the error is logged and the cell shows null.
            	value = ((LevelTwoAdvisoryColumn)advisoryModel.getLevelTwoColumns().get(columnIndex)).getMethod().invoke(advisories.get(rowIndex));
            }
            catch (IllegalAccessException e) {
                logger.error("Advisory is out of Date", e);
            }
            catch (InvocationTargetException e) {
                logger.error("Advisory is out of Date", e);
            }
			
			return value;
		}
		
        public void sortBy(int column) {
            // Clicks on non-sortable columns are ignored.
            if (((LevelTwoAdvisoryColumn)advisoryModel.getLevelTwoColumns().get(column)).isSortable()) {
            	// Clicking the current sort column again turns column sorting off and restores the
            	// default message-time order.
            	if (column == currentSort) {
                	currentSort = -1;
                	currentComparator = defaultComparator;
            	}
            	else {
            		currentSort = column;
                	currentComparator = ((LevelTwoAdvisoryColumn)advisoryModel.getLevelTwoColumns().get(column)).getComparator();
            	}
            	Collections.sort(advisories, currentComparator);
                // Rebuilds the structure as well as the data so the header renderer repaints the
                // sort arrow on the new column.
                rebuildStructure();
                fireTableDataChanged();            	
            }
        }

        /**
         * This sets the table with a copy of the invoking list of advisories
         * @param advisories list of advisories for the table
         */
        public void setAdvisories(List advisories) {
        	
            // If the model had no advisories, than the columns are being drawn for the first time.
            boolean redrawColumns = (this.advisories.size() == 0);
            // Copies the list so that sorting never reorders the caller's list.
            this.advisories = new ArrayList(advisories);
 
            // Sorts with the current comparator so a chosen sort survives each new advisory list.
            Collections.sort(this.advisories, currentComparator);

            // Only need to rebuild the structure the first time.
            if (redrawColumns) {
                rebuildStructure();
            }
            
        	fireTableDataChanged();
            // Hides the frame when the list is empty or level two is disabled.
            setVisible(advisories.size() > 0 && advisoryModel.isLevelTwoEnabled());
        }
		
        private void rebuildStructure() {
            fireTableStructureChanged();
            pack();
            // Width is 80 pixels per configured column and height is fixed. For example, 5 columns
            // give 400 x 120. This overrides the size chosen by pack().
            setSize(advisoryModel.getLevelTwoColumns().size() * 80, 120);
            setVisible(advisories.size() > 0 && advisoryModel.isLevelTwoEnabled());
        }

        /**
         * Gets the current column in the table that is being sorted.
         * @return
         */
        public int getCurrentSort() {
            return currentSort;
        }
        
        /**
         * Gets the message's color for a particular advisory.
         * @param row the row of the table that identifies the
         * advisory whose message's color is being queried.
         * @return the color associated with the message for
         * the advisory corresponding to the provided row.
         */
        public Color getFontColor(int row) {
        	return ((Advisory)advisories.get(row)).getMessage().getColor();
        }		
	}

    /**
     * Used to display arrows next to the column that is being used for sorting.
     */
    private class SortedTableCellRenderer implements TableCellRenderer {

        public SortedTableCellRenderer() {
            super();
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            // currentSort is -1 when no column sort is active, so no header gets the arrow.
            if (advisoryTableModel.getCurrentSort() == column) {
                JPanel panel = new JPanel(new BorderLayout());
                // The header value is the String from getColumnName.
                JLabel label = new JLabel((String)value);
                panel.add(label, BorderLayout.WEST);
                panel.add(new JLabel(new SortIcon(10,10)), BorderLayout.CENTER);
                panel.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
                return panel;
            }
            // The leading space pads the name away from the cell border.
            JLabel label = new JLabel(" " + value);
            label.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
            return label;
        }
    }
    
    /**
     * JTable that draws the cells of colored columns in the advisory message's color.
     */
    private class AdvisoryTable extends JTable {
    	
    	private TableCellRenderer colorRenderer;

    	/**
    	 * Constructor that sets the table model and the row renderer 
    	 * to colorRenderer.  
    	 * @param model.
    	 */
    	public AdvisoryTable (TableModel model) {
    		
    		super (model);
    		
            colorRenderer = new TableCellRenderer() {

    			public Component getTableCellRendererComponent(JTable table,
    					Object value, boolean isSelected, boolean hasFocus, int row,
    					int column) {

                    // Colored columns must yield Strings or null from their getters, because the
                    // value is cast here.
                    JLabel label = new JLabel((String)value);
                    label.setFont(table.getFont());
                    label.setForeground(advisoryTableModel.getFontColor(row));
                    
                    return label;
    			}
            };    		
    	}
    	
    	/* (non-Javadoc)
    	 * @see javax.swing.JTable#getCellRenderer(int, int)
    	 */
        public TableCellRenderer getCellRenderer(int row, int column) {

            // Chooses the renderer per column. Only columns flagged as colored use the message
            // color.
            if (!((LevelTwoAdvisoryColumn)advisoryModel.getLevelTwoColumns().get(column)).isColored()) {
                return super.getCellRenderer(row, column);
            }
            return colorRenderer;
        }    	
    }
}
