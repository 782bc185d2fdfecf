// Small stand-in for the OpenMap toolkit, which no registry here serves;
// written from this project's callers.
package com.bbn.openmap;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** Loads a properties resource from the class path if there is one; a missing one is no error. */
public class PropertyHandler {

    private final Properties properties = new Properties();

    public PropertyHandler(String resourceName) throws IOException {
        InputStream in = PropertyHandler.class.getClassLoader().getResourceAsStream(resourceName);
        if (in != null) {
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        }
    }
}
