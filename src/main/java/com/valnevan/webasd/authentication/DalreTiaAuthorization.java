/*
 * Manages a client login session with a remote servlet: it collects a username, an AES-encrypted
 * password and a product list from a saved file or from dialogs, fetches the permitted product
 * hierarchy, and then obtains a numeric session. getSession drives the sequence: credentials,
 * products, save preferences, a hierarchy request with the product list cleared, a webasd product
 * adjustment, and a final session request. authenticateWithServer has two modes chosen by whether
 * fProducts is null, and both modes share fSession, fProducts, fPasswordDigest and fHierarchy. A
 * SecurityException from any step clears part of that state and makes getSession repeat the whole
 * sequence.
 */
package com.valnevan.webasd.authentication;

import com.talvarex.lang.StringUtils;
import com.oreilly.servlet.HttpMessage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.JOptionPane;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;

public class DalreTiaAuthorization {

    private final static Logger logger =
            Logger.getLogger(DalreTiaAuthorization.class);

    /**
     * Raw key bytes for the SecretKeySpec in encrypt; the byte count must be a valid AES key size
     * (16, 24 or 32) or encrypt fails with a GeneralSecurityException.
     */
    private static byte[] key = "PLACEHOLDER_KEY!".getBytes(); //$NON-NLS-1$
    private static final String ALGORITHM = "AES"; //$NON-NLS-1$

    /**
     * These keys name entries in the Hashtable built by createProps, which is both posted to the
     * server and serialized to the session file.
     */
    public static final String AUTH_PARAM_USERNAME = "Username"; //$NON-NLS-1$
    public static final String AUTH_PARAM_PRODUCTS =
            "DesiredProducts"; //$NON-NLS-1$
    public static final String AUTH_PARAM_SESSION = "Session"; //$NON-NLS-1$
    public static final String AUTH_PARAM_TIMESTAMP =
            "Timestamp"; //$NON-NLS-1$
    public static final String AUTH_PARAM_PASS_DIGEST =
            "PasswordDigest"; //$NON-NLS-1$
    public static final String AUTH_PARAM_PASSWORD_MEMORY =
            "RememberPassword"; //$NON-NLS-1$
    public static final String PASSWORD_DIALOG_TITLE =
            "Enter your Username & Password"; //$NON-NLS-1$
    public static final String PRODUCT_DIALOG_TITLE =
            "Select WebASD Product and Options"; //$NON-NLS-1$
    /**
     * Joined to the preferences directory by setPreferencesDirectory to form fSessionFile.
     */
    private static final String SESSION_FILENAME = "session.props"; //$NON-NLS-1$
    public static final String LOGIN_SERVLET = "LoginAndSessionServlet"; //$NON-NLS-1$
    public static final String INVALIDATE_SERVLET =
            "DestroySessionServlet"; //$NON-NLS-1$

    /**
     * -1 means no session; getSession, createProps and invalidateSession test for it, and every
     * negative server reply is reset to it.
     */
    protected int fSession = -1;
    protected HttpMessage fAuthServlet;
    private HttpMessage fInvalidateServlet;
    private String fSessionFile;
    /**
     * Whether this is null selects the response format in authenticateWithServer: null asks for
     * the hierarchy, non-null asks for a session.
     */
    protected String[] fProducts;
    private String fUserName;
    /**
     * Base64 text of the AES-encrypted password from encrypt; null forces
     * getUserAuthenticationInformation to prompt again.
     */
    protected byte[] fPasswordDigest;
    private boolean fRememberPassword = true;
    /**
     * Hierarchy deserialized from the server; the code reads its "Apps" and "AppNames" Vector
     * entries.
     */
    protected Hashtable fHierarchy;
    protected boolean fUseDefaults;
    protected boolean fDisableSaveLogin;

    protected String fAuthorizedProductString;
    protected String fRequestedProductString;

    public DalreTiaAuthorization(
            boolean useDefaults,
            URL context,
            String authPath,
            String preferencesDirectory,
            boolean disableSaveLogin) {

        initializeInConstructor(useDefaults, context, authPath,
            preferencesDirectory, disableSaveLogin);

    }

    protected DalreTiaAuthorization() {
    }

