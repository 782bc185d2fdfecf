/*
 * Fans TAPS messages out to registered TAPSMessageListener objects held in a Swing
 * EventListenerList. Callers register and unregister listeners, then call notifyMessageReceived or
 * notifyMessageRemoved, and each notification walks a snapshot of the listener array. Heartbeat
 * messages and removals reach only listeners that also implement TAPSMessageListenerExtended,
 * while ordinary messages reach every listener. An exception from one listener is logged and the
 * loop goes on to the next listener.
 */
package com.valnevan.webasd.taps;

import com.valnevan.feedserver.TAPSMessageListener;
import com.valnevan.feedserver.TAPSMessageListenerExtended;

import java.util.EventListener;

import javax.swing.event.EventListenerList;

import org.apache.log4j.Logger;

public class TAPSMessageNotifier
{
   /** The logger. */
   private static final Logger logger = Logger.getLogger(TAPSMessageNotifier.class);

   EventListenerList listeners = new EventListenerList();

   public void addTAPSMessageEventListener(TAPSMessageListener listener)
   {
      if (logger.isDebugEnabled())
         logger.debug("Adding listener: " + listener);
      listeners.add(TAPSMessageListener.class, listener);
   }

   public void removeTAPSMessageEventListener(TAPSMessageListener listener)
   {
      listeners.remove(TAPSMessageListener.class, listener);
   }

   public void notifyMessageReceived(TAPSMessage message)
   {
      if (logger.isDebugEnabled())
         logger.debug("Notifying clients of received TAPS message: " + message);

      // getListeners returns a fresh array, so a callback that adds or removes listeners does not
      // change this pass.
      EventListener[] list = listeners.getListeners(TAPSMessageListener.class);

      for (int i = 0; i < list.length; i++)
      {
         TAPSMessageListener eventListener = (TAPSMessageListener) list[i];
         try
         {
            // Heartbeats never go to messageReceived, so plain listeners never see them.
            if (message.isHeartbeat())
            {
               if (eventListener instanceof TAPSMessageListenerExtended)
                  ((TAPSMessageListenerExtended) eventListener).heartbeatReceived();
            }
            else
               eventListener.messageReceived(message);
         }
         catch (Exception e)
         {
            logger.error("Exception thrown notifying listener: " + eventListener, e);
         }
      }
   }

   public void notifyMessageRemoved(TAPSMessage message)
   {
      if (logger.isDebugEnabled())
         logger.debug("Notifying clients of TAPS message removal: " + message);

      EventListener[] list = listeners.getListeners(TAPSMessageListener.class);

      for (int i = 0; i < list.length; i++)
      {
         TAPSMessageListener eventListener = (TAPSMessageListener) list[i];
         try
         {
            // Plain listeners have no removal callback and are skipped without logging.
            if (eventListener instanceof TAPSMessageListenerExtended)
               ((TAPSMessageListenerExtended) eventListener).messageRemoved(message);
         }
         catch (Exception e)
         {
            logger.error("Exception thrown notifying listener: " + eventListener, e);
         }
      }
   }
}
