/*
 * Turns the application properties into overlay objects in two stages. The constructor scans every
 * property key by prefix. "Overlay.Create.<name>" keys instantiate and configure an overlay model
 * and may register it with the download manager. Other prefixes record controller, UI, filter,
 * main-UI and controllable-UI classes, keyed by the same name where they belong to one overlay.
 * Afterwards, createControllable, createFilterControllable and createMainUI instantiate those
 * classes and pair each model with the controller and UI of the same name. A failure on any one
 * key or overlay is logged and that item is skipped, so the rest still load.
 */
package com.valnevan.webasd;

import com.valnevan.webasd.client.AutomaticPersistentPreferences;
import com.talvarex.util.DownloadManager;
import com.talvarex.util.DownloadableFileMetaData;

import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Coordinates the creation of the OverlayControllable that manages the Overlays.
 * Maintains sets of Class objects that represent the model, controller and UI
 * aspects of the OverlayControllable. Also creates the OverlayModel objects.
 */
public class OverlayDatabase {

	private static final Logger logger =
		Logger.getLogger(OverlayDatabase.class);
	// an example:
	//Overlay.Create.WEATHER_RADAR0=com.valnevan.webasd.dafif.ValnevanWeatherOverlay
	//WEATHER_RADAR0.DrawPriority=99
	//WEATHER_RADAR0.SelectionPriority=700
	public static final String OVERLAY_IDENTIFIER = "Overlay.Create."; //$NON-NLS-1$
	/**
	 * Suffixes are appended to the overlay name, so the key for overlay WEATHER_RADAR0 and
	 * DRAW_PRIORITY is WEATHER_RADAR0.DrawPriority.
	 */
	public static final String DISPLAY_NAME = ".DisplayName"; //$NON-NLS-1$
	public static final String DRAW_PRIORITY = ".DrawPriority"; //$NON-NLS-1$
	public static final String SELECTION_PRIORITY = ".SelectionPriority"; //$NON-NLS-1$
	public static final String CONTROLLER_IDENTIFIER =
		"Overlay.Controller."; //$NON-NLS-1$
	public static final String FILTER_CONTROLLER_IDENTIFIER =
		"Filter.Controller."; //$NON-NLS-1$

	public static final String OVERLAY_CONTROLLABLE_UI_IDENTIFIER =
		"OverlayControllable.UI."; //$NON-NLS-1$
	public static final String UI_IDENTIFIER = "Overlay.UI."; //$NON-NLS-1$
	public static final String FILTER_UI_IDENTIFIER = "Filter.UI."; //$NON-NLS-1$
	public static final String MAIN_UI_IDENTIFIER = "Main.UI."; //$NON-NLS-1$

	/**
	 * The boolean key "<name>.ListenForDownloads" defaults to false when absent.
	 */
	private static final String OVERLAY_LISTEN_FOR_DOWNLOAD_EVENTS = ".ListenForDownloads"; //$NON-NLS-1$

	/**
	 * Suffix of the overlay key holding the comma separated names of the files
	 * the overlay gets from the download manager.
	 */
	public static final String OVERLAY_DOWNLOAD = ".download"; //$NON-NLS-1$
	/**
	 * Suffix of the overlay key holding the comma separated descriptions of the download files.
	 * If their count doesn't match the file names, the file names are used as descriptions.
	 */
	public static final String OVERLAY_DOWNLOAD_DESCRIPTION =
		".downloadDescription"; //$NON-NLS-1$

	/**
		* Overlay models keyed on name.
		*/
	private Hashtable fOverlays;

	/**
		 * Overlay controller classes keyed on name.
		 */
	protected Hashtable fControllers;

	/**
		 * Overlay UI classes keyed on name.
		 */
	protected Hashtable fUIs;

	/**
		 * The UIs made for the overlays, and the main UI, keyed on name.
		 */
	protected Hashtable fCreatedUIs;

	/**
		 * Filter controller class.
		 */
	protected Class fFilterControllerClass;

	/**
		 * Filter UI class.
		 */
	protected Class fFilterUIClass;

	/**
		 * Application services, also used for accessing the download manager.
		 */
	protected ApplicationServices fAppServices;

	/**
		 * MainUI class.
		 */
	protected Class fMainUIClass;

