package com.valnevan.webasd;

/**
 * An interface providing notification updates about the Client/Server connection.
 * ConnectionListener objects can query the @see ConnectionClient to determine what
 * the current ConnectionState is.
 *
 */
public interface ClientConnectionListener
{
   /**
    * Method to handle notification of connection state change.
    * 
    * @param evt The clirnt state change event.
    */
   public void connectionStatusChanged(ClientConnectionEvent  evt);
}
