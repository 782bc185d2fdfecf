/*
 * Adds TP-specific menu actions to the overlay controller UI and keeps the view's database
 * subscription in step with its visibility and access rights. The actions act on the TPOverlayView
 * held in fView: one flips the selected message's data block, and the other two show or hide the
 * data blocks of every region.
 */
package com.valnevan.webasd.tp;

import com.valnevan.webasd.ApplicationServices;
import com.valnevan.webasd.BasicOverlayControllerUI;
import com.valnevan.webasd.Controller;
import com.valnevan.webasd.DalreTiaAction;
import com.valnevan.webasd.TPDatabase;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Enumeration;

import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class TPOverlayControllerUI extends BasicOverlayControllerUI {

	public TPOverlayControllerUI() { super(); }

	public void initialize(ApplicationServices appServices, Controller controller)
	{
		super.initialize(appServices, controller);

		fActions.add(new ToggleDataBlock("Toggle Selected Datablock"));
		fActions.add(new DataBlockSwitch("Show All TP Datablocks", 'S', 'E', true));
		fActions.add(new DataBlockSwitch("Hide All TP Datablocks", 'H', 'F', false));
	}

    public void settingsAccepted(JPanel panel) {
        super.settingsAccepted(panel);
        // Removing before re-adding leaves the view subscribed exactly when it is visible after
        // the settings change, whatever its state before.
        TPDatabase db = ( (TPOverlayModel) ( (TPOverlayView) fView).getModel()).getTPDatabase();
        db.deleteObserver( (TPOverlayView) fView);
        if (( (TPOverlayView) fView).isVisible())
            db.addObserver( (TPOverlayView) fView);
    }

    protected Component buildShowComponent() {
        TPDatabase db = ( (TPOverlayModel) ( (TPOverlayView)fView).getModel()).getTPDatabase();
        Component show;
        if (db.isTPAccessPermitted()) {
            show = super.buildShowComponent();
        } else {
            ( (TPOverlayView) fView).setVisible(false);
            db.deleteObserver((TPOverlayView)fView);
            show = buildMustPayButton();
        }
        return show;
    }

	/*************************************************************************/
	/*     Program Specific Actions                                      */
	/*************************************************************************/

	class ToggleDataBlock extends DalreTiaAction {

		public ToggleDataBlock(String name) {
			super(name,null,"Overlay",1,'\0',null);
			setMenuBar(false);
		}

		/**
		 * Needs a selected message; the view's selection sets it and clearSelection clears it.
		 */
		public void actionPerformed(ActionEvent event) {
			((TPOverlayView)fView).getSelectedMessage().setDataBlockVisibility(!((TPOverlayView)fView).getSelectedMessage().getDataBlockVisibility());
			((TPOverlayView)fView).applyChanges();
		}
	}

	class DataBlockSwitch extends DalreTiaAction {
		private boolean fState;

		public DataBlockSwitch(String name, char shortcut, char accelerator, boolean state) {
                	super(name,null,"Overlay",30,shortcut,
			KeyStroke.getKeyStroke(accelerator, KeyEvent.CTRL_MASK, false));
			fState = state;
          }

		public void actionPerformed(ActionEvent event) {
		
			//Change state of all data blocks.
			Enumeration regions = ((TPOverlayView)fView).getRegions().elements();
			// applyChanges runs once per region inside the loop, not once after it; with no
			// regions nothing is changed or redrawn.
			while(regions.hasMoreElements()) {
				((TPRegionView)regions.nextElement()).setDataBlockVisibility(fState);
				((TPOverlayView)fView).applyChanges();
			}
		}
	}

}
