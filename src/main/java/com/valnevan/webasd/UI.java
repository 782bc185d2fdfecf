package com.valnevan.webasd;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Iterator;
import java.util.List;

/**
 * Contract for the toolbar, actions and main panel widgets a Controller works with.
 */
public interface UI
{
    /** Notification from Controller that it is closing */
    public void close();

    /** Dummy actions used to create buttons in a toolbar, or menu items under a menu */
    public Iterator getActions();

    /** Share the UI's actions with other controllers */
    public void addSelectionActions( List list );
    /**
     * Supplies the application services and the owning controller.
     */
    public void initialize( ApplicationServices services, Controller controller );
    public Component getToolBarPanel();
    public List getMainPanelComponents( Dimension size );
}
