/*
 * Holds the parameter name under which authentication requests send the session ID.
 */
package com.valnevan.webasd.authentication;

public class AuthenticationConstants {

    public static final String AUTH_PARAM_SESSION_ID = "SessionID";
}
