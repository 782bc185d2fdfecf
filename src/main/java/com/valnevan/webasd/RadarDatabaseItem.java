/*
 * Holds the latest mosaic for one radar product, tells listeners when data arrives or expires, and
 * draws it. processData stores new compressed data, decodes it and notifies listeners only when
 * some are registered, then restarts a one-shot Swing timer. When that timer fires,
 * actionPerformed marks the mosaic unavailable and notifies listeners again, so data not refreshed
 * within RadarMosaic.RadarDataAgeMax milliseconds goes stale.
 */
package com.valnevan.webasd;

import com.bbn.openmap.proj.Projection;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventListener;

import javax.swing.Timer;
import javax.swing.event.EventListenerList;

import org.apache.log4j.Logger;

public class RadarDatabaseItem implements ActionListener
{
    private static final Logger logger = Logger.getLogger(RadarDatabaseItem.class);

    protected String type;
    protected RadarMosaic mosaic;
    protected Timer timeout;

    EventListenerList listeners = new EventListenerList();

    public RadarDatabaseItem(String type)
    {
        this.type = type;
        mosaic = new RadarMosaic(this.type);
        // The zero delay is never used: processData sets the initial delay before every start, and
        // setRepeats(false) makes each start fire once.
        timeout = new Timer(0, this);
        timeout.setRepeats(false);
    }

    public void close()
    {
        timeout.stop();
        timeout.removeActionListener(this);
        // Dropping the timer means close must be the last call; a later processData has no timer
        // to restart.
        timeout = null;
    }

    public void processData(byte[] radarData)
    {
        mosaic.setCompressedData(radarData);

        // Decoding is skipped while no one listens; addRadarItemListener decodes the stored data
        // when a listener arrives.
        if (listeners.getListenerCount() > 0)
        {
            mosaic.decodeMosaic();
            RadarDatabaseEvent event = createRadarDatabaseEvent();
            notifyListeners(event);
        }

        // Stopping first resets the countdown, so each new record gets the full age limit; a limit
        // of zero or less leaves the timer stopped and the data never expires by time.
        timeout.stop();
        long delay = RadarMosaic.RadarDataAgeMax;
        if (delay > 0)
        {
            timeout.setInitialDelay((int) delay);
            timeout.start();
        }

        if (logger.isDebugEnabled())
        {
            logger.debug("Radar product valid time: "+delay);
        }
    }

    private RadarDatabaseEvent createRadarDatabaseEvent()
    {
        return new RadarDatabaseEvent(type);
    }

    private void notifyListeners(RadarDatabaseEvent event)
    {
        logger.debug("Notifying RadarDatabaseListeners: "+type+", "+event);

        EventListener[] list = listeners.getListeners(RadarDatabaseListener.class);
        for (int i = 0; i < list.length; i++)
        {
            RadarDatabaseListener eventListener = (RadarDatabaseListener) list[i];
            try
            {
                // Each listener runs in its own try, so an exception is logged and the remaining
                // listeners are still called.
                eventListener.radarImageRecieved(event);
            }
            catch(Exception e)
            {
                logger.error("Exception thrown notifying listener: "+eventListener, e);
            }
        }
    }

    public String getType()
    {
        return type;
    }

    public void addRadarItemListener(RadarDatabaseListener listener)
    {
        listeners.add(RadarDatabaseListener.class, listener);
        // Only the new listener is told at once when decoded data is available, so it need not
        // wait for the next record.
        mosaic.decodeMosaic();
        if (mosaic.isAvailable())
        {
            RadarDatabaseEvent event = createRadarDatabaseEvent();
            listener.radarImageRecieved(event);
        }
        if (logger.isDebugEnabled())
        {
            logger.debug("Listener added: "+type);
        }
    }

    public void deleteRadarItemListener(RadarDatabaseListener listener)
    {
        listeners.remove(RadarDatabaseListener.class, listener);
        if (logger.isDebugEnabled())
        {
            logger.debug("Listener removed: "+type);
        }
    }

    /**
     * Runs on the Swing event thread when the age limit passes with no new record; listeners get
     * the same event type as for new data and can tell the cases apart with isAvailable.
     */
    public void actionPerformed(ActionEvent e)
    {
        mosaic.setAvailable(false);
        notifyListeners(createRadarDatabaseEvent());
    }

    public long getTimeStamp()
    {
        return mosaic.getTimeStamp();
    }

    public boolean isAvailable()
    {
        return mosaic.isAvailable();
    }

    public void draw(Graphics2D graphics2D, Projection projection, int minLevel, Color[] colors, int resolution                              )
    {
        mosaic.draw(graphics2D, projection, minLevel, colors, resolution);
    }

    public boolean isDrawable()
    {
        // Drawable needs an available mosaic whose timestamp is zero or more.
        if (mosaic != null && isAvailable() && getTimeStamp() >= 0)
            return true;
        return false;
    }
}
