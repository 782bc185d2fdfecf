/*
 * Overlay model for TPs that takes the TP database from the application services during
 * initializeOverlay; getTPDatabase returns null until that call.
 */
package com.valnevan.webasd.tp;

import com.valnevan.webasd.ApplicationServices;
import com.valnevan.webasd.BasicOverlayModel;
import com.valnevan.webasd.TPDatabase;

import java.util.Properties;

import javax.swing.DefaultComboBoxModel;

public class TPOverlayModel extends BasicOverlayModel {

	DefaultComboBoxModel test;
	protected TPDatabase fDatabase;
	
	public TPOverlayModel() {
             super();

	}

	public void initializeOverlay(Properties props, ApplicationServices services) {
		super.initializeOverlay(props,services);
		fDatabase  = services.getTPDatabase();
	}

	public TPDatabase getTPDatabase() {
		return fDatabase;
	}

}
