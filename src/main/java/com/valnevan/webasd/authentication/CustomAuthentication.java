package com.valnevan.webasd.authentication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public abstract class CustomAuthentication extends DalreTiaAuthorization {
	private static final Logger logger = Logger.getLogger(CustomAuthentication.class);
	String sessionID;
	
	public CustomAuthentication(boolean useDefaults, URL base, String baseDirectory, String osDirectory,
			boolean inhibitSave, String sessionID, String products){
		initializeInConstructor (useDefaults, base, baseDirectory, osDirectory, inhibitSave);
		this.sessionID = sessionID;
		initializeUserName();
		initializeProducts(products);
	}
	
	/**
	 * Lets subclasses run their own initialization order; they must then set sessionID, user name
	 * and products themselves.
	 */
	protected CustomAuthentication() {
	}
	
	/**
	 * A null or comma-only string leaves the current products unchanged. Only the whole string is
	 * trimmed, so "a, b" yields "a" and " b".
	 */
	void initializeProducts(String products) {
		if (products!=null) {
			products = products.trim();
			StringTokenizer nizer = new StringTokenizer(products, ",");
			List list = new ArrayList();
			while (nizer.hasMoreTokens())
				list.add (nizer.nextToken());
			if (list.size() > 0) {
				String[] productArray = new String[list.size()];
				setProducts((String[]) list.toArray(productArray));
			}
		}	
	}
	
	/**
	 * Return the user session id, retrying every 30 seconds while the
	 * server can't be reached.
	 */
	public int getSession()
			throws IllegalArgumentException, IOException {		
		// Only IOException is retried, and it is retried with no limit. IllegalArgumentException
		// and SecurityException reach the caller. An interrupt ends the wait and the last IOException is thrown.
		while (true) {
			try {
				authenticate();
				return fSession;
			} catch (IllegalArgumentException e) {
				throw e;
			} catch (IOException e) {
				logger.error(e.getMessage(), e);
				try {
					Thread.sleep (1000*30);
				} catch (InterruptedException x) {
					logger.error(x.getMessage(), x);
					Thread.currentThread().interrupt();
					throw e;
				}
			}
		}
	}
	
	protected void getPermittedProducts() throws IOException, SecurityException {
		authenticate();
	}
	
	/**
	 * Authenticate the session with the server, and get
	 * a user session ID and product selection.
	 * 
	 * @exception SecurityException		Session was not authenticated properly.
	 * @exception IOException			Server can't be reached or other failure.
	 */
	private void authenticate() throws SecurityException, IOException {	
		// Desired products are sent comma-joined, e.g. {"a","b"} becomes "a,b". A null sessionID
		// makes Properties.setProperty throw NullPointerException.
		Properties props = new Properties();
		props.setProperty(AuthenticationConstants.AUTH_PARAM_SESSION_ID, sessionID);
		if (fProducts != null && fProducts.length > 0) {
			StringBuffer sb = new StringBuffer();
			for(int i = 0; i < fProducts.length; i++) {
				if (i > 0) sb.append (',');
				sb.append (fProducts[i]);
			}
			props.setProperty("DesiredProducts", sb.toString());
		}
		InputStream getStream = fAuthServlet.sendGetMessage(props);
        try {
    		BufferedReader contents = new BufferedReader(new InputStreamReader(
    					getStream));
    		// The first line must be an integer session. A missing or non-numeric line becomes an
    		// IOException, which getSession keeps retrying.
    		String sessionString = contents.readLine();
    		try {
    			fSession = Integer.parseInt(sessionString);
    		} catch (Exception x) {
    			fSession = -1;
    			throw new IOException ("Unable to parse session string");
    		}

    		// A rejected session clears the digest and products, so the next attempt requests no
    		// products and reads the permitted list again.
    		if (fSession < 0) {
    			fSession = -1;
    			fPasswordDigest = null;
    			fProducts = null;
    			throw new SecurityException("Session ID invalid");
    		}
    		
    		// read the permitted products from the server when none were requested
    		if (fProducts==null || fProducts.length==0) {
	    		// If the second line is missing, the products stay null.
	    		String productString = contents.readLine();
	    		
	    		if (productString != null) {
		    		StringTokenizer nizer = new StringTokenizer (productString, ",");
		    		List productList = new ArrayList();
		    		while (nizer.hasMoreTokens())
		    			productList.add (nizer.nextToken());
		    		String[] products = new String[productList.size()];
		    		setProducts((String[]) productList.toArray(products));
	    		}
    		}
        } finally {
                // The stream is closed even when parsing or validation throws.
                if (getStream!=null)
                        getStream.close();
        }
	}
	
	protected abstract String getValidateServletName();
	protected abstract void initializeUserName();
}
