/*
 * Callbacks for collection changes: the proxy handler calls objectAdded after put, objectRemoved
 * after remove and collectionCleared after clear.
 */
package com.talvarex.collections;

public interface CollectionEventListener
{
    public void objectAdded(CollectionEvent event);
    public void objectRemoved(CollectionEvent event);
    public void objectModified(CollectionEvent event);
    public void collectionCleared(CollectionEvent event);
    public void collectionReordered(CollectionEvent event);
}
