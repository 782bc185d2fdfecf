/*
 * Starts the WebASD client, either as a browser applet through start or as a desktop program
 * through main. Both paths follow the same order: configure log4j, which also assigns the static
 * logger, then set a BrowserControl, show a splash window, set menu accelerator colours, and build
 * the inner client in startClient. The splash is disposed in a finally block whatever happens. The
 * inner client picks and checks a local install directory, reads a links file into a flat list of
 * URL and description pairs, and builds the File, Help and Links actions. For the link described
 * as OpCenter, it swaps in a session URL obtained from an SSO XML-RPC service.
 */
package com.valnevan.webasd;

import com.valnevan.webasd.util.AppletMapWrapper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.apache.xmlrpc.XmlRpcClient;
import org.apache.xmlrpc.XmlRpcException;

import dalretia.util.Util;

public class DalreTia extends JApplet {
	/**
	 * Replaced by a new client on each getOpcenterUrl call, and null until the first call.
	 */
	private XmlRpcClient ssoXmlRpcClient = null;
	
	/**
	 * Both start and main set this before startClient, which passes it into the client.
	 */
	private BrowserControl browserControl;
	public BrowserControl getBrowserControl() {
		return browserControl;
	}

	public void setBrowserControl(BrowserControl browserControl) {
		this.browserControl = browserControl;
	}
	
	

	/**
	 * setup log4j and present a splash screen while starting WebASD 
	 */
	public void start() {
		super.start();
		// Must run first, because it assigns the static logger that the following lines and
		// showSplashScreen use; without it the first logger call would throw NullPointerException.
		this.initializeLog4j();
		setBrowserControl(new AppletBrowserControl(this));
		logger.info("start: " + javax.swing.UIManager.getSystemLookAndFeelClassName() );
		JPanel content = (JPanel) this.getContentPane();
		content.setBackground(Color.white);
		
		// Boolean.valueOf yields false for a missing parameter, so the splash is shown unless
		// EMBEDDED_APPLET is "true" in any letter case.
		boolean embedded = Boolean.valueOf(this.getParameter("EMBEDDED_APPLET"));
		JWindow splash = null;
		if (!embedded) {
			splash = showSplashScreen();
		}
		try {
			// draw menu accelerator text in black
			UIManager.put("MenuItem.acceleratorForeground", java.awt.Color.black);
			UIManager.put("CheckBoxMenuItem.acceleratorForeground", java.awt.Color.black);
			// Exceptions from client construction are logged rather than rethrown, and the finally
			// block still hides and disposes the splash.
			startClient();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		} finally {
			if (splash != null) {
				splash.setVisible(false);
				splash.dispose();
			}
		}
		logger.info("Finished starting");
	}

	public void startClient() {
		// The client stores the browser control passed here, so setBrowserControl has to come
		// before this call.
		fDalreTiaClient = new DalreTiaClient(this, this.getBrowserControl());
	}
	
	
	/**
	 * Applies log4j-client.properties from the code base, then applies the system properties, so
	 * log4j keys given there are layered on top of the file. Any failure, such as a bad code base
	 * URL or an unreadable file, falls back to console output through BasicConfigurator.
	 */
	protected void initializeLog4j() {
		URL config = null;
		boolean initializationError = false;
		try {
			config = new URL(this.getCodeBase(), "log4j-client.properties");
			System.setProperty("log4j.configuration", config.toString());
            PropertyConfigurator.configure(config);
            PropertyConfigurator.configure(System.getProperties());
        } catch (Exception e) {        	
            System.out.println("Unable to use default log4j config: " + e.getMessage());
            e.printStackTrace(System.out);
            System.out.println("Attempting to use basic log4j configuration");
            BasicConfigurator.configure();
            initializationError = true;
        }   
		// Assigned on both paths, so logging works even after the fallback.
		logger = Logger.getLogger(this.getClass());
		if (initializationError) {
			System.out.println("Unable to initialize log4j, using basic config");
		}
	}

	public void init() {
	}

	public void destroy() {
		// Null when start never ran or construction threw, and in that case there is nothing to
		// shut down.
		if (fDalreTiaClient != null) {
			fDalreTiaClient.exit();
		}
	}

