package com.valnevan.webasd;

import com.valnevan.feedserver.TAPSMessageListenerExtended;
import com.valnevan.webasd.taps.TAPSMessage;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

import dalretia.util.ObjectListener;

/**
 * Display a status bar at the bottom of the ClientView.
 */
public class StatusBar 
	extends  JPanel 
	implements RadarDatabaseListener, ObjectListener, TAPSMessageListenerExtended
{
	private static final Logger	logger = Logger.getLogger(StatusBar.class);
	public static final String TAPS_LABEL_PREFIX = "Last TAPS ";
	public static final String SATELLITE_LABEL_PREFIX = "Last Satellite ";
	public static final String RADAR_LABEL_PREFIX = "Last Radar ";
	public static final String POSITION_LABEL_PREFIX = "Last Position ";

	private JLabel 			positionTimeLabel;
	private JLabel 			radarTimeLabel;
	private JLabel 			satelliteTimeLabel;
	private JLabel			systemTimeLabel;

	/* Services */
	private ApplicationServices services;
    private Timer oneSecondTimer;
	private boolean		showColon = true;
    
    
    /* values used to display time of the date updates */
    
    NumberFormat twoDigitNumberFormat;
    /**
     * All label formatting shares this one GMT calendar. It is only touched inside invokeLater
     * runnables, so every use runs on the event dispatch thread.
     */
    Calendar fCalendar = new GregorianCalendar(TimeZone.getTimeZone("GMT")); 
	
	/**
	 * Time of the last position label refresh, taken from the one-second lastSystemTime clock.
	 * objectModified uses it to throttle updates.
	 */
	private long		lastPositionLabelUpdate;

	private long		lastSystemTime;

	/**
	 * Newest TAPS message time seen so far. It only moves forward, so an out-of-order message
	 * cannot set the label back.
	 */
	private long		lastTAPSRecievedTime;

	private JLabel tapsTimeLabel;

	private Timer tapsTimer;

	/**
	 * Set when three minutes pass with no TAPS message or heartbeat, and cleared by either of
	 * them.
	 */
	private boolean tapsTimedOut = false;

	private static final String	DEFAULT_TIME = "--:--z";

	/**
	 * Create a status bar and add it to the view.
	 */
	public StatusBar(ApplicationServices services)
	{
		super();

		this.services = services;

        twoDigitNumberFormat = NumberFormat.getInstance();
        // Pads single digits, so 9 hours 5 minutes reads "09:05".
        twoDigitNumberFormat.setMinimumIntegerDigits(2);
        // Grouping is off so no separator can appear in the digits.
        twoDigitNumberFormat.setGroupingUsed(false);
    
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		EmptyBorder	border = new EmptyBorder(1, 5, 1, 5);

		// Create the Last Position updated status Label.
		positionTimeLabel = createLabel(border, POSITION_LABEL_PREFIX + DEFAULT_TIME, JLabel.LEFT);
		add(positionTimeLabel);

		// Create the Last Radar Status Label.
		radarTimeLabel = createLabel(border, RADAR_LABEL_PREFIX + DEFAULT_TIME, JLabel.LEFT);
		add(radarTimeLabel);

		// Create the Last Satellite Status Label.
		satelliteTimeLabel = createLabel(border, SATELLITE_LABEL_PREFIX + DEFAULT_TIME, JLabel.LEFT);
		add(satelliteTimeLabel);

		// The TAPS label and its timer exist only when the product is permitted. Otherwise
		// tapsTimeLabel and tapsTimer stay null.
		if (isTAPSEnabled()) {
			tapsTimeLabel = createLabel(border, TAPS_LABEL_PREFIX + DEFAULT_TIME, JLabel.LEFT);
			add(tapsTimeLabel);			
		}

		// Push the system time label to the right.
		add(Box.createHorizontalGlue());

		// Create the system time label.
		systemTimeLabel = createLabel(border, DEFAULT_TIME, JLabel.RIGHT);
		add(systemTimeLabel);

		// Create and start all our data age timers
		createStatusTimers();
	}

	/**
	 * Simple convince method to create all our status bar JLabels.
	 */
	private JLabel createLabel(Border border, String initialValue, int justification)
	{
		JLabel	label = new JLabel(initialValue);
		label.setHorizontalAlignment(justification);
		label.setBorder(border);
		label.setForeground(Color.black);

		return label;
	}

	/*
	 *	Create and start all of the timers required by the status bar.
	 */
	private void createStatusTimers()
	{
		lastSystemTime = System.currentTimeMillis();

		// Swing timers fire on the event dispatch thread. The clock is sampled here once a second
		// and reused by objectModified, so that handler never reads the system clock itself.
		oneSecondTimer = new Timer(1000, new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{
				lastSystemTime = System.currentTimeMillis();
				updateSystemTimeLabel();
			}
		});
		oneSecondTimer.start();

		if (isTAPSEnabled()) {
			// 180000 ms is three minutes. messageReceived and heartbeatReceived restart it, so it
			// fires only after three quiet minutes.
			tapsTimer = new Timer(180000, new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					heartBeatTimeout();
				}
			});
			tapsTimer.start();
		}
	}

	private boolean isTAPSEnabled()
	{
		return services.isProductPermitted("TAPS");
	}

	/** 
	 *	A radar image was recieved, update the radar or satellite time label.
	 */
	public void radarImageRecieved(RadarDatabaseEvent ev) {

		// Any product type containing "Satellite" goes to the satellite label, and everything else
		// counts as radar. Both are stamped with the server time at arrival, not a time from the
		// image.
		if(ev.getProductType().indexOf("Satellite") > -1)
			updateDataTimeLabel(satelliteTimeLabel, SATELLITE_LABEL_PREFIX, getServerTime());
		else
			updateDataTimeLabel(radarTimeLabel, RADAR_LABEL_PREFIX, getServerTime());
	}

	private long getServerTime()
	{
		return services.getClientDatabase().getServerTime();
	}

	private long getServerTimelag()
	{
		return services.getClientDatabase().getServerTimelag();
	}

	/** 
	 *	Update the system time status GUI component.
	 */
	private void updateSystemTimeLabel() {
        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
					// Subtracting the server lag from the local clock gives server time. For
					// example, local 12:00:30 with a lag of 30000 ms shows 12:00z.
					long	lag = getServerTimelag();

                    int hour = fCalendar.get(Calendar.HOUR_OF_DAY);
                    int minute = fCalendar.get(Calendar.MINUTE);
                    fCalendar.setTime(new Date(lastSystemTime - lag));
                    hour = fCalendar.get(Calendar.HOUR_OF_DAY);
                    minute = fCalendar.get(Calendar.MINUTE);
                    String hourString = twoDigitNumberFormat.format(hour);
                    String minuteString = twoDigitNumberFormat.format(minute);
		    		// The colon alternates with a space on each tick, so the separator blinks once
		    		// a second, e.g. "14:05z" then "14 05z".
		    		systemTimeLabel.setText(hourString + (showColon ? ":" : " ") + minuteString + "z");
		    		showColon = !showColon;
                }
            }
        );
	}

	/** 
	 *	Update the data age GUI components.
	 */
	private void updateDataTimeLabel(final JLabel label, final String prefix, final long time) {
        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
					// Resetting to black clears the red set by heartBeatTimeout once fresh data is
					// shown.
					label.setForeground(Color.black);
                    fCalendar.setTime(new Date(time));
                    int hour = fCalendar.get(Calendar.HOUR_OF_DAY);
                    int minute = fCalendar.get(Calendar.MINUTE);
					StringBuffer	sb = new StringBuffer();
		    		sb.append(prefix);
		    		sb.append(twoDigitNumberFormat.format(hour));
		    		sb.append(":");
		    		sb.append(twoDigitNumberFormat.format(minute));
		    		sb.append("z");
		    		label.setText(sb.toString());
                }
            }
        );
	}

	/*
	 *	A flight was modified, update the last position label at most every five seconds.
	 */
	public void objectModified(Object object, Object obj2)
	{
		// Uses the time cached by the one-second timer. The label is refreshed only when strictly
		// more than 5000 ms have passed since the last refresh.
		long	currentTime = lastSystemTime;
		if (currentTime - lastPositionLabelUpdate > 5000) {		
			lastPositionLabelUpdate = currentTime;
			// Try to keep the position times as close as possible
			updateDataTimeLabel(positionTimeLabel, POSITION_LABEL_PREFIX, currentTime - getServerTimelag());
		}
	}

	public void objectAdded(Object flight, Object o2) {}
	public void objectRemoved(Object flight, Object o2) {}
	public void objectsDumped(Map flights, Object o2) {}
	public void removeAll(Map flights, Object o2) {}

	public void close()
	{
		// Stops the timers. The TAPS timer is null when TAPS is not permitted.
		oneSecondTimer.stop();
		if (tapsTimer != null) {
			tapsTimer.stop();
		}		
	}

	/**
	 *	Interface method.
	 */
	public void messageRemoved(TAPSMessage message)
	{
	}

	/**
	 *	Interface method
	 */
	public void heartbeatReceived()
	{
		if (logger.isDebugEnabled()) {
			logger.debug("TAPS Heartbeat notification received");
		}
		// A heartbeat postpones the timeout but leaves the displayed time alone. After a timeout
		// it restores the label with the last message time.
		tapsTimer.restart();
		if (tapsTimedOut) {
			updateDataTimeLabel(tapsTimeLabel, TAPS_LABEL_PREFIX, lastTAPSRecievedTime);
			tapsTimedOut = false;
		}
	}

	/**
	 *	Interface method
	 */
	public void messageReceived(TAPSMessage message)
	{
		// Only a newer time is kept, but the label and the timer are refreshed for every message.
		if (message.getMessageTime() > lastTAPSRecievedTime) {
			lastTAPSRecievedTime = message.getMessageTime();
		}
		updateDataTimeLabel(tapsTimeLabel, TAPS_LABEL_PREFIX, lastTAPSRecievedTime);
		tapsTimer.restart();
		tapsTimedOut = false;
	}

	/**
	 *	TAPS messages haven't been seen after defined timeout period.
	 */
	private void heartBeatTimeout()
	{
		logger.info("TAPS timeout");
		tapsTimedOut  = true;
		// Runs from the Swing timer on the event dispatch thread, so the label is changed directly
		// without invokeLater.
		tapsTimeLabel.setForeground(Color.red);
		tapsTimeLabel.setText("TAPS INFO UNAVAILABLE");
	}
}