	/**
		 * Class for UI of the OverlayControllable object
		 */
	protected Class fOverlayControllableUIClass;

	protected Hashtable listeners;

	static public final String MAIN_UI = "MainUI"; //$NON-NLS-1$

	public OverlayDatabase(DalreTiaProperties props, ApplicationServices appServices) {
		fAppServices = appServices;
		fOverlays = new Hashtable();
		fControllers = new Hashtable();
		fUIs = new Hashtable();
		fCreatedUIs = new Hashtable();
		// The keys come from the properties table in no set order. This does not matter, because
		// classes are only recorded here and are paired with the models later.
		Enumeration e = props.propertyNames();
		while (e.hasMoreElements()) {
			OverlayModel newOverlay = null;
			int drawPriority = 100;
			int selectPriority = 100;
			String createName = null;
			String key = (String) e.nextElement();
			String overlayClassName = null;
			String displayName = null;
			try {
				if (key.startsWith(OVERLAY_IDENTIFIER)) {
					createName = key.substring(OVERLAY_IDENTIFIER.length());
					overlayClassName = (String)props.get(key);
					if (logger.isDebugEnabled()) {
						logger.debug("Overlay: " + createName + ", " + overlayClassName); //$NON-NLS-2$
					}
					displayName =
						props.getProperty(
							createName + DISPLAY_NAME,
							createName);
					// Both priority keys are required. A missing one makes parseInt throw, and the
					// catch below drops that overlay; the 100 defaults are then overwritten or
					// never reached.
					drawPriority =
						Integer.parseInt(
							props.getProperty(
								createName + DRAW_PRIORITY));
					selectPriority =
						Integer.parseInt(
							props.getProperty(
								createName + SELECTION_PRIORITY));

					newOverlay = (OverlayModel)Class.forName(overlayClassName).newInstance();
					newOverlay.setName(createName);
					newOverlay.setDrawPriority(drawPriority);
					newOverlay.setSelectionPriority(selectPriority);
					newOverlay.setDisplayName(displayName);
					// Download registration happens before initializeOverlay, and the model is
					// stored last. An exception in either step leaves the overlay out of
					// fOverlays.
					boolean listen = props.getBoolean(createName + OVERLAY_LISTEN_FOR_DOWNLOAD_EVENTS, false);
					if(listen) {
						addToDownloadManager(newOverlay, createName, props);
					}

					newOverlay.initializeOverlay(props, appServices);
					//add the new model to the list
					fOverlays.put(createName, newOverlay);
				} else if (key.startsWith(CONTROLLER_IDENTIFIER)) {
					createName = key.substring(CONTROLLER_IDENTIFIER.length());
					overlayClassName = (String)props.get(key);
					if (logger.isDebugEnabled()) {
						logger.debug("Overlay controller: " + createName + ", " + overlayClassName); //$NON-NLS-2$
					}
					Class overlayControllerClass =
						Class.forName(overlayClassName);
					fControllers.put(createName, overlayControllerClass);
				} else if (key.startsWith(FILTER_CONTROLLER_IDENTIFIER)) {
					createName =
						key.substring(FILTER_CONTROLLER_IDENTIFIER.length());
					overlayClassName = (String)props.get(key);
					if (logger.isDebugEnabled()) {
						logger.debug("Filter controller: " + createName + ", " + overlayClassName); //$NON-NLS-2$
					}
					// Only one filter controller class is kept, so if several keys carry this
					// prefix, whichever is read last wins. The same holds for the filter UI, main
					// UI and controllable UI classes.
					fFilterControllerClass = Class.forName(overlayClassName);
				} else if (key.startsWith(UI_IDENTIFIER)) {
					createName = key.substring(UI_IDENTIFIER.length());
					overlayClassName = (String)props.get(key);
					if (logger.isDebugEnabled()) {
						logger.debug("Overlay ui: " + createName + ", " + overlayClassName); //$NON-NLS-2$
					}
					Class overlayUIClass = Class.forName(overlayClassName);
					fUIs.put(createName, overlayUIClass);
				} else if (key.startsWith(FILTER_UI_IDENTIFIER)) {
					createName = key.substring(FILTER_UI_IDENTIFIER.length());
					overlayClassName = (String)props.get(key);
					if (logger.isDebugEnabled()) {
						logger.debug("Filter ui: " + createName + ", " + overlayClassName); //$NON-NLS-2$
					}
					fFilterUIClass = Class.forName(overlayClassName);
				} else if (key.startsWith(MAIN_UI_IDENTIFIER)) {
					createName = key.substring(MAIN_UI_IDENTIFIER.length());
					String mainUIStr = (String)props.get(key);
					if (logger.isDebugEnabled()) {
						logger.debug("Filter ui: " + createName + ", " + mainUIStr); //$NON-NLS-2$
					}
					if (mainUIStr != null) {
						fMainUIClass = Class.forName(mainUIStr);
					}
				} else if (key.startsWith(OVERLAY_CONTROLLABLE_UI_IDENTIFIER)) {
					createName = key.substring(OVERLAY_CONTROLLABLE_UI_IDENTIFIER.length());
					String mainUIStr = (String)props.get(key);
					if (logger.isDebugEnabled()) {
						logger.debug("Overlay Controllable ui: " + createName + ", " + mainUIStr); //$NON-NLS-2$
					}
					if (mainUIStr != null) {
						fOverlayControllableUIClass = Class.forName(mainUIStr);
					}
				}
			} catch (Exception exception) {
				logger.error("Error processing overlay property: " + key, exception); //$NON-NLS-1$
			}
		}
	}