    /**
     * Loads saved properties before building the servlet messages; loadProperties may fill
     * fUserName, fProducts, fPasswordDigest and fRememberPassword so that later prompts can be
     * skipped.
     */
    protected void initializeInConstructor(
            boolean useDefaults,
            URL context,
            String authPath,
            String preferencesDirectory,
            boolean disableSaveLogin) {

        fUseDefaults = useDefaults;
        fDisableSaveLogin = disableSaveLogin;

        initializeUserAuthenicationProperties(preferencesDirectory);
        initializeAuthenticationPaths(context, authPath);

    }

    private void initializeUserAuthenicationProperties(
            String preferencesDirectory) {

        // A null directory leaves fSessionFile null, so loadProperties, saveProperties and
        // forgetSessionPreferences all return early, and the password is not remembered by
        // default.
        if (preferencesDirectory != null) {
            setPreferencesDirectory(preferencesDirectory);
            loadProperties();
        } else {
            fRememberPassword = false;
        }

    }

    /**
     * Protected so subclasses can change the targets through getValidateServletName and
     * getInvalidateServletName.
     */
    protected void initializeAuthenticationPaths(URL context, String authPath) {

        fAuthServlet = createValidationMessage(context, authPath,
            getValidateServletName());

        fInvalidateServlet = createValidationMessage(context, authPath,
            getInvalidateServletName());

    }

    protected String getInvalidateServletName() {
        return INVALIDATE_SERVLET;
    }

    protected String getValidateServletName() {
        return LOGIN_SERVLET;
    }

    /**
     * Returns null after logging when the URL is malformed, so the caller's field is left null.
     */
    private HttpMessage createValidationMessage(URL context, String authPath,
            String servlet) {

        HttpMessage httpMessage = null;

        try {

            URL url = new URL(context, authPath + servlet);
            logger.info("Validation URL: " + url); //$NON-NLS-1$

            httpMessage = new HttpMessage(url);
        } catch (MalformedURLException e) {
            logger.error("Error creating servlet path", e); //$NON-NLS-1$
        }

        return httpMessage;

    }

    /**
     * Always uses "/" as the separator, whatever the platform.
     */
    public void setPreferencesDirectory(String prefsDir) {
        fSessionFile = prefsDir + "/" + SESSION_FILENAME; //$NON-NLS-1$
    }

    public int getSession() throws IOException {
        // A cached session is returned without contacting the server; invalidateSession or
        // setSession(-1) forces a new login.
        if (fSession != -1) {
            return fSession;
        }

        boolean done;
        // Only SecurityException repeats the loop; IOException, IllegalArgumentException for a
        // missing name or products, and AuthorizationTerminatedException all leave getSession.
        do {
            done = true;
            try {
                getUserAuthenticationInformation();
                getDesiredProductsInformation();
                // Saves before any server contact, so the file records what was entered even if
                // login then fails.
                saveProperties();

                // fProducts is cleared so that authenticateWithServer takes the hierarchy branch
                // and refreshes fHierarchy; if that throws, fProducts stays null and the next pass
                // prompts for products again.
                String[] temp = fProducts;
                fProducts = null;
                getPermittedProducts();
                fProducts = temp;

                // Runs after the hierarchy refresh so that the "Apps" list it checks is current.
                selectWebASDProduct();

                // With fProducts restored, this call yields the session number or throws.
                authenticateWithServer();
            } catch (SecurityException e) {
                done = false;
            }
        } while (!done);
        return fSession;
    }

    public void setSession(int session) {
        fSession = session;
    }

