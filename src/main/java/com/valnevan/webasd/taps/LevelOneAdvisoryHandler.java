/*
 * Reacts to each new level one advisory by assembling a one-line summary and showing it in a
 * warning dialog over the application frame. When the model's level one flag is set, it calls
 * every getter in the model's level one column list on the advisory and joins the results with " /
 * ". The columns must already have been built by AdvisoryModel.preferencesChanged, or the message
 * is empty. Changes to the whole advisory list are ignored.
 */
package com.valnevan.webasd.taps;

import com.valnevan.webasd.ApplicationServices;
import com.valnevan.webasd.taps.event.AdvisoryEvent;
import com.valnevan.webasd.taps.event.AdvisoryListener;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class LevelOneAdvisoryHandler implements AdvisoryListener {
	
	private static org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(LevelOneAdvisoryHandler.class);
	
	private AdvisoryModel advisoryModel;
	private ApplicationServices appServices;
	
	public LevelOneAdvisoryHandler(AdvisoryModel advisoryModel, ApplicationServices applicationServices) {
		this.advisoryModel = advisoryModel;
		appServices = applicationServices;
	}
	
	public void advisoryListChanged(List advisories) {
		// Do nothing here, we only care about new advisories.
	}

	public void levelOneAdvisoryAdded(AdvisoryEvent advisoryEvent) {
		if ( advisoryModel.isLevelOneEnabled() ) {
			StringBuffer message = new StringBuffer();
			try {
				Iterator it = advisoryModel.getLevelOneColumns().iterator();
				while ( it.hasNext() ) {
					AdvisoryColumn advisoryColumn = (AdvisoryColumn) it.next();
					// Each result goes through StringBuffer.append(Object), so a getter that
					// returns null appears as the text null.
					message.append( advisoryColumn.getMethod().invoke(advisoryEvent.getAdvisory(), new Object[] {}) );
					// The separator goes only between entries: flight number, altitude and range
					// give three values joined by two separators.
					if ( it.hasNext() ) {
						message.append( " / " );
					}
				}
			} catch (IllegalAccessException e) {
				logger.error("Advisory class out of date", e);
			} catch (InvocationTargetException e) {
				logger.error("Advisory class out of date", e);
			}

			// Reached even after a reflection failure, so the dialog shows whatever part of the
			// message was built.
			JOptionPane pane = new JOptionPane(message.toString(), JOptionPane.WARNING_MESSAGE);
			JDialog dialog = pane.createDialog(appServices.getApplicationFrame(), "Severe TAPS Report Advisory");
			// Non-modal while shown, so show returns at once instead of blocking the calling
			// thread.
			dialog.setModal(false);
			dialog.show();
			dialog.requestFocus();
			dialog.toFront();
			dialog.setModal(true);
		}
	}
}
