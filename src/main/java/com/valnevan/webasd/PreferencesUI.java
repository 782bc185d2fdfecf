package com.valnevan.webasd;

import java.util.Iterator;

/**
 * Authoritative interface of a user interface that allows access to and
 * management of Configurable components.
 */
public interface PreferencesUI {
	/**
	 * Returns the Configurable components this interface manages.
	 */
	public Iterator getConfigurables();
}