	/**
	 * The model must implement OverlayDataFromDownloadManager, or the cast throws and the
	 * constructor drops the overlay. File names and descriptions are paired by position. For
	 * example, "a.zip,b.zip" with "A,B" pairs a.zip with A. With a count mismatch, such as one
	 * description for two files, each file name doubles as its own description. The overlay is
	 * registered as a download listener only after all its files are added.
	 */
	private void addToDownloadManager(OverlayModel model, String createName, DalreTiaProperties props) {
		if(logger.isDebugEnabled()) {
			logger.debug("Listening for download events: " + createName); //$NON-NLS-1$
		}
		logger.warn("Listening for download events: " + createName); //$NON-NLS-1$
		OverlayDataFromDownloadManager managedOverlay = (OverlayDataFromDownloadManager)model;
		DownloadManager manager = fAppServices.getDownloadManager();
		AutomaticPersistentPreferences prefs = fAppServices.getAutomaticPersistentPreferences();
		String fileNamesKey = createName + OVERLAY_DOWNLOAD;
		String fileDescriptionsKey = createName + OVERLAY_DOWNLOAD_DESCRIPTION;
		String[] elements = props.getCSVElements(fileNamesKey, new String[] {});
		String[] descriptions = props.getCSVElements(fileDescriptionsKey, new String[] {});
		if (elements.length == descriptions.length) {
			for (int i = 0; i < elements.length; i++) {
				addFileToAppropriateLists(prefs, manager, managedOverlay, elements[i], descriptions[i]);
			}
		}
		else
		{
			logger.info("There are not matching descriptions for all download files. Using fileName only"); //$NON-NLS-1$
			for (int i = 0; i < elements.length; i++) {
				addFileToAppropriateLists(prefs, manager, managedOverlay, elements[i], elements[i]);
			}
		}
		manager.addDownloadEventListener(managedOverlay);
	}

	private void addFileToAppropriateLists(AutomaticPersistentPreferences prefs, DownloadManager manager, OverlayDataFromDownloadManager overlay, String fileName, String description) {
		// Metadata saved in the persistent preferences under the file name means the file is put
		// on the overlay's skip list instead of being queued again. Otherwise, new metadata is
		// queued with the download manager. Either way, the overlay receives the metadata.
		DownloadableFileMetaData downloadableFileMetaData = (DownloadableFileMetaData) prefs.checkPreference(fileName);
		if (downloadableFileMetaData != null) {
			logger.info("Saved preference: " + downloadableFileMetaData.toString()); //$NON-NLS-1$
			overlay.addFileMetadataToSkipList(downloadableFileMetaData);
		}
		else
		{
			downloadableFileMetaData = new DownloadableFileMetaData(fileName, description);
			manager.addDownloadFile(downloadableFileMetaData);
		}
		overlay.addDownloadMetadata(downloadableFileMetaData);
	}

