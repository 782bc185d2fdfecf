/*
 * Builds the menu, toolbar and context-menu actions for a view of flights grouped by display
 * filters, and runs them against the FlightFilterSetView held in fView and the FlightFilterSet
 * taken from the controller. initialize must run before anything else. It fetches the filter set,
 * creates the shared actions, the SSO XML-RPC client, the legend panel and the filter-management
 * dialog, and registers every action in fActions. Each action casts fView and calls one show,
 * hide, select or filter method on it; where a TooManyException is caught, it becomes a message
 * dialog. The OpCenter action asks the SSO service for tail, organization and session settings,
 * then opens the resulting page through the browser control. Preferences are handed out as
 * Configurable objects whose accepted values are written back to the view.
 */
package com.valnevan.webasd;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.XmlRpcClient;

import dalretia.awt.MessageDialog;
import dalretia.util.TooManyException;

/**
 * Handles the UI for FlightFilterSetController
 */
public final class FlightFilterSetControllerUI extends BaseUI implements
		LegendSupport, PreferencesUI {
	private static final Logger logger = Logger
			.getLogger(FlightFilterSetControllerUI.class);

	private static final String EMPTY_STRING = "";

	/**
	 * Converts between the view's maximum flight age in milliseconds and the slider's minutes: 60
	 * × 1000 = 60,000 ms per minute.
	 */
	private static final long MILLISECONDS_PER_MIN = 60L * 1000L;

	/**
	 * Created in initialize from the configured server name and shared by every OpCenter lookup
	 * below.
	 */
	private XmlRpcClient ssoXmlRpcClient = null;

	/**
	 * Filter-management dialog built once at the end of initialize; the New Filter, Advanced Find
	 * and Manage Groups actions all open this same instance, and close disposes it.
	 */
	protected FlightFilterSetUI fDisplayFiltersDialog;

	/**
	 * Null until the Flight List action first runs, then reused; close checks for null before
	 * disposing it.
	 */
	protected FlightListFrame fFlightListFrame;

	/**
	 * Legend built over fFilterSet and rebuilt by updateLegend each time the view reports a
	 * change.
	 */
	protected FlightFilterSetLegendPanel fLegendPanel;
	
	protected FlightListComparator fFlightListComparator;

	/**
	 * Kept as a field so handleCustomerType can enable or disable it after creation.
	 */
	protected NewFilterAction fNewFilterAction;

	/**
	 * One shared instance, added to the menu actions and, for a single ACARS flight, to the
	 * context menu.
	 */
	protected DirectMessageAction fDirectMessageAction;

	/**
	 * Owned by the controller; fetched in initialize before the legend panel, the dialog and the
	 * quick filters use it.
	 */
	protected FlightFilterSet fFilterSet;

	private OpCenterMessageAction opCenterAction;

	/* (non-Javadoc)
	 * @see BaseUI#initialize(ApplicationServices, Controller)
	 */
	public void initialize(ApplicationServices appServices,
			Controller controller) {
		// Must run first, because fView, fAppServices and fActions, used below, come from the base
		// class.
		super.initialize(appServices, controller);
		// The cast requires the controller to be a FlightFilterSetController, and the set must be
		// known before the legend panel and dialog are built.
		fFilterSet = ((FlightFilterSetController) controller).getFilterSet();
		fNewFilterAction = new NewFilterAction();
		fDirectMessageAction = new DirectMessageAction();
		// These actions are created before the first handleCustomerType call below, which enables
		// or disables fNewFilterAction.
		opCenterAction = new OpCenterMessageAction();
		
		try {
			if ( logger.isDebugEnabled() ) {
				logger.debug("ssoXMLRpcClient: " + "https://"
						+ fAppServices.getWebasdServer() + "/SSO/xmlrpc" );
			}
			// The SSO path is appended to the configured server name; the same string is logged
			// above when debugging is on.
			ssoXmlRpcClient = new XmlRpcClient("https://"
					+ fAppServices.getWebasdServer() + "/SSO/xmlrpc");
		} catch (MalformedURLException e1) {
			// The failure is only logged; initialization goes on without an SSO client.
			logger.error("SSO issue", e1);
		}
		
		// Every view change rebuilds the legend through updateLegend, keeping it in step with the
		// filters.
		fLegendPanel = new FlightFilterSetLegendPanel( fFilterSet );
		((FlightFilterSetView) fView).addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				updateLegend();
			}
		});
		
		// Listen for changes to the customer type to adjust the UI.
		fAppServices.addCustomerTypeListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Runs on every customer type change, so the New Filter action always follows the
				// current type.
				handleCustomerType(fAppServices.getCustomerType());
			}
		});
		// Set initial options for the given customer type
		handleCustomerType(fAppServices.getCustomerType());
		
		fActions.add(new SelectAllAction());
		fActions.add(new FindAction());
		
		// Initialize the Filter actions
		fActions.add(fNewFilterAction);
		fActions.add(new AdvancedFindNewFilterAction());
		fActions.add(new QuickNewFilterAction());
		fActions.add(opCenterAction);
		fActions.add(fDirectMessageAction);
		fActions.add(new DisplayFiltersAction());

		// Initialize the Flight List action
		fActions.add(new FlightListAction());

		// Initialize the flying actions
		fActions.add(new ShowSelectedDataBlocksAction());
		fActions.add(new ShowSelectedPlansAction());
		fActions.add(new ShowSelectedHistoriesAction());
		fActions.add(new ShowSelectedProfilesAction());
		fActions.add(new ShowSelectedBlocksPlansHistoriesAction());
		fActions.add(new HideSelectedDataBlocksAction());
		fActions.add(new HideSelectedPlansAction());
		fActions.add(new HideSelectedHistoriesAction());
		fActions.add(new HideSelectedBlocksPlansHistoriesAction());
		fActions.add(new HideAllDataBlocksAction());
		fActions.add(new HideAllPlansAction());
		fActions.add(new HideAllHistoriesAction());
		fActions.add(new HideAllBlocksPlansHistoriesAction());

		fDisplayFiltersDialog = new FlightFilterSetUI(fAppServices, fFilterSet, null);
	}

	/**
	 * Walks from the event source up the parent chain, jumping from a popup menu to the component
	 * that invoked it. It keeps the last Frame met, so the outermost frame wins. A source that is
	 * not a component, or a chain with no frame, gives null.
	 */
	protected Frame getFrameOfEvent(AWTEvent e) {
		Frame frame = null;
		if ( e.getSource() instanceof Component ) {
			Component p = (Component) e.getSource();
			while ( p != null ) {
				// A popup menu is not a child of the frame, so the walk continues from its invoker
				// instead.
				if ( p instanceof JPopupMenu ) {
					p = ( (JPopupMenu)p).getInvoker();
				}
				if ( p instanceof Frame ) {
					frame =(Frame)  p;
				}
				p = p.getParent();
			}
		}
		return frame;
	}

	/**
	 * Passes straight through to the filter dialog, which exists only after initialize has run.
	 */
	public void setIgnoreEvents(boolean state) {
		fDisplayFiltersDialog.setIgnoreFilterEvents(state);
	}
    
    /**
     * Handle changes in customer type.
     * @param customerType the customer type which changed.
     */
    protected void handleCustomerType(String customerType) {
        // Admin and normal users may create filters and restricted users may not. Any other type
        // leaves the action's enabled state as it was. A null type throws here, since equals is
        // called on it.
        if( customerType.equals("admin user") || customerType.equals("normal user") ) {
        	fNewFilterAction.setEnabled(true);
        } else if( customerType.equals("restricted user") ) {
        	fNewFilterAction.setEnabled(false);
        }
    }
    
    /**
     * The panel is rebuilt before listeners are told, so they read the new legend items.
     */
    protected void updateLegend() {
    	fLegendPanel.createFilterSetLegendPanel();    	
    	fLegendPanel.fireLegendItemChanged();
    }
    
    public LegendItem[] getLegendItems(){
    	// The legend panel itself is the only legend item, returned in a one-element array.
    	FlightFilterSetLegendPanel[] fdlp = {fLegendPanel};
    	return fdlp;
    }
    
	//------------------------------------------------------------------------
	// View Actions
	//------------------------------------------------------------------------

	//------------------------------------------------------------------------
	// SelectAll Action
	//------------------------------------------------------------------------
	protected class SelectAllAction extends DalreTiaAction {
		public SelectAllAction() {
			super("Select All", null, "Edit", 0, 'Z', KeyStroke
					.getKeyStroke(KeyEvent.VK_Z, InputEvent.ALT_MASK, false));
		}

		public void actionPerformed(ActionEvent e) {
			((FlightFilterSetView) fView).selectAllFlights();
		}
	}

	//------------------------------------------------------------------------
	// Find Action
	//------------------------------------------------------------------------
	protected class FindAction extends DalreTiaAction {
		public FindAction() {
			super("Find ...", null, "Edit", 200, 'U', KeyStroke
					.getKeyStroke(KeyEvent.VK_U, InputEvent.ALT_MASK, false));
		}

		public void actionPerformed(ActionEvent e) {
			// The dialog is owned by the frame that contains the menu or popup that fired the
			// event, or by null if none was found.
			Frame frame = getFrameOfEvent(e);
			new FindDialog(frame, (FlightFilterSetController) fController,
					(FlightFilterSetView) fView).show();
		}
	}

	//------------------------------------------------------------------------
	// Hide Actions
	//------------------------------------------------------------------------
	protected class HideAllPlansAction extends DalreTiaAction {
		public HideAllPlansAction() {
			super("Plans", null, "Hide All", 0, 'X', KeyStroke
					.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK, false));
		}

		public void actionPerformed(ActionEvent e) {
			((FlightFilterSetView) fView).setFlightPlanVisibilityForAllFlights(false);
		}
	}

	protected class HideAllHistoriesAction extends DalreTiaAction {
		public HideAllHistoriesAction() {
			super("Histories", null, "Hide All", 0, 'X', KeyStroke
					.getKeyStroke(KeyEvent.VK_X, InputEvent.SHIFT_MASK, false));
		}

		public void actionPerformed(ActionEvent e) {
			((FlightFilterSetView) fView).setFlightHistoryVisibilityForAllFlights(false);
		}
	}

	protected class HideAllBlocksPlansHistoriesAction extends DalreTiaAction {
		public HideAllBlocksPlansHistoriesAction() {
			super("Blocks/Plans/Histories", null, "Hide All", 0,
					'X', KeyStroke.getKeyStroke(KeyEvent.VK_X,
							InputEvent.CTRL_MASK + InputEvent.ALT_MASK,
							false));
		}

		/**
		 * All three kinds are hidden for every flight, one view call each.
		 */
		public void actionPerformed(ActionEvent e) {
			((FlightFilterSetView) fView).setDataBlockVisibilityForAllFlights(false);
			((FlightFilterSetView) fView).setFlightPlanVisibilityForAllFlights(false);
			((FlightFilterSetView) fView).setFlightHistoryVisibilityForAllFlights(false);
		}
	}

	protected class HideAllDataBlocksAction extends DalreTiaAction {
		public HideAllDataBlocksAction() {
			super("Data Blocks", null, "Hide All", 0, 'X', KeyStroke
					.getKeyStroke(KeyEvent.VK_X, InputEvent.ALT_MASK, false));
		}

		public void actionPerformed(ActionEvent e) {
			((FlightFilterSetView) fView).setDataBlockVisibilityForAllFlights(false);
		}
	}

	protected class HideSelectedPlansAction extends DalreTiaAction {
		public HideSelectedPlansAction() {
			super("Plans", null, "Hide Selected", 0, 'C', KeyStroke
					.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK, false));
		}

		public void actionPerformed(ActionEvent e) {
			// A TooManyException from the view is shown in a message dialog instead of
			// propagating, and the action ends.
			try {
				((FlightFilterSetView) fView).setFlightPlanVisibilityForSelectedFlights(
						false);
			} catch (TooManyException ex) {
				MessageDialog messageDialog = new MessageDialog(null, null,
						"Only the first 50 unactivated flight plans will be activated per action.\n"
								+ "To display all selected flight plans, you can repeat the action,\n"
								+ " with the same selection, until this error no longer appears." ,true);
				return;
			}
		}
	}

	protected class HideSelectedHistoriesAction extends DalreTiaAction {
		public HideSelectedHistoriesAction() {
			super("Histories", null, "Hide Selected", 0, 'C',
					KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.SHIFT_MASK, false));
		}

		public void actionPerformed(ActionEvent e) {
			try {
				((FlightFilterSetView) fView).setFlightHistoryVisibilityForSelectedFlights(
						false);
			} catch (TooManyException ex) {
				// Any TooManyException here is turned into an Error, which ends the action.
				throw new Error("Shouldn't have gotten here");
			}
		}
	}

	protected class HideSelectedBlocksPlansHistoriesAction extends
			DalreTiaAction {
		public HideSelectedBlocksPlansHistoriesAction() {
			super("Blocks/Plans/Histories", null, "Hide Selected", 0,
					'C', KeyStroke.getKeyStroke(KeyEvent.VK_C,
							InputEvent.CTRL_MASK + InputEvent.ALT_MASK,
							false));
		}

		public void actionPerformed(ActionEvent e) {
			// The three calls run in order; if the plans step throws, the histories step never
			// runs.
			try {
				((FlightFilterSetView) fView).setDataBlockVisibilityForSelectedFlights(
						false);
				((FlightFilterSetView) fView).setFlightPlanVisibilityForSelectedFlights(
						false);
				((FlightFilterSetView) fView).setFlightHistoryVisibilityForSelectedFlights(
						false);
			} catch (TooManyException ex) {
				throw new Error("Shouldn't have gotten here");
			}
		}
	}

	protected class HideSelectedDataBlocksAction extends DalreTiaAction {
		public HideSelectedDataBlocksAction() {
			super("Data Blocks", null, "Hide Selected", 0, 'C',
					KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.ALT_MASK, false));
		}

		public void actionPerformed(ActionEvent e) {
			((FlightFilterSetView) fView).setDataBlockVisibilityForSelectedFlights(
					false);
		}
	}

	//------------------------------------------------------------------------
	// Show Actions
	//------------------------------------------------------------------------

	protected class ShowSelectedPlansAction extends DalreTiaAction {
		public ShowSelectedPlansAction() {
			super("Plans", null, "Show Selected", 0, 'W', KeyStroke
					.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_MASK, false), false,
					true, 301);
		}

	public void actionPerformed(ActionEvent e) {
			// Handled the same way as hiding plans: a TooManyException is shown as a message and
			// the action ends.
			try {
				((FlightFilterSetView) fView).setFlightPlanVisibilityForSelectedFlights(
						true);
			} catch (TooManyException ex) {
				MessageDialog messageDialog = new MessageDialog(null, null,
						"Only the first 50 unactivated flight plans will be activated per action.\n"
								+ "To display all selected flight plans, you can repeat the action,\n"
								+ " with the same selection, until this error no longer appears.",true);
				return;
			}
	}

		
		/**
		 * Each call returns a new toolbar button with this action as its listener, so a click runs
		 * actionPerformed.
		 */
		public JComponent getComponent() {
			JButton button = new JButton(new ImageIcon(fAppServices.getImage("icons/flightPlan.gif")));
			button.addActionListener(this);
			return button;
		}
		
	}

	protected class ShowSelectedHistoriesAction extends DalreTiaAction {
		public ShowSelectedHistoriesAction() {
			super("Histories", null, "Show Selected", 0, 'W',
					KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.SHIFT_MASK, false), false,
					true, 302);
		}

		public void actionPerformed(ActionEvent e) {
			try {
				((FlightFilterSetView) fView).setFlightHistoryVisibilityForSelectedFlights(
						true);
			} catch (TooManyException ex) {
				MessageDialog messageDialog = new MessageDialog(null, null,
						"Only the first 50 unactivated flight histories will be activated per action.\n"
								+ "To display all selected flight histories, you can repeat the action,\n"
								+ "with the same selection, until this error no longer appears.",true);
				return;
			}
		}
		
		
		/**
		 * Same button pattern as the plans action, using the history icon.
		 */
		public JComponent getComponent() {
			JButton button = new JButton(new ImageIcon(fAppServices.getImage("icons/flightHistory.gif")));
			button.addActionListener(this);
			return button;
		}
		
	}
	
	
	protected class  ShowSelectedProfilesAction extends DalreTiaAction {
		public ShowSelectedProfilesAction() {
			super("Profiles", null, "Show Selected", 0, 'W',
					KeyStroke.getKeyStroke(KeyEvent.VK_W,
							InputEvent.SHIFT_MASK + InputEvent.CTRL_MASK, false));
		}

		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			// Make sure there is only one Profile Plan selected
			try {
				// Two or more selected flights stop here with a message; zero selected passes on
				// and is caught by the null check below.
				if( ((FlightFilterSetView) fView).getNumberOfSelectedFlights() > 1 ) {
					MessageDialog messageDialog = new MessageDialog(null, null,
							"Only one profile may be activated per action",
							true);
					return;
				}
				// Display the Profile Dialog
				Map selectedFlights = ((FlightFilterSetView) fView).getSelectedFlights();
				ViewFlight tempViewFlight = null;
				ClientFlight tempClientFlight = null;
				// The loop holds the map's monitor while iterating. Each pass overwrites the
				// temporaries, so with one selected flight they end up holding that flight.
				synchronized (selectedFlights) {
					Iterator iterator = selectedFlights.values()
							.iterator();
					while (iterator.hasNext()) {
						tempViewFlight = (ViewFlight) iterator
								.next();
						tempClientFlight = tempViewFlight.Flight();
					}
				}
				// Copied into final locals so the anonymous listener below can read them.
				final ViewFlight viewFlight = tempViewFlight;
				final ClientFlight clientFlight = tempClientFlight;
				// With no selected flight, nothing is requested and no listener is added.
				if( clientFlight == null ) {
					return;
				}
				// If the history is already present, the profile dialog opens at once. Otherwise a
				// one-shot listener waits for a view change that brings the history, then removes
				// itself and opens the dialog.
				if( clientFlight.getHasFlightHistory() ) {
					new FlightProfileDialog((Frame)null, viewFlight);
				} else {
					ChangeListener clientFlightListener = new ChangeListener() {
						public void stateChanged(ChangeEvent ce) {
							if( clientFlight.getHasFlightHistory() ) {
								((FlightFilterSetView) fView).removeChangeListener(this);
								new FlightProfileDialog((Frame)null, viewFlight);
							}
						}
					};
					((FlightFilterSetView) fView).addChangeListener(clientFlightListener);					
				}
				// Requested only now, so the listener above hears the view change of the answer.
				((FlightFilterSetView) fView).setFlightProfileVisibilityForSelectedFlights(
						true);
			} catch (TooManyException ex) {
				MessageDialog messageDialog = new MessageDialog(null, null,
						"Only the first 50 unactivated flight histories will be activated per action.\n"
								+ "To display all selected flight histories, you can repeat the action,\n"
								+ "with the same selection, until this error no longer appears.",true);
				return;
			} catch (NoSuchElementException ex) {
				// The exception's message is shown as the flight for which histories were missing.
				MessageDialog messageDialog = new MessageDialog(null, null,
						"Couldn't find Flight Histories for:" + ex.getMessage(), "Error",
						true);
			}
		}
	}

	protected class ShowSelectedBlocksPlansHistoriesAction extends
			DalreTiaAction {
		public ShowSelectedBlocksPlansHistoriesAction() {
			super("Blocks/Plans/Histories", null, "Show Selected", 0,
					'W', KeyStroke.getKeyStroke(KeyEvent.VK_W,
							InputEvent.CTRL_MASK + InputEvent.ALT_MASK,
							false));
		}

		public void actionPerformed(ActionEvent e) {
			// Data blocks, then plans, then histories; a TooManyException from the plans step
			// skips the histories step and shows the message.
			try {
				((FlightFilterSetView) fView).setDataBlockVisibilityForSelectedFlights(
						true);
				((FlightFilterSetView) fView).setFlightPlanVisibilityForSelectedFlights(
						true);
				((FlightFilterSetView) fView).setFlightHistoryVisibilityForSelectedFlights(
						true);
			} catch (TooManyException e2) {
						MessageDialog messageDialog = new MessageDialog(null, null,
								"Only the first 50 unactivated flight histories will be activated per action.\n"
										+ "To display all selected flight histories, you can repeat the action,\n"
										+ "with the same selection, until this error no longer appears.",true);
			}
		}
	}

	protected class ShowSelectedDataBlocksAction extends DalreTiaAction {
		public ShowSelectedDataBlocksAction() {
			super("Data Blocks", null, "Show Selected", 0, 'W',
					KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.ALT_MASK, false), false,
					true, 300);
		}

		public void actionPerformed(ActionEvent e) {
			((FlightFilterSetView) fView).setDataBlockVisibilityForSelectedFlights(
					true);
					
		}
		
		/**
		 * Same button pattern as the plans action, using the data block icon.
		 */
		public JComponent getComponent() {
			JButton button = new JButton(new ImageIcon(fAppServices.getImage("icons/dataBlock.gif")));
			button.addActionListener(this);
			return button;
		}
		
		
	}

	//------------------------------------------------------------------------
	// Flight Filter Actions
	//------------------------------------------------------------------------

	//------------------------------------------------------------------------
	// NewFilter Action
	//------------------------------------------------------------------------
	protected class NewFilterAction extends DalreTiaAction {
		public NewFilterAction() {
			super("Create Group ...", null, "View", 0, 'N', KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.ALT_MASK,false));
		}

		public void actionPerformed(ActionEvent e) {
			// Opens the filter dialog on a new filter; handleCustomerType disables this action for
			// restricted users.
			fDisplayFiltersDialog.createAndEditNewFilter();
		}
	}
	
	
	public class AdvancedFindNewFilterAction extends DalreTiaAction
	{
		
		public AdvancedFindNewFilterAction() 
		{
			super("Advanced Find", ADVANCED_FIND_ACTION_ID, null, "Other", 0, (char) 0, null);
		}

		public void actionPerformed(ActionEvent e) 
		{
			// Same dialog entry as NewFilterAction, but with the true flag passed.
			fDisplayFiltersDialog.createAndEditNewFilter(true);
		}
		
	}


	public class QuickNewFilterAction extends DalreTiaAction {
		
		/**
		 * Each criterion is stored as "1," followed by the chosen value. Exactly "1," means
		 * nothing was chosen, which the length tests in determineLimitType and the default-state
		 * check in actionPerformed rely on.
		 */
		String fAircraftId = "1,";
		String fDeparture = "1,";
		String fArrival = "1,";
	
		
		public QuickNewFilterAction() {
			super("Quick New Display Group", QUICK_FILTER_ACTION_ID, null, "Other", 0, (char) 0,null);
			
		}
		
		
		public void setAircraftID(String id) {
			// No "Select" check here, unlike the two airport setters.
			fAircraftId = "1," + id;
		}
		
		public void setDeparture(String airport) {
		
			// The placeholder "Select" resets to no choice. A null airport is appended as the text
			// "null" by string concatenation.
			if (airport!=null && airport.equals("Select")) {
				fDeparture = "1,";				
			}
			else {
				fDeparture = "1," + airport;
			}
		}
		
		public void setArrival(String airport) {
			if (airport!=null && airport.equals("Select")) {
				fArrival = "1,";				
			}
			else {	 
				fArrival = "1," + airport;
			}
		}
		
		
		
		/**
		 * A field longer than 2 characters holds a value after the "1," prefix. When called with
		 * the fields, as actionPerformed does: aircraft alone gives "aircraft"; any arrival gives
		 * "airport", as does departure alone; nothing chosen, or aircraft with departure and no
		 * arrival, gives null. Example: aircraft "1,", departure "1,KJFK", arrival "1,". The first
		 * test fails because aircraft has no value, and the second fails because departure is set
		 * and aircraft is not, so the result is "airport".
		 */
		public String determineLimitType(String fAircraftId,String fDeparture, String fArrival) {
			
			  String result = "aircraft";
			 if (fAircraftId.length()>2 && fDeparture.length()<=2 && fArrival.length()<=2) {
				 result = "aircraft";
			 }
			 else if (this.fArrival.length()<=2 && (fDeparture.length()<=2 || fAircraftId.length()>2)){
				 result = null;
			 }
			 else{
				 result = "airport";
			 }
		return result;	
		}
		
		
		
		/**
		 * Counts the existing filters of each limit type and reports whether one more of limitType
		 * would go past its limit. The test is count >= limit, so with an airport limit of 3 and 3
		 * airport filters already present, the result is true. Any limitType other than "airport"
		 * or "aircraft" returns false without counting.
		 */
		public boolean isExpressFilterLimitsExceeded(String limitType, int aircraftLimit,  int airportLimit, FlightFilterSetView filterView) {
			 boolean result = false;
			 boolean isAirportLimitExceeded = false;
			 boolean isAircraftLimitExceeded = false;
			 int filterCount = filterView.getNumberOfFlightFilters();
			 int actualAircraftCount=0;
			 int actualAirportCount = 0;

			//check to make sure that we are dealing with the correct limit type
			 if(limitType.equals("airport") || limitType.equals("aircraft")){
				 for (int i = 0; i < filterCount; i++) {
				 FlightFilter filter = filterView.getFlightFilterAt(i);
				 logger.info(filter.getName() + ":" + filter.getLimitType());
					if (filter.getLimitType().equals("airport"))
							actualAirportCount++;
					if (filter.getLimitType().equals("aircraft"))
							actualAircraftCount++;
					}
				 }
			else
				return false;
			
			logger.info("Airport Count : " +actualAirportCount + "Aircraft Count : " + actualAircraftCount);
			 
			if (limitType.equals("airport") && actualAirportCount>=airportLimit)
				 isAirportLimitExceeded = true;
			if (limitType.equals("aircraft") && actualAircraftCount>=aircraftLimit)
				 isAircraftLimitExceeded = true;
			 
			if (isAirportLimitExceeded | isAircraftLimitExceeded)
				result  = true;
			else
				result = false;
			
			return result;
		}
		
		
		/**
		 * Counts the filters whose limit type equals limitType, logging each filter's name and
		 * type as it goes. Zero filters gives 0.
		 */
		public int getCurrentFilterCount(String limitType, FlightFilterSetView filterView) {
			
			 int filterCount = filterView.getNumberOfFlightFilters();
			 int limitCount = 0;
			 
			 for (int i = 0; i < filterCount; i++) {
				 FlightFilter filter = filterView.getFlightFilterAt(i);
				 logger.info(filter.getName() + ":" + filter.getLimitType());
					if (filter.getLimitType().equals(limitType))
							limitCount++;
					
				}

			return limitCount;
		}

		
		public void actionPerformed(ActionEvent e) {
			// Express clients are checked against per-type limits from the client database before
			// any filter is created.
			if (fAppServices.isExpress()) {
				int aircraftLimit = fAppServices.getClientDatabase().expressLimit("aircraft");
				int airportLimit  = fAppServices.getClientDatabase().expressLimit("airport");
			  

				FlightFilterSetView filterView = (FlightFilterSetView) fView;
				String limitType = determineLimitType(fAircraftId,  fDeparture,  fArrival);
				// A null type means the toolbar choices mix criteria or choose none. The error
				// dialog ends the action, so in express mode the all-default case stops here
				// rather than at the check below.
				if(limitType == null){
					logger.error("The limitType is null.  The limit should either an AIPORT or an AIRCRAFT limit");
					MessageDialog messageDialog = new MessageDialog(null, null, "From the ToolBar you can only pick an Airport or an Aircraft ID",   "Error", true);
					return;
				}
				boolean limitsExceeded = isExpressFilterLimitsExceeded(limitType,  aircraftLimit, airportLimit, filterView);
				
				if (limitsExceeded) {
					// The limit for the exceeded type is fetched again only to word the message.
					int limit = fAppServices.getClientDatabase().expressLimit(limitType);
					logger.error("Error: Exceeded Limit  of " + limitType);
					MessageDialog messageDialog = new MessageDialog(null, null, "Your current selections would cause your permitted\n number of " + limitType +  " to exceed your current limit\n"   +  "  which is currently set to " + limit, "Error", true); 
					return;			  
				}
			}
			
			// check if we're in the default state (i.e. nothing chosen)
			if (fAircraftId.equals("1,") && fDeparture.equals("1,") && fArrival.equals("1,")) {
				// Reached when all three fields are still "1,": no filter is created, and only
				// this prompt appears.
				JOptionPane.showMessageDialog(null, new String[] {
				"Please select valid aircraft criteria", "such as aircraft ID and/or departure airport."
				, });	
			}
			else {
				// Each quick filter gets a fresh temporary name from the set, copies the three
				// criteria and is marked non-permanent and drawable before it is added.
				String name = fFilterSet.createTempName();
				FlightFilter flightFilter = new FlightFilter(name);
				flightFilter.setExpress(fAppServices.isExpress());
				flightFilter.setAircraftIDList(fAircraftId);
				flightFilter.setArrivalAirportList(fArrival);
				flightFilter.setDepartureAirportList(fDeparture);
				flightFilter.setPermanent(false);
				flightFilter.setDrawable(true);
				fFilterSet.add(flightFilter);
				// In express mode the limit type is stored on the filter, so later
				// isExpressFilterLimitsExceeded counts include it. It is recomputed from the same
				// fields and so equals the non-null value checked above.
				if (fAppServices.isExpress()) {
					 logger.info("AircraftID " +fAircraftId +" : "  +fDeparture + " : " +fArrival);
					 String limitType =  determineLimitType(fAircraftId,  fDeparture,  fArrival);
					 flightFilter.setLimitType(limitType);  
				}
			}
		}
	}
	
	
	
	public class DisplayFiltersAction extends DalreTiaAction {

		public DisplayFiltersAction() {
			super("Manage Groups ...", FILTER_GROUPS_ACTION_ID, null, "View", 0, 'M', KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.ALT_MASK,false));
		}

		public void actionPerformed(ActionEvent e) {
			fDisplayFiltersDialog.show();
		}
	}
	
	//------------------------------------------------------------------------
	// Flight List Action
	//------------------------------------------------------------------------
	protected class FlightListAction extends DalreTiaAction {
		public FlightListAction() {
			super("Flight List ...", null, "View", 0, 'L', KeyStroke
					.getKeyStroke(KeyEvent.VK_L, InputEvent.ALT_MASK, false));
		}

		public void actionPerformed(ActionEvent e) {
			if (fFlightListFrame == null)
				fFlightListFrame = new FlightListFrame((FlightFilterSetController) fController);

			fFlightListFrame.show();
		}
	}

	/**
	 * This method is implemented to add Flight Filter Set Context Menu Items.
	 * @param actions
	 */
	public void addSelectionActions(List actions) {
		// Appends to the caller's list in place, creating new switch actions on each call.
		actions.add(new DataBlockSwitch("Toggle Datablocks", FlightFilterSetView.TOGGLE_DATA_BLOCKS, (char) 0, (char) 0));
		actions.add(new DataBlockSwitch("Hide All Datablocks", FlightFilterSetView.HIDE_ALL_DATA_BLOCKS, 'H', 'H'));
		actions.add(new DataBlockSwitch("Show All Datablocks", FlightFilterSetView.SHOW_ALL_DATA_BLOCKS, 'S', 'S'));
		
		actions.add(new FlightPlanSwitch("Toggle Plans", FlightFilterSetView.TOGGLE_FLIGHT_PLANS, (char) 9, (char) 9));
		
		actions.add(new FlightHistorySwitch("Toggle Histories", FlightFilterSetView.TOGGLE_FLIGHT_HISTORIES, (char) 8, (char) 8));
		// A fresh OpCenter action is added each time, while the direct-message action below is the
		// shared field.
		actions.add(new OpCenterMessageAction());

		FlightFilterSetView fdv = (FlightFilterSetView) fView;
		// A snapshot of the selection's values, used only to test for exactly one flight.
		Object[] array = fdv.getSelectedFlights().values().toArray();

		// Direct messaging is offered only for a single selected flight that is ACARS.
		if (array.length == 1 && array[0] instanceof ViewFlight) {
			ViewFlight flight = (ViewFlight) array[0];
			if (flight.isAcars())
				actions.add(fDirectMessageAction);
		}
	}

	protected void overExpressLimit() {
		MessageDialog messageDialog = new MessageDialog(null, null, "View would put you over your WebASD Express limit", "Error", true);
	}

	protected void notAppropriateView() {
		String[] message = {"View is not appropriate for", "use with an Express client."};
		JOptionPane.showMessageDialog(null, message, "View Load Error", JOptionPane.ERROR_MESSAGE);
	}
	
	/* (non-Javadoc)
	 * @see com.valnevan.webasd.PreferencesUI#getConfigurables()
	 */
	public Iterator getConfigurables() {
		// Returns new Configurable objects on every call, each with its own widgets.
		LinkedList list = new LinkedList();
		list.add(new FlightsConfigurable());
		list.add(new DataBlockConfigurable((FlightFilterSetView) fView));
		list.add(new MouseOverConfigurable((FlightFilterSetView) fView));
		return list.iterator();
	}

	public void close(){
		// Base cleanup runs first, then the two windows this class created are disposed. Either
		// may be null; the flight list frame is null if it was never opened.
		super.close();
		if ( fFlightListFrame != null ) {
			fFlightListFrame.dispose();
		}
		if ( fDisplayFiltersDialog != null ) {
		  fDisplayFiltersDialog.dispose();
		}
	}

	//opcenter work		
	private void showPageInBrowser(String msgURL) {		
		// Every browser page opened by this class goes through the application's browser control.
		fAppServices.getBrowserControl().showPage(msgURL);
	}

	class DirectMessageAction extends DalreTiaAction {

		public DirectMessageAction() {
			super("Send Direct Message", null, "Other", 0, 'W',
					KeyStroke.getKeyStroke(KeyEvent.VK_W,
							InputEvent.SHIFT_MASK + InputEvent.CTRL_MASK +
							InputEvent.ALT_MASK, false), false, false, 400);
		}

		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent event) {
			Iterator iter;
			Map flights;
			flights = ((FlightFilterSetView) fView).getSelectedFlights();
			StringBuffer flightsb = new StringBuffer();

			// With no selection, the action does nothing.
			if (flights.size() < 1) {
				return;
			}

			iter = flights.values().iterator();

			// Each flight adds "tailNumber=<trimmed id>&". For ids AB1 and CD2 this gives
			// "tailNumber=AB1&tailNumber=CD2&", and the trailing '&' is removed below.
			while (iter.hasNext()) {
				flightsb.append("tailNumber="
						+ ((ViewFlight) iter.next()).Flight().getFlightIDText().trim()
							+ "&");
			}

			if (flightsb.length() > 0) {
				flightsb.deleteCharAt(flightsb.length() - 1);
			}

			String directMessageUrl = fAppServices.getDirectMessageURL();

			// Without a configured direct-message URL, nothing is opened.
			if (directMessageUrl != null) {
				// The session id and the trimmed user name go in as query parameters, followed by
				// the tail numbers.
				String msgURL = directMessageUrl
						+ "?runningAT=1&ATWebCustomerID=1&sessionid="
						+ fAppServices.getVerifyID() + "&ATWebUser="
						+ fAppServices.getUserName().trim() + "&"
						+ flightsb.toString();
				showPageInBrowser(msgURL);
			}
		}
	}

		class OpCenterMessageAction extends DalreTiaAction {
		public OpCenterMessageAction() {
			super("Send OpCenter Message", null, "Other", 0, 'X',
					KeyStroke.getKeyStroke(KeyEvent.VK_X,
					InputEvent.SHIFT_MASK + InputEvent.CTRL_MASK +
					InputEvent.ALT_MASK, false), false, false, 400);
		}

		/**
		 * Each helper clears and refills the shared params vector before its XML-RPC call, so the
		 * calls must run one after another.
		 */
		public void actionPerformed(ActionEvent event) {
		    Vector params = new Vector();
			String icao = null;
			String useTail = getUseTail(params);
			String organization_abbr = getOrganization(params);
			String opcenterSession = getOpcenterSession(params);
			String flightIdsMatchingIcao = null;
			
			// Flight ids are looked up only when the tail setting is exactly "0". A failed lookup
			// gives an empty string, which skips this branch.
			if ( useTail.equals("0")) {
				icao = getIcao(params);

				Map flights = ((FlightFilterSetView) fView).getSelectedFlights();
				flightIdsMatchingIcao = getMatchingFlightIds(icao, flights);
			}
	        
	        StringBuffer opcenterMessageUrl = new StringBuffer();
	        opcenterMessageUrl.append("https://" + fAppServices.getOpcenterServer()).
	        append("/").append(organization_abbr.toLowerCase()).append("/composer/");
	        
		        
	        // The configured default page is used when neither branch below applies.
	        String msgURL = fAppServices.getOpCenterDefault();
			// Any non-null id list, even an empty one, opens the stand-alone composer for those
			// ids. Otherwise a non-empty session opens the messenger page, made by replacing
			// composer in the path.
			if( flightIdsMatchingIcao != null ) { 
				opcenterMessageUrl.append("StandAlone.cgi?__sessionId=").append(
						opcenterSession).append("&flightId=").append(
						flightIdsMatchingIcao);
				msgURL = opcenterMessageUrl.toString();				
				}else if ( opcenterSession != null && !opcenterSession.equals(EMPTY_STRING ))
			{
				opcenterMessageUrl.append("?__sessionId=").append(opcenterSession);
				msgURL = opcenterMessageUrl.toString().replaceAll("composer","messenger");
			} 
						
			showPageInBrowser(msgURL);			
		}

		/**
		 * @param icao
		 * @param flights
		 * @return
		 */
		private String getMatchingFlightIds(String icao, Map flights) {
			// Compares the first three characters of each trimmed flight id with icao, ignoring
			// case, and joins the rest of each matching id with commas. Example: icao ABC with
			// flights ABC123, XYZ9 and abc45 gives "123,45". A null icao returns null, so the
			// caller skips the flight-id URL.
			if( icao != null ) {
				StringBuffer matches = new StringBuffer();
				Iterator flightIterator = flights.values().iterator();
				String flightId = null;
				while( flightIterator.hasNext() ) {
					flightId = ((ViewFlight) flightIterator.next()).Flight().getFlightIDText().trim();
					if( icao.equalsIgnoreCase(flightId.substring(0, 3)) ) {
						if (matches.length() > 0) {
							matches.append(",");
						}
						matches.append(flightId.substring(3,flightId.length()));						
					}
				}
				return matches.toString();
			} else {
				return null;
			}
		}

		/**
		 * @param params
		 * @return
		 */
		private String getOpcenterSession(Vector params) {
			// On any failure the session becomes an empty string, which the caller treats as
			// having no session.
			params.clear();
			params.add(String.valueOf(fAppServices.getSessionID())); 
			params.add("WEBASD");
			String opcenterSession = null;
			try {
				opcenterSession = (String) ssoXmlRpcClient.execute("SSO_API.getOpcenterSession", params);
			} catch (Exception e) {
				logger.error("error calling getOpcenterSession", e);
				opcenterSession = EMPTY_STRING;
			}
			return opcenterSession; 
		}

		/**
		 * @param params
		 * @return
		 */
		private String getIcao(Vector params) {
			// Unlike the other lookups, a failure leaves icao null.
			String icao = null;
			params.clear();
			params.add(String.valueOf(fAppServices.getSessionID())); 
			params.add(fAppServices.getUserName());
			try {
				icao = (String)ssoXmlRpcClient.execute("SSO_API.getICAOForCustomer", params);
			} catch (Exception e) {
				logger.error("error getting icao", e);
			}
			return icao;
		}
		private String getUseTail(Vector params) {
			String useTail = null;
			params.clear();
			params.add(String.valueOf(fAppServices.getSessionID())); 
			params.add(fAppServices.getUserName());
			try {
				useTail = (String)ssoXmlRpcClient.execute("SSO_API.getUseTailForCustomer", params);
			} catch (Exception e) {
				logger.error("error getting tail", e);
				// A failure yields an empty string, which never equals "0", so no flight ids are
				// looked up.
				useTail = EMPTY_STRING;
			}
			return useTail;
		}
		private String getOrganization(Vector params) {
			String organization_abbr = null;
			params.clear();
			params.add(String.valueOf(fAppServices.getSessionID())); 
			params.add(fAppServices.getUserName());
			try {
				organization_abbr = (String)ssoXmlRpcClient.execute("SSO_API.getOrganizationAbbrForCustomer", params);
			} catch (Exception e) {
				logger.error("error getting organization_abbr", e);
				// On failure the organization is empty, and the URL is still built with an empty
				// path segment.
				organization_abbr = EMPTY_STRING;
			}
			return organization_abbr;
		}
	}

	class DataBlockSwitch extends DalreTiaAction {
		private int fType;

		public DataBlockSwitch(String name, int type, char menuAccel,
				char shortcut) {
			super(name, null, "Flight", 0, menuAccel, KeyStroke.getKeyStroke(
					shortcut, InputEvent.SHIFT_MASK, false));
			// The type is stored before the menu-bar check that reads it.
			fType = type;
			// the toggle type (2) is kept out of the menu bar
			if (fType == FlightFilterSetView.TOGGLE_DATA_BLOCKS) {
				setMenuBar(false);
			}
		}

		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent event) {
			Iterator flights;
			// The toggle type acts on the selected flights; the hide-all and show-all types act on
			// every drawn flight. The view applies fType to them.
			if (fType == FlightFilterSetView.TOGGLE_DATA_BLOCKS) {
				flights = ((FlightFilterSetView) fView).getSelectedFlights().values()
						.iterator();
			} else {
				flights = ((FlightFilterSetView) fView).getDrawFlights().values()
						.iterator();
			}
			((FlightFilterSetView) fView).setDataBlockVisiblity(flights, fType);
		}
	}

	//FlightPlan visibile
	class FlightPlanSwitch extends DalreTiaAction {
		private int fType;
	
		public FlightPlanSwitch(String name, int type, char menuAccel,
				char shortcut) {
			super(name, null, "Flight", 0, menuAccel, KeyStroke.getKeyStroke(
					shortcut, InputEvent.SHIFT_MASK, false));
			fType = type;
			// the toggle type (5) is kept out of the menu bar
			if (fType == FlightFilterSetView.TOGGLE_FLIGHT_PLANS) {
				setMenuBar(false);
			}
		}
		
	
		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent event) {
			Iterator flights;
			// Same split as the data block switch: the toggle type uses the selection, and any
			// other type uses all drawn flights.
			if (fType == FlightFilterSetView.TOGGLE_FLIGHT_PLANS) {
				flights = ((FlightFilterSetView) fView).getSelectedFlights().values()
						.iterator();
			} else {
				flights = ((FlightFilterSetView) fView).getDrawFlights().values()
						.iterator();
			}
			((FlightFilterSetView) fView).setFlightPlanVisiblity(flights, fType);
		}
	}

	//FlightHistory visible
	class FlightHistorySwitch extends DalreTiaAction {
		private int fType;

		public FlightHistorySwitch(String name, int type, char menuAccel,
				char shortcut) {
			// Registered under "Show Selected", whereas the other two switches use "Flight".
			super(name, null, "Show Selected", 0, menuAccel, KeyStroke
					.getKeyStroke(shortcut, InputEvent.SHIFT_MASK, false));
			fType = type;
			// the toggle type (8) is kept out of the menu bar
			if (fType == FlightFilterSetView.TOGGLE_FLIGHT_HISTORIES) {
				setMenuBar(false);
			}
		}
		
		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent event) {
			Iterator flights;
			// Same split as the other switches: the toggle type uses the selection, and any other
			// type uses all drawn flights.
			if (fType == FlightFilterSetView.TOGGLE_FLIGHT_HISTORIES) {
				flights = ((FlightFilterSetView) fView).getSelectedFlights().values()
						.iterator();
			} else {
				flights = ((FlightFilterSetView) fView).getDrawFlights().values()
						.iterator();
			}
			((FlightFilterSetView) fView).setFlightHistoryVisiblity(flights, fType);

		}
	}
	
	public class FlightsConfigurable implements Configurable {

        /**
         * These widgets are set by getConfigurationPanel and read by configurationAccepted, so the
         * panel must be built before acceptance.
         */
        protected JCheckBox fShowHistoryPointsCheckBox;
        protected JCheckBox showFlightsOnGroundCheckBox;
        protected ValueSliderPanel fMaxFlightAgeControl;
        
		/* (non-Javadoc)
		 * @see com.valnevan.webasd.Configurable#getConfigurationPanels()
		 */
		public List getConfigurationPanels() {
			List panels = new ArrayList();
			panels.add(getConfigurationPanel());
			return panels;
		}

		/* (non-Javadoc)
		 * @see com.valnevan.webasd.Configurable#getConfigurationPanel()
		 */
		public Component getConfigurationPanel() {
			// Setup panel and layout
			JPanel returnPanel = new JPanel();
			// The panel's name is also shown as its title label below.
			returnPanel.setName("Flights");
			GridBagLayout layout = new GridBagLayout();
			returnPanel.setLayout(layout);
			// One constraints object is reused for the title, the check box row and the slider.
			GridBagConstraints constraints = LayoutFactory
					.createWestEOLConstraints();
			// Add a title
			returnPanel.add(new JLabel(returnPanel.getName()), constraints);
			// Show Flights on Ground and Show Flight History points
			JPanel titlePanel = new JPanel(new GridLayout(1, 2));
			// Show flights on ground

			titlePanel
					.add(showFlightsOnGroundCheckBox = new JCheckBox(
							"Show Flights on Ground", ((FlightFilterSetView) fView)
									.isFlightsOnGoundVisible()));
			// Show Flight History Points
			titlePanel.add(fShowHistoryPointsCheckBox = new JCheckBox(
					"Show Flight History Points",
					((FlightFilterSetView) fView)
							.getShowHistoryPoints()));
			returnPanel.add(titlePanel, constraints);
			// Max Age
			fMaxFlightAgeControl = new ValueSliderPanel("Max Age in Minutes  ",
					15,
					120,
					(int) (((FlightFilterSetView) fView)
							.getMaxFlightAge() / MILLISECONDS_PER_MIN));
			// The slider runs from 15 to 120 minutes and starts at the view's age converted from
			// milliseconds, truncated by the integer cast: 5,430,000 ms / 60,000 gives 90.
			returnPanel.add(fMaxFlightAgeControl);
			// The slider's constraints are set through the layout after it is added, rather than
			// passed to add.
			layout.setConstraints(fMaxFlightAgeControl, constraints);
			return returnPanel;
		}
		/* (non-Javadoc)
		 * @see com.valnevan.webasd.Configurable#configurationAccepted()
		 */
		public void configurationAccepted() {
	        // Only a change to ground visibility triggers notification and filterModified; history
	        // points and max age are written every time. Example: a slider value of 45 is stored
	        // as 45 × 60,000 = 2,700,000 ms.
	        boolean proposedShowFlightsOnGround = showFlightsOnGroundCheckBox.isSelected();
    	    boolean currentShowFlightsOnGround = ((FlightFilterSetView) fView)
					.isFlightsOnGoundVisible();
	        boolean applyChanges = false;
	        if( currentShowFlightsOnGround != proposedShowFlightsOnGround ) {
	            ((FlightFilterSetView) fView)
						.setFlightsOnGoundVisible(proposedShowFlightsOnGround);
	            applyChanges = true;				
	        }
	        ((FlightFilterSetView) fView)
					.setShowHistoryPoints(fShowHistoryPointsCheckBox
					.isSelected());
			((FlightFilterSetView) fView)
					.setMaxFlightAge(fMaxFlightAgeControl.getValue()
							* MILLISECONDS_PER_MIN);
	        // Notification is switched on first, and then the filter is marked modified.
	        if( applyChanges ) {
		        ((FlightFilterSetView) fView).setStateChangeNotification(true);
	        	((FlightFilterSetView) fView).filterModified();
	        }
		}
		/* (non-Javadoc)
		 * @see com.valnevan.webasd.Configurable#configurationCancelled()
		 */
		public void configurationCancelled() {
		}
	}
	
}
