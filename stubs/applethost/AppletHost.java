/*
 * Applet host stand-in: does for the DalreTia applet what a browser's Java plug-in did for it as a
 * signed applet, and no more. It reads the applet parameters from a properties file (default
 * stubs/applet.properties; "CodeBase" is the code base; "name=value" arguments after the file take
 * the place of its parameters), gives the applet its AppletStub and AppletContext, runs it with all
 * permissions, calls init() and start(), and destroy() when the program's last view window has
 * closed; an embedded applet (EMBEDDED_APPLET=true) is shown in a frame that stands for its page.
 * Start it with -Djava.security.manager=allow (JDK 17), and with -DtrustedCertificate=<file> to
 * trust the replacement server's https certificate.
 */
package applethost;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.AWTEvent;
import java.awt.Desktop;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyStore;
import java.security.Permission;
import java.security.cert.CertificateFactory;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.swing.JFrame;

import com.valnevan.webasd.DalreTia;

public class AppletHost implements AppletStub, AppletContext, AWTEventListener {

    protected Properties fParameters;
    protected URL fCodeBase;
    protected DalreTia fApplet;
    protected boolean fActive;

    public static void main(String[] args) throws IOException {
        Properties parameters = new Properties();
        FileInputStream in = new FileInputStream(args.length > 0 ? args[0] : "stubs/applet.properties");
        parameters.load(in);
        in.close();
        // parameters given after the file, as "name=value", take the place of the file's
        for (int i = 1; i < args.length; i++) {
            String[] pair = args[i].split("=", 2);
            parameters.setProperty(pair[0], pair.length > 1 ? pair[1] : "");
        }
        new AppletHost(parameters).run();
    }

    public AppletHost(Properties parameters) throws IOException {
        fParameters = parameters;
        fCodeBase = new URL(parameters.getProperty("CodeBase"));
    }

    /** Returns once the applet's start() has returned, as a page finished loading. */
    public DalreTia run() {
        // A signed applet ran with all permissions; the program asks the security manager before it uses the disk.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission permission) {
            }
        });
        Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.WINDOW_EVENT_MASK);
        if (System.getProperty("trustedCertificate") != null) {
            trust(System.getProperty("trustedCertificate"));
        }
        fApplet = new DalreTia();
        fApplet.setStub(this);
        fApplet.init();
        fActive = true;
        fApplet.start();
        if (Boolean.valueOf(getParameter("EMBEDDED_APPLET")).booleanValue()) {
            // an embedded applet drew inside its own area of the page: a frame stands for the page
            JFrame page = new JFrame(fCodeBase.toString());
            page.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            page.getContentPane().add(fApplet);
            page.setSize(1024, 768);
            page.setVisible(true);
        }
        return fApplet;
    }

    /**
     * A browser trusted the certificate of the site that served single sign-on: here the
     * certificate in that file (the replacement server's, made at its start) is the one https
     * connections trust.
     */
    protected static void trust(String certificateFile) {
        try {
            KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
            store.load(null);
            FileInputStream in = new FileInputStream(certificateFile);
            store.setCertificateEntry("site", CertificateFactory.getInstance("X.509").generateCertificate(in));
            in.close();
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(store);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, factory.getTrustManagers(), null);
            SSLContext.setDefault(context);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        } catch (Exception e) {
            System.out.println("Certificate not trusted: " + e);
        }
    }

    /** When the last visible frame has closed, the page is left: the applet is stopped and destroyed. */
    public void eventDispatched(AWTEvent event) {
        if (event.getID() != WindowEvent.WINDOW_CLOSED || !(event.getSource() instanceof JFrame) || !fActive) {
            return;
        }
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] instanceof JFrame && frames[i].isVisible()) {
                return;
            }
        }
        fActive = false;
        fApplet.stop();
        fApplet.destroy();
        System.exit(0);
    }

    public boolean isActive() {
        return fActive;
    }

    public URL getDocumentBase() {
        return fCodeBase;
    }

    public URL getCodeBase() {
        return fCodeBase;
    }

    public String getParameter(String name) {
        return fParameters.getProperty(name);
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public void appletResize(int width, int height) {
    }

    public AudioClip getAudioClip(URL url) {
        return null;
    }

    public Image getImage(URL url) {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    public Applet getApplet(String name) {
        return null;
    }

    public Enumeration getApplets() {
        return Collections.enumeration(Collections.singletonList(fApplet));
    }

    public void showDocument(URL url) {
        showDocument(url, "_self");
    }

    /** Logs the page and hands it to the desktop's browser where there is one. */
    public void showDocument(URL url, String target) {
        System.out.println("Page to show (" + target + "): " + url);
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(url.toURI());
            }
        } catch (Exception e) {
            System.out.println("No browser: " + e);
        }
    }

    public void showStatus(String status) {
        System.out.println("Status: " + status);
    }

    public void setStream(String key, InputStream stream) {
    }

    public InputStream getStream(String key) {
        return null;
    }

    public Iterator getStreamKeys() {
        return Collections.emptyIterator();
    }
}