    // Switches between webasd and webasd-multilink if the requested one is
    // not among the permitted apps.
    private void selectWebASDProduct() {
        try {
            String webASDProduct = null;
            // The first element equal to either name is the one checked against the permitted
            // apps.
            for (int i = 0; i < fProducts.length; i++) {
                String product = fProducts[i];
                if (product.equals("webasd")) //$NON-NLS-1$
                {
                    webASDProduct = product;
                    break;
                }
                if (product.equals("webasd-multilink")) //$NON-NLS-1$
                {
                    webASDProduct = product;
                    break;
                }
            }

            // see if webasd product is permitted.
            boolean foundWebASDProduct = false;
            // Without an "Apps" entry the product list is left unchanged.
            Vector apps = (Vector) fHierarchy.get("Apps");
            if (apps == null)
                return;
            for (Iterator iterator = apps.iterator(); iterator.hasNext();) {
                String appName = (String) iterator.next();

                // When fProducts holds neither name, webASDProduct is null, nothing matches, and
                // the swap loop below also finds nothing.
                if (appName.equals(webASDProduct)) {
                    foundWebASDProduct = true;
                }
            }
            // If we didn't find product, modify it.
            if (foundWebASDProduct == false) {
                // Swaps only the first matching element, in place; for example {"webasd","x"} with
                // Apps {"webasd-multilink"} becomes {"webasd-multilink","x"}.
                for (int i = 0; i < fProducts.length; i++) {
                    String fProduct = fProducts[i];
                    if (fProduct.equals("webasd")) //$NON-NLS-1$
                    {
                        fProducts[i] = "webasd-multilink"; //$NON-NLS-1$
                        logger.info("Switching from requested webasd to webasd-multilink"); //$NON-NLS-1$
                        return;
                    }
                    if (fProduct.equals("webasd-multilink")) //$NON-NLS-1$
                    {
                        fProducts[i] = "webasd"; //$NON-NLS-1$
                        logger.info("Switching from requested webasd-multilink to webasd"); //$NON-NLS-1$
                        return;
                    }
                }
            }

        } catch (Exception e) {
            // Any failure, such as a null fHierarchy or a non-String app entry, is only logged and
            // leaves fProducts as it was.
            logger.error("Error selecting WebASD Product", e); //$NON-NLS-1$
        }

    }

    public void invalidateSession(boolean notifyServer) {

        // With notifyServer false, or with no session held, only the local state is cleared.
        if (notifyServer && fSession != -1) {

            try {
                Properties props = new Properties();
                props.setProperty("session_id", String.valueOf(fSession)); //$NON-NLS-1$

                // Sends session_id as a GET parameter; the response body is not read, only closed,
                // and a failure is logged while fSession is still reset below.
                InputStream stream = fInvalidateServlet.sendGetMessage(props);

                stream.close();
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
            }
        }

        fSession = -1;

    }

    public void setProducts(String[] products) throws SecurityException {
        // Stores the caller's array reference, so the in-place swaps in selectWebASDProduct are
        // also visible to the caller.
        fProducts = products;

    }

    public String[] getProducts() {
        return fProducts;
    }

    public void setUserName(String userName) {
        fUserName = userName;
    }

    public String getUserName() {
        return fUserName;
    }

    public void setPassword(String password, boolean remember) {
        try {
            // Only the encrypted form is kept; on failure the remember flag is left unchanged and
            // an IllegalArgumentException is thrown.
            fPasswordDigest = encrypt(password);
            fRememberPassword = remember;
        } catch (GeneralSecurityException e) {
            logger.error("Password problem", e); //$NON-NLS-1$
            throw new IllegalArgumentException("Bad Password", e); //$NON-NLS-1$
        }
    }

    public boolean isProductPermitted(String product) {
        // Uses a substring test, so "webasd" also matches "webasd-multilink"; fProducts must be
        // non-null.
        for (int i = 0; i < fProducts.length; i++) {
            if (fProducts[i].indexOf(product) != -1) {
                return true;
            }
        }
        return false;
    }

    protected void getPermittedProducts() throws IOException,
            SecurityException {
        // Refreshes fHierarchy only when fProducts is null, which is why both callers clear
        // fProducts first; otherwise a null hierarchy throws here.
        authenticateWithServer();
        if (fHierarchy == null) {
            throw new SecurityException("No products permitted"); //$NON-NLS-1$
        }
    }

    public void authWithServer() throws SecurityException, IOException,
            Exception {

        try {
            authenticateWithServer();
        } catch (Exception e) {
            // Logs and rethrows the same exception, so callers still see its original type.
            logger.info("Exception thrown: " + e, e); //$NON-NLS-1$
            throw e;
        }

    }

    public void ssoAuthWithServer() {
        if (getProducts() != null && getProducts().length > 0
                && getUserName() != null && !getUserName().isEmpty()) {
        }
    }

