/*
 * Shows the flights held by the filter-set view in a table with a colour column. It also has a
 * button that runs the controller UI's display-groups action and a Close button. The constructor
 * builds the table model, which at once copies the view's flight map into a synchronized list. It
 * then listens for view changes, and each change copies and re-sorts that list. Header clicks and
 * column selections do not sort locally: they pass the column index to the view, and the table
 * re-sorts with the view's comparator when the view reports a change.
 */
package com.valnevan.webasd;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;

public class FlightListFrame extends JFrame
{
	private static final Logger logger = Logger.getLogger(FlightListFrame.class);
	private JButton fEditDisplayGroups;
	private FlightFilterSetController fFilterDatabaseController;
	private FlightFilterSetView fFilterDatabaseView;
	/**
	 * Holds the view's flights in display order. sort() rebuilds it as a whole and the model reads
	 * it by row index.
	 */
	protected List fFlights;
	protected FlightListTableModel fTableModel;

	protected static final String GROUP_TITLE = "Group";

	/** Title of column of the table containing flight ids  */
	public static final String FID_TITLE = "Flight ID";

	/** Title of column of the table containing departure airports  */
	public static final String DEPT_TITLE = "Dep";

	/** Title of column of the table containing departure times */
	public static final String ETD_TITLE = "Dep (UTC)";

	/** Title of column of the table containing arrival airports  */
	public static final String ARR_TITLE = "Arr";

	/** Title of column of the table containing estimated arrival times */
	public static final String ETA_TITLE = "ETA (UTC)";

	/** Title of column of the table containing altitude text  */
	public static final String ALT_TITLE = "Flight Level";

	/** Title of column of the table containing speed values  */
	public static final String SPEED_TITLE = "Ground Speed";

	/** Title of column of the table containing equipment text  */
	public static final String EQUIP_TITLE = "Equip";

	/**
	 * The array containing the list of column headers.
	 * column header is a string.  */
	protected static final String[] COLUMN_LABELS = {
			GROUP_TITLE,
			FID_TITLE, DEPT_TITLE, ETD_TITLE, ARR_TITLE, ETA_TITLE, ALT_TITLE, SPEED_TITLE,
			EQUIP_TITLE
	};

	public FlightListFrame(FlightFilterSetController filterDatabaseController)
	{
		super("Flight List");
		fFilterDatabaseController = filterDatabaseController;
		// The controller's view must be a FlightFilterSetView, or this cast throws
		// ClassCastException.
		fFilterDatabaseView = (FlightFilterSetView) filterDatabaseController.getView();
		// Must exist before buildComponents runs, because the table model's constructor calls
		// sort(), which fills this list.
		fFlights = Collections.synchronizedList(new ArrayList());
		buildComponents();

		// Registered after buildComponents, so fTableModel is already set when stateChanged first
		// runs.
		fFilterDatabaseView.addChangeListener(
				new ChangeListener()
				{
					public void stateChanged(ChangeEvent e)
					{
						fTableModel.sort();
					}
				});
	}

