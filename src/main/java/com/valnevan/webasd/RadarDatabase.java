/*
 * Keeps one RadarDatabaseItem per radar product name and routes incoming byte records to them. The
 * types map links keys to product names, and the constructor makes an item for each name.
 * processItem picks the item from the record's first byte and passes it the whole record.
 * Listeners can be attached to one product by name or to every item existing at call time, and
 * close shuts down every item.
 */
package com.valnevan.webasd;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class RadarDatabase
{
   private static final Logger logger = Logger.getLogger(RadarDatabase.class);
    private Map types;
    private Map items;
    private ApplicationServices appServices;

    public RadarDatabase(Map types, ApplicationServices appServices)
    {
        this.types = types;
        // Items are keyed by product name, which is a value of types, not one of its keys.
        items = new HashMap(types.size());
        for ( Iterator iterator = types.values().iterator(); iterator.hasNext(); )
        {
            String product = (String) iterator.next();
            items.put(product, new RadarDatabaseItem(product));
        }
        this.appServices = appServices;
    }

    public void addRadarDatabaseListener(String name, RadarDatabaseListener listener)
    {
        // name must already be a key of items; for any other name get returns null and the call
        // fails.
        RadarDatabaseItem item = (RadarDatabaseItem) items.get(name);
        item.addRadarItemListener(listener);
    }

    public void addRadarDatabaseListener(RadarDatabaseListener listener)
    {
        // Only items present now get the listener; an item created later by processItem does not
        // receive it from this call.
        for ( Iterator i = items.keySet().iterator(); i.hasNext(); )
        {
            String itemKey = (String) i.next();
            addRadarDatabaseListener(itemKey, listener);
        }
    }

    public void deleteRadarDatabaseListener(RadarDatabaseListener listener)
    {
        for ( Iterator iterator = items.values().iterator(); iterator.hasNext(); )
        {
            RadarDatabaseItem radarDatabaseItem = (RadarDatabaseItem) iterator.next();
            radarDatabaseItem.deleteRadarItemListener(listener);
        }
    }

    public boolean isRadarAccessPermitted()
    {
        // Returns true as soon as appServices permits one product; an empty types map gives false.
        for ( Iterator iterator = types.values().iterator(); iterator.hasNext(); )
        {
            String product = (String) iterator.next();
            if (appServices.isProductPermitted(product))
                return true;
        }

        return false;
    }

    public void close()
    {
        for ( Iterator iterator = items.values().iterator(); iterator.hasNext(); )
        {
            RadarDatabaseItem item = (RadarDatabaseItem) iterator.next();
            item.close();
        }
    }

    public void processItem(byte[] byteData)
    {
        logger.info("Processing image item: "+byteData.length);

        int byte0 = byteData[0] & 0xff;
        int byte1 = byteData[1] & 0xff;
        short productNum = (short) ((byte1 << 8) | byte0);
        productNum = byteData[0];
        // The lookup key is a Short made from the first byte, so types must be keyed by Short; a
        // product name with no item yet gets a new one before the whole record, first byte
        // included, is passed on.
        String productType = (String) types.get(new Short(productNum));
        if (!items.containsKey(productType))
            items.put(productType, new RadarDatabaseItem(productType));
        RadarDatabaseItem item = (RadarDatabaseItem) items.get(productType);
        item.processData(byteData);
    }

    public Iterator itemsIterator()
    {
        return items.values().iterator();
    }
}
