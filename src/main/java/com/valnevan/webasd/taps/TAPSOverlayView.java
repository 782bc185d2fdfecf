/*
 * Keeps one TAPSMessageView per TAPS message, keyed by message id, and decides which of them are
 * drawn, picked and described under the cursor. Views are built from the database's current
 * messages at construction, then added or dropped through the message-listener callbacks. Each
 * change reruns the visibility pass, which also runs on a one-minute Swing timer and on every
 * filter event. That pass reads thresholds from a TAPSReportViewFilter and an optional
 * FilterEvent, and calls applyChanges only when some view flipped. Added and removed views are
 * forwarded to registered TAPSMessageViewListeners, the advisory manager among them.
 */
package com.valnevan.webasd.taps;

import com.valnevan.feedserver.TAPSMessageListenerExtended;
import com.valnevan.webasd.BasicOverlayView;
import com.valnevan.webasd.OverlayModel;
import com.valnevan.webasd.DalreTiaProperties;
import com.valnevan.webasd.taps.event.FilterEvent;
import com.valnevan.webasd.taps.event.TAPSFilterListener;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Timer;

import org.apache.log4j.Logger;

public class TAPSOverlayView extends BasicOverlayView implements TAPSMessageListenerExtended,
                                                                 TAPSFilterListener
{
    private static final Logger logger = Logger.getLogger(TAPSOverlayView.class);
    /**
     * Set to the most recently constructed view and returned by getInstance; null until the first
     * construction.
     */
    private static TAPSOverlayView instance;
    
    private TAPSMouseOverView mouseOverView;
    private TAPSDataBlockView dataBlockView;

    private TAPSReportViewFilter tapsReportViewFilter;

    private FilterEvent filterEvent;

	/**
	 * Maps a Long message id to its TAPSMessageView; a message arriving with an id already present
	 * replaces the earlier view under that key.
	 */
	protected transient Map fMessagesViews;
    /**
     * Set only by selection when a visible view lies within range; moveSelectedItem and
     * getSelectedItemOutline dereference it, so a selection that returned 1 must come first.
     */
    protected transient TAPSMessageView fSelectedMessage;

    // Number of pixels allowed between cursor and center of event label for a mouse-over to occur
    private static final int MOUSE_OVER_DISTANCE = 7;
    private AdvisoryModel advisoryModel;
    private AdvisoryManager advisoryManager;
    private List           listeners;
    /**
     * Drives the once-a-minute rerun of the visibility pass, so messages age past the expiration
     * even when no new data arrives; close stops it.
     */
    private Timer          visibilityTimer;
    
    public TAPSOverlayView(OverlayModel pModel){
    	super(pModel);
        TAPSOverlayModel tapsModel = (TAPSOverlayModel)pModel;

        tapsReportViewFilter = new TAPSReportViewFilter();
        advisoryModel        = new AdvisoryModel();
        advisoryManager      = new AdvisoryManager(advisoryModel);
        listeners            = new ArrayList();
        fMessagesViews       = new HashMap();
        
        mouseOverView        = new TAPSMouseOverView();
        dataBlockView        = new TAPSDataBlockView();

        TAPSDatabase database = tapsModel.getTAPSDatabase();
        // The view registers for new messages before reading the existing ones; a message seen by
        // both paths is stored under the same id, so the later put just replaces the view.
        database.addTAPSMessageListener(this);
        Iterator tapsMessages = database.getTAPSMessages();
        buildNewMessageViews(tapsMessages);
        // Published after the initial views exist but before the advisory manager is registered as
        // a listener.
        instance = this;
        // buildNewMessageViews fires no events, so the advisory manager only hears of views added
        // or removed after this point.
        addTAPSMessageViewListener(advisoryManager);
        advisoryManager.addAdvisoryListener(new LevelOneAdvisoryHandler(advisoryModel, tapsModel.appServices));
        //Refresh the views every minute
        visibilityTimer = new Timer(60000, new ActionListener(){

            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Swing timers fire on the event dispatch thread, and the pass is synchronized on
                // this view, so it waits for any message callback running on another thread.
                applyPreferencesAndFilters();
            }});
        visibilityTimer.start();
    }
    
    // GENERAL PURPOSE METHODS
    
	/**
	 * Gets an instance of this class.
	 */
	public static TAPSOverlayView getInstance() {
        return instance;
    }

	public TAPSMessageView getSelectedMessage() {
		return fSelectedMessage;
	}

	// METHODS DEALING WITH TAPS MESSAGE VIEWS
	
    /*
     * Builds a TAPSMessageView for each TAPSMessage in the given iterator
     * and stores it keyed by message id.
     */
	public synchronized void buildNewMessageViews(Iterator tapsMessages) {
		while (tapsMessages.hasNext()) {
			TAPSMessage message = (TAPSMessage) tapsMessages.next();
			TAPSMessageView messageView = new TAPSMessageView(message, 
                    mouseOverView, dataBlockView);
			Long messageId = new Long(message.getMessageId());
			fMessagesViews.put(messageId, messageView);
			// The pass runs after each put, so each newly built view is filtered before the loop
			// reads the next message.
			applyPreferencesAndFilters();
		}
	}

    @Override
    public synchronized void messageReceived(TAPSMessage message)
    {
        TAPSMessageView messageView = new TAPSMessageView(message, 
             mouseOverView, dataBlockView);
        Long keyValue = new Long(messageView.getMessage().getMessageId());
        fMessagesViews.put(keyValue, messageView);
        applyPreferencesAndFilters();
        // Listeners are told after filtering, so they receive the view with its visibility already
        // set.
        fireTAPSMessageViewAdded(messageView);
    }
 
    @Override
    public synchronized void messageRemoved(TAPSMessage message)
    {
        Long keyValue = new Long(message.getMessageId());
        // remove returns null when no view had this id, and that null is what the listeners then
        // receive.
        TAPSMessageView removedView = (TAPSMessageView)fMessagesViews.remove(keyValue);
        fireTAPSMessageViewRemoved(removedView);
    }
    
    public void heartbeatReceived()
    {}
 
	/**
	 * @see com.valnevan.webasd.BasicOverlayView#paint
	 */
	public synchronized void paint(Graphics graphics) {
		graphics.setColor(fColor);
		// Every stored view is handed the current projection; paint does not check isVisible
		// itself.
		Iterator iterator = fMessagesViews.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			TAPSMessageView messageView = (TAPSMessageView) entry.getValue();
			messageView.paint(graphics, getProjection());
		}
	}

	/** 
	 * Determines which message is being selected.
	 * @see com.valnevan.webasd.BasicOverlayView#selection
	 */
	public synchronized int selection(Point pPoint, boolean forMoving) {
		int closest = Integer.MAX_VALUE;
		TAPSMessageView selectedView = null;
		Iterator iterator = fMessagesViews.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			TAPSMessageView messageView = (TAPSMessageView) entry.getValue();
			// Hidden views cannot be selected.
			if (!messageView.isVisible())
				continue;
			int distance = messageView.relativeDistance(pPoint,
					getProjection(), forMoving);
			if (distance < closest) {
				closest = distance;
				selectedView = messageView;
			}
		}
		// The limit is 144, the square of 12, compared with relativeDistance's value: a view at
		// 143 is selected and 1 is returned, while at 144 the earlier selection stays and 0 is
		// returned. With no visible view, closest stays at Integer.MAX_VALUE and nothing is
		// selected.
		if (closest < 12 * 12) {
			fSelectedMessage = selectedView;
			// Selecting a view also turns its data block on.
			fSelectedMessage.setDataBlockVisibility(true);
			applyChanges();
			return 1;
		}
		return 0;
	}

	/**
	 * Stops listening for TAPS messages and stops the refresh timer.
	 * @see com.valnevan.webasd.OverlayView#close
	 */
	public void close() {
        // Stops new messages from reaching this view and ends the minute refresh; the map of views
        // and the listener list are left as they are.
        TAPSDatabase database = ((TAPSOverlayModel)fModel).getTAPSDatabase();
        database.removeTAPSMessageListener(this);
        visibilityTimer.stop();
	}

	/**
	 * Moves a TAPS data block.
	 * @see com.valnevan.webasd.BasicOverlayView#moveSelectedItem
	 */
	public void moveSelectedItem(int changeX, int changeY){
        fSelectedMessage.move(changeX, changeY);
        applyChanges();
	}
	
	/**
     * Retrieves a Shape representing the outline of the currently selected 
     * TAPS label
	 */
	public Shape getSelectedItemOutline() {
		return fSelectedMessage.getOutline();
	}
	
    public AdvisoryManager getAdvisoryManager()
    {
        return advisoryManager;
    }

    public int getExpiration()
    {
        // Expiration is in minutes, because the visibility pass compares it with the message age
        // divided by 60000 milliseconds.
        return tapsReportViewFilter.getExpiration();
    }

    /**
     * These setters only change the filter; views change visibility at the next visibility pass,
     * run by the timer, a new message or a filter event.
     */
    public void setMinForce(float minForce)
    {
        tapsReportViewFilter.setMinForce(minForce);
    }

    public float getMinForce()
    {
        return tapsReportViewFilter.getMinForce();
    }

    public void setExpiration(int expiration)
    {
        tapsReportViewFilter.setExpiration(expiration);
    }

    public boolean isMaintFlagsAll()
    {
        return tapsReportViewFilter.isMaintFlagsAll();
    }

    public void setMaintFlagsAll(boolean maintFlagsAll)
    {
        tapsReportViewFilter.setMaintFlagsAll(maintFlagsAll);
    }

    public int getMaximumFlightLevel()
    {
        // The visibility pass multiplies flight levels by 100 before comparing them with altitude,
        // so level 350 becomes 35000.
        return tapsReportViewFilter.getMaximumFlightLevel();
    }

    public void setMaximumFlightLevel(int maximumFlightLevel)
    {
        tapsReportViewFilter.setMaximumFlightLevel(maximumFlightLevel);
    }

    public int getMinimumFlightLevel()
    {
        return tapsReportViewFilter.getMinimumFlightLevel();
    }

    public void setMinimumFlightLevel(int minimumFlightLevel)
    {
        tapsReportViewFilter.setMinimumFlightLevel(minimumFlightLevel);
    }

    /*
    * @see com.valnevan.webasd.BasicOverlayView
    */
    public synchronized String[] mouseOver(Point pixelCursorLocation) {
       // When mouse-over is disabled no view is examined and null is returned.
       if(this.mouseOverView.isEnabled()) {
           Iterator iterator = fMessagesViews.entrySet().iterator();
           double  closestDistance = Double.MAX_VALUE;
           // This is 7 times the square root of 2, about 9.9 pixels. A cursor 6 right and 7 down
           // from a view is about 9.22 away and gets its lines; one 8 right and 6 down is 10 away
           // and gets null.
           double      maxDistance = Math.sqrt(2*Math.pow(MOUSE_OVER_DISTANCE,2));
           TAPSMessageView closestView = null; 
           double difX;
           double difY;
           double distance;
           // Locate closest TAPS message to cursor location
           while (iterator.hasNext()) {
               TAPSMessageView messageView = (TAPSMessageView) ((Map.Entry) iterator.next()).getValue();
               if(!messageView.isVisible()) {
                   continue;
               }
               // When the view has no selected label point, its screen location is recomputed from
               // the current projection before getX and getY are read.
               if(messageView.getSelectedLabelPoint() == null) {
                   messageView.updateScreenLocation(getProjection());
               }
               difX = messageView.getX() - pixelCursorLocation.getX();
               difY = messageView.getY() - pixelCursorLocation.getY();
               distance = Math.pow(difX, 2) + Math.pow(difY, 2);
               distance = Math.sqrt(distance);
               if(distance < closestDistance) { 
                   closestDistance = distance;
                   closestView = messageView;
               }
           }        
           // Also true when no view is visible, because closestDistance is still MAX_VALUE.
           if(closestDistance > maxDistance) {
               return null;
           }
           else {
             // The closest view's lines are copied into a new String array sized to the list.
             List mouseOverLines = closestView.getMouseOverLines();
             String[] lines = (String[])mouseOverLines.toArray(
                 new String[mouseOverLines.size()]);
             return lines;
           }
       }
       else {
           return null;
       }
    }

    public synchronized void applyPreferencesAndFilters()
    {
        if(logger.isDebugEnabled()){
            logger.debug("Filtering TAPS Messages");
        }
        Iterator iterator = fMessagesViews.entrySet().iterator();
        float force;
        long messageAge;
        float messageAlt;
        // The default window is the filter's flight levels times 100; with the defaults 0 and 9999
        // that is 0 to 999900.
        int altUpperWindow = tapsReportViewFilter.getMaximumFlightLevel() * 100;
        int altLowerWindow = tapsReportViewFilter.getMinimumFlightLevel() * 100;
        TAPSScalingParameter scalingParams = null;
        if (filterEvent != null) {
            if(filterEvent.isFiltered()){
                if(logger.isDebugEnabled()){
                    logger.debug("Applying filter window settings: " + altLowerWindow +", " + altUpperWindow);
                }
            
                // An active filter event replaces the window with its own bounds, which are used
                // as given and not multiplied by 100.
                altUpperWindow = filterEvent.getUpperBound();
                altLowerWindow = filterEvent.getLowerBound();
            }
            if(filterEvent.isScaled()) {
                // Parameters are looked up by the equipment of the event's flight; without a
                // scaled event, scalingParams stays null.
                scalingParams = TAPSOverlayModel.getScalingParameter(filterEvent.getFlight().Equipment());
            }
        }
        
        boolean changed = false;
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            TAPSMessageView messageView = (TAPSMessageView) entry.getValue();
            // Every view gets the same scalingParams, so a null clears any scaling left from an
            // earlier scaled event.
            messageView.setScalingParams(scalingParams);
            force = messageView.getAcceleration();
            messageAge = messageView.getMessageTime();
            messageAge = (new Date()).getTime() - messageAge;
            // Integer division truncates the age to whole minutes: 119999 ms gives 1, so with the
            // default expiration of 60 a message hides once it is 60 full minutes old.
            messageAge /= 60000;
            // Both altitude bounds are exclusive: with a window of 30000 to 40000 a report at
            // 35000 shows and one at exactly 30000 hides. Force at or under the minimum also
            // hides, and unless all maint flags are wanted only flags 0 and 1 pass.
            messageAlt = messageView.getAltitude();
            //DO not show if below the minimum force expiration or alt window
            if ((force <= tapsReportViewFilter.getMinForce() || 
                 messageAge >= tapsReportViewFilter.getExpiration() || 
                 messageAlt >= altUpperWindow ||
                 messageAlt <= altLowerWindow) || 
                (!tapsReportViewFilter.isMaintFlagsAll() && 
                 messageView.getMaintFlag() != 1 && 
                 messageView.getMaintFlag() != 0)) 
            {
                // Only a real transition sets changed, so a view that stays hidden or stays shown
                // costs no redraw work.
                if(messageView.isVisible()) {   
                   messageView.setVisible(false);
                   changed = true;
                }
             }
             else { 
                 if(!messageView.isVisible()) {
                     // A view that reappears is placed with the current projection before it is
                     // shown.
                     messageView.updateScreenLocation(getProjection());
                     messageView.setVisible(true);
                     changed = true;
                 }
             }
        }
        if(changed) {
           if(logger.isDebugEnabled()) {
              logger.debug("TAPS visibility changed");
           }
           // applyChanges runs at most once per pass, and only when at least one view flipped.
           applyChanges();
        }
        else {
           if(logger.isDebugEnabled()) {
              logger.debug("No TAPS visibility changes");
           }
        }
    }
    
    public TAPSReportViewFilter getTapsViewFilter()
    {
        return tapsReportViewFilter;
    }

    public TAPSDataBlockView getDataBlockView()
    {
        return dataBlockView;
    }

    public TAPSMouseOverView getMouseOverView()
    {
        return mouseOverView;
    }

    @Override
    public void filterChanged(FilterEvent filterEvent)
    {
        if(logger.isDebugEnabled()){
            logger.debug("Received TAPS filter event: " + filterEvent);
        }
        // The event is kept, so the timer's later passes apply the same window and scaling until
        // another event arrives.
        this.filterEvent = filterEvent;
        applyPreferencesAndFilters();
    }

    public void loadTAPSPreferences(DalreTiaProperties pProperties)
    {
        // Only the advisory model's preferences load and save here; the report filter settings are
        // not part of them.
        advisoryModel.loadPreferences(pProperties);
    }

    public void saveTAPSPreferences(DalreTiaProperties pProperties)
    {
        if(advisoryModel != null) {
            advisoryModel.storePreferences(pProperties);
        }
    }
    public AdvisoryModel getAdvisoryModel()
    {
        return advisoryModel;
    }
    public void addTAPSMessageViewListener(TAPSMessageViewListener listener)
    {
        // Duplicates are allowed, so a listener added twice is called twice per event; remove
        // takes out the first occurrence.
        listeners.add(listener);
    }
    public void removeTAPSMessageViewListener(TAPSMessageViewListener listener)
    {
        listeners.remove(listener);
    }
    private void fireTAPSMessageViewAdded(TAPSMessageView message) {
        // Listeners are called in order of registration, on the thread that delivered the message,
        // while that thread still holds this view's lock.
        for(int i=0; i<listeners.size();++i) {
            TAPSMessageViewListener listener = (TAPSMessageViewListener)listeners.get(i);
            listener.tapsMesssageViewAdded(message);
        }
    }
    private void fireTAPSMessageViewRemoved(TAPSMessageView message) {
        for(int i=0; i<listeners.size();++i) {
            TAPSMessageViewListener listener = (TAPSMessageViewListener)listeners.get(i);
            listener.tapsMessageViewRemoved(message);
        }
    }
}
