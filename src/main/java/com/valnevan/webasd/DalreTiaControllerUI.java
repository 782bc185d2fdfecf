package com.valnevan.webasd;

import com.valnevan.webasd.client.DistanceLine;
import com.valnevan.webasd.client.ZoomBox;
import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.MapBean;
import com.bbn.openmap.event.CenterListener;
import com.bbn.openmap.event.CenterSupport;
import com.bbn.openmap.event.PanListener;
import com.bbn.openmap.event.PanSupport;
import com.bbn.openmap.event.ProjectionEvent;
import com.bbn.openmap.event.ProjectionListener;
import com.bbn.openmap.event.ZoomEvent;
import com.bbn.openmap.event.ZoomSupport;
import com.bbn.openmap.gui.BasicMapPanel;
import com.bbn.openmap.proj.Mercator;
import com.bbn.openmap.proj.ProjMath;
import com.bbn.openmap.proj.Projection;
import com.bbn.openmap.proj.ProjectionFactory;
import com.talvarex.geo.GeoRectangle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.plaf.ToolBarUI;
import javax.swing.plaf.basic.BasicToolBarUI;

import org.apache.log4j.Logger;

public class DalreTiaControllerUI extends
		 BaseUI
		implements
			ChangeListener,
			ClientConnectionListener {
	protected static final Logger logger = Logger.getLogger(DalreTiaControllerUI.class);

	/**
	 * Preferences variables
	 */
	public static final String MENU_BAR_PREF = "View.MenuBar.Visible";

	public static final String VIEW_WIDTH_PREF = "View.Width";

	public static final String VIEW_HEIGHT_PREF = "View.Height";

	public static final String VIEW_X_PREF = "View.X";

	public static final String VIEW_Y_PREF = "View.Y";

	protected static final String TOOL_BAR_PREF = "View.ToolBar.Visible";

	protected static final String QUICK_PAN_SIZE_PREF = "View.fQuickPanGroups.size.int";

	protected static final String QUICK_PAN_ELEMENT_PREF = "View.fQuickPanGroups.element";

	protected static final String LATITUDE_SUFFIX = ".fLatitude.float";

	protected static final String LONGITUDE_SUFFIX = ".fLongitude.float";

	protected static final String NAME_SUFFIX = ".fName.String";

	protected static final String MAGNIFICATION_SUFFIX = ".fMagnification.float";

	protected static final String SCALE_SUFFIX = ".scale.float";

	protected static final String LEGEND_X_PREF = "View.Legend.X";

	protected static final String LEGEND_Y_PREF = "View.Legend.Y";

	protected static final String LEGEND_VISIBLE_PREF = "View.Legend.Visible";

	protected static final String TIME_LEGEND_VISIBLE_PREF = "View.Legend.Time.Visible";

	private com.bbn.openmap.proj.Projection projection;

	/**
	 * Title Bar string
	 */
	public static final String TITLE_BAR_INFO = "WebASD v9.0";

	/**
	 * The main dialog for the application.
	 */
	protected transient JFrame appFrame;

	/**
	 * The main display panel
	 */
	protected transient JComponent fDisplayPanel;

	/**
	 * This component is used for the map display; it is inside fDisplayPanel
	 */
	MapBean fMapBean;

	/**
	 * The menu bar
	 */
	protected transient MenuBar fMenuBar;

	/**
	 * The mouse listener
	 */
	protected transient DisplayMouseAdapter fMouseListener;

	/**
	 * The right button pop-up menu
	 */
	protected transient JPopupMenu fMenu;

	/**
	 * The Legend
	 */
	protected Legend fLegend;

	/**
	 * The tool bar
	 */
	protected ToolBar fToolBar;

	/**
	 * The menu item for the tool bar action
	 */
	protected JMenuItem fToolBarMenuItem;

	/**
	 * The menu item for Manage Users action
	 */
	protected JMenuItem fManageUsersMenuItem;

	/**
	 * The menu item for Open action
	 */
	protected JMenuItem fOpenMenuItem;

	/**
	 * The menu item for New action
	 */
	protected JMenuItem fNewMenuItem;

	/**
	 * The menu item for Save action
	 */
	protected JMenuItem fSaveMenuItem;

	/**
	 * The menu item for Save As... action
	 */
	protected JMenuItem fSaveAsMenuItem;

	/**
	 * The Manage Users action
	 */
	protected DalreTiaAction fManageUsersAction;

	/**
	 * The Open action
	 */
	protected DalreTiaAction fOpenAction;

	/**
	 * The New action
	 */
	protected DalreTiaAction fNewAction;

	/**
	 * The Save action
	 */
	protected DalreTiaAction fSaveAction;

	/**
	 * The Save As... action
	 */
	protected DalreTiaAction fSaveAsAction;

	/**
	 * The quick pan actions
	 */
	protected List fQuickPanActions;

	/**
	 * The show all pan action
	 */
	protected List fShowAllPanActions;
	protected ShowAllPanAction fShowAllPanAction;

	protected String fCustomerType;

	protected ManageUsersDialog fManageUsersDialog;

	/**
	 * The list of Controllables
	 */
	protected List fControllables;

	/**
	 * This component is used for the preferences, it is set when a layout is
	 * loaded from the preferences
	 */
	protected String fPrefID;

	/**
	 * This component is used for the layout, it is set when a layout is loaded
	 * from a file
	 */
	protected String fFileName;

	/**
	 * The view that this is showing
	 */
	protected View fView;

	protected URL fMessagesURL;

	private boolean fFrameShown = false;

	private static DalreTiaControllerUI fInstance = null;

	/**
	 * The recentering action
	 */
	private PanAction recenterAction;

	public static DalreTiaControllerUI getInstance() {
		return fInstance;
	}

	public DalreTiaControllerUI() {
		fInstance = this;
	}

	public void showAllAircraft() {
		FlightFilterSetView fdv = FlightFilterSetView.getInstance();
		GeoRectangle range = fdv.getViewableFlightRange();
		logger.debug("Showing all aircraft: " + range);
		if (range != null) {
			showRange(range);
		}
	}

	public void showRange(GeoRectangle range) {
		float latMin = range.getSouthLatitude();
		float latMax = range.getNorthLatitude();
		float lonMin = range.getWestLongitude();
		float lonMax = range.getEastLongitude();

		// Calculate center of new range
		float latCenter = (latMin + latMax) / 2f;
		float lonCenter = (lonMin + lonMax) / 2f;
		// Create fake projection for calculating scale
		com.bbn.openmap.proj.Projection newProj = ProjectionFactory.makeProjection(Mercator.class,
				 latCenter,
				 lonCenter,
				 projection.getScale(),
				 projection.getWidth(),
				 projection.getHeight());
		// Calculate scale for new center, old scale, and range, then
		// slightly decrease the zoom
		float scale = ProjMath.getScale(new LatLonPoint(latMin, lonMin),
				 new LatLonPoint(latMax, lonMax),
				 newProj) * 1.4f;

		if (logger.isDebugEnabled()) {
			logger.debug("Range: " + range + ", Calculated scale: " + scale);
		}

		// Set the new location and scale
		setLocationAndScale(latCenter, lonCenter, scale);

		// Force the change applied
		stateChanged(null);
	}

	/**
	 * Register listeners.
	 * 
	 * @see com.valnevan.webasd.BaseUI#initialize
	 * @param appServices The object that communicates with the server
	 */
	public void initialize(ApplicationServices appServices, Controller controller) {
		super.initialize(appServices, controller);

		logger.info("Starting: " + DalreTiaControllerUI.TITLE_BAR_INFO);

		// We listen for changes in this controller, so get the view from it
		fView = (View) ((DalreTiaController) controller).getViewable();
		fControllables = ((DalreTiaController) fController).getControllables();
		fQuickPanActions = new ArrayList();
		fQuickPanActions.add(new QuickPanAction("ORD", 42.0f, -88.0f, 7083156.5f));
		fQuickPanActions.add(new QuickPanAction("LA", 33.943f, -118.408f, 7083156.5f));
		fQuickPanActions.add(new QuickPanAction("NY", 40.640f, -73.779f, 7083156.5f));
		fQuickPanActions.add(new QuickPanAction("DFW", 32.897f, -97.042f, 7083156.5f));
		fQuickPanActions.add(new QuickPanAction("US", 40f, -97.0f, 38094908f));
		fQuickPanActions.add(new QuickPanAction("UK", 55f, 0f, 38094908f));
		fQuickPanActions.add(new QuickPanAction("SEA", 47.449f, -122.309f, 7083156.5f));
		fQuickPanActions.add(new QuickPanAction("TOK", 35.69f, 139.76f, 38094908f));

		fShowAllPanAction = new ShowAllPanAction("Show All",
				 new ImageIcon(appServices.getImage("icons/show_all.gif")));
		fShowAllPanActions = new ArrayList();
		fShowAllPanActions.add(fShowAllPanAction);

		createViewFrame();

		handleCustomerType(fAppServices.getCustomerType());
		fAppServices.addCustomerTypeListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleCustomerType(fAppServices.getCustomerType());
			}
		});

		panSupport = new PanSupport(this);
		centerSupport = new CenterSupport(this);
		panSupport.addPanListener(fMapBean);
		centerSupport.addCenterListener(fMapBean);
	}

	/**
	 * @return The JFrame of the View, or null if None
	 */
	public JFrame getViewFrame() {
		return appFrame;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.valnevan.webasd.BaseUI#show(java.lang.String)
	 */
	public void show(String prefsFileName) {

		fLegend.pack();

		if (fAppServices.isEmbedded()) {
			appFrame.setVisible(false);
		}
		else {
			appFrame.setVisible(true);
		}

		synchronized (appFrame) {
			fFrameShown = true;
			appFrame.notifyAll();
		}
	}

	/**
	 * Initialize visual components.
	 */
	protected void createViewFrame() {
		appFrame = new JFrame(TITLE_BAR_INFO);
		appFrame.addWindowListener(new ViewWindowAdapter());
		appFrame.getContentPane().setLayout(new BorderLayout());
		appFrame.setIconImage(fAppServices.getImage("icons/skysicon.jpg"));

		// Legend first, so that we can add a component listener for its menu
		// item.
		fLegend = new Legend(fControllables);

		createMenu();
		JPanel mainPanel = createMapDisplayPanel();
		fDisplayPanel = mainPanel;
		// Create status bar for the map display
		statusBar = new StatusBar(fAppServices);
		fAppServices.getClientDatabase().addObjectListener(statusBar, null);
		RadarDatabase database = fAppServices.getRadarDatabase();
		database.addRadarDatabaseListener(statusBar);
		mainPanel.add(statusBar, BorderLayout.SOUTH);
		database = fAppServices.getSatelliteDatabase();
		database.addRadarDatabaseListener(statusBar);
		fAppServices.getTAPSDatabase().addTAPSMessageListener(statusBar);

		zoomSupport = new ZoomSupport(this);
		zoomSupport.addZoomListener(fMapBean);

		if (fAppServices.isEmbedded()) {
			JApplet applet = ((DalreTiaBase) fAppServices).fApplet;
			applet.getContentPane().setLayout(new BorderLayout());
			applet.setJMenuBar(fMenuBar);
			applet.getContentPane().add(mainPanel);
		}
		else {
			appFrame.setJMenuBar(fMenuBar);
			appFrame.setContentPane(mainPanel);
		}

		registerShortcuts();
		updateTitleBar();
		appFrame.pack();
	}

	private JPanel createMapDisplayPanel() {
		final JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.setOpaque(true);
		final JLayeredPane layeredPane = new JLayeredPane();
		panel.add(layeredPane, BorderLayout.CENTER);

		// Zoom box in layered pane
		zoomBox = new ZoomBox();
		layeredPane.add(zoomBox, JLayeredPane.PALETTE_LAYER);

		// Distance line in layered pane
		distanceLine = new DistanceLine();
		layeredPane.add(distanceLine, JLayeredPane.PALETTE_LAYER);

		// Legend in layered pane
		fLegend.setVisible(true);
		fLegend.setLocation(0, 0);
		layeredPane.add(fLegend, JLayeredPane.POPUP_LAYER);

		// MapPanel in layered pane
		mapPanel = ((DalreTiaController) fController).createMapPanel();
		fMapBean = mapPanel.getMapBean();
		fMapBean.addProjectionListener(new ProjectionListener() {
			public void projectionChanged(
					ProjectionEvent e) {
				if (logger.isDebugEnabled()) {
					logger.debug("Projection changed: " + e.getProjection());
				}
				projection = e.getProjection();
				fView.setProjection(projection);
			}
		});
		layeredPane.add(mapPanel, JLayeredPane.DEFAULT_LAYER);

		/*
		 * Listener to resize the map panel when the enclosing layered pane is
		 * resized
		 */
		layeredPane.addComponentListener(new ResizeComponentListener(layeredPane));

		// Add the prefab layered pane components that are in controllables
		Dimension mapPanelDimensions = layeredPane.getSize();
		for (int i = 0; i < fControllables.size(); i++) {
			Controllable controllable = (Controllable) fControllables.get(i);
			List components = controllable.getMainPanelComponents(mapPanelDimensions);
			if (components != null) {
				for (int j = 0; j < components.size(); j++) {
					Component component = (Component) components.get(j);
					layeredPane.add(component, JLayeredPane.POPUP_LAYER);
				}
			}
		}

		// Get the tool bars and add them to the toolbar
		createToolBar(panel);

		// Event listener in layered pane
		fMouseListener = new DisplayMouseAdapter();
		layeredPane.addMouseListener(fMouseListener);
		layeredPane.addMouseMotionListener(fMouseListener);

		return panel;
	}

	private void createToolBar(
			JPanel panel) {
		Map toolBarPanels = new HashMap();
		for (int i = 0; i < fControllables.size(); i++) {
			Controllable controllable = (Controllable) fControllables.get(i);
			Map panels = controllable.getToolBarPanels();
			if (panels != null) {
				toolBarPanels.putAll(panels);
			}
		}
		fToolBar = new ToolBar(fAppServices, fActions, toolBarPanels);
		panel.add(BorderLayout.NORTH, fToolBar);
	}

	/**
	 * Resize the map panel to the size of the parent layered pane.
	 * 
	 * @param mapPanel
	 * @param layeredPane
	 */
	private void resizeMapPanel(
			JComponent mapPanel,
			JLayeredPane layeredPane) {
		if (logger.isDebugEnabled()) {
			logger.debug("Resizing map panel from: " + mapPanel.getSize() + ", to`" + layeredPane.getSize());
		}
		mapPanel.setSize(layeredPane.getSize());
	}

	/**
	 * Updates the title bar based on the current name of the view file.
	 */
	public void updateTitleBar() {
		// Set title bar
		StringBuffer title = new StringBuffer();
		if (fPrefID != null) {
			title.append("ID=" + fPrefID);
		}
		else if (fFileName == null) {
			title.append("Untitled");
		}
		else {
			// We have a file name, display just the name of the file
			File file = new File(fFileName);
			title.append(file.getName());
		}
		title.append(" ");
		title.append(DalreTiaControllerUI.TITLE_BAR_INFO);
		if (!fAppServices.getConnected()) {
			title.append(" Connection to server is down");
		}
		appFrame.setTitle(title.toString());
		fAppServices.showStatus(title.toString());
	}

	/**
	 * Create the menus.
	 */
	protected void createMenu() {

		fActions.add(new ZoomAction("Zoom In", DalreTiaAction.ZOOM_IN_ACTION_ID, 'I', KeyStroke
				.getKeyStroke(KeyEvent.VK_PAGE_UP, 0, false), true, new ImageIcon(fAppServices
				.getImage("icons/zoom_in.gif"))));
		fActions.add(new ZoomAction("Zoom Out", DalreTiaAction.ZOOM_OUT_ACTION_ID, 'O', KeyStroke
				.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0, false), false, new ImageIcon(fAppServices
				.getImage("icons/zoom_out.gif"))));
		synchronized (fQuickPanActions) {
			Iterator iterator = fQuickPanActions.iterator();
			while (iterator.hasNext()) {
				fActions.add(iterator.next());
			}
		}
		fActions.add(new SaveQuickPanAction());
		synchronized (fShowAllPanActions) {
			Iterator iterator = fShowAllPanActions.iterator();
			while (iterator.hasNext()) {
				fActions.add(iterator.next());
			}
		}
		fActions.add(new PanAction("Pan North", 'N', KeyEvent.VK_UP, PAN_NORTH, false));
		fActions.add(new PanAction("Pan South", 'S', KeyEvent.VK_DOWN, PAN_SOUTH, false));
		fActions.add(new PanAction("Pan East", 'E', KeyEvent.VK_RIGHT, PAN_EAST, false));
		fActions.add(new PanAction("Pan West", 'W', KeyEvent.VK_LEFT, PAN_WEST, false));
		recenterAction = new PanAction("Recenter", (char) 0, 0, PAN_TO_POINT, true,
				 new ImageIcon(fAppServices.getImage("icons/pan.gif")));
		fActions.add(recenterAction);
		DalreTiaAction toolBarAction;
		fActions.add(toolBarAction = new ToggleToolBarAction());
		DalreTiaAction legendAction;
		fActions.add(legendAction = new ToggleLegendAction());
		fActions.add(new ToggleMenu());
		fActions.add(new DefaultViewAction());
		fActions.add(new PreferenceAction());
		// Set up for messages actions
		fActions.add(new MessagesAction());
		fNewAction = ((DalreTiaBase) fAppServices).new NewAction();
		fActions.add(fNewAction);
		fOpenAction = ((DalreTiaBase) fAppServices).new OpenAction();
		fActions.add(fOpenAction);
		fActions.add(new ViewPersistence("Load...", 'L', DalreTiaController.LOAD_ACTION));
		fActions.add(fSaveAction = new ViewPersistence("Save", 'S', DalreTiaController.SAVE_ACTION));
		fActions.add(fSaveAsAction = new ViewPersistence("Save As...", 'A', DalreTiaController.SAVE_AS_ACTION));
		fActions.add(fManageUsersAction = new ManageUsersAction());
		// The client actions
		fActions.addAll(fAppServices.getActions());
		synchronized (fControllables) {
			Iterator iterator = fControllables.iterator();
			while (iterator.hasNext()) {
				Controllable controllable = (Controllable) iterator.next();
				fActions.addAll(controllable.getAllActions());
			}
		}
		fMenuBar = new MenuBar(fActions, fAppServices, "icons/branding.gif");
		final JMenuItem legendMenuItem = fMenuBar.getMenuItemByAction(legendAction);
		fLegend.addComponentListener(new ComponentAdapter() {
			public void componentHidden(ComponentEvent e) {
				legendMenuItem.setSelected(false);
			}

			public void componentShown(ComponentEvent e) {
				legendMenuItem.setSelected(true);
			}
		});
		fToolBarMenuItem = fMenuBar.getMenuItemByAction(toolBarAction);
		fManageUsersMenuItem = fMenuBar.getMenuItemByAction(fManageUsersAction);
		fOpenMenuItem = fMenuBar.getMenuItemByAction(fOpenAction);
		fNewMenuItem = fMenuBar.getMenuItemByAction(fNewAction);
		fSaveMenuItem = fMenuBar.getMenuItemByAction(fSaveAction);
		fSaveAsMenuItem = fMenuBar.getMenuItemByAction(fSaveAsAction);

		if (fAppServices.isEmbedded()) {
			/* Hide visible menu items for File menu except for Save. */
			JMenu menu = fMenuBar.getMenu(0);
			Component menus[] = menu.getMenuComponents();
			for (int i = 0; i < menus.length; i++) {
				if (menus[i] instanceof JMenuItem) {
					JMenuItem item = (JMenuItem) menus[i];
					if (!item.getText().equals("Save")) {
						item.setVisible(false);
					}
					else {
						item.setVisible(true);
					}
				}
				else if (menus[i] instanceof JPopupMenu.Separator) {
					JPopupMenu.Separator sep = (JPopupMenu.Separator) menus[i];
					sep.setVisible(false);
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.valnevan.webasd.BaseUI#getAllActions()
	 */
	public List getAllActions() {
		return null;
	}

	/**
	 * @param action The action in question
	 * @return If there's a menu items associated with this action, return that.
	 */
	public JMenuItem getMenuItemByAction(DalreTiaAction action) {
		if (fMenuBar == null) {
			return null;
		}
		return fMenuBar.getMenuItemByAction(action);
	}

	/**
	 * @param customerType
	 */
	public void handleCustomerType(String customerType) {
		if (fCustomerType == null) {
			fCustomerType = "admin user";
		}

		if (fCustomerType.equals("admin user")) {
			fManageUsersMenuItem.setVisible(false);
			fManageUsersAction.setEnabled(false);
		}
		else if (fCustomerType.equals("normal user")) {
			// Nothing to do
		}
		else if (fCustomerType.equals("restricted user")) {
			if (!fAppServices.isExpress()) {
				fOpenMenuItem.setVisible(true);
				fOpenAction.setEnabled(true);
				fNewMenuItem.setVisible(true);
				fNewAction.setEnabled(true);
			}
			fSaveMenuItem.setVisible(true);
			fSaveAction.setEnabled(true);
			fSaveAsMenuItem.setVisible(true);
			fSaveAsAction.setEnabled(true);
		}
		else {
			throw new Error("shoudn't have gotten here:" + fCustomerType);
		}
		fCustomerType = customerType;
		if (fCustomerType.equals("admin user")) {
			fManageUsersMenuItem.setVisible(true);
			fManageUsersAction.setEnabled(true);
		}
		else if (fCustomerType.equals("normal user")) {
			// Do nothing
		}
		else if (fCustomerType.equals("restricted user")) {
			if (!fAppServices.isExpress()) {
				fOpenMenuItem.setVisible(false);
				fOpenAction.setEnabled(false);
				fNewMenuItem.setVisible(false);
				fNewAction.setEnabled(false);
			}
			fSaveMenuItem.setVisible(false);
			fSaveAction.setEnabled(false);
			fSaveAsMenuItem.setVisible(false);
			fSaveAsAction.setEnabled(false);
		}
		else {
			throw new Error("shoudn't have gotten here:" + fCustomerType);
		}
	}

	/**
	 * Attach keystrokes to actions.
	 */
	protected void registerShortcuts() {
		for (int i = 0; i < fActions.size(); i++) {
			DalreTiaAction action = (DalreTiaAction) fActions.get(i);
			if (action.getAccelerator() != null) {
				fDisplayPanel.registerKeyboardAction(action,
						 action.getAccelerator(),
						 JComponent.WHEN_IN_FOCUSED_WINDOW);
			}
		}
		// Because quickfind is not in the action list above, handle it
		// specifically
		fDisplayPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke
				 .getKeyStroke("ctrl alt F"),
				 "goToFind");
		fDisplayPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke
				 .getKeyStroke("ctrl alt G"),
				 "goToFind");
		fDisplayPanel.getActionMap().put("goToFind", fToolBar.getGoToFindAction());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.valnevan.webasd.BaseUI#close()
	 */
	public void close() {
		logger.debug("Window closing in view");
		statusBar.close();
		appFrame.setVisible(false);
		ToolBarUI toolBarUI = fToolBar.getUI();
		if (toolBarUI instanceof BasicToolBarUI) {
			((BasicToolBarUI) toolBarUI).setFloating(false, null);
		}
		if (fManageUsersDialog != null) {
			fManageUsersDialog.dispose();
		}
		appFrame.dispose();
		JApplet applet = ((DalreTiaBase) fAppServices).fApplet;
		// a standalone application has no applet
		if (applet != null) {
			applet.stop();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	public void stateChanged(
			ChangeEvent event) {
		if (logger.isDebugEnabled()) {
			logger.debug("View changed: " + event);
		}
		repaint();
	}

	/**
	 * Repaint the display panel, which refreshes the components and in turn
	 * paints the background.
	 */
	public void repaint() {
		if (fDisplayPanel != null) {
			fDisplayPanel.repaint();
		}
	}
	
	public void paint(Graphics g) {
		if (fDisplayPanel != null) {
			fDisplayPanel.paint(g);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.valnevan.webasd.ClientConnectionListener#connectionStatusChanged(com.valnevan.webasd.ClientConnectionEvent)
	 */
	public void connectionStatusChanged(
			ClientConnectionEvent event) {
		switch (event.getEventID()) {
			case ClientConnectionEvent.CONNECTION_CLOSED:
			case ClientConnectionEvent.CONNECTION_OPEN: {
				updateTitleBar();
				break;
			}
			case ClientConnectionEvent.UPDATE_COMPLETE: {
				repaint();
				break;
			}
		}
	}

	// ///////////////////// POP-UP MENU ////////////////////////
	/**
	 * Builds, and displays, the view pop-up menu.
	 * 
	 * @param event The mouse event responsible for displaying it.
	 */
	protected void displayPopup(MouseEvent event) {
		if (logger.isDebugEnabled()) {
			logger.debug("Displaying Popup Menu: " + event);
		}
		if (fView.getSelection() == null) {
			invalidatePopup(); // the press may select an item, whose actions the menu shows
		}
		fView.selectIfEmptySelection(event.getPoint());
		createPopup();
		fMenu.show(event.getComponent(), event.getX(), event.getY());
	}

	/**
	 * Creates the popup menu. The actions of the current selection are put
	 * into the menu first, then the local actions that are marked for the
	 * popup.
	 * <p>
	 * If there are menu items from the selection, then a separator line is
	 * added between them and the local actions.
	 */
	protected void createPopup() {

		if (fMenu != null) { // already created
			return;
		}

		fMenu = new JPopupMenu();
		addPopupActions(fMouseListener.getSelectionActions(), true);
		if (fActions != null && fMenu.getComponentCount() > 0) {
			// add seperator between
			fMenu.addSeparator();
		}
		addPopupActions(fActions.iterator(), false);
	}

	/**
	 * Adds the set of local actions to popup menu.
	 */
	protected void addPopupActions(Iterator actions, boolean context) {
		if (actions == null) {
			return;
		}
		while (actions.hasNext()) {
			DalreTiaAction action = (DalreTiaAction) actions.next();
			if (!context && !action.isPopup()) {
				continue;
			}
			if (action.isCheckBoxMenuItem()) {
				JCheckBoxMenuItem item = new JCheckBoxMenuItem(action);
				fMenu.add(item);
			}
			else {
				fMenu.add(action);
			}
		}
	}

	/**
	 * Reset (clear) the popup menu to recreate it next time.
	 */
	protected void invalidatePopup() {
		fMenu = null;
	}

	// ///////////////////// PREFERENCES ////////////////////////
	/**
	 * Load in preferences.
	 * 
	 * @param props the properties to load from
	 */
	public void loadPreferences(
			DalreTiaProperties props) {
		// Menu Bar
		fMenuBar.setVisible(props.getBoolean(MENU_BAR_PREF, true));
		// Tool Bar
		fToolBar.setVisible(props.getBoolean(TOOL_BAR_PREF, true));
		fToolBarMenuItem.setSelected(props.getBoolean(TOOL_BAR_PREF, true));
		// Legend
		fLegend.setVisible(props.getBoolean(LEGEND_VISIBLE_PREF, true));
		fLegend.setLocation(props.getInt(LEGEND_X_PREF, 0), props.getInt(LEGEND_Y_PREF, 0));

		// Quick Pan
		loadQuickPanPreferences(props);

		// Frame Size
		Dimension dim = appFrame.getSize();
		dim.width = props.getInt(VIEW_WIDTH_PREF, dim.width);
		dim.height = props.getInt(VIEW_HEIGHT_PREF, dim.height);
		appFrame.setSize(dim);

		// Frame Location
		int x = props.getInt(VIEW_X_PREF, appFrame.getX());
		int y = props.getInt(VIEW_Y_PREF, appFrame.getY());
		appFrame.setLocation(x, y);

		// Display Panel
		if (props.get(SCALE) != null) {
			// Then we're with the new style of properties
			float lat = props.getFloat(LATITUDE, DEFAULT_LATITUDE);
			float lon = props.getFloat(LONGITUDE, DEFAULT_LONGITUDE);
			float scale = props.getFloat(SCALE, DEFAULT_SCALE);
			setLocationAndScale(lat, lon, scale);
		}
		else {
			logger.warn("Old style properties file");
			Point2D.Float base = new Point2D.Float();
			LatLonToBaseXY(DEFAULT_LATITUDE, DEFAULT_LONGITUDE, base);
			base.x = props.getFloat(BASE_CENTER_X, base.x);
			base.y = props.getFloat(BASE_CENTER_Y, base.y);

			Point2D.Float latLon = new Point2D.Float();
			baseXYtoLatLon(base, latLon);

			float scale = props.getFloat(MAGNIFICATION, 585.0f);
			// convert it into scale
			scale = DalreTiaController.convertMagnificationToScale(scale);
			setLocationAndScale(latLon.y, latLon.x, scale);
		}

		// Update the tool bar state, which may be dependent
		// on the magnification
		fToolBar.refresh();
	}

	private void setLocationAndScale(
			float lat,
			float lon,
			float scale) {
		((DalreTiaController) fController).setLocationAndScale(lat, lon, scale);
	}

	private void loadQuickPanPreferences(
			DalreTiaProperties props) {
		int quickPanCount = props.getInt(QUICK_PAN_SIZE_PREF, fQuickPanActions.size());
		for (int i = 0; (i < quickPanCount) && (i < fQuickPanActions.size()); i++) {
			String name = props.getProperty(QUICK_PAN_ELEMENT_PREF + i + NAME_SUFFIX);
			if ((name != null) && (name.length() > 0)) {
				((QuickPanAction) fQuickPanActions.get(i)).setName(name);
				((QuickPanAction) fQuickPanActions.get(i))
						 .setLatitude(props.getFloat(QUICK_PAN_ELEMENT_PREF + i + LATITUDE_SUFFIX,
								  0.0f));
				((QuickPanAction) fQuickPanActions.get(i))
						 .setLongitude(props.getFloat(QUICK_PAN_ELEMENT_PREF + i + LONGITUDE_SUFFIX,
								  0.0f));
				float scale = props.getFloat(QUICK_PAN_ELEMENT_PREF + i + SCALE_SUFFIX, BOGUS_SCALE);
				if (scale == BOGUS_SCALE) {
					// try for old style Magnification
					float magnification = props.getFloat(QUICK_PAN_ELEMENT_PREF + i
							 + MAGNIFICATION_SUFFIX, BOGUS_SCALE);
					if (magnification == BOGUS_SCALE) {
						// No stored value, use the default scale
						scale = DEFAULT_SCALE;
					}
					else {
						// convert it into scale
						scale = DalreTiaController.convertMagnificationToScale(magnification);
					}
				}
				((QuickPanAction) fQuickPanActions.get(i)).setMagnification(scale);
			}
		}
	}

	public static final float BOGUS_SCALE = -1;

	/**
	 * Convert the base xy point to a latlon
	 * 
	 * @param base the point in base coordinates
	 * @param latLon point latlon values will be put into
	 */
	public void baseXYtoLatLon(Point2D.Float base, Point2D.Float latLon) {
		latLon.x = (float) (57.29577951308232 * base.x);
		latLon.y = -(float) (360 * (Math.atan(Math.exp(-base.y)) - (Math.PI / 4)) / Math.PI);
	}

	public void LatLonToBaseXY(float lat, float lon, Point2D.Float base) {
		base.x = (float) (Math.PI * lon / 180.0);
		base.y = (float) Math.log(Math.tan(PIOver360 * lat + PIOver4));
	}

	/**
	 * Save out preferences to the indicated file
	 * 
	 * @param props The properties to be settings set in
	 */
	public void storePreferences(
			DalreTiaProperties props) {

		props.setProperty(VIEW_VERSION, TITLE_BAR_INFO);

		// Menu Bar
		props.setBoolean(MENU_BAR_PREF, fMenuBar.isVisible());
		// Tool Bar
		props.setBoolean(TOOL_BAR_PREF, fToolBar.isVisible());
		// Legend
		props.setBoolean(LEGEND_VISIBLE_PREF, fLegend.isVisible());
		props.setInt(LEGEND_X_PREF, fLegend.getX());
		props.setInt(LEGEND_Y_PREF, fLegend.getY());

		props.setInt(QUICK_PAN_SIZE_PREF, fQuickPanActions.size());
		for (int i = 0; i < fQuickPanActions.size(); i++) {
			props.setFloat(QUICK_PAN_ELEMENT_PREF + i + LATITUDE_SUFFIX,
					 ((QuickPanAction) fQuickPanActions.get(i)).getLatitude());
			props.setFloat(QUICK_PAN_ELEMENT_PREF + i + LONGITUDE_SUFFIX,
					 ((QuickPanAction) fQuickPanActions.get(i)).getLongitude());
			props.setFloat(QUICK_PAN_ELEMENT_PREF + i + SCALE_SUFFIX,
					 ((QuickPanAction) fQuickPanActions.get(i)).getMagnification());
			props.setProperty(QUICK_PAN_ELEMENT_PREF + i + NAME_SUFFIX,
					 ((QuickPanAction) fQuickPanActions.get(i)).getName());
		}
		// Frame Size
		props.setInt(VIEW_WIDTH_PREF, appFrame.getWidth());
		props.setInt(VIEW_HEIGHT_PREF, appFrame.getHeight());
		// Frame Location
		props.setInt(VIEW_X_PREF, appFrame.getX());
		props.setInt(VIEW_Y_PREF, appFrame.getY());
		// Map Panel
		LatLonPoint llp = projection.getCenter();
		props.setFloat(LATITUDE, llp.getLatitude());
		props.setFloat(LONGITUDE, llp.getLongitude());
		props.setFloat(SCALE, projection.getScale());
	}

	/**
	 * Set the size of the window based on the given width and height.
	 * 
	 * @param width
	 * @param height
	 */
	public void setWindowSize(
			int width,
			int height) {
		if (logger.isDebugEnabled()) {
			logger.debug("Setting window size: " + width + ", " + height);
		}
		appFrame.setSize(width, height);
	}

	// //////////// P R I V A T E C L A S S E S /////////////
	/**
	 * Window closing listener.
	 */
	class ViewWindowAdapter extends WindowAdapter {
		public void windowClosing(WindowEvent event) {
			fController.close();
		}
	}

	/**
	 * Zoom in or out by the controller's zoom factor.
	 */
	class ZoomAction extends DalreTiaAction {

		boolean fIn;

		protected JButton fButton;

		ZoomAction(String name, int identifier, char shortcut, KeyStroke accelerator, boolean in,
				 Icon icon) {
			super(name, identifier, icon, "View", 10, shortcut, accelerator, false,
					 true, 200);
			fIn = in;
			setPopup(true);
			fButton = new JButton(icon);
			fButton.addActionListener(this);
		}

		public void actionPerformed(ActionEvent e) {
			if (logger.isDebugEnabled()) {
				logger.debug("Zoom, in: " + fIn);
			}

			float zoomFactor = ((DalreTiaController) fController).getZoomFactor();
			// When zooming in, invert the zoom factor so that it is less
			// than 1.0 and results in a smaller scale.
			if (fIn) {
				zoomFactor = 1 / zoomFactor;
			}
			zoomSupport.fireZoom(ZoomEvent.RELATIVE, zoomFactor);
		}

		public JComponent getComponent() {
			return fButton;
		}
	}

	class DefaultViewAction extends DalreTiaAction {

		DefaultViewAction() {
			super("Set Default View", null, "File", 5, 'z', null);
		}

		public void actionPerformed(ActionEvent event) {
			fAppServices.setDefaultView(fFileName);
		}
	}

	/**
	 * Class for a quick pan
	 */
	public class QuickPanAction extends DalreTiaAction {

		private float fLatitude, fLongitude, fScale;

		private JButton fButton;

		QuickPanAction(String name, float latitude, float longitude, float magnification, Icon icon) {
			super(name, icon, null, -1, (char) 0, null, false, true,
					 100);
			fLatitude = latitude;
			fLongitude = longitude;
			setMagnification(magnification);
			if (icon != null) {
				fButton = new JButton(icon);
			}
			else {
				fButton = new JButton(name);
			}
			fButton.addActionListener(this);
			fButton.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
						new QuickPanDialog(appFrame, QuickPanAction.this,
								 (String) QuickPanAction.this.getValue(Action.NAME), fLatitude,
								 fLongitude, fScale).show();
					}
				}
			});
		}

		QuickPanAction(String name, float latitude, float longitude, float magnification) {
			this(name, latitude, longitude, magnification, null);
		}

		public void setLatitude(
				float latitude) {
			fLatitude = latitude;
		}

		public void setLongitude(
				float longitude) {
			fLongitude = longitude;
		}

		public void setMagnification(
				float magnification) {
			fScale = magnification;
		}

		public void setName(
				String name) {
			putValue(NAME, name);
		}

		public float getLatitude() {
			return fLatitude;
		}

		public float getLongitude() {
			return fLongitude;
		}

		public float getMagnification() {
			return fScale;
		}

		public String getName() {
			return (String) getValue(NAME);
		}

		public void putValue(
				String key,
				Object value) {
			super.putValue(key, value);
			if (key.equals(NAME)) {
				if (fButton != null) {
					fButton.setText((String) value);
				}
			}
		}

		public JComponent getComponent() {
			return fButton;
		}

		public void actionPerformed(ActionEvent event) {
			logger.info("Quick Pan/Zoom: " + getName() + ", " + fLatitude + ", " + fLongitude + ", "
					 + fScale);

			setLocationAndScale(fLatitude, fLongitude, fScale);
			stateChanged(null);
		}
	}

	public class SaveQuickPanAction extends DalreTiaAction {

		SaveQuickPanAction() {
			super("SaveQuickPanAction", DalreTiaAction.QUICK_PAN_SAVE_ACTION_ID, null, "Other", 0,
					 (char) 0, null);
		}

		public void setName(
				String name) {
			putValue(NAME, name);
		}

		public String getName() {
			return (String) getValue(NAME);
		}

		public void actionPerformed(ActionEvent event) {
			QuickPanAction paction = null;
			synchronized (fQuickPanActions) {
				Iterator it = fQuickPanActions.iterator();
				while (it.hasNext()) {
					paction = (QuickPanAction) it.next();
					if (!paction.getComponent().isVisible()) {
						break;
					}
					else {
						paction = null;
					}
				}
			}
			if (paction == null) {
				JOptionPane.showMessageDialog(appFrame,
						 new String[]{"No quick zoom buttons available.",
								  "Please right click on an existing", "quick zoom button to remove it first."},
						 "Save Current View", JOptionPane.INFORMATION_MESSAGE);
			}
			else {
				float lat = fMapBean.getCenter().getLatitude();
				float lon = fMapBean.getCenter().getLongitude();
				float scale = fMapBean.getScale();
				new SaveQuickPanDialog(appFrame, paction, lat, lon, scale).show();
			}
		}
	}

	public class ShowAllPanAction extends DalreTiaAction {
		protected JButton fButton;

		ShowAllPanAction(String name, Icon icon) {
			super(name, DalreTiaAction.SHOW_ALL_ACTION_ID, icon, "View", 11, (char) 0, null, false, true,
					 100);
			if (icon != null) {
				fButton = new JButton(icon);
			}
			else {
				fButton = new JButton(name);
			}
			fButton.addActionListener(this);
		}

		ShowAllPanAction(String name) {
			this(name, null);
		}

		public void setName(
				String name) {
			putValue(NAME, name);
		}

		public String getName() {
			return (String) getValue(NAME);
		}

		public void putValue(
				String key,
				Object value) {
			super.putValue(key, value);
			if (key.equals(NAME)) {
				if (fButton != null) {
					fButton.setText((String) value);
				}
			}
		}

		public JComponent getComponent() {
			return fButton;
		}

		public void actionPerformed(ActionEvent event) {
			showAllAircraft();
		}
	}

	// Different values for pan action for different directions
	public static final int PAN_NORTH = 0;

	public static final int PAN_SOUTH = 1;

	public static final int PAN_EAST = 2;

	public static final int PAN_WEST = 3;

	public static final int PAN_TO_POINT = 4;

	public static LatLonPoint pan(
			Projection projection,
			float pan,
			int direction) {
		float x = projection.getWidth() / 2f;
		float y = projection.getHeight() / 2f;

		switch (direction) {
			case PAN_NORTH: {
				y -= y * pan;
				break;
			}
			case PAN_SOUTH: {
				y += y * pan;
				break;
			}
			case PAN_WEST: {
				x -= x * pan;
				break;
			}
			case PAN_EAST: {
				x += x * pan;
				break;
			}
			default: {
				// do nothing
			}
		}

		Point p = new Point();
		p.x = Math.round(x);
		p.y = Math.round(y);

		LatLonPoint newCenter = projection.inverse(p);

		// Make sure that the longitudinal and latitudinal actions
		// only change the appropriate direction.
		if ((direction == PAN_EAST) || (direction == PAN_WEST)) {
			newCenter.setLatitude(projection.getCenter().getLatitude());
		}
		else {
			newCenter.setLongitude(projection.getCenter().getLongitude());
		}

		return newCenter;
	}

	/**
	 * Pan the map in one direction, or start recentering on the next clicked
	 * point.
	 */
	class PanAction extends DalreTiaAction {

		int fDirection;

		PanAction(String name, char shortcut, int accelerator, int direction, boolean inToolBar,
				 Icon icon) {
			super(name, DalreTiaAction.PAN_ACTION_ID, icon, "View", 20, shortcut, KeyStroke
					 .getKeyStroke(accelerator, 0, false), false, inToolBar, 200);
			fDirection = direction;
			// No accelerator key given
			if (accelerator == 0) {
				fAccelerator = null;
			}
			// Some overrides to make sure we put stuff in the right places
			if (fDirection == PAN_TO_POINT) {
				setRank(1);
			}
			setMenuBar(fDirection != PAN_TO_POINT);
			setPopup(fDirection == PAN_TO_POINT);
		}

		PanAction(String name, char shortcut, int accelerator, int direction, boolean inToolBar) {
			this(name, shortcut, accelerator, direction, inToolBar, null);
		}

		public void actionPerformed(ActionEvent event) {
			if (fDirection == PAN_TO_POINT) {
				// Recenter
				fMouseListener.setRecentering(true);
			}
			else {
				float pan = (((DalreTiaController) fController).getPanFactor() - 1.0f);

				LatLonPoint newCenter = pan(projection, pan, fDirection);
				if (Math.abs(newCenter.getLatitude()) < 85) {
					fMapBean.setCenter(newCenter);
				}
			}
		}

		public void pantToPoint(Point point) {
			LatLonPoint geoPoint = projection.inverse(point);
			fireCenterEvent(geoPoint.getLatitude(), geoPoint.getLongitude());
		}

		protected synchronized void fireCenterEvent(float lat, float lon) {
			centerSupport.fireCenter(lat, lon);
		}

		public void addPanListener(PanListener listener) {
			panSupport.addPanListener(listener);
		}

		public void removedPanListener(PanListener listener) {
			panSupport.removePanListener(listener);
		}

		public synchronized void addCenterListener(CenterListener listener) {
			centerSupport.addCenterListener(listener);
		}

		public synchronized void removeCenterListener(CenterListener listener) {
			centerSupport.removeCenterListener(listener);
		}
	}

	/**
	 * Show or hide the tool bar.
	 */
	protected class ToggleToolBarAction extends DalreTiaAction {

		public ToggleToolBarAction() {
			super("ToolBar", null, "View", 102, 'T', KeyStroke
					 .getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_MASK, false), true, false,
					 0);
		}

		public void actionPerformed(ActionEvent e) {
			fToolBar.setVisible(!fToolBar.isVisible());
		}
	}

	/**
	 * Show or hide the Legend.
	 */
	protected class ToggleLegendAction extends DalreTiaAction {

		public ToggleLegendAction() {
			super("Legend", DalreTiaAction.LEGEND_ACTION_ID, null, "View", 101, 'D', KeyStroke
					 .getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK, false), true, false,
					 0);
		}

		public void actionPerformed(ActionEvent e) {
			fLegend.setVisible(!fLegend.isVisible());
		}
	}

	/**
	 * Show or hide the menu bar.
	 */
	class ToggleMenu extends DalreTiaAction {

		ToggleMenu() {
			super("Menubar", null, "View", 100, 'M', KeyStroke.getKeyStroke(
					 KeyEvent.VK_M, InputEvent.CTRL_MASK, false));
		}

		public void actionPerformed(
				ActionEvent event) {
			fMenuBar.setVisible(!fMenuBar.isVisible());
			// an embedded view keeps its menu bar in the applet
			RootPaneContainer window = fAppServices.isEmbedded() ? ((DalreTiaBase) fAppServices).fApplet : appFrame;
			if (fMenuBar.isVisible()) {
				window.getRootPane().setJMenuBar(fMenuBar);
			}
			else {
				window.getRootPane().setJMenuBar(null);
			}
		}
	}

	/**
	 * Open the Manage Users dialog.
	 */
	class ManageUsersAction extends DalreTiaAction {

		ManageUsersAction() {
			super("Manage Users", null, "File", 100, 'M', KeyStroke.getKeyStroke(
					 KeyEvent.VK_M, InputEvent.ALT_MASK, false));
		}

		public void actionPerformed(ActionEvent event) {
			if (fManageUsersDialog == null) {
				fManageUsersDialog = new ManageUsersDialog(fAppServices);
			}
			fManageUsersDialog.show();
		}
	}

	/**
	 * Open the Preferences dialog from the Edit menu (Ctrl+P).
	 */
	class PreferenceAction extends DalreTiaAction {

		PreferenceAction() {
			super("Preferences", null, "Edit", 100, 'P', KeyStroke.getKeyStroke(
					 KeyEvent.VK_P, InputEvent.CTRL_MASK, false));
		}

		public void actionPerformed(
				ActionEvent event) {

			Vector preferences = new Vector();

			// Add preferences from the client itself
			if (fAppServices instanceof PreferencesUI) {
				preferences.add(((PreferencesUI) fAppServices).getConfigurables());
			}
			for (int i = 0; i < fControllables.size(); i++) {
				Controllable controllable = (Controllable) fControllables.get(i);
				// Add preferences from this controller
				if (controllable instanceof PreferencesUI) {
					preferences.add(((PreferencesUI) controllable).getConfigurables());
				}
			}
			// Add the zoom/pan preference
			List tempList = new ArrayList();
			tempList.add(new ZoomPanConfigurable((DalreTiaController) fController));
			preferences.add(tempList.iterator());

			if (logger.isDebugEnabled()) {
				logger.debug("Configurables: " + preferences.size());
			}
			PreferencesDialog dialog = new PreferencesDialog("WebASD Preferences",
					 preferences);
			if (dialog.getModified()) {
				fDisplayPanel.revalidate();
			}
		}
	}

	/**
	 * Opens the message of the day page in the default browser.
	 */
	class MessagesAction extends DalreTiaAction {

		protected static final int MESSAGE_SLEEP_TIME = 1000 * 15; // 15 seconds
		protected static final int MESSAGE_TIMEOUT = 1000 * 60 * 60 * 24 * 3; // 3 days

		MessagesAction() {
			super("Messages", null, null, -1, (char) 0, null, false, false, -1);

			new Thread(new Runnable() {
				public void run() {
					try {
						URL url = fAppServices.getCodeBase();
						String messagePage = fAppServices.getMessagesPage();
						// The messages url is resolved against the code base.
						fMessagesURL = new URL(url, messagePage);

						// Wait until the ui appears
						while (appFrame == null) {
							Thread.sleep(1000); // sleep a second
						}
						synchronized (appFrame) {
							while (!fFrameShown) {
								appFrame.wait();
							}
						}
						Thread.sleep(MESSAGE_SLEEP_TIME);

						URLConnection connection = fMessagesURL.openConnection();
						if (System.currentTimeMillis() < connection.getLastModified()
								 + MESSAGE_TIMEOUT) {
							JButton jb = null;
							if ((jb = fMenuBar.getMessagesButton()) != null) {
								jb.setBackground(Color.green);
							}
						}
					}
					catch (InterruptedException e) {
						// Ignore
						logger.debug("Ignoring InterruptedException: " + e.getMessage());
					}
					catch (Exception e) {
						logger.error(fAppServices.getCodeBase() + ", "
								 + fAppServices.getMessagesPage(), e);
					}
				}
			}).start();
		}

		public void actionPerformed(ActionEvent event) {
			JButton jb = null;
			if ((jb = fMenuBar.getMessagesButton()) != null) {
				jb.setBackground(Color.lightGray);
			}
			fAppServices.getBrowserControl().showPage(fMessagesURL.toString());
		}
	}

	class ViewPersistence extends DalreTiaAction {

		private int fType;

		private String fName;

		public ViewPersistence(String name, char shortcut, int type) {
			super(name, null, "File", 1, shortcut, KeyStroke.getKeyStroke(
					 shortcut, InputEvent.CTRL_MASK, false));
			fType = type;
			fName = name;
		}

		public void actionPerformed(ActionEvent event) {
			String prefID = fAppServices.getPreferencesID();
			String fileName = null;
			if ((fType == DalreTiaController.SAVE_ACTION) && (fFileName != null)
					 && !fFileName.startsWith("http")) {
				// Save to the current local file without asking.
				fileName = fFileName;
			}
			else if (prefID == null) {
				fileName = FileQuery.queryForFileName(fName, 0,
						 fAppServices.getInstallLocation());
			}
			((DalreTiaController) fController).persistenceAction(prefID, fileName, fType);
		}
	}

	/**
	 * The display mouse listener.
	 * <p>
	 * Mouse click: with alt, recenter (or, with shift and control too, log the
	 * position); with control or shift, modify the selection; otherwise select
	 * the item under the mouse, or run the default action of the selection on
	 * a double click.
	 * <p>
	 * Mouse drag: with alt, show a distance line; with shift, box select;
	 * otherwise move the selected item, or draw a zoom box when nothing is
	 * selected. The zoom is done on the next mouse press inside the box.
	 * <p>
	 * Hovering shows a popup with information about the item under the mouse.
	 */
	class DisplayMouseAdapter extends MouseInputAdapter {

		private MouseEvent fPressed;

		private Point fPoint = new Point();

		private Rectangle fRectangle = new Rectangle();

		/**
		 * Indicates whether we are re-centering based on a mouse click
		 * action. Whenever this is set true, the cursor is changed to a
		 * crosshair.
		 */
		protected boolean fIsRecentering;

		private boolean fDistancing, fMoving, fBoxing, fPreZoom, fBoxSelecting;

		private Dimension fDimension = new Dimension();

		private double fRatio;

		protected Timer fTimer;

		protected MouseEvent fLastMouseEvent;

		protected Popup fPopup;

		protected static final int MOUSE_OVER_TIME = 500;

		protected static final int X_OFFSET = 0;

		protected static final int Y_OFFSET = -10;

		public DisplayMouseAdapter() {
			fPopup = new Popup(appFrame);
			fTimer = new Timer(MOUSE_OVER_TIME, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					String[] text = fView.mouseOver(fLastMouseEvent.getPoint());
					if (text != null) {
						fPopup.setText(text);
						Point displayPanelLocation = mapPanel.getLocationOnScreen();
						fPopup.setBottomCenter(
								 fLastMouseEvent.getPoint().x + displayPanelLocation.x + X_OFFSET, 
								 fLastMouseEvent.getPoint().y + displayPanelLocation.y + Y_OFFSET);
						if (fPopup.isVisible()) {
							fPopup.repaint();
						}
						else {
							fPopup.show();
						}
					}
					else {
						fPopup.hide();
						appFrame.repaint();
					}
				}
			});
			fTimer.setRepeats(false);
		}

		/**
		 * Set whether this listener is currently recentering based on a mouse
		 * click.
		 * 
		 * @param value
		 */
		public void setRecentering(
				boolean value) {
			fIsRecentering = value;
			if (fIsRecentering) {
				fDisplayPanel.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
			}
			else {
				fDisplayPanel.setCursor(null);
			}
		}

		public void mouseMoved(MouseEvent event) {
			fLastMouseEvent = event;
			fTimer.restart();
		}

		public void mouseEntered(MouseEvent event) {
			fLastMouseEvent = event;
			fTimer.restart();
		}

		public void mouseExited(MouseEvent event) {
			fTimer.stop();
			fPopup.hide();
			appFrame.repaint();
		}

		public void mouseClicked(MouseEvent event) {
			if (logger.isDebugEnabled()) {
				logger.debug("Mouse clicked " + event);
			}
			// If we're recentering, handle that somewhere else.
			if (fIsRecentering) {
				return;
			}

			// Behaviors supported:
			// 1. If alt, recenter, or with shift and control display the position
			// 2. else if control or shift, modify the selection
			// 3. else select the item, if over one
			if (event.isAltDown()) {
				if (event.isShiftDown() && event.isControlDown()) {
					displayLocation(event.getPoint());
				}
				else {
					recenter(event.getPoint());
				}
			}
			else if (event.isControlDown() || event.isShiftDown()) {
				if (fView.getSelectionCount() > 0) {
					fView.modifySelection(event.getPoint());
				}
				else {
					fView.selection(event.getPoint(), false);
				}
			}
			else {
				if (fView.getSelection() != null && event.getClickCount() == 2) {
					if (logger.isDebugEnabled()) {
						logger.debug("Default action.");
					}
					// Perform the default action
					Controller controller = ((DalreTiaController) fController)
							 .getController(fView.getSelection());
					((DalreTiaAction) controller.getSelectionActions().get(0))
							 .actionPerformed(null);
				}
				else {
					clearSelection(false);
					selection(event.getPoint(), false);
				}
			}

		}

		/**
		 * Handles popup menu events for mouse pressed and released.
		 * 
		 * @param mouseEvent The mouse event
		 * @return true if the event is a popup-menu trigger, or it is a meta
		 * event, false otherwise.
		 */
		protected boolean maybeDoPopup(MouseEvent mouseEvent) {
			if (mouseEvent.isPopupTrigger()) {
				displayPopup(mouseEvent);
				return true;
			}
			else if (mouseEvent.isMetaDown()) {
				return true;
			}
			return false;
		}

		/**
		 * Logs the position associated with this point
		 * 
		 * @param point The point to display a position for
		 */
		public void displayLocation(Point point) {
			LatLonPoint location = projection.inverse(point);
			logger.info("Location: (" + location.getLatitude() + ","
					 + location.getLongitude() + ") Radians: ("
					 + ProjMath.degToRad(location.getLatitude()) + ","
					 + ProjMath.degToRad(location.getLongitude()) + ")");
		}

		/**
		 * Recenter on the location, click the actual position in the view
		 * 
		 * @param p The point to recenter on
		 */
		public void recenter(Point p) {
			recenterAction.pantToPoint(p);
			stateChanged(null);
		}

		public void mousePressed(MouseEvent event) {
			if (logger.isDebugEnabled()) {
				logger.debug("Press " + event);
			}
			if (maybeDoPopup(event)) {
				return;
			}

			if (fPreZoom) {
				zoomBox.setVisible(false);
				// Zoom in on the box area
				fRectangle.setRect(Math.min(fPoint.x, fPressed.getX()), Math.min(fPoint.y, fPressed
						 .getY()), Math.abs(fPoint.x - fPressed.getX()), Math.abs(fPoint.y
						 - fPressed.getY()));
				// Only zoom if the press is inside the box
				if (fRectangle.contains(event.getPoint())) {
					float zoomFactor = Math.max(fRectangle.width, 1) / (float) fDimension.width;
					fPoint.x = fRectangle.x + fRectangle.width / 2;
					fPoint.y = fRectangle.y + fRectangle.height / 2;
					fMapBean.setCenter(projection.inverse(fPoint));
					zoomSupport.fireZoom(ZoomEvent.RELATIVE, zoomFactor);
				}
				fPreZoom = false;
				stateChanged(null);
			}

			// If we're recentering, recenter on the location of
			// this mouse pressed event
			if (fIsRecentering) {
				Point p = new Point();
				p.x = Math.round(event.getX());
				p.y = Math.round(event.getY());
				recenter(p);
				// Exit recentering mode.
				setRecentering(false);
				return;
			}

			if (event.isAltDown()) {
				if (logger.isDebugEnabled()) {
					logger.debug("Distancing on");
				}
				fDistancing = true;
				distanceLine.setStartPoint(event.getPoint(), projection);
			}
			else if (event.isShiftDown()) {
				if (logger.isDebugEnabled()) {
					logger.debug("Box Selecting on");
				}
				fBoxSelecting = true;
			}
			fPressed = event;
		}

		public void mouseReleased(MouseEvent event) {
			if (logger.isDebugEnabled()) {
				logger.debug("Release " + event);
			}
			if (maybeDoPopup(event)) {
				return;
			}

			// If we're in recentering mode, we did that on
			// mouse pressed action, so do nothing here.
			if (fIsRecentering) {
				return;
			}

			Graphics2D g = (Graphics2D) ((JComponent) event.getSource()).getGraphics();
			if (fDistancing) {
				distanceLine.setVisible(false);
				fDistancing = false;
			}
			else if (fMoving) {
				fView.performDrag(g, fPressed.getPoint(), event.getPoint(), false);
				fView.getSelection().moveSelectedItem(event.getX() - fPressed.getX(),
						 event.getY() - fPressed.getY());
				fMoving = false;
			}
			else if (fBoxing) {
				performBox(g, fPressed.getPoint(), aspectize(event.getPoint()), false);
				fBoxing = false;
				// The zoom is done on the next mouse press
				fPreZoom = true;
			}
			else if (fBoxSelecting) {
				fBoxSelecting = false;
				boxSelection(fPressed.getPoint(), event.getPoint());
				zoomBox.setVisible(false);
			}
			if (g != null) {
				g.dispose();
			}
		}

		public void mouseDragged(MouseEvent event) {
			if (logger.isDebugEnabled()) {
				logger.debug("Drag " + event);
			}
			// if pressed, then we are dragging the selection
			if (fPressed != null && !fDistancing && !fBoxing && !fBoxSelecting) {
				clearSelection(true);
				// if nothing there, selection is null
				selection(fPressed.getPoint(), true);
				if (fView.getSelection() == null) {
					fBoxing = true;
					fMoving = false;
					mapPanel.getSize(fDimension);
					fRatio = fDimension.width / (double) Math.max(fDimension.height, 1);
				}
				else {
					fMoving = true;
				}
			}
			Graphics2D g = (Graphics2D) ((JComponent) event.getSource()).getGraphics();
			if (fDistancing) {
				distanceLine.setVisible(true);
				distanceLine.setEndPoint(event.getPoint(), projection);
			}
			else if (fBoxing) {
				performBox(g, fPressed.getPoint(), aspectize(event.getPoint()), true);
				zoomBox.setVisible(true);
			}
			else if (fBoxSelecting) {
				performBox(g, fPressed.getPoint(), event.getPoint(), true);
				zoomBox.setVisible(true);
			}
			else if (fMoving) {
				fView.performDrag(g, fPressed.getPoint(), event.getPoint(), true);
			}
			if (g != null) {
				g.dispose();
			}
		}

		Point aspectize(Point p2) {
			int x1 = fPressed.getX();
			int y1 = fPressed.getY();
			int x2 = p2.x;
			int y2 = p2.y;

			int width = Math.abs(x1 - x2);
			int height = Math.abs(y1 - y2);
			double ratio = width / (double) Math.max(height, 1);
			if (ratio > fRatio) {
				int dx = (int) (fRatio * height);
				if (x2 < x1) {
					x2 = x1 - dx;
				}
				else {
					x2 = x1 + dx;
				}
			}
			else {
				int dy = (int) (width / fRatio);
				if (y2 < y1) {
					y2 = y1 - dy;
				}
				else {
					y2 = y1 + dy;
				}
			}
			fPoint.x = x2;
			fPoint.y = y2;
			return fPoint;
		}

		/**
		 * Respond to a selection event, either a click or drag. Find the object
		 * closest to the click and select it, if any.
		 * 
		 * @param location
		 * @param forMoving If true, then this is for moving, set the stuff up
		 * for that
		 */
		private void selection(Point location, boolean forMoving) {
			fView.selection(location, forMoving);
			invalidatePopup();
		}

		/**
		 * Handle box selection.
		 * 
		 * @param oldPoint
		 * @param newPoint
		 */
		private void boxSelection(Point oldPoint, Point newPoint) {
			fView.boxSelection(oldPoint, newPoint);
			invalidatePopup();
		}

		/**
		 * Clear the selection and reset the popup if necessary.
		 * 
		 * @param isPartialOperation passed on to the view's clearSelection
		 */
		private void clearSelection(boolean isPartialOperation) {
			fView.clearSelection(isPartialOperation);
			if (fView.getSelectionCount() > 0) {
				invalidatePopup();
			}
		}

		/**
		 * Get the actions from the controller of the selection
		 * 
		 * @return the actions, or null if there are none
		 */
		public Iterator getSelectionActions() {
			if (fView.getSelection() != null) {
				Controller controller = ((DalreTiaController) fController)
						 .getController(fView.getSelection());
				List actions = controller.getSelectionActions();
				if (actions != null) {
					return actions.iterator();
				}
			}
			return null;
		}
	}

	protected void persistenceAction(String prefID, String fileName, int type) {
		fPrefID = prefID;
		fFileName = fileName;
		try {
			appFrame.validate();
		}
		// Ignore any exception from validating the frame.
		catch (Exception e) {
		}
		updateTitleBar();
	}

	public void quickNavPersist(
			OverlayController controllers[]) {
		String prefID = fAppServices.getPreferencesID();
		String fileName = null;
		if ((fFileName != null) && !fFileName.startsWith("http")) {
			// Save to the current local file without asking.
			fileName = fFileName;
		}
		else if (prefID == null) {
			fileName = FileQuery.queryForFileName("Save Quick Nav Settings", 0,
					 fAppServices.getInstallLocation());
		}
		((DalreTiaController) fController).quickNavPersist(prefID, fileName, controllers);
	}

	/**
	 * Box Support. This still needs to be generalized.
	 */
	private ZoomBox zoomBox;

	private DistanceLine distanceLine;

	private PanSupport panSupport;

	private CenterSupport centerSupport;

	private ZoomSupport zoomSupport;

	private BasicMapPanel mapPanel;

	private StatusBar statusBar;

	private static final String BASE_CENTER_X = "Transform.BaseCenter.x";

	private static final String BASE_CENTER_Y = "Transform.BaseCenter.y";

	private static final String MAGNIFICATION = "Transform.Magnification";

	private static final String SCALE = "Projection.Scale";

	private static final String LATITUDE = "Projection.Latitude";

	private static final String LONGITUDE = "Projection.Longitude";

	private static final String VIEW_VERSION = "View.Version";

	public static final float DefaultMagnification = 500.0f;

	private static final float PIOver4 = 0.7853982f;

	private static final double PIOver360 = 0.008726646259971648;

	public static final float DEFAULT_LATITUDE = 40.0f;

	public static final float DEFAULT_LONGITUDE = -97.0f;

	public static final float DEFAULT_SCALE = 38094908f;

	public void performBox(Graphics2D g, Point oldPoint, Point newPoint, boolean erase) {
		zoomBox.setBounds(Math.min(oldPoint.x, newPoint.x), Math.min(oldPoint.y, newPoint.y), Math
				 .abs(oldPoint.x - newPoint.x), Math.abs(oldPoint.y - newPoint.y));
	}

	private class ResizeComponentListener implements ComponentListener {

		private final JLayeredPane layeredPane;

		public ResizeComponentListener(JLayeredPane layeredPane) {
			this.layeredPane = layeredPane;
		}

		public void componentHidden(
				ComponentEvent e) {
			if (logger.isDebugEnabled()) {
				logger.debug("Component hidden: " + e);
			}
			resizeMapPanel(mapPanel, layeredPane);
		}

		public void componentMoved(
				ComponentEvent e) {
			if (logger.isDebugEnabled()) {
				logger.debug("Component moved: " + e);
			}
			resizeMapPanel(mapPanel, layeredPane);
		}

		public void componentResized(
				ComponentEvent e) {
			if (logger.isDebugEnabled()) {
				logger.debug("Component resized: " + e);
			}
			resizeMapPanel(mapPanel, layeredPane);
		}

		public void componentShown(
				ComponentEvent e) {
			if (logger.isDebugEnabled()) {
				logger.debug("Component shown: " + e);
			}
			resizeMapPanel(mapPanel, layeredPane);
		}
	};
}
