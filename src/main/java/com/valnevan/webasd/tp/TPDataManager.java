/*
 * Keeps one TPRegion per region code in a table keyed by the region's label, filled once by the
 * constructor and never resized afterwards. decodeTP takes a raw product buffer whose first byte
 * picks the region, replaces that region's messages by reading the buffer, marks data as available
 * and passes the region to every registered Observer. The table is the shared state: decodeTP
 * holds its lock for the whole decode and notification. Whether the product may be shown at all is
 * a separate check against the application services.
 */
package com.valnevan.webasd.tp;

import com.valnevan.webasd.ApplicationServices;
import com.valnevan.webasd.TPDatabase;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;

import org.apache.log4j.Logger;

public class TPDataManager extends Observable implements TPDatabase
{
    private static final Logger logger = Logger.getLogger(TPDataManager.class);    
        
    private Hashtable fTPRegions;
    /**
     * Set to true by the first decode that reads without an IOException; nothing here sets it back
     * to false.
     */
    private boolean fAvailable = false;
    private ApplicationServices fAppServices;
    
    
    public TPDataManager(ApplicationServices services)
    { 
        fAppServices = services;
        fTPRegions = new Hashtable();
        
        // Creates a region for every code from LOWEST_REGION to HIGHEST_REGION inclusive, so every
        // code that passes the range check in decodeTP finds its region by label.
        for (int i = TPRegion.LOWEST_REGION; i <= TPRegion.HIGHEST_REGION; i++)
        {
            TPRegion aRegion = new TPRegion(TPRegion.getLabeledRegionPoint(i).fLabel);
            addRegion(aRegion);            
        }
    }

    public boolean isAvailable()
    {
        return fAvailable;
    }
   
    public int getTPRegionCount()
    {
        return fTPRegions.size();
        
    }
            
    public Enumeration getTPRegions()
    {
        return fTPRegions.elements();
    }

    public boolean isTPAccessPermitted() 
    {
        // Delegates to the application services, asking with the product prefix "TP-".
        return fAppServices.isProductPermitted("TP-");        
    }
    
    public void decodeTP(byte[] buffer)
    {
        synchronized(fTPRegions)
        {        
            // An empty buffer throws ArrayIndexOutOfBoundsException here, before any region is
            // touched.
            byte productType = buffer[0];
            
            // Codes outside the range are logged and dropped, and neither the regions nor the
            // observers are affected.
            if (productType < TPRegion.LOWEST_REGION || productType > TPRegion.HIGHEST_REGION)
            {
                logger.info("Invalid Product Type: " + productType);
                return;
            }

            String regionName = TPRegion.getLabeledRegionPoint(productType).fLabel;
            TPRegion region = getRegion(regionName);
            
            try
            {            
                // The stream starts at offset 0, so the product-type byte is handed to region.read
                // along with the rest of the buffer.
                DataInputStream input = new DataInputStream(new ByteArrayInputStream(buffer));
                // Old messages are cleared before reading. If read throws, the region keeps
                // whatever it had read so far, and no observer is notified.
                region.removeAllMessages();                
                region.read(input);
                fAvailable = true;
                
                // Observable only delivers after setChanged, and each observer gets the TPRegion
                // as its argument. Observers run while the table lock is still held.
                setChanged();
                notifyObservers(region);
                
                logger.info(region.getRegionName() + ": " + region.getMessageCount());
                
            }
            catch(IOException e)
            {
                logger.error(e.getMessage(), e);
            }
        }
        
    }
    
    private TPRegion getRegion(String regionName)
    {
        return (TPRegion) fTPRegions.get(regionName); 
    } 
    
    private void addRegion(TPRegion region)
    {
        fTPRegions.put(region.getRegionName(), region);
    }  
        
    private void removeRegion(String regionName)
    {
        fTPRegions.remove(regionName);        
    }
    
}