	/**
	 * Builds and returns the Overlay portion of the DalreTia application.
	 */
	public OverlayControllable createControllable(Controllable flightFilterSetController) {
		// Each model needs a controller class under the same name. Without one, controllerClass is
		// null, the newInstance call throws, and that overlay is logged and left out.
		Vector controllers = new Vector(fOverlays.size());

		Enumeration e = fOverlays.keys();
		while (e.hasMoreElements()) {
			String name = (String) e.nextElement();
			try {
				OverlayModel model = (OverlayModel) fOverlays.get(name);
				Class controllerClass = (Class) fControllers.get(name);
				if (logger.isDebugEnabled()) {
					logger.debug("Initializing controller for: " + name + ", " + controllerClass); //$NON-NLS-2$
				}
				OverlayController controller = (OverlayController)controllerClass.newInstance();
				controller.initialize(model);

				Class uiClass = (Class) fUIs.get(name);
				if (uiClass != null) {
					UI ui = (UI)uiClass.newInstance();
					// The UI is initialized with the controller before being attached to it. It is
					// also recorded in fCreatedUIs so that getUI can return it by overlay name.
					ui.initialize(fAppServices, controller);
					controller.setUI(ui);
					fCreatedUIs.put(name, ui);
					if(ui instanceof FlightFilterListener) {
						FlightFilterListener fflUI = (FlightFilterListener)ui;
						// The parameter is cast to FlightFilterSetController only when a UI wants
						// flight-filter events. Any other Controllable passed in then throws,
						// which drops that overlay.
						fflUI.setupFlightFilterListening((FlightFilterSetController)flightFilterSetController);
					}
				}

				controllers.add(controller);
			} catch (Exception exception) {
				logger.error("Error creating controllable: " + name, exception); //$NON-NLS-1$
			}
		}

		// A failure while building the controllable's UI is only logged; the controllable is still
		// returned, without a UI.
		OverlayControllable overlayControllable = new OverlayControllable(controllers);
		if(fOverlayControllableUIClass != null) {
			try {
				UI ui = (UI)fOverlayControllableUIClass.newInstance();
				ui.initialize(fAppServices, overlayControllable);
				overlayControllable.setUI(ui);
			} catch (Exception exception) {
				logger.error("Error setting up UI for: " + fOverlayControllableUIClass, exception); //$NON-NLS-1$
			}
		}

		return overlayControllable;
	}

	/**
	 * Creates the filter controllable and its UI, if one is configured.
	 */
	public Controllable createFilterControllable() {
		Class[] argClasses = {ApplicationServices.class};
		try {
			// The filter class must declare a constructor taking ApplicationServices, and the
			// instance must be both a Controllable and a Controller. If no filter class was
			// configured, or any step throws, the method logs and returns null.
			Constructor ctor = fFilterControllerClass.getDeclaredConstructor(argClasses);

			Object[] args = {fAppServices};
			Controllable controllable = (Controllable)ctor.newInstance(args);
			Controller controller = (Controller)controllable;

			if (fFilterUIClass != null) {
				UI ui = (UI)fFilterUIClass.newInstance();
				ui.initialize(fAppServices, controller);
				controller.setUI(ui);
			}

			return controllable;
		} catch (Exception exception) {
			logger.error("Error creating filter: " + argClasses, exception); //$NON-NLS-1$
			return null;
		}
	}

	/**
		* Creates an instance of the MainUI for this system. It's stored under "MainUI".
		*/
	public UI createMainUI() {
		// The main UI is created but not initialized here. It is stored under MAIN_UI, so an
		// overlay UI created under the name "MainUI" would share that key with it.
		if (fMainUIClass != null) {
			try {
				UI mainUI = (UI)fMainUIClass.newInstance();
				fCreatedUIs.put(MAIN_UI, mainUI);
				return mainUI;
			} catch (Exception exception) {
				logger.error("Error creating main UI", exception); //$NON-NLS-1$
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Returns null for a name with no successfully created model.
	 */
	public OverlayModel getModel(String name) {
		return (OverlayModel)fOverlays.get(name);
	}

	/**
	 * Overlay UIs appear here only after createControllable, and the main UI only after
	 * createMainUI; until then, and for unknown names, the result is null.
	 */
	public UI getUI(String name) {
		return (UI) fCreatedUIs.get(name);
	}

}
