package com.valnevan.webasd;

import com.bbn.openmap.event.ProjectionEvent;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ConcurrentModificationException;
import java.util.Iterator;

import javax.swing.Timer;

import org.apache.log4j.Logger;

/**
 * Radar overlay view.
 */

public class RadarOverlayView extends BasicOverlayView implements RadarDatabaseListener, OverlayConstants {

	Logger logger = Logger.getLogger(RadarOverlayView.class );
	RadarDatabase rasterDB;

	protected int fMinLevel;
	protected Color[] fColors;
	private long lastProjectionChangeTime;
	/**
	 * Within 2000 ms of a projection change, paint uses the coarse resolution (5). After that it
	 * uses the fine one (2).
	 */
	private static final long RESOLUTION_THRESHOLD = 2000;
	private static final int HIGH_RESOLUTION = 2;
	private static final int LOW_RESOLUTION = 5;
	private Timer timer;

	public RadarOverlayView(OverlayModel model) {
		super(model);
		RadarOverlayModel radarModel = (RadarOverlayModel) fModel;
		fMinLevel = radarModel.getDefaultMinLevel();
		fColors = radarModel.getDefaultColors();
		rasterDB = radarModel.getRadarDatabase();

		// Without radar access, the view starts hidden and never subscribes to the database.
		if (!rasterDB.isRadarAccessPermitted()) {
			setVisible(false);
		}

		if (isVisible()) {
			rasterDB.addRadarDatabaseListener(this);
		}

		//use a timer to start repainting the view.  This avoids having to use a separate
		//thread in the paint method
		timer = new Timer((int) RESOLUTION_THRESHOLD, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				RadarOverlayView.this.repaint();
			}
		});
		timer.setRepeats(false);
	}

	public int getMinLevel() {
		return fMinLevel;
	}

	public void setMinLevel(int value) {
		fMinLevel = value;
	}

	public Color[] getColors() {
		return fColors;
	}

	public void setColors(Color[] colors) {
		fColors = colors;
	}

	public void paint(Graphics graphics) {

		// Any pending repaint is cancelled here and restarted below only while the coarse
		// resolution is still in use.
		timer.stop();
		Graphics2D g = (Graphics2D) graphics;

		try {
			Iterator iterator = rasterDB.itemsIterator();
			RadarDatabaseItem item;
			int resolution;
			long currentTime;

			while (iterator.hasNext()) {
				item = (RadarDatabaseItem) iterator.next();
				if (item.isDrawable()) {
					currentTime = System.currentTimeMillis();
					if (currentTime - lastProjectionChangeTime > RESOLUTION_THRESHOLD) {
						resolution = RadarOverlayView.HIGH_RESOLUTION;
					}
					else {
						resolution = RadarOverlayView.LOW_RESOLUTION;
						//start the timer that will change the radar overlay to high res when it fires
						timer.start();
					}

					if (logger.isDebugEnabled()) {
						logger.debug("Drawing Radar Mosaic of Type: " + item.getType());
					}

					item.draw(g, getProjection(), fMinLevel, fColors, resolution);
				}
			}
		}
		catch (ConcurrentModificationException e) {
			// defensive measure; the item list changed while painting, ignore it
			logger.warn( "ConcurrentModificationException in RadarOverlayView" );
		}
	}
	
	public void projectionChanged(ProjectionEvent pe) {
		//an Integer source resets the change time so the next paint uses high resolution
		if ( pe.getSource() instanceof Integer ) {
			// Resetting to 0 makes the next paint use the fine resolution at once.
			lastProjectionChangeTime = 0;
		}
		else {
			lastProjectionChangeTime = System.currentTimeMillis();
		}
		super.projectionChanged(pe);
	}


	public void setVisible(boolean visibility) {

		// The subscription changes only when visibility actually changes.
		if (visibility != isVisible()) {
			super.setVisible(visibility);

			//only update the database subscription if the visibility has changed
			updateSubscription();
		}

		return;
	}

	private void updateSubscription() {
		RadarDatabase db = ((RadarOverlayModel) fModel).getRadarDatabase();
		// Removing before adding means the view is registered at most once.
		db.deleteRadarDatabaseListener(this);

		//only add the view as a listener if it is actually visible
		if (isVisible()) {
			db.addRadarDatabaseListener(this);
		}
	}

	public void radarImageRecieved(RadarDatabaseEvent event) {
		// Each received image triggers a refresh of the view.
		applyChanges();
	}

	public void close() {
		RadarDatabase db = ((RadarOverlayModel) fModel).getRadarDatabase();
		// Stops the database from sending further images to this view.
		db.deleteRadarDatabaseListener(this);
	}
}
