/*
 * Authenticates a session ID as a fixed user name, against a login servlet path that ends in the
 * customer short name. Session and product handling come from the parent class. The constructor
 * stores the name, then runs the same setup steps in the same order as the parent's public
 * constructor.
 */
package com.valnevan.webasd.authentication;

import java.net.URL;

public class OpCenterAuthorization extends CustomAuthentication {
	private final static String OPCENTER_USERNAME = "OpCenter User";
	private final static String AUTHENTICATION_SERVLET_NAME = "OpCenterLoginServlet";
	
	private String opCenterCustomerName;
	
	public OpCenterAuthorization(boolean useDefaults, URL base, String baseDirectory, String osDirectory,
			boolean inhibitSave, String sessionID, String products, String customerShortName) {
		this.opCenterCustomerName = customerShortName;
		initializeInConstructor (useDefaults, base, baseDirectory, osDirectory, inhibitSave);
		this.sessionID = sessionID;
		initializeUserName();
		initializeProducts(products);
	}
	
	protected void initializeUserName() {
		setUserName(OPCENTER_USERNAME);
	}
	
	protected String getValidateServletName() {
		// For a customer short name of xyz this gives OpCenterLoginServlet/xyz.
		return AUTHENTICATION_SERVLET_NAME + "/" + opCenterCustomerName;
	}
}