    protected void authenticateWithServer() throws IOException {
        // The first GET line is taken as the timestamp, and the POST that follows carries it
        // together with the password digest.
        InputStream getStream = fAuthServlet.sendGetMessage();

        BufferedReader contents =
                new BufferedReader(new InputStreamReader(getStream));
        String timeStamp;
        try {
            timeStamp = contents.readLine();
        } finally {
            contents.close();
        }
        // If the GET returns no line, timeStamp is null and createProps uses the file layout,
        // which sends the digest only when the password is remembered.
        Hashtable props = createProps(timeStamp);

        InputStream stream = fAuthServlet.sendPostMessage(props);

        try {
            if (fProducts == null) {
                try {
                    // Any failure here, such as a non-Hashtable reply or a missing "AppNames"
                    // entry, clears the session and digest and throws SecurityException, so
                    // getSession re-prompts for the password.
                    ObjectInputStream objectIS = new ObjectInputStream(stream);
                    fHierarchy = (Hashtable) objectIS.readObject();

                    Vector appNames = (Vector) fHierarchy.get("AppNames");
                    // Removes that name from the returned hierarchy's AppNames list before any
                    // dialog uses it.
                    appNames.remove("WebAirport");
                } catch (Exception e) {
                    fSession = -1;
                    fPasswordDigest = null;
                    throw new SecurityException();
                }
            } else {

                // This reply holds a session number on the first line and a product line on the
                // second.
                contents = new BufferedReader(new InputStreamReader(stream));
                String sessionString = contents.readLine();
                // authorized & requested product string
                String authorizedProductString = contents.readLine();
                logger.info(authorizedProductString);
                // The "###" prefix marks a line carrying authorized and requested lists;
                // substring(3) strips it before parsing.
                boolean checkProductsFlag =
                        authorizedProductString.startsWith("###");

                try {
                    fSession = Integer.parseInt(sessionString);
                } catch (Exception e) {
                    fSession = -1;
                    throw new IOException("Unable to parse session string"); //$NON-NLS-1$
                }

                if (fSession > 0 && checkProductsFlag == true) {
                    logger.info("Show prompt: " + checkProductsFlag); //$NON-NLS-1$
                    logger.info("Login response: " + sessionString); //$NON-NLS-1$

                    // The code uses the first two results, authorized then requested, so
                    // parseProductString must return at least two elements.
                    String[] productStrings =
                            StringUtils
                                    .parseProductString(authorizedProductString
                                            .substring(3));
                    fAuthorizedProductString = productStrings[0].trim();
                    fRequestedProductString = productStrings[1].trim();

                    logger.info("Authorized Product List: " //$NON-NLS-1$
                            + fAuthorizedProductString);
                    logger.info("Requested  Product List: " //$NON-NLS-1$
                            + fRequestedProductString);

                    // Only the string lengths are compared; when they differ the user is told, and
                    // fProducts is narrowed to the authorized names.
                    if (fAuthorizedProductString.length() != fRequestedProductString
                            .length()) {
                        try {
                            JOptionPane.showMessageDialog(
                                    null,
                                    new String[] {
                                            "Some of the WebASD optional products you requested are in use by", //$NON-NLS-1$
                                            "another user in your organization.", //$NON-NLS-1$
                                            "\n", //$NON-NLS-1$
                                            "You may wish to consider increasing the number of seats you ", //$NON-NLS-1$
                                            "are subscribing for those options.", //$NON-NLS-1$
                                            "\n", //$NON-NLS-1$
                                            "This is not an error and WebASD will automatically check to see if those", //$NON-NLS-1$
                                            "options are available for your use the next time you log in.", //$NON-NLS-1$
                                            "\n",
                                            "Requested: " + StringUtils.wrapString(fRequestedProductString, 70), "Authorized: " + StringUtils.wrapString(fAuthorizedProductString, 70)}, //$NON-NLS-1$
                                    "Some Products Not Available", //$NON-NLS-1$
                                    JOptionPane.INFORMATION_MESSAGE);
                        } catch (UnsupportedOperationException e) {
                            // A HeadlessException is an UnsupportedOperationException, so without
                            // a display the notice is only logged and narrowing still happens.
                            logger.error("Unable to acquire requested products: " + e.getMessage()); //$NON-NLS-1$
                        }
                        // scrub out prod string
                        fProducts =
                                setAuthorizedProducts(fAuthorizedProductString,
                                    fProducts);
                    }

                }

                // A zero session is kept, since it is neither positive nor negative; any negative
                // reply is a rejection, and -3 also shows the seats message.
                if (fSession < 0) {
                    if (fSession == -3) {

                        JOptionPane.showMessageDialog(
                                null,
                                new String[] {
                                        "In order to Login you will need to do the following :", //$NON-NLS-1$
                                        "Someone in your organization will need to log off, or", //$NON-NLS-1$
                                        "You will need to purchase additional seats of Webasd"}, //$NON-NLS-1$
                                "All of your WebASD seats are in use.", //$NON-NLS-1$
                                JOptionPane.INFORMATION_MESSAGE);
                    }
                    // Clearing the digest and products makes the next getSession pass prompt for
                    // both.
                    fSession = -1;
                    fPasswordDigest = null;
                    fProducts = null;
                    throw new SecurityException(
                            "Username/password invalid"); //$NON-NLS-1$
                }
            }

        } finally {
            // Closes the POST stream on every path, including the SecurityException and
            // IOException exits.
            stream.close();
        }
    }

