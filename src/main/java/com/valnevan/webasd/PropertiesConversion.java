/*
 * Supplies an InputStream of conversion properties, or throws IOException if it can't.
 */
package com.valnevan.webasd;

import java.io.IOException;
import java.io.InputStream;

public interface PropertiesConversion {

	InputStream getConversionPropertiesStream() throws IOException;

}
