/*
 * Authorization for remote server use that never contacts the login server: it reports session -1,
 * keeps an empty hierarchy and fills in a fixed product list. Each interactive authentication step
 * throws an Error carrying one shared message.
 */
package com.valnevan.webasd.authentication;

import java.io.IOException;
import java.net.URL;
import java.util.Hashtable;

/**
 * Authorization for remote server operation; interactive authentication
 * is not supported.
 */
public class RemoteServerAuthorization extends DalreTiaAuthorization {
	/**
	 * Construct the authorization module.
	 */
	public RemoteServerAuthorization (boolean useDefaults, URL base, String baseDirectory, String osDirectory,
			boolean inhibitSave) {
		super (useDefaults, base, baseDirectory, osDirectory, inhibitSave);
	}

	public static final String INVALID_REMOTE_SERVER_OPERATION_MESSAGE = "Illegal operation for Remote Server operation";
	
	protected void getPermittedProducts()
		throws IOException, SecurityException {
		// Marks the session invalid and leaves the product hierarchy empty instead of asking the
		// server.
		fSession = -1;
		fHierarchy = new Hashtable();
	}
	
	public int getSession()
			throws IllegalArgumentException, IOException {
		// The desired product information is still gathered, but the returned session is always
		// -1.
		getDesiredProductsInformation();
		return -1;
	}

	protected void authenticateWithServer()
			throws SecurityException, IOException {
		throw new Error(INVALID_REMOTE_SERVER_OPERATION_MESSAGE);
	}

	protected void getUserAuthenticationInformation()
			throws IllegalArgumentException {
		throw new Error(INVALID_REMOTE_SERVER_OPERATION_MESSAGE);
	}

	public boolean promptForAuthentication() {
		throw new Error(INVALID_REMOTE_SERVER_OPERATION_MESSAGE);
	}

	public boolean promptForProductSelections() {
		String[] tempProducts = new String[] {"webasd", "NEXRAD", "Satellite", "TP-NE",
			"TP-CN", "TP-SE", "TP-CS", "TP-NW",
			"TP-SW", "TP-CE", "TP-CW", "TP-AK",
			"TP-HI", "TP-NP", "TP-CP", "TP-SP",
			"TP-AI", "TP-NA", "TP-LA", "TP-ME",
			"TP-EU", "TP-AF", "webairport", "TAPS"};
		// Products are set from this fixed list without showing a dialog, and true reports that a
		// selection was made.
		setProducts(tempProducts);
		return true;
	}
}
