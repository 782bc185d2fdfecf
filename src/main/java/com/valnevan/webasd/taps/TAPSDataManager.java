/*
 * Keeps received TAPS messages in a synchronized map keyed by message ID, tells
 * TAPSMessageNotifier listeners of each addition and removal, and on a Swing timer drops messages
 * more than twelve hours old. Feed input arrives through tapsMessageReceived and
 * tapsHeartbeatReceived; heartbeats reach listeners but are never stored. Each pass over the map's
 * values in this class runs inside synchronized(fMessageList), because iterating a synchronized
 * map's views needs that lock. writeObject and readObject form a matching pair of binary encoders
 * for one message, so their field order must stay identical.
 */
package com.valnevan.webasd.taps;

import com.valnevan.feedserver.TAPSMessageListener;
import com.valnevan.webasd.ApplicationServices;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Timer;

import org.apache.log4j.Logger;

import dalretia.util.Util;

/**
 * Manages TAPS data and notification of TAPS Event listeners.
 */
public class TAPSDataManager implements TAPSDatabase, ActionListener
{
   private static final Logger logger = Logger.getLogger(TAPSDataManager.class);

   private Map fMessageList;

   private ApplicationServices fAppServices;

   /**
    * Wall-clock milliseconds of the last stored message; stays 0 until the first one arrives.
    */
   private long fLastUpdated;
   
   /**
    * Expiry cutoff computed on each timer pass: now minus MESSAGE_AGE, not the current time
    * itself.
    */
   long currentTime;
   /**
    * Twelve hours in milliseconds (12 × 60 × 60 × 1000 = 43,200,000); messages with an older
    * message time are expired.
    */
   long MESSAGE_AGE = 12 * 60 * 60 * 1000;
   /**
    * Default timer period of two minutes, 120,000 ms, between expiry passes.
    */
   public static int REMOVE_MESSAGES_INTERVAL = 2 *60 * 1000;

   /**
    * Creates a manager that expires old messages at the default interval.
    */
   public TAPSDataManager(ApplicationServices appServices)
   {
      this(appServices, REMOVE_MESSAGES_INTERVAL);
   }