    /**
     * Scrubs the requestedProducts array down to only those products that
     * also appear in the comma delimited returnedProducts string.
     *
     * @param returnedProducts comma delimited list of authorized products
     * @param requestedProducts the products that were requested
     * @return the requested products that were authorized
     */
    public String[] setAuthorizedProducts(String returnedProducts,
            String[] requestedProducts) {
        // Set semantics drop duplicates and do not keep order; for example "a,b" with requested
        // {"b","c"} gives {"b"}.
        String[] retProds = StringUtils.parseCommaDelimitedString(returnedProducts);

        Set returnedProdSet = StringUtils.arrayToSet(retProds);
        Set requestedProdSet = StringUtils.arrayToSet(requestedProducts);

        requestedProdSet.retainAll(returnedProdSet);

        return ((String[]) requestedProdSet.toArray(new String[] {}));
    }

    protected void getUserAuthenticationInformation() {
        // Prompts only when the name or digest is missing; a null name afterwards throws, and
        // getSession does not catch that.
        if (fUserName == null || fPasswordDigest == null) {
            promptForAuthentication();
            if (fUserName == null) {
                throw new IllegalArgumentException("User canceled authentication"); //$NON-NLS-1$
            }
        }

    }

    public boolean promptForAuthentication() {
        PasswordDialog passDialog =
                new PasswordDialog(PASSWORD_DIALOG_TITLE, fUserName,
                        fRememberPassword, fDisableSaveLogin);

        passDialog.setVisible(true);

        if (passDialog.wasCanceled()) {
            // Cancel is unchecked and bypasses getSession's SecurityException retry entirely.
            throw new AuthorizationTerminatedException();
        }

        // A null dialog name returns false with no field changed.
        if (passDialog.getUserName() == null) {
            return false;
        } else {
            setUserName(passDialog.getUserName());
        }

        setPassword(passDialog.getPassword(), passDialog.getRememberPassword());
        return true;
    }

    protected void getDesiredProductsInformation() throws
            IllegalArgumentException {
        // Prompts only when no products are set; a null selection throws IllegalArgumentException
        // out of getSession.
        if (fProducts == null) {
            promptForProductSelections();
            if (fProducts == null) {
                throw new IllegalArgumentException("No products selected"); //$NON-NLS-1$
            }
        }
    }

    public boolean promptForProductSelections() {
        // Cleared first so that getPermittedProducts takes the hierarchy branch; its
        // SecurityException is not caught here.
        fProducts = null;
        if (fHierarchy == null) {
            try {
                getPermittedProducts();
            } catch (IOException e) {
                logger.error(e.getMessage(), e);
                return false;
            }
        }

        logger.info("Hierarchy: " + fHierarchy.toString()); //$NON-NLS-1$
        ProductSelectionDialog selection =
                new ProductSelectionDialog(PRODUCT_DIALOG_TITLE, fHierarchy);
        String[] products = null;
        // With fUseDefaults no dialog is shown, and the dialog's preselected products are used.
        if (!fUseDefaults) {
            selection.setVisible(true);
            products = selection.getProductList();
        } else {
            products = selection.getSelectedProducts();
        }

        if (products == null) {
            return false;
        } else {
            setProducts(products);
        }
        return true;
    }