	/**
	 * Reads the logo resource into a byte array, builds an ImageIcon from the bytes, and centres
	 * the window on screen. Any exception is logged, and the unshown window is still returned so
	 * callers can dispose it.
	 */
	private JWindow showSplashScreen() {
		JWindow splash = new JWindow();
		try {
			InputStream stream = new BufferedInputStream(this.getClass().getClassLoader().getResourceAsStream("images/WebASDLogo.jpg"), 8 * 1024);
			int result;
			int totalBytes = 0;
			byte data[] = new byte['\u0400'];
			byte chunk[] = new byte['\u0400'];
			try {
				while ((result = stream.read(chunk)) != -1) {
					totalBytes += result;
					// The buffer is resized to exactly totalBytes when it overflows. For a
					// 3000-byte resource, the second read makes the total 2048 and triggers a
					// resize to 2048; the third read adds 952 and triggers a resize to 3000.
					if (data.length < totalBytes) {
						data = (byte[]) Util.reallocateArray(data, totalBytes);
					}
					for (int i = 0; i < result; i++) {
						// Each chunk is copied to the offset where it starts, which is the running
						// total minus the bytes just read.
						data[(totalBytes - result) + i] = chunk[i];
					}
				}
			} finally {
				stream.close();
			}
			JLabel label = new JLabel(new ImageIcon(data));
			JPanel content = (JPanel) splash.getContentPane();
			content.add(label, BorderLayout.CENTER);
			label = new JLabel("Please wait while WebASD is initializing...", SwingConstants.CENTER);
			content.add(label, BorderLayout.SOUTH);
			content.setBorder(BorderFactory.createLineBorder(Color.blue, 5));
			content.setBackground(Color.white);
			splash.pack();
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			// For example, a 1920-pixel-wide screen and a 600-pixel splash give x = (1920 - 600) /
			// 2 = 660.
			int x = (screenSize.width - splash.getWidth()) / 2;
			int y = (screenSize.height - splash.getHeight()) / 2;
			splash.setLocation(x, y);
			splash.setVisible(true);
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return splash;
	}

	/**
	 * Parallel to HELP_PAGES: the title at index i opens the page at index i, so both arrays must
	 * keep the same length and order.
	 */
	private static final String[] HELP_TITLES = new String[] { "Contents...", "How To...", "NEXRAD...", "Turbulence Plot...", "About..."};
	private static final String[] HELP_PAGES = new String[] { "index.html", "HowToIndex.htm", "LegendsIndex.html", "TPLegendIndex.html", "AboutIndex.html"};
	
	public static final String OVERLAY_PROPERTIES = "overlay.props";

	protected static Logger logger;
	protected class DalreTiaClient extends DalreTiaBase {
		
		private BrowserControl browserControl;
		public BrowserControl getBrowserControl() {
			return browserControl;
		}

		/**
		 * Both fields are set before initialize, so overridden methods called during
		 * initialization see them already assigned.
		 */
		public DalreTiaClient(JApplet app, BrowserControl browserControl) {
			this.browserControl = browserControl;
			fApplet = app;
			initialize(new AppletMapWrapper(app));			
		}
		
		protected String getOverlayPropsName() {
			return (OVERLAY_PROPERTIES);
		}
	
		
	    
	    /**
	     * Returns true only when the user pressed OK in the initialization dialog. It returns
	     * false when the base check fails, when disk access is denied (the security page is shown
	     * and the location is cleared), and on every other branch, even ones that end up using the
	     * default directory.
	     */
	    protected boolean initLocalStoreEnvironment() {	    	
	    	if (!super.initLocalStoreEnvironment()) {
	    		return false;
	    	}
			boolean defaultSelected = false;
			if (!checkForLocalDiskAccess()) {
				logger.info("DISK ACCESS WAS DENIED");
				showPage("help/HTML/" + SECURITY_PAGE);
				fInstallLocation = null;
				return false;
			}
			else {
				logger.info("Disk access is supported.");
			}
			// _DEFAULTS uses the default directory. The empty marker uses it if it already holds
			// an InstalledFiles folder and otherwise asks the user. Any other value must be a
			// writable directory, or the user is prompted again.
			if (fInstallLocation.equals(USE_DEFAULT_INSTALL_LOCATION)) {
				logger.info("Using default install location");
				useDefaultInstallLocation();
			}
			// Check if the install location is unassigned
			else if (fInstallLocation.equals(INSTALL_LOCATION_EMPTY)) {
				// If the default install location is present use it.
				if (defaultInstallExists()) {
					useDefaultInstallLocation();
				}
				// Otherwise ask the user for a location.
				else {
					defaultSelected = promptForInstallLevel();
					if (defaultSelected) {
						useDefaultInstallLocation();
					}
					else {
						promptForInstallLocation("Select WebASD Installation Directory");
					}
				}
			}
			// otherwise check for install location validity
			else {
				File f = new File(fInstallLocation);
				if (f.canWrite() == false || f.isDirectory() == false) {
					logger.error("Invalid InstallLocation: "+ fInstallLocation);
					promptForInstallLocation("Invalid Install Directory, Choose A New One");
				}
			}
			logger.info("Install location: " + fInstallLocation);
			return defaultSelected;
		}

		private boolean defaultInstallExists() {
			// For a home of /home/u this checks /home/u/WebASD/InstalledFiles.
			String defaultInstall = System.getProperty("user.home") + File.separator + WEBASD_DEFAULT_DIR_NAME +
			File.separator + INSTALLED_FILES_DIR_NAME;
			File f = new File(defaultInstall);
			return (f.exists() && f.isDirectory());
		}

		private void useDefaultInstallLocation() {
			try {
				// The location is user.home/WebASD itself, not the InstalledFiles subfolder. The
				// mkdir result is ignored, so an existing folder is fine; only a thrown exception
				// leads to the prompt.
				String installDir = System.getProperty("user.home") + File.separator + WEBASD_DEFAULT_DIR_NAME;
				File f = new File(installDir);
				f.mkdir();
				fInstallLocation = installDir;
			}
			catch (Exception e) {
				logger.error("Error setting up default Install Location", e);
				promptForInstallLocation("Select WebASD Installation Directory");
			}
		}

		private void showPage(String url) {
			this.browserControl.showPage(url);
		}

		public static final String WEBASD_DEFAULT_DIR_NAME = "WebASD";
		
		public static final String INSTALLED_FILES_DIR_NAME = "InstalledFiles";


		/**
		 * For each line that is not blank and does not start with #, the first whitespace token is
		 * the URL and the rest, joined by single spaces, is the description. For example, "a.html
		 * Weather   Map" adds "a.html" and then "Weather Map". A line holding only a URL adds an
		 * empty description.
		 */
		protected void readLinks() throws IOException {
			fLinks = Collections.synchronizedList(new ArrayList());
			StringTokenizer st;
			BufferedReader reader = new BufferedReader(new InputStreamReader(getResourceStream(LINKS)));
			try {
				String line = null;
				while ((line = reader.readLine()) != null) {
					if (line.startsWith("#") || line.trim().length() == 0) {
						continue;
					}
					st = new StringTokenizer(line);
					String url = st.nextToken();
					StringBuffer description = new StringBuffer();
					while (st.hasMoreTokens()) {
						description.append(st.nextToken());
						if (st.hasMoreTokens()) {
							description.append(" ");
						}
					} // while more name tokens
					fLinks.add(url);
					fLinks.add(description.toString());
				} // while more lines
			} finally {
				reader.close();
			}
		}


		/**
		 * Adds four File actions, one Help action per title, and one Links action per URL and
		 * description pair. A failure while loading links is logged and keeps the actions added so
		 * far. The links file is read only while fLinks is null.
		 */
		protected void buildActions() {
			super.buildActions();
			fActions.add(new ExitAction());
			fActions.add(new InstallDirectoryAction());
			fActions.add(new DisableDefaultViewAction());
			fActions.add(new ForgetSessionAction());
			
			for (int i = 0; i < HELP_TITLES.length; i++) {
				fActions.add(new HelpAction(HELP_TITLES[i]));
			}
			try {
				if (fLinks == null) {
					readLinks();
				}
				String url;
				String description;
				for (int i = 0; i < fLinks.size(); i += 2) {
					url = (String) fLinks.get(i);
					description = (String) fLinks.get(i + 1);
					if (description.equals("OpCenter")) {
						String tempUrl = getOpcenterUrl();
						if (!tempUrl.equals("")) {
							url = tempUrl;
							// The session value is masked so it never reaches the log.
							logger.info("OpCenter Messenger url = " + url.replaceFirst("__sessionId=.*", "__sessionId=****"));
						}
					}
					fActions.add(new LinkAction(url, description));
				}
			}
			catch (Exception e) {
				logger.error("Error adding link actions", e);
			}
		}
		
		private void promptForInstallLocation(String message) {
			// Whatever the chooser returns, including null on cancel, is handed to
			// storeInstallLocation.
			String fileName = FileQuery.queryForFileName(message, 2, getInstallLocation());
			storeInstallLocation(fileName);
		}
		
		private String getOpcenterUrl() {
			String opcenterSession = "";
			String opcenterMessageUrl = "";

			Vector params = new Vector();
			
			try {
				DalreTia.this.ssoXmlRpcClient = new XmlRpcClient("https://" + getWebasdServer() + "/SSO/xmlrpc");
			}
			catch(Exception e) {
				
			}
			
			try {
				params.clear();
				params.add(String.valueOf(fSessionID));
				params.add(fAuth.getUserName());
				String organization_abbr = (String)DalreTia.this.ssoXmlRpcClient.execute("SSO_API.getOrganizationAbbrForCustomer", params);
				opcenterMessageUrl = "https://" + getOpcenterServer() + "/" + organization_abbr.toLowerCase() + "/messenger/";

				params.clear();
				params.add(String.valueOf(fSessionID));
				params.add("WEBASD");

				// Without an OpCenter session no URL is returned.
				try {
					opcenterSession = (String)DalreTia.this.ssoXmlRpcClient.execute("SSO_API.getOpcenterSession", params);
					opcenterMessageUrl = opcenterMessageUrl + "?__sessionId=" + opcenterSession;
				} 
				catch(XmlRpcException xre) {
				}
				catch(IOException ie) {
				}
			}
			catch(Exception e) {
			}
			
			if (opcenterSession.equals("")) {
				return("");
			}
			
			return(opcenterMessageUrl);
		}

		private String encodeLocation(String location) {
			// Slashes are restored after encoding so the path stays readable. For example,
			// "/home/u/Web ASD" becomes "/home/u/Web+ASD".
			return URLEncoder.encode(location, StandardCharsets.UTF_8).replace("%2F", "/");
		}

		/**
		 * On cancel, an already chosen location is kept and no page is shown. Only an unset or
		 * empty-marker location is cleared, and the install page is then told _None.
		 */
		private void storeInstallLocation(String location) {
			// If the user did not press cancel, store the chosen location.
			if (location != null) {
				fInstallLocation = location;
				showPage(INSTALL_PAGE + "?InstallLocation=" + encodeLocation(fInstallLocation));
			}
			// the user pressed cancel
			else {
				logger.info("User canceled install location chooser.");
				// if the install location has not been set, set it to None
				if (fInstallLocation == null || fInstallLocation.equals(INSTALL_LOCATION_EMPTY)) {
					fInstallLocation = null;
					showPage(INSTALL_PAGE + "?InstallLocation=_None");
				}
			}
		}
		
		//INITIALIZE the local environment
		private boolean promptForInstallLevel() {
			String[] buttons  = {"OK", "Advanced"};
			String[] message = { "WebASD will now initialize the local environment,", 
					"press OK to use the default values, or press Advanced",
					"to control the initialization process manually."};
			int retValue = JOptionPane.showOptionDialog(null, message, "WebASD Initialization", JOptionPane.DEFAULT_OPTION, 
							JOptionPane.QUESTION_MESSAGE, null, buttons, buttons[0]);
			// Index 0 is OK. Advanced and closing the dialog, which returns -1, both give false,
			// which leads to the directory prompt.
			return(retValue == 0);
		}
		
		protected void getSession() {
			super.getSession();
			try {
			    // On IOException the error is logged and fSessionID keeps its earlier value.
			    fSessionID = fAuth.getSession();
			}
			catch (IOException e) {
				logger.error(e.getMessage(), e);
			}
			
		}
		
		public void viewDestroyed(DalreTiaController view) {
			super.viewDestroyed(view);
			// Closing the last view exits the client.
			if (fViews.size() == 0) {
				exit();
			}
		}
		
		class ExitAction extends DalreTiaAction {
			ExitAction() {
				super("Exit", null, DalreTiaAction.FILE_CATEGORY, 100, 'X', null);
			}

			public void actionPerformed(ActionEvent e) {
				exit();
			}
		}

		class InstallDirectoryAction extends DalreTiaAction {
			InstallDirectoryAction() {
				super("Install Location...", null, DalreTiaAction.FILE_CATEGORY, 50, 'I', KeyStroke.getKeyStroke(KeyEvent.VK_I, KeyEvent.CTRL_MASK, false));
				// Whether disk access is available is checked once, when the action is built.
				if (!checkForLocalDiskAccess())
					setEnabled(false);
			}

			public void actionPerformed(ActionEvent e) {
				String installLocation = FileQuery.queryForFileName("Select WebASD Installation Directory", 2, getInstallLocation());

				// Unlike storeInstallLocation, this also saves the directory as the preferences
				// location. Cancel changes nothing.
				if (installLocation != null) {
					fInstallLocation = installLocation;
					fAuth.setPreferencesDirectory(fInstallLocation);
					fAuth.saveProperties();
					showPage(INSTALL_PAGE + "?InstallLocation=" + encodeLocation(fInstallLocation));
				}
			}
		}
		
		class DisableDefaultViewAction extends DalreTiaAction {
			DisableDefaultViewAction() {
				super("Disable Default View", null, DalreTiaAction.FILE_CATEGORY, 6, 'z', null);
			}

			public void actionPerformed(ActionEvent e) {
				File f = new File(fInstallLocation + "/" + DEFAULT_VIEW_SETTING_FILE);
				// Whether the delete succeeded is not checked.
				if (f.exists()) {
					f.delete();
				}
			}
		}
		
		class ForgetSessionAction extends DalreTiaAction {
			ForgetSessionAction() {
				super("Forget Login Info...", null, DalreTiaAction.FILE_CATEGORY, 50, 'F', null);
			}

			public void actionPerformed(ActionEvent e) {
				fAuth.forgetSessionPreferences();
			}
		}

		class HelpAction extends DalreTiaAction {
			HelpAction(String name) {
				super(name, null, DalreTiaAction.HELP_CATEGORY, 0, 'z', null);
			}

			public void actionPerformed(ActionEvent e) {
				// The lookup matches the event command against HELP_TITLES, which works because a
				// menu item's command defaults to its text, and that text is the action name.
				String command = e.getActionCommand();
				for (int i = 0; i < HELP_TITLES.length; i++) {
					if (HELP_TITLES[i].equals(command)) {
						StringBuffer helpPage = new StringBuffer(HELP_PATH);
						helpPage.append(HELP_PAGES[i]);
						showPage(helpPage.toString());
						return;
					}
				}
			}
		}

		class LinkAction extends DalreTiaAction {
			protected String fUrl;

			LinkAction(String url, String description) {
				super(description, null, DalreTiaAction.LINKS_CATEGORY, 90, 'z', null);
				fUrl = url;
			}

			public void actionPerformed(ActionEvent e) {
				showPage(fUrl);
			}
		}
		
	}
	
	protected DalreTiaClient fDalreTiaClient;
	
	protected static final String LINKS = "links.txt";
	
	private static final String HELP_PATH = "help/HTML/";
	private static final String SECURITY_PAGE = "SecurityInfo.html";
	private static final String INSTALL_PAGE = "Initialize.jsp";
	private static final String USE_DEFAULT_INSTALL_LOCATION = "_DEFAULTS";
	
	/**
	 * Runs the client outside a browser. Unlike start, exceptions from startClient propagate, but
	 * the finally block still disposes the splash.
	 */
	public static void main(String[] args) {
		JWindow splash = null;
		try {
			// run as a program: the applet parameters, CodeBase among them, are system properties of the same names
			final DalreTia applet = new DalreTia() {
				public String getParameter(String name) {
					return System.getProperty(name);
				}

				public URL getCodeBase() {
					try {
						// If the property is unset, the URL constructor throws
						// MalformedURLException, which is rethrown as IllegalArgumentException.
						return new URL(System.getProperty(DalreTiaBase.CODEBASE_PROPERTY));
					} catch (MalformedURLException e) {
						throw new IllegalArgumentException(e);
					}
				}

				public void showStatus(String status) {
					logger.info(status);
				}
			};
			applet.initializeLog4j();
			applet.setBrowserControl(new BrowserControl() {
				public void showPage(String page) {
					try {
						// Pages are resolved against the code base and opened in the desktop's
						// default browser; a failure is only logged.
						URL url = new URL(applet.getCodeBase(), page);
						logger.info("Page to show: " + url);
						Desktop.getDesktop().browse(url.toURI());
					} catch (Exception e) {
						logger.info("No browser: " + e);
					}
				}
			});
			splash = applet.showSplashScreen();

			// draw menu accelerator text in black
			UIManager.put("MenuItem.acceleratorForeground", java.awt.Color.black);

			applet.startClient();
			
		} finally {
			if (splash != null) {
				splash.setVisible(false);
				splash.dispose();
			}
		}
	}
	
}
