package com.valnevan.webasd.taps;

import com.valnevan.feedserver.TAPSMessageListener;

import java.util.Iterator;

/**
 * Read access to stored TAPS messages, plus registration of listeners for their changes.
 */
public interface TAPSDatabase
{
   public void addTAPSMessageListener(TAPSMessageListener evt);

   public void removeTAPSMessageListener(TAPSMessageListener evt);

   public Iterator getTAPSMessages();

   public boolean isTAPSAccessPermitted();

   public int getTAPSMessageCount();
}
