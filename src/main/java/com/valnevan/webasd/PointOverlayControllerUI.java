/*
 * Adds range-ring handling to the point overlay UI. The ring's configuration panel joins the
 * appearance controls, and accepting the appearance is passed on to the ring's configurable. A
 * "Toggle Range Rings" action is placed first among the selection actions; it flips rings for the
 * view's current selection and then calls applyChanges. fView must be a PointOverlayView, and
 * initialize must run before addSelectionActions, which reads fContextActions.
 */
package com.valnevan.webasd;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class PointOverlayControllerUI extends ChoosableOverlayControllerAdapterUI {
    private static final Logger logger = Logger.getLogger(PointOverlayControllerUI.class);
    
    protected Vector fContextActions;

    public PointOverlayControllerUI() {
        super();
    }

    public void initialize(ApplicationServices appServices, Controller controller) {
        super.initialize(appServices, controller);
        fContextActions = new Vector();
        fContextActions.add(new ToggleRangeRings("Toggle Range Rings"));
    }

    protected void addAppearanceControls(List controls, boolean prefs) {
        super.addAppearanceControls(controls, prefs);

        controls.add(((PointOverlayView)fView).getRangeRing().getConfigurable().getConfigurationPanel());
    }

    protected void appearanceAccepted(Container container) {
        PointOverlayView view = (PointOverlayView) fView;
        if(logger.isDebugEnabled())
            logger.debug("Appearance accepted: " + view.getName());
        // The ring's configuration is accepted before the base class processes the rest of the
        // container.
        view.getRangeRing().getConfigurable().configurationAccepted();
        super.appearanceAccepted(container);
    }
    
    protected void appearanceCancelled() {
        ((PointOverlayView)fView).getRangeRing().getConfigurable().configurationCancelled();
    }
    
    public void addSelectionActions(List actions) {
        super.addSelectionActions(actions);
        // Inserting at index 0 puts the context actions ahead of everything the superclass added.
        actions.addAll(0, fContextActions);
    }
    
    class ToggleRangeRings extends DalreTiaAction {
        public ToggleRangeRings(String name) {
            super(name, null, "Overlay", 1, (char) 0, null);
            setMenuBar(false);
        }
        
        public void actionPerformed(ActionEvent ae) {
            ((PointOverlayView)fView).toggleRangeRings();
            ((PointOverlayView)fView).applyChanges();   
        }
    }
    
}
