/*
 * Keeps the current batch of echo tops messages in a synchronized list that overlay models show
 * directly as their items. Each add either joins the batch or, when newer, replaces it, and then
 * notifies observers.
 */
package com.valnevan.webasd.echoTops;

import com.valnevan.webasd.ApplicationServices;
import com.valnevan.webasd.RadarDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;

import org.apache.log4j.Logger;

public class StormTopsDatabase extends Observable 
{
    private static final Logger logger = Logger.getLogger(StormTopsDatabase.class);
    private boolean available = false;
    private ApplicationServices applicationServices;
    private List stormTopsList;

    public StormTopsDatabase(ApplicationServices applicationServices)
    {
        this.applicationServices = applicationServices;
        stormTopsList = Collections.synchronizedList(new ArrayList());
    }
    
    public boolean isAvailable()
    {
        return available;
    }

    public boolean isStormTopsAccessPermitted()
    {
        RadarDatabase rd = applicationServices.getRadarDatabase();
        if(rd != null)
            return rd.isRadarAccessPermitted();
        return false;
    }

   public void addStormTop(EchoTopsMessage echoTopsMessage) {
       // Locking the list makes the compare, clear and add one step with respect to other code
       // that locks the same list.
       synchronized (stormTopsList) {
           
           // if new message is newer than the old ones, clear old list
           if (stormTopsList.size() > 0) {
                EchoTopsMessage existing = (EchoTopsMessage) stormTopsList.get(0); 
                // Only the first entry's time is checked; a message with an equal or older time is
                // still appended to the current batch.
                if (existing.getMessageTime() < echoTopsMessage.getMessageTime()) {
                    logger.debug("CLEARING LIST");
                    stormTopsList.clear();
                }
           }
           
           // add current message, to either a blank or cleared list
           stormTopsList.add(echoTopsMessage);
       }

       available = true;
       // setChanged is needed before notifyObservers does anything, and the observers run outside
       // the list lock.
       setChanged();
       notifyObservers();
       clearChanged();
   }
    
    public List getStormTopsList()
    {
        // Returns the live shared list, not a copy, so callers should lock it while iterating.
        return stormTopsList;
    }
}
