/*
 * Receives single-object changes and whole-map dumps or clears, each with the source that caused
 * it.
 */
package dalretia.util;

import java.util.Map;

public interface ObjectListener {
	void objectAdded(Object object, Object source);
	void objectRemoved(Object object, Object source);
	void objectModified(Object object, Object source);
	void objectsDumped(Map objects, Object source);
	void removeAll(Map objects, Object source); 
}
