/*
 * Reads startup properties from an applet or a map, fills in missing server hosts and ports with
 * fallbacks, and picks an authorization scheme. It then loads the airline, aircraft-type and
 * overlay resources, starts a background download manager, and builds the client flight database
 * seeded with provisional flights. Last, it opens the first view controller. The host, port and
 * path getters read the chosen authorization's delayed and multilink feed flags, so the
 * authorization must exist before they are called. The constructors store the newest object in a
 * static field, which getApplicationServices and getFlightInfo read. exit tears everything down
 * only once.
 */
package com.valnevan.webasd;

import com.valnevan.webasd.authentication.ValnevanDirectAuthentication;
import com.valnevan.webasd.authentication.OpCenterAuthorization;
import com.valnevan.webasd.authentication.RemoteServerAuthorization;
import com.valnevan.webasd.authentication.DalreTiaAuthorization;
import com.valnevan.webasd.client.AutomaticPersistentPreferences;
import com.valnevan.webasd.client.FlightImageManager;
import com.valnevan.webasd.echoTops.StormTopsDatabase;
import com.valnevan.webasd.taps.TAPSDatabase;
import com.valnevan.webasd.util.AppletMapWrapper;
import com.talvarex.util.DownloadManager;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.XmlRpcClient;

import dalretia.data.DataAccess;
import dalretia.util.JarReader;

/**
 * Base class that implements WebASD.
 * It can be subclassed for specific applications that require other functionality.
 * The subclass must implement the abstract method getOverlayPropsName().
 * 
 */
