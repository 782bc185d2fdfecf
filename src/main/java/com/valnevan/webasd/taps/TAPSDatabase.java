/*
 * Declares the read side of the TAPS message store: listener registration, message iteration and
 * count, and the product access check.
 */
package com.valnevan.webasd.taps;

import com.valnevan.feedserver.TAPSMessageListener;

import java.util.Iterator;

public interface TAPSDatabase
{
   public void addTAPSMessageListener(TAPSMessageListener listener);

   public void removeTAPSMessageListener(TAPSMessageListener listener);

   public Iterator getTAPSMessages();

   public boolean isTAPSAccessPermitted();

   public int getTAPSMessageCount();
}
