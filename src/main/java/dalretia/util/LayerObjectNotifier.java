/*
 * Map layer that passes changes to a map of monitored objects on to registered ObjectListener
 * instances. A listener joins through addObjectListener, which at once sends it the whole current
 * map. It leaves through removeObjectListener, which tells it to drop that map's objects. Each
 * notify method walks the listeners in the order they were added and passes the caller's source
 * along unchanged. Subclasses must supply projection handling and rendering.
 */
package dalretia.util;

import com.bbn.openmap.Layer;
import com.bbn.openmap.event.ProjectionEvent;
import com.bbn.openmap.proj.Projection;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Map;

public abstract class LayerObjectNotifier extends Layer {
	protected ArrayList fObjectListeners = new ArrayList();
	/**
	 * Left null by the no-argument constructor, in which case every dump and removeAll hands null
	 * to the listeners.
	 */
	protected Map monitoredObjects;
	
/**
 * LayerObjectNotifier constructor
 */
public LayerObjectNotifier() {
	this(null);
}
public LayerObjectNotifier(Map map) {
	monitoredObjects = map;
}
public void addObjectListener(ObjectListener listener, Object source) {
	fObjectListeners.add(listener);

	// Dump the objects to the listener
	listener.objectsDumped(getObjectMap(), source);
}
public void removeObjectListener(ObjectListener listener, Object source) {
	fObjectListeners.remove(listener);

	// Remove all objects from the listener
	listener.removeAll(getObjectMap(), source);
}
public void notifyOfAddition(Object object, Object source) {
	for (int i=0;i<fObjectListeners.size();i++) {
		ObjectListener listener = (ObjectListener)fObjectListeners.get(i);
		listener.objectAdded(object, source);
	}
}
public void notifyOfRemoval(Object object, Object source) {
	for (int i=0;i<fObjectListeners.size();i++) {
		ObjectListener listener = (ObjectListener)fObjectListeners.get(i);
		listener.objectRemoved(object, source);
	}
}
public void notifyOfModification(Object object, Object source) {
	for (int i=0;i<fObjectListeners.size();i++) {
		ObjectListener listener = (ObjectListener)fObjectListeners.get(i);
		listener.objectModified(object, source);
	}
}
public void notifyOfDump(Object source) {
	for (int i=0;i<fObjectListeners.size();i++) {
		ObjectListener listener = (ObjectListener)fObjectListeners.get(i);
		notifyListenerOfDump(listener, source);
	}
}
public void notifyOfRemovalOfAll(Object source) {
	for (int i=0;i<fObjectListeners.size();i++) {
		ObjectListener listener = (ObjectListener)fObjectListeners.get(i);
		listener.removeAll(getObjectMap(), source);
	}
}
public void notifyListenerOfDump(ObjectListener listener, Object source) {
	listener.objectsDumped(getObjectMap(), source);
}
/**
 * Subclasses may override this to give dumps and removals a different map.
 */
protected Map getObjectMap() { return monitoredObjects; }
public abstract void projectionChanged(ProjectionEvent evt);
public abstract void renderDataForProjection(Projection proj, Graphics g);
}