public abstract class DalreTiaBase implements ApplicationServices, ClientConnectionListener,
	ViewWindowListener, PropertiesConversion {

    public static final String INSTALL_LOCATION_EMPTY = "_Empty";
    /**
     * When the install location equals this value, initLocalStoreEnvironment clears the location
     * to null and turns off local disk use.
     */
    public static final String INSTALL_LOCATION_NONE  = "_None";
    public static final String INSTALL_TITLE = "Select WebASD Installation Directory";

    public static final String CONVERSION_PROPS_FILE = "conversion.props";

	/**
	 * Stored in the install location. Its first line holds a view path: initialize reads it and
	 * setDefaultView writes it.
	 */
	public static final String DEFAULT_VIEW_SETTING_FILE = ".defaultView";

	/**
	 * A tab-separated resource whose first line parseAirlineFile skips.
	 */
	public static final String AIRLINE_FILE = "AirlineDesignators.txt";
	/**
	 * Read from the "tables/" folder of the resources by createAircraftTypeDatabase.
	 */
	public static final String AIRCRAFT_CATEGORY = "AircraftType.table";

	/* Initialization parameters found from property file and parameters */
	
    /* Properties specified via embedded applet parameters */
	public static final String SERVLET_PORT_PROPERTY = "ServletPort";
	/**
	 * The delayed and multilink variants are returned by the getters when the authorization
	 * reports a delayed or multilink feed.
	 */
	public static final String SERVLET_PORT_DELAYED_PROPERTY = "ServletPortDelayed";
	public static final String SERVLET_PORT_MULTILINK_PROPERTY = "ServletPortMultilink";
	public static final String SERVLET_PATH_PROPERTY = "ServletPath";
	public static final String EXPRESS_SERVLET_PATH_PROPERTY = "ExpressPath";
	public static final String EXPRESS_SERVLET_PATH_DELAYED_PROPERTY = "ExpressPathDelayed";
	/**
	 * If this is absent, the data port falls back to the HTTP port of the code base.
	 */
	public static final String SERVER_PORT_PROPERTY = "ServerPort";
	public static final String SERVER_PORT_DELAYED_PROPERTY = "ServerPortDelayed";
	public static final String SERVER_PORT_MULTILINK_PROPERTY = "ServerPortMultilink";
	/**
	 * Parsed as a boolean in setupAuthorization. It chooses RemoteServerAuthorization only when no
	 * ID or SSO session property is present.
	 */
	public static final String REMOTE_SERVER_PROPERTY = "RemoteServer";
	public static final String DEFAULT_VIEW_PROPERTY = "DefaultView";
	public static final String MESSAGES_PAGE_PROPERTY = "MessagesPage";
	public static final String SERVER_HOST_PROPERTY = "ServerHost";
	public static final String SERVER_HOST_DELAYED_PROPERTY = "ServerHostDelayed";
	public static final String SERVER_HOST_MULTILINK_PROPERTY = "ServerHostMultilink";
	/**
	 * Unlike the other entries, this value must be a URL object, because initialize casts it
	 * directly.
	 */
	public static final String CODEBASE_PROPERTY = "CodeBase";

	/* Installation and startup properties */
	public static final String INSTALL_LOCATION_PROPERTY = "InstallLocation";
	/**
	 * Parsed with Boolean.valueOf, so any value other than a case-insensitive "true" gives false,
	 * including a missing one.
	 */
	public static final String EMBEDDED_PROPERTY = "EMBEDDED_APPLET";
	/**
	 * A serialized list of flights that initialize decodes with Deserializer and passes to the new
	 * ClientDatabase.
	 */
	public static final String PROVISIONAL_FLIGHTS_PROPERTY = "ProvisionalFlights";
	/**
	 * Only the key's presence is checked, so any value, even an empty one, disables saved logins.
	 */
	public static final String DISABLE_SAVE_LOGIN_PROPERTY = "DisableSaveLogin";
	public static final String PREFERENCES_ID_PROPERTY = "PreferencesID";

    /* Authorization and branding properties */
	public static final String VERIFY_ID_PROPERTY = "VerifyID";
	public static final String PRODUCTS_PROPERTY = "Products";
	public static final String BRANDING_IMAGE_PROPERTY = "BrandingImage";
	public static final String DIRECT_MESSAGE_URL = "DirectMessageURL";

	public static final String OPCENTER_MESSAGE_URL = "OpCenterMessageURL";
	public static final String OPCENTER_SESSION_ID = "OpCenterSessionID";

	public static final String OPCENTER_HOST_PROPERTY = "OpcenterHost";
	public static final String WEBASD_HOST_PROPERTY = "WebasdHost";
	public static final String SSO_SESSION = "ssoSession";
	public static final String OPCENTER_CUSTOMER = "OpCenterCustomer";
	public static final String OPCENTER_AGENCY = "OpCenterAgency";
	/**
	 * Parsed as a boolean and returned by retainProvisionals.
	 */
	public static final String RETAIN_PROVISIONIALS = "RETAIN_PROVISIONIALS";
	public static final String OPCENTER_DEFAULT = "OpCenterDefault";

	
	
	
	private static final Logger logger = Logger.getLogger(DalreTiaBase.class);
	
	/**
	 * Passed to the download manager as the owner message once a main window exists.
	 */
	private	final String DOWNLOAD_MSG = "WebASD would like to download new data in the background.\n";
	
	/**
	 * Static and shared by every instance. createAircraftTypeDatabase sets it, and initialize uses
	 * it to find each provisional flight's category. If the table fails to load, it keeps its
	 * earlier value, which may be null.
	 */
	protected static AircraftTypeDatabase fAircraftTypeDatabase;
    
	/**
	 * Set once by setupAuthorization. Its feed flags decide which host, port and path variants the
	 * getters return.
	 */
	protected DalreTiaAuthorization fAuth;
    
    /**
     * Open view controllers: createView adds them, viewDestroyed removes them, and exit closes
     * them.
     */
    protected Vector fViews;
    
    protected int fSessionID;

    private ClientDatabase fDatabase;
    
    protected Vector fActions;
    
    /**
     * Set by the first exit call so that later calls do nothing.
     */
    protected boolean fIsExiting;
    
	private OverlayDatabase fOverlays;
	/**
	 * Built from the code base and the install location. If construction fails, the error is
	 * logged and the field stays null.
	 */
	private JarReader fResources;

	protected String fCustomerType;
	/**
	 * A synchronized list. setCustomerType iterates it while holding the list's lock.
	 */
	protected List fCustomerTypeListeners;
	protected String fInstallLocation;
	protected String fDefaultView;
	private String fServletPath;
	private String fExpressServletPath;
	private int    fServletPort;
	private URL    fCodeBase;
	/**
	 * The port of the code base URL, or 80 when the URL has no explicit port.
	 */
	private int	   fHTTPPort;
	private int	   fDataPort;
	private String fMessagesPage;
	protected List fLinks;
	
	private String fExpressServletPathDelayed;
    protected boolean fRemoteServer;
	
	/**
	 * Passed to invalidateSession on exit. initialize sets it to true.
	 */
	protected boolean fNotifyServerOnClose;
	private int  fServletPortDelayed;
	private int  fServletPortMultilink;
	private int	 fDataPortDelayed;
	private int	 fDataPortMultilink;
	private String fServerName;
	private String fServerNameDelayed;
	private String fServerNameMultilink;
	
	private String fOpcenterServerName;
	private String fWebasdServerName;
	
	protected JApplet fApplet;
	protected boolean fEmbedded;
	protected String  fPreferencesID;
	protected String  fVerifyID;
	private OverlayControllable fOverlayControllable;
	private Map	fAirlineMap;
	private String fBrandingImage;
	private String fDirectMessageURL;

	private XmlRpcClient ssoXmlRpcClient = null;
	
	
	protected boolean fRetainProvisionials;
	/**
	 * The most recently constructed object, returned by getApplicationServices.
	 */
	private static DalreTiaBase instance;
	private DownloadManager downloadManager;
	private AutomaticPersistentPreferences automaticPersistentPreferences;

	private String opCenterMessageURL;
	private String opCenterSessionID;
	/**
	 * Replaced in initialize by the SSO property, which can make it null and so skip the SSO
	 * branch of setupAuthorization.
	 */
	private String ssoSession = "";
	private String opCenterAgency;
	private String opCenterCustomer;
	private String opCenterDefault;
	
    /**
     * Use to construct the base class for the embedded WebASD Applet.
     * WebASD Applet parameters are obtained from the applet.
     * 
     * @param parent the applet that called this constructor.
     */
    public DalreTiaBase( JApplet parent )
    {
    	// Calls this() first so that getApplicationServices already returns this object while
    	// initialize runs.
    	this();
    	fApplet = parent;
    	// Applet parameters reach initialize through the same Map interface that standalone
    	// properties use.
    	initialize( new AppletMapWrapper( parent ) );
    }
	
    /**
     * Registers this object as the shared application services instance.
     * 
     */
    public DalreTiaBase( )
    {
    	// Each new object replaces the previous one in the static field.
    	instance = this;
    }
    
    /**
     * Use to construct the base class for a WebASD Standalone Application.
     * 
     * @param props the property key, value pairs collection.
     */
    public DalreTiaBase( Map props )
    {
    	this();
    	initialize( props );
    }
    
    /**
     * Returns null until some object has been constructed.
     */
    public static ApplicationServices getApplicationServices() {
    	return instance;
    }
    
    /**
     * @return The view controllers that are currently open.
     */
    public List getViews() {
		// Returns the live vector that createView and viewDestroyed change, not a snapshot.
		return fViews;
	}

	/**
     * Initialize WebASD business logic components. If Swing/AWT UI is used, the UI is also built here.
     * @param props the application property key,value pairs 
     */
    protected void initialize( Map props ) {
    	
		// Everything below that falls back to the code base needs this URL, so CodeBase must be
		// present.
		fCodeBase = (URL)props.get( CODEBASE_PROPERTY );
		logger.info( "Loading from: " + fCodeBase );
		fHTTPPort = fCodeBase.getPort() == -1 ? 80 : fCodeBase.getPort() ;
		
		// Fallback chain for hosts: the delayed and multilink hosts fall back to the primary host,
		// and the primary host falls back to the code base host.
		fServerName = (String)props.get( SERVER_HOST_PROPERTY );
		if( fServerName == null ) {
			fServerName = fCodeBase.getHost() ;
		}

		fServerNameDelayed = (String)props.get( SERVER_HOST_DELAYED_PROPERTY );
		if( fServerNameDelayed == null ) {
			fServerNameDelayed = fServerName ;
		}

		fServerNameMultilink = (String)props.get( SERVER_HOST_MULTILINK_PROPERTY );
		if( fServerNameMultilink == null ) {
			fServerNameMultilink = fServerName ;
		}
		
		// Ports fall back the same way. With no ServerPort and a code base on port 8080, the data
		// port becomes 8080, and so do the delayed and multilink ports unless they are set.
		String temp = (String)props.get( SERVER_PORT_PROPERTY );
		if( temp == null ) {
			temp = Integer.toString( fHTTPPort );
		}
		fDataPort = Integer.parseInt( temp );

		temp = (String)props.get( SERVER_PORT_DELAYED_PROPERTY );
		if( temp == null ) {
			temp = Integer.toString( fDataPort );
		}
		fDataPortDelayed = Integer.parseInt( temp );

		temp = (String)props.get( SERVER_PORT_MULTILINK_PROPERTY );
		if( temp == null ) {
			temp = Integer.toString( fDataPort );
		}
		fDataPortMultilink = Integer.parseInt( temp );
		
		fServletPath = (String)props.get( SERVLET_PATH_PROPERTY );
		fExpressServletPath = (String)props.get( EXPRESS_SERVLET_PATH_PROPERTY );
		fExpressServletPathDelayed = (String)props.get( EXPRESS_SERVLET_PATH_DELAYED_PROPERTY );
		// The three servlet ports have no fallback: each must be present and numeric, or
		// Integer.parseInt throws and initialization stops here.
		fServletPort = Integer.parseInt( (String)props.get( SERVLET_PORT_PROPERTY ) );
		fServletPortDelayed = Integer.parseInt( (String)props.get( SERVLET_PORT_DELAYED_PROPERTY ) );
		fServletPortMultilink = Integer.parseInt( (String)props.get( SERVLET_PORT_MULTILINK_PROPERTY ) );
		fInstallLocation = (String)props.get( INSTALL_LOCATION_PROPERTY );
		logger.info( "Install location property: " + fInstallLocation );
        fDefaultView = (String)props.get(DEFAULT_VIEW_PROPERTY);
        // An empty DefaultView counts as absent, so later the code base-relative default view is
        // not built from it.
        if (fDefaultView != null && fDefaultView.equals("")) {
            fDefaultView = null;
        }
		fMessagesPage = (String)props.get( MESSAGES_PAGE_PROPERTY );
		// Each missing boolean property reads as false.
		fEmbedded = Boolean.valueOf( (String)props.get( EMBEDDED_PROPERTY ) ).booleanValue();
		fRetainProvisionials = Boolean.valueOf( (String)props.get( RETAIN_PROVISIONIALS ) ).booleanValue();
		String provisionalFlightsString = (String)props.get( PROVISIONAL_FLIGHTS_PROPERTY );
		fPreferencesID = (String)props.get( PREFERENCES_ID_PROPERTY );
		fBrandingImage = (String)props.get( BRANDING_IMAGE_PROPERTY );
		fDirectMessageURL = (String)props.get( DIRECT_MESSAGE_URL );

		opCenterMessageURL = (String)props.get( OPCENTER_MESSAGE_URL );
		opCenterAgency = (String)props.get( OPCENTER_AGENCY );
		opCenterCustomer = (String)props.get( OPCENTER_CUSTOMER );
		fOpcenterServerName = (String)props.get( OPCENTER_HOST_PROPERTY );
		opCenterDefault = (String)props.get( OPCENTER_DEFAULT );
				
		fWebasdServerName = (String)props.get( WEBASD_HOST_PROPERTY );
		
		ssoSession = (String)props.get( SSO_SESSION );
		
		// Resets per-run state. fViews must exist before createView adds the first controller.
		fNotifyServerOnClose = true;
        fViews = new Vector();
        fIsExiting = false;
        fCustomerType = "normal user";
        fCustomerTypeListeners = Collections.synchronizedList( new LinkedList() );


	    
	    // Must come before any call to the host or port getters, which read fAuth. It may also set
	    // the install location to null, which affects every later file step.
	    setupAuthorization( props );

        try {
    	    logger.info(getCodeBase());
        	// A failure is only logged, and startup continues without a resource reader.
        	fResources = new JarReader( getCodeBase(), getInstallLocation() );
        	FlightImageManager.setImageResourceReader( fResources );
        } catch( Exception e ) {
            logger.error( e.getMessage(), e );
        }
    
        // Gets the install location as setupAuthorization left it, which may be null.
        automaticPersistentPreferences = new AutomaticPersistentPreferences( getInstallLocation() );

        // A hook that does nothing here. A subclass can do session handshaking at this point,
        // before the database exists.
        getSession();
        
        // The aircraft type table must load before the provisional flights below, which look up
        // their categories in it.
        parseAirlineFile();
        
        createAircraftTypeDatabase();
    
        // Started before the database is built so it can be registered below as a high-priority
        // download listener.
        downloadManager = new DownloadManager( getCodeBase(), getInstallLocation(), "InstalledFiles" );
    	downloadManager.start();
    	
    	// A synchronized map keyed by flight ID. A later flight with the same ID replaces an
    	// earlier one.
    	Map provisionalFlights = Collections.synchronizedMap( new HashMap() );
    	if( provisionalFlightsString != null ) {
    	    logger.info( "Provisional string: " + provisionalFlightsString );
    	    try {
    	        Deserializer de = new Deserializer( provisionalFlightsString );
    	        Object o = null;
    	        // Decoding stops when next() returns null. An IOException is logged, and the
    	        // flights decoded before it are kept.
    	        while(( o = de.next() ) != null ) {
    	            ClientFlight cf = (ClientFlight)o;
    	            // The category comes from the flight's equipment type, using the static
    	            // aircraft type database.
    	            cf.fCategory = fAircraftTypeDatabase.getAircraftCategory( cf.getEquipment() );
    	            provisionalFlights.put( cf.getID(), cf );
    	            logger.info( "Provisional: " + cf.getFlightID() + ", " + cf.isAcars());
    	        }
    	    } catch( IOException iox ) {
    	        logger.error( iox.getMessage(), iox );
    	    }
    	}
    		
    	fDatabase = new ClientDatabase( this, provisionalFlights );
        fDatabase.addClientConnectionListener(this);
        
        /* Create background download event listener when new data is added to database. */
        fDatabase.addHighPriorityDownloadEventListener( downloadManager );
        
        // Must run before createView, which asks fOverlays for the UI and the controllables.
        createOverlays();
            
        buildActions();
    
        String defaultView = null;

        // A saved default view file takes precedence, and only its first line is read. Any
        // exception drops the saved value.
        try {
            if (checkForLocalDiskAccess()) {
                File file = new File(getInstallLocation() + "/" + DEFAULT_VIEW_SETTING_FILE);
                if (file.exists()) {
                    BufferedReader stream = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                    try {
                        defaultView = stream.readLine();
                    } finally {
                        stream.close();
                    }
                }
            }
        } catch (Exception e) {
            logger.error(e.toString(), e);
            defaultView = null;
        }

        if (defaultView == null && !isExpress() && getDefaultView() != null)
            defaultView = getCodeBase() + getDefaultView();

        createView(defaultView);
        
        /* Set the download manager to own events that arrive later in time 
         * if the User Interface is a main window.
         */
		if( DalreTiaControllerUI.getInstance() != null )
		{
            // Only a main controller window can own the download manager's later prompts.
            downloadManager.setOwner( DalreTiaControllerUI.getInstance().getViewFrame(), DOWNLOAD_MSG );
		}

		// Blocks the calling thread, polling every 250 ms, until ClientDatabase sets its static
		// loaded flag.
		while( ClientDatabase.provisionalFlightsLoaded == false ) {
		    try {
		        Thread.sleep( 250 );
		    } catch( InterruptedException e ) {
		        logger.error( e.toString(), e );
		    }
		}
		
		// If the flight filter holds provisional flights, all aircraft are shown so those flights
		// are visible.
		if( DalreTiaControllerUI.getInstance() != null && FlightFilterSetView.getInstance().hasProvisionals() )
		    DalreTiaControllerUI.getInstance().showAllAircraft();
    }

    private void setupAuthorization( Map props ) {

    	/* Choose the authorization depending on the properties WebASD was started with */
        boolean disableSaveLogin = props.get( DISABLE_SAVE_LOGIN_PROPERTY ) != null;
        // Runs first because it may set the install location to null, and every authorization
        // below gets the location through getInstallLocation.
        boolean useDefaults = initLocalStoreEnvironment();
	    fVerifyID = (String)props.get( VERIFY_ID_PROPERTY );
	    opCenterSessionID = (String)props.get( OPCENTER_SESSION_ID );
	    String products = (String)props.get( PRODUCTS_PROPERTY );
	    boolean remoteServer = Boolean.valueOf( (String)props.get( REMOTE_SERVER_PROPERTY ) ).booleanValue();
		
    	// Precedence order: VerifyID, then the op-center session ID, then any non-null SSO
    	// session, then RemoteServer, then the plain default.
    	if( fVerifyID != null ) {
    		fAuth = new ValnevanDirectAuthentication( useDefaults, getCodeBase(), 
    											   getServletPath(), getInstallLocation(),
    											   disableSaveLogin, fVerifyID, products );
    	} else if ( opCenterSessionID != null ) {
    		fAuth = new OpCenterAuthorization( useDefaults, getCodeBase(),
    			getServletPath(), getInstallLocation(), disableSaveLogin, opCenterSessionID, products, opCenterCustomer);
    	} else if ( ssoSession != null ){
    		fAuth = new DalreTiaAuthorization( useDefaults, getCodeBase(), 
					   getServletPath(), getInstallLocation(), disableSaveLogin );
            String ssoUsername = "";
            String ssoPassword = "";
            String ssoProducts = "";
            // An empty SSO session keeps the plain authorization and makes no SSO calls.
            if( !ssoSession.equals("") )
            {
                // The session string must be numeric, or parseInt throws.
                fAuth.setSession(Integer.parseInt(ssoSession));
	            try
	            {
	            	logger.info("Connecting to http://" + getWebasdServer() + "/SSO/xmlrpc for SSO");
	            	// If the client cannot be created, the error is logged and ssoXmlRpcClient
	            	// stays null. Each later getValueFromSSO call then returns an empty string.
	            	ssoXmlRpcClient = new XmlRpcClient("https://" + getWebasdServer() + "/SSO/xmlrpc");
	            }
	            catch (Exception e) 
	            {
	            	logger.error("Error connecting to SSO Server");
	            }

                Vector params = new Vector();
                params.add(ssoSession);
                // Both XML-RPC calls send the same one-element parameter vector holding the
                // session. Each returns an empty string on failure.
                ssoUsername =  getValueFromSSO("SSO_API.getWebasdCustomerFromSession", params);
                ssoProducts = getValueFromSSO("SSO_API.getWebasdProductsFromSession", params);	                
                params.clear();

		        fAuth.setUserName(ssoUsername);
	            logger.info("User authenticated for SSO");
	            // For example, "A,B" becomes ["A","B"], and an empty string becomes a single empty
	            // entry.
	            String[] _prod = ssoProducts.split(",");
		        fAuth.setProducts(_prod);
			
		        try
		        {
		        	// A failure is logged and startup continues with the name and products already
		        	// set.
		        	fAuth.authWithServer();	 	
		        }
		        catch (Exception e) 
		        {
		        	logger.error("SSO Exception thrown: " + e, e);
		        }		        
            }
    	} else if( remoteServer ) {
    		fAuth = new RemoteServerAuthorization( useDefaults, getCodeBase(), 
				   getServletPath(), getInstallLocation(), disableSaveLogin );
    	} else {
    		fAuth = new DalreTiaAuthorization( useDefaults, getCodeBase(), 
					   getServletPath(), getInstallLocation(), disableSaveLogin );
    	}
    }
    
    /**
     * Returns the call's result cast to String. Any exception, including a failed cast or a
     * missing client, is logged and gives an empty string.
     */
    private String getValueFromSSO(String method, Vector parameters) 
	{
    	try 
    	{
    	  return (String) ssoXmlRpcClient.execute(method, parameters);
    	}
    	catch (Exception e) 
    	{
			logger.error(e.toString(), e);
		}
		return "";
	}

        
    private void createAircraftTypeDatabase() {
        try {
            // The table is read from "tables/AircraftType.table" in the resources. If this step
            // fails, the static database keeps its earlier value.
            InputStream stream = fResources.getResourceStream("tables/" + AIRCRAFT_CATEGORY);
            fAircraftTypeDatabase = new AircraftTypeDatabase(stream);
        } catch(Exception e) {
            logger.error("Error reading file " + AIRCRAFT_CATEGORY, e);
        }
    }

    public String getUserName() {
        return fAuth.getUserName();
    }

    public String getMessagesPage() {
        return fMessagesPage;
    }

    protected abstract String getOverlayPropsName();

    public URL getCodeBase() {
        return fCodeBase;
    }

    public void setCodeBase(URL codeBase) {
        fCodeBase = codeBase;
    }

    public String getDefaultView() {
        return fDefaultView;
    }

    public void setInstallLocation(String installLocation) {
        fInstallLocation = installLocation;
    }

    /**
     * The delayed feed is checked before the multilink feed, so if both flags are set, the delayed
     * host wins. getServletPort and getDataPort use the same order.
     */
    public String getServer() {
    	
    	if( fAuth.isDelayedFeed() )
    		return fServerNameDelayed;
    	else if( fAuth.isMultilinkFeed() )
    		return fServerNameMultilink;
    	return fServerName;
    }
    
    public String getOpcenterServer() {
    	return fOpcenterServerName;
    }
    
	public String getOpCenterDefault() {
		return opCenterDefault;
	}

	public String getWebasdServer() {
    	return fWebasdServerName;
    }
    
    /**
     * The express path has only a delayed variant. A multilink feed gets the primary path.
     */
    public String getExpressServletPath() {
    	
    	if( fAuth.isDelayedFeed() )
    		return fExpressServletPathDelayed;
    	return fExpressServletPath;
    }
    
    public int getServletPort() {
    	
    	if( fAuth.isDelayedFeed() )
    		return fServletPortDelayed;
    	else if( fAuth.isMultilinkFeed() )
    		return fServletPortMultilink;
    	return fServletPort;
    }
    
    public String getInstallLocation() {
        return fInstallLocation;
    }

    public int getHTTPPort() {
    	return fHTTPPort;
    }
    
    public int getDataPort() {
    	
    	if( fAuth.isDelayedFeed() )
    		return fDataPortDelayed;
    	else if( fAuth.isMultilinkFeed() )
    		return fDataPortMultilink;
    	return fDataPort;
    }
    
    public String getServletPath() {
        return fServletPath;
    }

    public String getServletHost() {
		String result = fCodeBase.getHost();
		try {
			URL url = new URL( fServletPath );
			result = url.getHost();
		} catch( MalformedURLException e ) {
			// keep the code base host
		}
		
		return result;
	}
    
    public String getCustomerType() {
        return fCustomerType;
    }

    /**
     * A null argument keeps the current type, but listeners are still notified with it.
     */
    public void setCustomerType(String customerType) {
    	logger.info("Setting customer type: "+customerType);
        if (customerType != null) {
            fCustomerType = customerType;
        }
        synchronized(fCustomerTypeListeners) {
            Iterator iterator = fCustomerTypeListeners.iterator();
       		// One event is shared by all listeners, and its action command is the customer type.
       		ActionEvent event = new ActionEvent(this, 0, fCustomerType);
            while (iterator.hasNext()) {
                ActionListener listener = (ActionListener)iterator.next();
                listener.actionPerformed(event);
            }
        }
    }

    public Map getAirlineMap() {
    	return fAirlineMap;
    }
    
    public void addCustomerTypeListener(ActionListener customerTypeListener) {
        fCustomerTypeListeners.add(customerTypeListener);
    }

    /**
     * The base class builds an empty action list. Subclasses can override this to add actions such
     * as NewAction and OpenAction.
     */
    protected void buildActions() {
        fActions = new Vector();
    }

   public List getActions() {
        return fActions;
    }

	/**
	 * Opens a new view with no view file. It is disabled for express products.
	 */
	public class NewAction extends DalreTiaAction {
		NewAction() {
			super("New", null, DalreTiaAction.FILE_CATEGORY, 0, 'N', KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_MASK, false));
			if (isExpress())
				setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			createView(null);
		}
	}

	public class OpenAction extends DalreTiaAction {
		OpenAction() {
			super("Open...", null, DalreTiaAction.FILE_CATEGORY, 0, 'O', KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_MASK, false));
			
			// disable open on express
			if (isExpress())
				setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			// Only a non-null file name opens a view.
			String fileName = FileQuery.queryForFileName("Open View", 0, getInstallLocation());
			if (fileName != null) {
				createView(fileName);
			}
		}
	}

    public ClientDatabase getClientDatabase() {
        return fDatabase;
    }

    public InputStream getResourceStream(String name) throws IOException {
        return fResources.getResourceStream(name);
    }

    /**
     * Returns null if the bytes cannot be read or the image cannot be built, after logging the
     * error.
     */
    public Image getImage(String imageName) {
        try {
            byte[] buffer = getResourceBytes(imageName);
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            return toolkit.createImage(buffer);
        } catch (Exception e) {
            logger.error(e.toString(), e);
            return null;
        }
    }

    public byte[] getResourceBytes(String name) throws IOException {
        return fResources.getResourceBytes(name);
    }

    /**
     * Decides whether the local disk may be used as a cache to store user preferences.
     * Local disk access is disabled when the install location is set to "_None".
     * @return true if file access is possible.
     * 
     */
    protected boolean initLocalStoreEnvironment() {

        logger.debug("Install Loc. prop: " + getInstallLocation());

        // Check if the user wants to disable local file access with UI config setting.
        if (getInstallLocation().equals(INSTALL_LOCATION_NONE)) {
    		setInstallLocation(null);
    		logger.info( "Local disk access has been disabled by user preference" );
    		return false ;
        }

		return true ;
    }
    
    private void createOverlays() {
        try {
        	DalreTiaProperties props = new DalreTiaProperties();
        
            // The bundled overlay properties load first. A local file of the same name in the
            // install location is then loaded into the same object.
            InputStream stream = fResources.getResourceStream(getOverlayPropsName());
            props.load(stream);
            
            if (getInstallLocation() != null) {
                File file = new File(getInstallLocation() + "/" + getOverlayPropsName());
                if (file.isFile()) {
            		FileInputStream localStream = new FileInputStream(file);
            		try {
                		props.load(localStream);
            		} finally {
            			localStream.close();
            		}
                }
            }

            // If either load throws an IOException, fOverlays stays unset, and createView depends
            // on it.
            fOverlays = new OverlayDatabase(props, this);

        } catch (IOException e) {
            logger.error(e.toString(), e);
        }
    }

    private void parseAirlineFile( )
	{
        try 
        {
            InputStream stream = fResources.getResourceStream( AIRLINE_FILE );
			BufferedReader br = new BufferedReader( new InputStreamReader( stream ) );
			Map map = new HashMap();
			try {
			// the first line is skipped
			String line = br.readLine();
			while( ( line = br.readLine() ) != null ) 
			{
				line = line.trim();
				// StringTokenizer skips empty tokens, so "ual\t\tUnited" still gives two tokens,
				// and any token after the second is ignored.
				StringTokenizer nizer = new StringTokenizer( line, "\t" );
				String symbol = null, name = null;
				if( nizer.hasMoreTokens() ) 
				{
					symbol = nizer.nextToken();
					if( nizer.hasMoreTokens() ) 
					{
						name = nizer.nextToken();
						// Keys are upper-cased: "ual\tUnited" maps "UAL" to "United". A later
						// duplicate code overwrites an earlier one.
						map.put( symbol.toUpperCase(), name );
						continue;
					}
				}
				// A line with fewer than two tokens, including a blank line, is logged and
				// skipped.
				logger.info( "bad data in " + AIRLINE_FILE + ":\n" + line );
			}
			} finally {
				br.close();
			}
			// Published only after the whole file is read. On an IOException, fAirlineMap keeps
			// its earlier value.
			fAirlineMap = Collections.unmodifiableMap( map );
		} catch( IOException x ) {
			x.printStackTrace();
		}
	}


    
	protected boolean checkForLocalDiskAccess() {
        try {
            // Returns true only when a security manager exists and allows reading the current
            // directory. With no security manager, the dereference throws, the exception is
            // caught, and the result is false.
            System.getSecurityManager().checkRead(".");
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * This is called when the actual application is to be shutdown.
     * All of the resources, including the GUI, are shutdown.
     */
    public void exit() 
    {
        if( !fIsExiting ) 
        {
        	fIsExiting = true;
        	logger.info( "WebASD is exiting." );
        	
        	// Walks from the end so that indexes stay valid if a view removes itself from fViews
        	// while closing.
        	for( int i = fViews.size() - 1; i >= 0; i-- )
        	{
        		((DalreTiaController)fViews.get( i )).close();
        	}
    
        	if( fDatabase != null ) 
        	{
        		fDatabase.stop();
        		// Clearing the field makes a later connection event log "Connected while database
        		// is null".
        		fDatabase = null;
            }
        	
        	if( downloadManager != null )
        	{
        		downloadManager.requestStop();
        	}
        	
        	// Preferences are saved before the session is invalidated, which is the last step.
        	automaticPersistentPreferences.save();
    	    
        	fAuth.invalidateSession( fNotifyServerOnClose );
        }
    }


	public int getSessionID() 
	{
		return fSessionID;
	}

	public boolean isExpress() 
	{
		String[] products = getProducts();
		int i = 0;
		boolean result = false;
		// The loop stops at the first product containing "express" in any letter case. For
		// example, ["Basic", "WebASD Express"] gives true at the second entry. An empty array
		// gives false.
		while( !result && i < products.length ) {
			result = products[i++].toLowerCase().indexOf( "express" ) != -1;
		}
		return result;
	}
	
	public String[] getProducts() {
		return fAuth.getProducts();
	}


	public void accessDenied() {
		logger.info( "Access denied" );
	}

	/**
	 * Hook for subclasses that do the session handshaking with the servlet.
	 * Does nothing here.
	 */
	protected void getSession() 
	{
	}


	/* (non-Javadoc)
	 * @see com.valnevan.webasd.ApplicationServices#isProductPermitted(java.lang.String)
	 */
	public boolean isProductPermitted( String product ) {
		return fAuth.isProductPermitted( product );
	}

	
    public RadarDatabase getRadarDatabase() {
        return fDatabase.getNowradDatabase();
    }

    public RadarDatabase getSatelliteDatabase() {
        return fDatabase.getSatelliteDatabase();
    }

    public TPDatabase getTPDatabase() {
        return fDatabase.getTPDatabase();
    }

    public TAPSDatabase getTAPSDatabase() {
        return fDatabase.getTAPSDatabase();
    }

    public StormTopsDatabase getStormTopsDatabase() {
        return fDatabase.getStormTopsDatabase();
    }

    public DataAccess getFlightDatabase() {
        return fDatabase;
    }

    public void connectionStatusChanged(ClientConnectionEvent event) {
        // Other event IDs are ignored.
        switch (event.getEventID()) {
          case ClientConnectionEvent.CLIENT_ID: // connected
              if (fDatabase == null)
                logger.info("Connected while database is null");
              else
              	logger.info("Client id set to: " + fDatabase.getClientID()); 
              break;

          case ClientConnectionEvent.ACCESS_DENIED:
              logger.info("Access to server denied, re-validating.");
              // Invalidates the session without notifying the server, then runs the session hook
              // again.
              fAuth.invalidateSession(false);
              getSession();
              break;

          case ClientConnectionEvent.VERSION_OUT_OF_DATE:
              logger.info("Your version is out of date." );
              // An out-of-date client shuts the whole application down.
              exit();
              break;
        }
    }

    
    public boolean getConnected() {
        return fDatabase.getConnected();
    }

    public void setDefaultView(String fileName) {
		try
		{
        	// Overwrites the file with one line holding the name. initialize reads that line at
        	// the next start. Errors are only printed.
        	PrintStream file = new PrintStream(new FileOutputStream(getInstallLocation() + "/" + DEFAULT_VIEW_SETTING_FILE));
        	file.println(fileName);
        	file.close();
		}
		catch (Exception e)
		{
            e.printStackTrace();
		}
	}
    
    protected void createView(String viewFile) {
    	UI ui = fOverlays.createMainUI();

        LinkedList controllables = new LinkedList();
        // The filter controllable is created first because the overlay controllable is built from
        // it. The list keeps the overlay controllable first and the filter second.
        Controllable filterControllable = fOverlays.createFilterControllable();
    	fOverlayControllable = fOverlays.createControllable(filterControllable);
    
    	controllables.add(fOverlayControllable);
        controllables.add(filterControllable);
        
        DalreTiaController dalretiaController = new DalreTiaController(this, controllables);

        // The UI is optional. Without it, the controller gets no UI.
        if (ui != null) {
        	ui.initialize(this, dalretiaController);
        	dalretiaController.setUI( ui );
        }
        
        // The controller is added to the view list before it is shown, and it becomes a connection
        // listener only after show returns.
        fViews.add( dalretiaController );
        dalretiaController.show( getPreferencesID(), viewFile );
        fDatabase.addClientConnectionListener(dalretiaController);
    }

    public void viewDestroyed(DalreTiaController dalretiaController) {
        logger.info("View window closed");
        // Reverses the registration that createView makes.
        fViews.remove(dalretiaController);
        fDatabase.removeClientConnectionListener(dalretiaController);
    }

    public PropertiesConversion getPropertiesConversion() {
        return this;
    }

    public InputStream getConversionPropertiesStream() throws IOException {
        return getResourceStream(CONVERSION_PROPS_FILE);
    }

	public void showStatus( String status ) {
		// a standalone application has no applet
		if( fApplet != null ) {
			fApplet.showStatus( status );
		}
	}
    
	public boolean isEmbedded() {
		return fEmbedded;
	}

	public void setEmbedded(boolean fEmbedded) {
		this.fEmbedded = fEmbedded;
	}

	public String getPreferencesID() {
		return fPreferencesID;
	}
	
	public String getVerifyID() {
		return fVerifyID;
	}

	public String getBrandingImageURL() {
		return fBrandingImage;
	}

	public String getDirectMessageURL() {
		return fDirectMessageURL;
	}

	public OverlayControllable getOverlayControllable() {
		return fOverlayControllable;
	}

	public boolean retainProvisionals() {
		return fRetainProvisionials;
	}

	public AutomaticPersistentPreferences getAutomaticPersistentPreferences() {
		return automaticPersistentPreferences;
	}

	public DownloadManager getDownloadManager() {
		return downloadManager;
	}

	public UI getUI( String name ) {
		return fOverlays.getUI( name );
	}

	/**
	 * Needs a main controller window. Without one, getInstance returns null here.
	 */
	public JFrame getApplicationFrame() {
		return DalreTiaControllerUI.getInstance().getViewFrame();
	}

	public String getOpCenterMessageURL() {
		return opCenterMessageURL;
	}

	public String getOpCenterSessionID() {
		return opCenterSessionID;
	}

	public String getOpCenterAgency() {
		return opCenterAgency;
	}
	
    public static void getFlightInfo( ClientFlight flight, int type, ActionListener listener ) {
    	
		// A one-entry table that maps the flight's index, as a string, to the flight. It is handed
		// to the reader thread.
		Hashtable flightToRetrieve = new Hashtable( 1 );
		flightToRetrieve.put( Integer.toString( flight.getIndex() ), flight );
		
		StringBuffer urlBuffer = new StringBuffer( getApplicationServices().getServletPath() );
		urlBuffer.append( "WASDServlet?server=localhost&port=" );
		urlBuffer.append( getApplicationServices().getServletPort() );
		urlBuffer.append( "&" );
		// Type 0 requests the flight plan ("fp") and type 1 the flight history ("fh"). For
		// example, servlet path "s/", port 8080 and index 42 give
		// "s/WASDServlet?server=localhost&port=8080&fp=42".
		if( type == 0 ) { // flight plan
			urlBuffer.append( "fp" );
		} else if( type == 1 ) { // flight history
			urlBuffer.append( "fh" );
		}
		
		urlBuffer.append( "=" );
		urlBuffer.append( flight.getIndex() );

		try {
			// The relative URL is resolved against the code base, and the response is read on a
			// new thread, so this method returns at once.
			new Thread( new FlightResponseReader( new URL( getApplicationServices().getCodeBase(), urlBuffer.toString() ), type, flightToRetrieve, listener ) ).start();
		} catch( MalformedURLException e ) {
			logger.error( "Bad URL", e );
		}
    }
}
