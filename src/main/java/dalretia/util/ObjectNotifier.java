/*
 * Keeps a list of ObjectListener instances and relays changes to one map of monitored objects,
 * just as LayerObjectNotifier does, but without being a map layer. A new listener is added first
 * and then sent the full map. A removed listener is dropped first and then told to remove the
 * map's objects. Listeners are notified in the order they were added.
 */
package dalretia.util;

import java.util.ArrayList;
import java.util.Map;

public class ObjectNotifier {
	/**
	 * Duplicates are kept. A listener added twice gets every notification twice, and one removal
	 * drops only its first entry.
	 */
	protected ArrayList fObjectListeners = new ArrayList();
	protected Map monitoredObjects;
	
/**
 * ObjectNotifier constructor
 */
public ObjectNotifier() {
	this(null);
}
public ObjectNotifier(Map map) {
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
/**
 * Goes through notifyListenerOfDump, so overriding that method changes broadcast dumps, but not
 * the dump sent by addObjectListener.
 */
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
protected Map getObjectMap() { return monitoredObjects; }
}