    private void loadProperties() {
        if (fSessionFile == null) {
            return;
        }
        FileInputStream fileIn = null;
        try {
            fileIn = new FileInputStream(fSessionFile);
            ObjectInputStream in =
                    new ObjectInputStream(fileIn);
            // Expects the Hashtable written by saveProperties; a missing file is only logged at
            // info level.
            Hashtable props = (Hashtable) in.readObject();
            fUserName =
                    (String) props.get(DalreTiaAuthorization.AUTH_PARAM_USERNAME);
            fProducts =
                    (String[]) props.get(DalreTiaAuthorization.AUTH_PARAM_PRODUCTS);
            fPasswordDigest =
                    (byte[]) props.get(DalreTiaAuthorization.AUTH_PARAM_PASS_DIGEST);
            // A missing RememberPassword entry throws NullPointerException, which the general
            // catch logs, and the fields set above keep their loaded values.
            fRememberPassword =
                    ((Boolean) props.get(DalreTiaAuthorization.AUTH_PARAM_PASSWORD_MEMORY)).booleanValue();
            in.close();
        } catch (FileNotFoundException ignored) {
            logger.info("Could not load session props: " + fSessionFile); //$NON-NLS-1$
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        } finally {
            if (fileIn != null) {
                try {
                    fileIn.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Hashtable.put throws NullPointerException on a null value, so fUserName must be set, and
     * fPasswordDigest too whenever it is added.
     */
    public Hashtable createProps(String timeStamp) {
        Hashtable props = new Hashtable();

        props.put(DalreTiaAuthorization.AUTH_PARAM_USERNAME, fUserName);

        if (fProducts != null) {
            props.put(DalreTiaAuthorization.AUTH_PARAM_PRODUCTS, fProducts);
        }

        if (fSession != -1) {
            props.put(DalreTiaAuthorization.AUTH_PARAM_SESSION, String.valueOf(fSession));
        }

        // A timestamp selects the server layout with the digest always included; no timestamp
        // selects the file layout, where the digest depends on fRememberPassword.
        if (timeStamp != null) {
            props.put(DalreTiaAuthorization.AUTH_PARAM_TIMESTAMP, timeStamp);
            props.put(DalreTiaAuthorization.AUTH_PARAM_PASS_DIGEST, fPasswordDigest);
        } else {
            props.put(DalreTiaAuthorization.AUTH_PARAM_PASSWORD_MEMORY,
                new Boolean(fRememberPassword));
            if (fRememberPassword) {
                props.put(DalreTiaAuthorization.AUTH_PARAM_PASS_DIGEST, fPasswordDigest);
            }
        }

        return props;
    }

    public void saveProperties() {
        if (fSessionFile == null) {
            return;
        }

        // Nothing is written when saving is disabled; write errors are only logged.
        if (!fDisableSaveLogin) {
            try {
                Hashtable props = createProps(null);

                ObjectOutputStream out =
                        new ObjectOutputStream(
                                new FileOutputStream(fSessionFile));
                out.writeObject(props);
                out.close();
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
            }
        }
    }

    /**
     * The result of delete is ignored, and the in-memory credentials are left as they are.
     */
    public void forgetSessionPreferences() {
        if (fSessionFile == null) {
            return;
        }
        File file = new File(fSessionFile);
        file.delete();
    }

    private byte[] encrypt(final String data) throws GeneralSecurityException {
        // getBytes uses the platform default charset, so the same password can encrypt differently
        // on hosts with different charsets.
        byte[] dataToSend = data.getBytes();
        // A bare "AES" lets the provider choose the mode and padding.
        Cipher cipher = Cipher.getInstance(DalreTiaAuthorization.ALGORITHM);
        SecretKeySpec keySpec =
                new SecretKeySpec(DalreTiaAuthorization.key,
                        DalreTiaAuthorization.ALGORITHM);

        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        byte[] encryptedData = cipher.doFinal(dataToSend);
        // Returns Base64-encoded bytes, not raw ciphertext, and fPasswordDigest stores exactly
        // this.
        return new Base64().encode(encryptedData);

    }

    public boolean isDelayedFeed() {
        String[] products = getProducts();
        if (products == null) {
            return false;
        }
        for (int i = 0; i < products.length; i++) {
            // Matches "elay" anywhere, so for example "delay" and "Delayed" both count.
            if (products[i].indexOf("elay") != -1) {
                return true;
            }
        }
        return false;
    }

    public boolean isMultilinkFeed() {
        String[] products = getProducts();
        if (products == null) {
            return false;
        }
        for (int i = 0; i < products.length; i++) {
            // Matches "ultilink" anywhere, so for example "webasd-multilink" counts.
            if (products[i].indexOf("ultilink") != -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Thrown when the password dialog is cancelled; being unchecked, it leaves getSession without
     * a retry.
     */
    public class AuthorizationTerminatedException extends RuntimeException {

        public AuthorizationTerminatedException() {
        }

    }
}