   public TAPSDataManager(ApplicationServices appServices, int maintenanceInterval)
   {
      fAppServices = appServices;

      // Single puts, removes and size calls are atomic on this wrapper, but iterating its values
      // still needs a lock on the map.
      fMessageList = Collections.synchronizedMap(new HashMap());
      
      // The Swing timer repeats and calls actionPerformed on the event dispatch thread every
      // maintenanceInterval ms.
      Timer messageTimer = new Timer(maintenanceInterval, this);
      messageTimer.start();
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.valnevan.webasd.taps.TAPSDatabase#getTAPSMessages()
    */
   public Iterator getTAPSMessages()
   {
      // The returned iterator is live over the map's values: callers iterating it must hold the
      // map's lock, and its remove deletes from the store.
      if(fMessageList == null)
      {
         fMessageList = Collections.synchronizedMap(new HashMap());
      }

      return fMessageList.values().iterator();
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.valnevan.webasd.taps.TAPSDatabase#isTAPSAccessPermitted()
    */
   public boolean isTAPSAccessPermitted()
   {
      return fAppServices.isProductPermitted("TAPS");
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.valnevan.webasd.taps.TAPSDatabase#getTAPSMessageCount()
    */
   public int getTAPSMessageCount()
   {
      if(fMessageList != null)
      {
         return fMessageList.size();
      }
      return 0;
   }

   /**
    * A message whose ID is already stored replaces the earlier one, and listeners still get an
    * addition notice for it.
    */
   public void tapsMessageReceived(TAPSMessage message)
   {
      // add the received message to our collection keyed on its ID
      fMessageList.put(new Long(message.getMessageId()), message);

      logger.info("Adding message : " + message.toString());
      
      // Notify the client that we received a TAPS message
      notifyOfAddition(message);
      
      // Stamped only after listeners have been notified.
      fLastUpdated = Calendar.getInstance().getTime().getTime();
   }

   public void tapsHeartbeatReceived()
   {
      if(logger.isDebugEnabled())
      {
         logger.debug("Notifying clients of TAPS HB");
      }
      // A fresh message flagged as heartbeat carries the signal to listeners along the same path
      // as real messages; it is not put in the map.
      TAPSMessageImpl msg = new TAPSMessageImpl();
      msg.setHeartbeat( true );
      // notifying listeners
      notifier.notifyMessageReceived(msg);
   }

   /**
    * This method fires message update events to update registered listeners.
    * 
    * @param message
    */
   private void notifyOfAddition(TAPSMessage message)
   {
      if(logger.isDebugEnabled())
      {
         logger.debug("Notifying clients of received TAPS message: " + message);
      }
      notifier.notifyMessageReceived(message);
   }

   /**
    * clears out all of the records in the database and posts the appropriate events to the listeners
    */
   public void removeAllMessages()
   {
      // The lock keeps this pass, timer expiry and new-listener replay from iterating at the same
      // time; listeners are called while it is held.
      synchronized(fMessageList)
      {
         Iterator i = getTAPSMessages();

         while(i.hasNext())
         {
            TAPSMessage val = (TAPSMessage) i.next();
            // remove it, and then notify of a removal.
            i.remove();
            notifyOfRemoval(val);
         }
      }
   }

   /**
    * This method fires message remove events to update registered listeners.
    * 
    * @param tapsMessage
    */
   private void notifyOfRemoval(TAPSMessage tapsMessage)
   {
      if(logger.isDebugEnabled())
      {
         logger.debug("Notifying clients of removed TAPS message: " + tapsMessage);
      }
      notifier.notifyMessageRemoved(tapsMessage);
   }

   long getLastTAPSMessageUpdate()
   {
      return fLastUpdated;
   }

   public static void writeObject(DataOutputStream output, TAPSMessage obj) throws IOException
   {
      // Leading short marker; readObject does not read it and starts at the message ID.
      output.writeShort(33);

      // Field order from here must match readObject exactly; strings go through
      // Util.writeShortString and numbers are written as fixed-width big-endian values.
      output.writeLong(obj.getMessageId());
      Util.writeShortString(output, obj.getAircraftID());
      output.writeFloat(obj.getAcceleration());
      output.writeFloat(obj.getAltitude());
      Util.writeShortString(output, obj.getCenter());
      Util.writeShortString(output, obj.getComputerID());
      output.writeFloat(obj.getLatitude());
      output.writeFloat(obj.getLongitude());
      output.writeLong(obj.getMessageTime());
      output.writeInt(obj.getMessageType());
      output.writeFloat(obj.getScalingParameter());
      output.writeFloat(obj.getSpeed());
      Util.writeShortString(output, obj.getFreeText());
      output.writeFloat(obj.getWindSpeed());
      output.writeFloat(obj.getWindDirection());
      output.writeFloat(obj.getMaxVerticalG());
      output.writeFloat(obj.getMinVerticalG());
      output.writeInt(obj.getMaintFlag());
      output.writeFloat(obj.getGrossWeight());
      output.writeFloat(obj.getMinLateralG());
      output.writeFloat(obj.getMaxLateralG());
      output.writeFloat(obj.getLeftFlap());
      output.writeFloat(obj.getRightFlap());
      output.writeFloat(obj.getFlapHandle());
      output.writeFloat(obj.getIndicatedAirspeed());
      output.writeFloat(obj.getOutsideAirTemp());
      Util.writeShortString(output, obj.getAircraftType());
   }

   public static TAPSMessage readObject(DataInputStream input) throws IOException
   {
      TAPSMessageImpl obj = null;

      obj = new TAPSMessageImpl();
      // Reads fields in the same order writeObject writes them after its leading short.
      obj.setMessageId(input.readLong());
      obj.setAircraftID(Util.readShortString(input));
      obj.setAcceleration(input.readFloat());
      obj.setAltitude(input.readFloat());
      obj.setCenter(Util.readShortString(input));
      obj.setComputerID(Util.readShortString(input));
      obj.setLatitude(input.readFloat());
      obj.setLongitude(input.readFloat());
      obj.setMessageTime(input.readLong());
      obj.setMessageType(input.readInt());
      obj.setScalingParameter(input.readFloat());
      obj.setSpeed(input.readFloat());
      obj.setFreeText(Util.readShortString(input));
      obj.setWindSpeed(input.readFloat());
      obj.setWindDirection(input.readFloat());
      obj.setMaxVerticalG(input.readFloat());
      obj.setMinVerticalG(input.readFloat());
      obj.setMaintFlag(input.readInt());
      obj.setGrossWeight(input.readFloat());
      obj.setMinLateralG(input.readFloat());
      obj.setMaxLateralG(input.readFloat());
      obj.setLeftFlap(input.readFloat());
      obj.setRightFlap(input.readFloat());
      obj.setFlapHandle(input.readFloat());
      obj.setIndicatedAirspeed(input.readFloat());
      obj.setOutsideAirTemp(input.readFloat());
      obj.setAircraftType(Util.readShortString(input));

      return obj;
   }
   
   /**
    * Field initializers run before the constructor body, so the notifier exists by the time the
    * timer is started.
    */
   TAPSMessageNotifier notifier = new TAPSMessageNotifier();
   
   public void actionPerformed(ActionEvent ev)
   {
      synchronized(fMessageList)
      {
         Iterator i = getTAPSMessages();
         // Example: at now = 50,000,000 ms the cutoff is 6,800,000 ms, so a message timed
         // 6,000,000 is removed and one timed 7,000,000 stays.
         currentTime = (new Date()).getTime()-MESSAGE_AGE; // 12 hours back;
         while(i.hasNext())
         {
            TAPSMessage tm = (TAPSMessage)i.next(); 
            // Null values are skipped rather than removed.
            if(tm != null )
            {
            	long messageTime = tm.getMessageTime();
            	if(messageTime < currentTime)
            	{
            		// Removal goes through the iterator so the map is not changed behind it;
            		// listeners are told after each removal.
            		i.remove();
            		notifyOfRemoval(tm);
            	}
            }
         }
      }
   }
   
   public void addTAPSMessageListener( TAPSMessageListener l )
   {
      // Registered first, then sent every stored message so a late listener starts with the full
      // current set.
      notifier.addTAPSMessageEventListener( l );
      synchronized(fMessageList)
      {
         Iterator it = getTAPSMessages();
         while(it.hasNext())
         {
            TAPSMessage tapsMessage = (TAPSMessage)it.next();
            // A failure on one message is logged and the replay goes on with the rest.
            try{l.messageReceived( tapsMessage );}
            catch(Exception e){logger.error("Exception thrown notifying listeners", e);}
         }
      }
   }
   
   public void removeTAPSMessageListener( TAPSMessageListener l )
   {
      notifier.removeTAPSMessageEventListener( l );
   }
}