	protected void buildComponents()
	{
		BorderLayout layout = (BorderLayout) getLayout();

		// The assignment inside the call sets fTableModel, and the model's constructor sorts, so
		// the table starts filled.
		final JTable table = new JTable(fTableModel = new FlightListTableModel());
		// Column 0 reports Color.class (see getColumnClass), so its cells are drawn by this
		// bordered renderer.
		table.setDefaultRenderer(Color.class, new ColorRenderer(true));
		// With reordering off, view column indexes equal model indexes, which is what the
		// sort-order calls below pass to the view.
		table.getTableHeader().setReorderingAllowed(false);

		// Only one column can be selected at a time; selecting a column is a second way to choose
		// the sort column, besides a header click.
		table.setColumnSelectionAllowed(true);
		table.setRowSelectionAllowed(false);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		table.getTableHeader().addMouseListener(
				new MouseAdapter()
				{
					@Override
					public void mouseClicked(MouseEvent e)
					{
						// columnAtPoint gives -1 when the click falls outside every column, and
						// such clicks are ignored.
						int column = table.columnAtPoint(new Point(e.getX(), e.getY()));
						if (column != -1)
							fFilterDatabaseView.setFlightListSortOrder(column);
					}
				});

		table.getColumnModel().getSelectionModel().addListSelectionListener(
				new ListSelectionListener()
				{

					public void valueChanged(ListSelectionEvent e)
					{
						// Skips the events fired while a selection is still being dragged, so the
						// view gets one sort order per finished selection.
						if (e.getValueIsAdjusting()) return;

						if (table.getSelectedColumn() != -1)
							fFilterDatabaseView.setFlightListSortOrder(table.getSelectedColumn());
					}
				});

		JScrollPane scrollPane = new JScrollPane(table);
		getContentPane().add("Center", scrollPane);

		JPanel buttonPanel = new JPanel();
		getContentPane().add("South", buttonPanel);
		buttonPanel.setLayout(new BorderLayout());

		JButton displayGroupsButton = new JButton("Display Groups");

		displayGroupsButton.addActionListener(new ActionListener()
		{
			// Creates a new DisplayFiltersAction on each click and runs it with a null event; the
			// controller's UI must be a FlightFilterSetControllerUI.
			public void actionPerformed(ActionEvent e)
			{
				((FlightFilterSetControllerUI) fFilterDatabaseController.getUI()).new DisplayFiltersAction().actionPerformed(null);
			}
		});

		buttonPanel.add("West", displayGroupsButton);

		JButton closeButton = new JButton("Close");

		closeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Close only disposes this frame.
				dispose();
			}
		});

		buttonPanel.add("East", closeButton);

		// Sizes the frame to the table and button panel; the frame is not shown here.
		pack();
	}

	/**
	 * One row per entry of fFlights, with nine columns in COLUMN_LABELS order.
	 */
	protected class FlightListTableModel extends AbstractTableModel
	{
		public FlightListTableModel()
		{
			sort();
		}

		/**
		 * Replaces the list with the view's current flight values, orders them by the view's
		 * comparator, and tells the table that all data changed. The map's lock is taken first and
		 * the list's second, and both are held through the copy, the sort and the notice.
		 */
		public void sort()
		{
			Map flights = fFilterDatabaseView.getListFlights();

			synchronized (flights)
			{
				synchronized (fFlights)
				{
					fFlights.clear();
					fFlights.addAll(flights.values());
					Collections.sort(fFlights, fFilterDatabaseView.getFlightListComparator());
					fireTableDataChanged();
				}
			}
		}

		public int getColumnCount()
		{
			return COLUMN_LABELS.length;
		}

		public int getRowCount()
		{
			return fFlights.size();
		}

		public Object getValueAt(int row, int column)
		{
			ViewFlight viewFlight = (ViewFlight) fFlights.get(row);

			// Column order follows COLUMN_LABELS: 0 group colour, 1 flight ID, 2 departure, 3 ETD,
			// 4 arrival, 5 ETA, 6 flight level, 7 speed as an Integer, 8 equipment; any other
			// index throws Error.
			if (column == 0)
			{
				Color color = null;

				// If the colour lookup throws, the flight's ID is logged and the cell gets null.
				try
				{
					color = viewFlight.getBestListFilterColor();
				}
				catch (Exception e)
				{
					logger.error("old flight in Flight List: " + viewFlight.ID());
				}

				return color;
			}
			else if (column == 1)
				return viewFlight.Flight().getFlightIDText();
			else if (column == 2)
				return viewFlight.DepartureAirport();
			else if (column == 3)
				return viewFlight.Flight().getCleanETD();
			else if (column == 4)
				return viewFlight.ArrivalAirport();
			else if (column == 5)
				return viewFlight.Flight().getCleanETA();
			else if (column == 6)
				return viewFlight.Flight().getAltitudeText();
			else if (column == 7)
				return new Integer(viewFlight.Speed());
			else if (column == 8)
				return viewFlight.Flight().getEquipmentText();
			else
				throw new Error("shouldn't have gotten here:" + column);
		}

		public Class getColumnClass(int c)
		{
			// Column 0 always reports Color and is drawn by ColorRenderer. Other classes are taken
			// from row 0's value.
			if (c == 0)
				return Color.class;
			// Needs at least one row: with an empty list, get(0) throws, and a null value in row 0
			// throws NullPointerException.
			return getValueAt(0, c).getClass();
		}

		public String getColumnName(int column)
		{
			// Indexes outside 0 to 8 throw Error instead of returning a name.
			if ((column < 0) || (column >= COLUMN_LABELS.length))
			{
				throw new Error("shouldn't have gotten here:" + column);

			}
			else
			{
				return COLUMN_LABELS[column];
			}
		}
	}

	/**
	 * Paints a cell as a solid block of its Color. With borders on, a matte border of 2 pixels top
	 * and bottom and 5 pixels at the sides, in the table's selection or normal background, insets
	 * the swatch.
	 */
	protected class ColorRenderer extends JLabel implements TableCellRenderer
	{
		Border fUnselectedBorder = null;
		Border fSelectedBorder = null;
		boolean fIsBordered;

		public ColorRenderer(boolean isBordered)
		{
			fIsBordered = isBordered;
			// A JLabel paints its background only when opaque, so without this the colour would
			// not show.
			setOpaque(true);
		}

		public Component getTableCellRendererComponent(
				JTable table, Object color, boolean isSelected, boolean hasFocus, int row, int column)
		{
			Color newColor = (Color) color;
			setBackground(newColor);

			if (fIsBordered)
			{
				if (isSelected)
				{
					// Each border is built on first use from the table's colours at that moment
					// and then reused for every later cell.
					if (fSelectedBorder == null)
					{
						fSelectedBorder = BorderFactory.createMatteBorder(2, 5, 2, 5,
								table.getSelectionBackground());
					}

					setBorder(fSelectedBorder);
				}
				else
				{
					if (fUnselectedBorder == null)
					{
						fUnselectedBorder = BorderFactory.createMatteBorder(2, 5, 2, 5,
								table.getBackground());
					}

					setBorder(fUnselectedBorder);
				}
			}

			// The same label instance is returned for every cell, reconfigured on each call.
			return this;
		}
	}
}
