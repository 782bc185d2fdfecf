// Small stand-in for the OpenMap toolkit, which no registry here serves;
// written from this project's callers.
package com.bbn.openmap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A bag of map components. It may hold one MapBean and one LayerHandler, and connects the two
 * as soon as both are in.
 */
public class MapHandler {

    private final List members = new ArrayList();

    public void add(Object o) throws MultipleSoloMapComponentException {
        Class solo = o instanceof MapBean ? MapBean.class
                : o instanceof LayerHandler ? LayerHandler.class : null;
        if (solo != null && get(solo) != null) {
            throw new MultipleSoloMapComponentException("Only one " + solo.getName() + " allowed");
        }
        members.add(o);
        MapBean bean = (MapBean) get(MapBean.class);
        LayerHandler handler = (LayerHandler) get(LayerHandler.class);
        if (solo != null && bean != null && handler != null) {
            handler.setMapBean(bean);
        }
    }

    /** The first member that is an instance of c, or null. */
    public Object get(Class c) {
        for (Iterator i = members.iterator(); i.hasNext();) {
            Object o = i.next();
            if (c.isInstance(o)) {
                return o;
            }
        }
        return null;
    }
}
