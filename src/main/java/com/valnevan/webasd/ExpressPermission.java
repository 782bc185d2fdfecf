package com.valnevan.webasd;

public class ExpressPermission {

/**
 * Type of data requested.
 */
public String type;

/**
 * Update limit requested.
 */
public short limit;

/**
 * Prints type and limit joined by a dot. A limit of 5 gives "ExpressPermission: <type>.5".
 */
public String toString() {
	
	return "ExpressPermission: " + type + "." + limit;
}


}
