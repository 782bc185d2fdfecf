package com.valnevan.webasd;

import com.valnevan.webasd.layer.LayerCreator;
import com.bbn.openmap.Layer;
import com.bbn.openmap.LayerHandler;
import com.bbn.openmap.MapBean;
import com.bbn.openmap.MapHandler;
import com.bbn.openmap.MultipleSoloMapComponentException;
import com.bbn.openmap.PropertyHandler;
import com.bbn.openmap.gui.BasicMapPanel;
import com.bbn.openmap.proj.Mercator;
import com.bbn.openmap.proj.Projection;
import com.bbn.openmap.proj.ProjectionFactory;
import com.oreilly.servlet.HttpMessage;

import java.awt.Dimension;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * Top-level controller that gathers the viewable of each controllable into one View and listens to
 * all of them. It routes changes, preferences and persistence to its UI. It is itself a
 * Controllable, but it owns no controllers.
 */
public class DalreTiaController extends BaseController implements
        ChangeListener, Controllable, ClientConnectionListener {
    /**
     * Log4J Logger
     */
    public static Logger logger = Logger
            .getLogger(DalreTiaController.class);

    /**
     * Action constant indicating an action that requires the View to be
     * saved.
     */
    public final static int SAVE_ACTION = 0;

    /**
     * Action constant indicating an action that requires specifying the
     * View filename to be saved.
     */
    public final static int SAVE_AS_ACTION = 1;

    /**
     * Action constant indicating an action that requires a previously saved
     * View to be loaded.
     */
    public final static int LOAD_ACTION = 2;

    /**
     * Action constant indicating an action that requires specifying the
     * View filename to be loaded.
     */
    public final static int OPEN_ACTION = 3;

    /**
     * View preferences property magnification factor
     */
    public final static String MAGNIFICATION_PREF = "View.MagnificationFactor";

    /**
     * View preferences property pan factor
     */
    public final static String PAN_PREF = "View.PanFactor";

    /*
     * View preferences servlet location, appended to the servlet path
     */
    public final static String PREFERENCES_SERVLET = "PreferencesServlet";

    /**
     * Application services interfaces
     */
    protected transient ApplicationServices fAppServices;

    /**
     * Application controllers
     */
    protected List fControllables;

    /**
     * Application viewables
     */
    private List fViewables;

    /**
     * Proxy collection of drawables
     */
    private transient Drawables fDrawables;

    /**
     * Magnification for zoom out
     */
    private float fZoomFactor = 1.4f;

    /**
     * Translation for pan left & right
     */
    private float fPanFactor = 1.3f;

    /**
     * The model
     */
    protected View fView;

    /**
     * Set only by createMapPanel. Until then it is null, and setLocationAndScale does nothing.
     */
    private MapBean mapBean;

    /**
     * Factor used to convert from magnification to scale
     */
    public static final float ZOOM_CONVERSION = 22285520000.0f;

    /**
     * Creates the controller for the given controllables
     */
    public DalreTiaController(ApplicationServices appServices,
            List controllables) {
        super();
        fAppServices = appServices;
        fControllables = controllables;
        fViewables = new ArrayList();
        // Viewables are collected in controllable order, so index i in fViewables belongs to index
        // i in fControllables.
        synchronized (fControllables) {
            for (Iterator i = fControllables.iterator(); i.hasNext();) {
                fViewables.add(((Controllable) i.next()).getViewable());
            }
        }
        fDrawables = new Drawables(fViewables);
        fView = new View(fViewables, fDrawables);
        // Every viewable reports its changes to stateChanged, which passes them on to the UI.
        synchronized (fViewables) {
            for (Iterator it = fViewables.iterator(); it.hasNext();) {
                // set all viewables to be listened to
                ((Viewable) it.next()).addChangeListener(this);
            }
        }
    }

    /**
     * Creates the map panel that shows the aeronautical map data
     * 
     * @return The map panel
     */
    public BasicMapPanel createMapPanel() {
        PropertyHandler propertyHandler = null;
        // This is a static field, so the setting applies to every MapBean in the JVM, not just
        // this panel's.
        MapBean.suppressCopyright = true;
        logger.debug("Initialising OpenMap Property, Map and Layer Handlers");
        // A failure here is only logged. The panel below is built either way.
        try {
            propertyHandler = new PropertyHandler("openmap.properties");
        } catch (Exception e) {
            logger.error("Error locating openmap.properties file", e);
        }

        BasicMapPanel mapPanel = new BasicMapPanel();
        MapHandler mapHandler = mapPanel.getMapHandler();
        LayerHandler layerHandler = (LayerHandler) mapHandler.get(LayerHandler.class);
        // A LayerHandler is added only if the panel has none. The lookup is then repeated, so the
        // handler actually registered is the one used.
        if (layerHandler == null) {
            try {
                mapHandler.add(new LayerHandler());
            } catch (MultipleSoloMapComponentException e) {
                logger.fatal("Unable to add LayerHandler");
            }
            layerHandler = (LayerHandler) mapHandler.get(LayerHandler.class);
        }
        setupLayers(layerHandler);

        mapBean = mapPanel.getMapBean();

        return mapPanel;
    }

    /**
     * Creates the Layers and makes them available to the LayerHandler to
     * be rendered in the MapBean
     * 
     * @param layerHandler The LayerHandler used to display the Layers
     */
    private void setupLayers(LayerHandler layerHandler) {
        Layer[] layers = createLayers();

        // Make sure the layers are visible so that they can be setup
        boolean[] visible = new boolean[layers.length];
        for (int i = 0; i < layers.length; i++) {
            Layer layer = layers[i];
            visible[i] = layer.isVisible();
            layer.setVisible(true);
        }
        // Original visibility is restored only after setLayers, so each layer ends in the state it
        // was created with.
        layerHandler.setLayers(layers);
        for (int i = 0; i < layers.length; i++) {
            Layer layer = layers[i];
            layer.setVisible(visible[i]);
        }
    }

    /**
     * Creates the layers through a LayerCreator and returns them.
     * 
     * @return an array of Layers for display
     */
    public Layer[] createLayers() {
        LayerCreator layerCreator = new LayerCreator();
        return layerCreator.createLayers(fAppServices);
    }

    /**
     * Allows the setting of an initially centered locaiton on the map in
     * latitude/longitude in decimal degrees and a scale value
     * 
     * @param latitude Latitude in decimal degrees
     * @param longitude Longitude in decimal degrees
     * @param scale Scale to use
     */
    public void setLocationAndScale(float latitude, float longitude, float scale) {
        if (mapBean != null) {
            if (logger.isDebugEnabled()) {
                logger.debug("Setting location and scale: " + latitude + ", "
                                + longitude + ", " + scale);
            }
            Projection oldProj = mapBean.getProjection();
            // Keeps the current pixel width and height. Only the center and scale change, and the
            // result is always a Mercator projection.
            Projection newProj = ProjectionFactory.makeProjection(Mercator.class, latitude,
                    longitude, scale, oldProj.getWidth(), oldProj.getHeight());
            mapBean.setProjection(newProj);
        }
    }

    public UI getUI() {
        return ui;
    }

    public void connectionStatusChanged(ClientConnectionEvent event) {
        // Events arriving before a UI is attached are dropped.
        if (ui != null) {
            ((DalreTiaControllerUI) ui).connectionStatusChanged(event);
        }
    }

    /**
     * Returns the list of controllables.
     * 
     * @return the list of Controllables
     */
    public List getControllables() {
        return fControllables;
    }

    /**
     * Returns the Controller for a given Drawable (view) object.
     * 
     * @param drawableToFind Drawable to find the controller for
     * @return controller, or null if not found
     */
    protected Controller getController(Drawable drawableToFind)
    {
        // Matches by identity, not equals, and returns the first match in controllable order. Both
        // list locks are held during the search.
        synchronized (fControllables) {
            for (Iterator i = fControllables.iterator(); i.hasNext();) {
                List controllers = ((Controllable) i.next()).getControllers();
                synchronized (controllers) {
                    for (Iterator c = controllers.iterator(); c.hasNext();) {
                        Controller controller = (Controller) c.next();
                        Drawable drawable = controller.getView();
                        if (drawable == drawableToFind)
                            return controller;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Returns the application services for communcation between controllers
     * 
     * @return the application services
     */
    public ApplicationServices getApplicationServices() {
        return fAppServices;
    }

    public Viewable getViewable() {
        return fView;
    }

    /**
     * Returns a new empty list on each call, since this controller has no controllers of its own.
     */
    public List getControllers() {
        return new ArrayList();
    }

    public Map getToolBarPanels() {
        return null;
    }

    public List getMainPanelComponents(Dimension parentDimension) {
        return null;
    }

    public void show(String prefId, String prefsFileName) {
        // With neither an ID nor a file, the view opens at latitude 40, longitude -97, scale
        // 38094908, in a 640x480 window. Otherwise the saved view is loaded.
        if (prefId == null && prefsFileName == null) {
            setLocationAndScale(DalreTiaControllerUI.DEFAULT_LATITUDE, DalreTiaControllerUI.DEFAULT_LONGITUDE,
                    DalreTiaControllerUI.DEFAULT_SCALE);
            if (ui != null) {
                ((DalreTiaControllerUI) ui).setWindowSize(640,480);
            }
        }
        else {
            persistenceAction(prefId, prefsFileName, LOAD_ACTION);
        }

        if (ui != null) {
            ((DalreTiaControllerUI) ui).show(prefsFileName);
        }
    }

    public void show() {
        show(null, null);
    }

    public List getAllActions() {
        return null;
    }

    public void close() {
        if (logger.isDebugEnabled()) {
            logger.debug("Window closing in view");
        }
        // Each controllable is closed before the lists are dropped. After close, the lists are
        // null, so methods that use them must not be called again.
        for (int i = 0; i < fControllables.size(); i++) {
            Controllable controllable = (Controllable) fControllables.get(i);
            controllable.close();
        }

        fViewables = null;
        fControllables = null;

        // Only application services that listen for view windows are notified.
        if (fAppServices instanceof ViewWindowListener) {
            ((ViewWindowListener) fAppServices).viewDestroyed(this);
        }

        if (ui != null) {
            ui.close();
        }
    }

    /**
     * Sets the zoom factor for zooming out
     * 
     * @param zoomFactor the zoom factor for zooming out
     */
    public void setZoomFactor(float zoomFactor) {
        fZoomFactor = zoomFactor;
    }

    /**
     * Retrieves the zoom factor for zooming out.
     * 
     * @return float the zoom factor
     */
    public float getZoomFactor() {
        return fZoomFactor;
    }

    /**
     * Sets the pan factor for panning left/right
     * 
     * @param panFactor the pan factor for panning left/right
     */
    public void setPanFactor(float panFactor) {
        fPanFactor = panFactor;
    }

    /**
     * Returns the pan factor for panning left/right.
     * 
     * @return float the pan factor
     */
    public float getPanFactor() {
        return fPanFactor;
    }

    /**
     * Returns an iterator over the viewables.
     * 
     * @return the viewables
     */
    public Iterator getViewables() {
        return fViewables.iterator();
    }

    /**
     * Loads the preferences into all applicable components
     * 
     * @param props The properties
     */
    public void loadPreferences(DalreTiaProperties props) {
        // Keys missing from props keep the current factors.
        fZoomFactor = props.getFloat(MAGNIFICATION_PREF, fZoomFactor);
        fPanFactor = props.getFloat(PAN_PREF, fPanFactor);

        // Only controllables that implement Preferences take part. The UI loads last.
        for (int i = 0; i < fControllables.size(); i++) {
            Controllable controllable = (Controllable) fControllables.get(i);
            if (controllable instanceof Preferences) {
                ((Preferences) controllable).loadPreferences(props);
            }
        }

        if (ui != null) {
            ((DalreTiaControllerUI) ui).loadPreferences(props);
        }
    }

    /**
     * Saves the preferences from all applicable components
     * 
     * @param props The properties
     */
    public void storePreferences(DalreTiaProperties props) {
        // Written under the same keys loadPreferences reads, so a store followed by a load keeps
        // both factors.
        props.setFloat(MAGNIFICATION_PREF, fZoomFactor);
        props.setFloat(PAN_PREF, fPanFactor);

        for (int i = 0; i < fViewables.size(); i++) {
            Controllable controllable = (Controllable) fControllables.get(i);
            if (controllable instanceof Preferences) {
                ((Preferences) controllable).storePreferences(props);
            }
        }

        if (ui != null) {
            ((DalreTiaControllerUI) ui).storePreferences(props);
        }
    }

    /**
     * Reloads the preferences in to the view for the passed ID
     * 
     * @param prefID The preferences ID
     * @param fileName the preferences filename
     */
    public void loadPreferences(String prefID, String fileName) {
        // Uses OPEN_ACTION rather than LOAD_ACTION. Both load the same way here; only the UI sees
        // the difference.
        persistenceAction(prefID, fileName, OPEN_ACTION);
    }

    /**
     * Implements all of the preference actions in one place.
     * 
     * @param prefID The preferences ID
     * @param fileName the preferences filename
     * @param type the action type desired
     */
    public void persistenceAction(String prefID, String fileName, int type) {
        if (prefID == null && fileName == null) {
            logger.warn("Preferences ID and fileName are both null");
            return;
        }
        try {
            boolean loadedFromServer = false;
            // Action constants are ordered: values up to SAVE_AS_ACTION save, and higher values
            // load.
            if (type <= SAVE_AS_ACTION) {
                // A preferences ID takes priority. When one is given, only the server copy is
                // written and fileName is ignored.
                if (prefID != null) {
                    DalreTiaProperties props = new DalreTiaProperties();
                    storePreferences(props);

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    props.store(baos, "DalreTia Properties");

                    Properties p = new Properties();
                    p.setProperty("user", prefID);
                    // The whole properties text, header comment included, is sent as a single form
                    // field.
                    p.setProperty("preferences", baos.toString());

                    // The servlet path is joined by plain concatenation, so it must end with '/'
                    // for PreferencesServlet to form its own path segment.
                    URL hurl = new URL(fAppServices.getCodeBase(), fAppServices
                            .getServletPath()
                            + PREFERENCES_SERVLET);
                    HttpMessage message = new HttpMessage(hurl);
                    message.sendPostMessage(p);
                }
                else if (fileName != null) {
                    // Write the properties to the file
                    DalreTiaProperties props = new DalreTiaProperties();
                    BufferedOutputStream stream = new BufferedOutputStream(
                            new FileOutputStream(fileName));
                    // The file is opened, and so truncated, before the values are gathered.
                    storePreferences(props);
                    props.store(stream, "DalreTia Properties");
                }
            }
            else {
                logger.info("Loading view: " + fileName + ", " + prefID);
                // Uses the conversion table, so files written under older key names still load.
                DalreTiaProperties props = new DalreTiaProperties(
                        fAppServices.getPropertiesConversion());
                InputStream inputStream = null;
                if (prefID != null) {
                    try {
                        URL hurl = new URL(fAppServices.getCodeBase(), fAppServices
                                        .getServletPath()
                                        + PREFERENCES_SERVLET + "?user="
                                        + URLEncoder.encode(prefID, "UTF-8"));
                        HttpMessage message = new HttpMessage(hurl);
                        inputStream = message.sendGetMessage();
                        BufferedInputStream stream = new BufferedInputStream(
                                inputStream);
                        props.load(stream);
                        // Only more than one entry counts as a real server reply. An empty or
                        // single-entry reply falls back to the file.
                        if (props.size() > 1) {
                            loadedFromServer = true;
                        }
                    }
                    catch (IOException iox) {
                        // Server must not exist or the preference was not found
                        inputStream  = null;
                    }
                }

                // Reached when no ID was given, the server failed, or the server returned too
                // little. Any entries already read from the server stay in props, and the file's
                // entries are loaded on top of them.
                if (!loadedFromServer) {
                    if (fileName == null) {
                        logger.warn("Preferences file name is null");
                        return;
                    }
                    try {
                        // fileName is tried as a URL first. Anything that is not a valid URL is
                        // read as a local path.
                        inputStream = new URL(fileName).openStream();
                    }
                    catch (MalformedURLException e) {
                        inputStream = new FileInputStream(fileName);
                    }
                    BufferedInputStream stream = new BufferedInputStream(
                            inputStream);
                    props.load(stream);

                }
                
                // Firing stateChanged with a null event lets the UI refresh after loading, so
                // listeners must accept a null event.
                loadPreferences(props);
                stateChanged(null);
            }
            if (ui != null) {
                String id = prefID;
                // After a load where the ID yielded nothing from the server, the UI receives a
                // null ID.
                if (type > SAVE_AS_ACTION && prefID != null
                        && !loadedFromServer) {
                    id = null;
                }
                ((DalreTiaControllerUI) ui).persistenceAction(id, fileName, type);
            }
        }
        catch (Exception e) {
            // Every failure, file and network errors included, is only logged. The caller gets no
            // signal.
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * Allows for certain fields in the preferences to be persisted for use
     * in loading a supplied or associated view
     * 
     * @param prefID The CCDB preferences ID when used
     * @param fileName The preferences filename used and saved to in all cases
     * @param controllers If not null this is the list of controllers to be
     * queried for the preferences to be set and saved
     */
    public void quickNavPersist(String prefID, String fileName, OverlayController[] controllers) {
        try {
            // Load the existing preferences from the server if an ID is
            // given, otherwise from the url or file. A missing local file
            // is created from the current preferences.
            boolean loadedFromServer = false;
            boolean newLocalFile = false;
            DalreTiaProperties props = new DalreTiaProperties(
                    fAppServices.getPropertiesConversion());
            InputStream inputStream = null;
            if (prefID != null) {
                try {
                    URL hurl = new URL(fAppServices.getCodeBase(), fAppServices
                                    .getServletPath()
                                    + PREFERENCES_SERVLET + "?user="
                                    + URLEncoder.encode(prefID, "UTF-8"));
                    HttpMessage message = new HttpMessage(hurl);
                    inputStream = message.sendGetMessage();
                    BufferedInputStream stream = new BufferedInputStream(
                            inputStream);
                    props.load(stream);
                    if (props.size() > 1) {
                        loadedFromServer = true;
                    }
                }
                catch (IOException iox) {
                    // Server must not exist or the preference was not found
                    inputStream  = null;
                }
            }

            // fileName must be non-null whenever the server gives nothing back.
            if (!loadedFromServer) {
                try {
                    inputStream = new URL(fileName).openStream();
                }
                catch (MalformedURLException e) {
                    // Only a local path that does not exist yet is created. A URL that cannot be
                    // opened ends in the outer catch.
                    File file = new File(fileName);
                    if (!file.exists()) {
                        // Auto-create this file for the user
                        BufferedOutputStream stream = new BufferedOutputStream(
                                new FileOutputStream(file));
                        storePreferences(props);
                        props.store(stream, "DalreTia Properties");
                        ((DalreTiaControllerUI) ui).persistenceAction(
                                null, fileName, SAVE_AS_ACTION);
                        // The file now holds the full current preferences, so reading it back and
                        // rewriting it below are skipped.
                        newLocalFile = true;
                    }
                    else inputStream = new FileInputStream(file);
                }
                if (!newLocalFile) {
                    BufferedInputStream stream = new BufferedInputStream(
                        inputStream);
                    props.load(stream);
                }
            }
            
            // A newly created local file already holds the current preferences
            if (!newLocalFile) {
                // Only the given controllers overwrite their keys. Every other loaded value is
                // written back unchanged.
                if (controllers != null) {
                    for(int i = 0; i < controllers.length; i++) {
                        if (controllers[i] != null) {
                            controllers[i].storePreferences(props);
                        }
                    }
                }
                // As in persistenceAction, an ID sends the result to the server and leaves the
                // file alone.
                if (prefID != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    props.store(baos, "DalreTia Properties");

                    Properties p = new Properties();
                    p.setProperty("user", prefID);
                    p.setProperty("preferences", baos.toString());

                    URL hurl = new URL(fAppServices.getCodeBase(), fAppServices
                            .getServletPath()
                            + PREFERENCES_SERVLET);
                    HttpMessage message = new HttpMessage(hurl);
                    message.sendPostMessage(p);
                }
                else if (fileName != null) {
                    // Write the properties to the file
                    BufferedOutputStream stream = new BufferedOutputStream(
                            new FileOutputStream(fileName));
                    props.store(stream, "DalreTia Properties");
                }
            }
        }
        catch (Exception x) {
            logger.error(x.getMessage(), x);
        }
    }

    /**
     * Called by every viewable and by persistenceAction with a null event. It only forwards to the
     * UI.
     */
    public void stateChanged(ChangeEvent event) {
        if (logger.isDebugEnabled()) {
            logger.debug("View changed: " + event);
        }
        if (ui != null) {
            ((DalreTiaControllerUI) ui).stateChanged(event);
        }
    }
    
    /**
     * Converts magnification into a workable scale
     * 
     * @param magnification The given magnification
     * @return The scale
     */
    public static float convertMagnificationToScale(float magnification) {
        // Example: a magnification of 1000 gives a scale of 22285520. Zero gives Infinity, because
        // float division does not throw.
        return ZOOM_CONVERSION / magnification;
    }
}
