package com.valnevan.webasd.util;

import com.valnevan.webasd.DalreTiaBase;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Set;

import javax.swing.JApplet;

/**
 * Presents an applet's parameters as the property map that DalreTiaBase.initialize reads. The
 * key "CodeBase" gives the applet's code base URL; any other key gives the applet parameter of
 * that name, or null. An applet cannot list its parameters, so only the code base is enumerated.
 */
public class AppletMapWrapper extends AbstractMap {

    private JApplet fApplet;

    public AppletMapWrapper(JApplet applet) {
        fApplet = applet;
    }

    public Object get(Object key) {
        if (DalreTiaBase.CODEBASE_PROPERTY.equals(key)) {
            return fApplet.getCodeBase();
        }
        return fApplet.getParameter((String) key);
    }

    public Set entrySet() {
        return Collections.singletonMap(DalreTiaBase.CODEBASE_PROPERTY, fApplet.getCodeBase()).entrySet();
    }
}
