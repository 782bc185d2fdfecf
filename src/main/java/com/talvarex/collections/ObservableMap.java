/*
 * Map contract plus listener registration and fire methods. The proxy handler implements these,
 * and each fire method passes the event to every registered listener in the order they were added.
 */
package com.talvarex.collections;

import java.util.Map;

/**
 *  An observable java.util.Map
 */
public interface ObservableMap extends Map
{
    public void addCollectionEventListener(CollectionEventListener listener);
    public void removeCollectionEventListener(CollectionEventListener listener);
    public void fireObjectAdded(CollectionEvent event); 
    public void fireObjectRemoved(CollectionEvent event)	;
    public void fireObjectModified(CollectionEvent event);
    public void fireCollectionCleared(CollectionEvent event);
    public void fireCollectionReordered(CollectionEvent event);
}
