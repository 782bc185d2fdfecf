/*
 * Authenticates a session ID as a fixed direct user name. All the work is done by the parent
 * constructor and its server exchange.
 */
package com.valnevan.webasd.authentication;

import java.net.URL;

public class ValnevanDirectAuthentication extends CustomAuthentication {
	private final static String AUTHENTICATION_SERVLET_NAME = "VALNEVANDirectLoginServlet";
	public final static String VALNEVAN_DIRECT_USER = "VALNEVAN Direct User";

	public ValnevanDirectAuthentication(boolean useDefaults, URL base, String baseDirectory, String osDirectory,
			boolean inhibitSave, String sessionID, String products) {
		super (useDefaults, base, baseDirectory, osDirectory, inhibitSave, sessionID, products);
	}
		
	protected void initializeUserName() {
		setUserName(VALNEVAN_DIRECT_USER);
	}

	/**
	 * Unlike OpCenterAuthorization, the servlet name has no customer suffix.
	 */
	protected String getValidateServletName() {
		return AUTHENTICATION_SERVLET_NAME;
	}
}
