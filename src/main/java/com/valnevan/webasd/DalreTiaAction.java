/*
 * Abstract Swing action that carries menu and toolbar placement data: category, rank, mnemonic
 * character, accelerator, check-box flag, toolbar flag and rank, icon and numeric identifier. The
 * three shorter constructors all delegate to the full one, defaulting the identifier to
 * ID_UNKNOWN, both flags to false and the toolbar rank to 0. Categories can be dot-separated
 * paths, which getName and getParentCategory split apart. Subclasses supply actionPerformed.
 */
package com.valnevan.webasd;

import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public abstract class DalreTiaAction extends AbstractAction implements Sortable {
	
	// Menu Bar Categories
	public static final String FILE_CATEGORY = "File";
	public static final String EDIT_CATEGORY = "Edit";
	public static final String VIEW_CATEGORY = "View";
	public static final String FLIGHT_CATEGORY = "Flight";
	public static final String HELP_CATEGORY = "Help";
	public static final String LINKS_CATEGORY = "Links";
	public static final String OVERLAY_CATEGORY = "Overlay";
	public static final String OTHER_CATEGORY = "Other";
	
	public static final String SHOW_SELECTED_CATEGORY = "Show Selected";
	public static final String HIDE_SELECTED_CATEGORY = "Hide Selected";
	public static final String HIDE_ALL_CATEGORY = "Hide All";
	
	/**
	 * Default identifier for actions built without one, so getAction(ID_UNKNOWN, list) returns the
	 * first such action.
	 */
	public static final int ID_UNKNOWN = -1;
	
	// UI Component Identifiers
    public static final int OVERLAY_ACTION_ID = 1000;
    public static final int LEGEND_ACTION_ID = 1001;
    public static final int FILTER_GROUPS_ACTION_ID = 1002;
    public static final int QUICK_FILTER_ACTION_ID = 1003;
    public static final int ADVANCED_FIND_ACTION_ID = 1004;
    public static final int QUICK_PAN_SAVE_ACTION_ID = 1005;
    public static final int QUICK_NAV_ACTION_ID = 1006;
    public static final int ZOOM_IN_ACTION_ID = 1007;
    public static final int ZOOM_OUT_ACTION_ID = 1008;
    public static final int PAN_ACTION_ID = 1009;
    public static final int SHOW_ALL_ACTION_ID = 1010;
    public static final int TAPS_FILTER_GROUP_ACTION_ID = 1011;
    public static final int TAPS_FILTER_TOGGLE_ACTION_ID = 1012;
    public static final int LEVEL_II_ADVISORY_TOGGLE_ACTION_ID = 1013;
    public static final int LEVEL_I_ADVISORY_TOGGLE_ACTION_ID = 1014;
    public static final int DOWNLINKS_ACTION_ID = 1015;

	public DalreTiaAction(String name, int identifier, Icon icon, String category, int rank, char shortcut, KeyStroke accelPrefix) {
		this(name, identifier, icon, category, rank, shortcut, accelPrefix, false, false, 0);
	}
	
	public DalreTiaAction(String name, Icon icon, String category, int rank, char shortcut, KeyStroke accelPrefix) {
		this(name, ID_UNKNOWN, icon, category, rank, shortcut, accelPrefix, false, false, 0);
	}

	public DalreTiaAction(String name, Icon icon, String category, int rank, char shortcut, KeyStroke accelPrefix, boolean checkBoxMenuItem, boolean inToolBar, int toolBarRank) {
		this(name, ID_UNKNOWN, icon, category, rank, shortcut, accelPrefix, checkBoxMenuItem, inToolBar, toolBarRank);
	}

	public DalreTiaAction(String name, int identifier, Icon icon, String category, int rank, char shortcut, KeyStroke accelPrefix, boolean checkBoxMenuItem, boolean inToolBar, int toolBarRank) {
		super(name, icon);
		fCategory = category;
		fRank = rank;
		fShortcut = shortcut;
		fAccelerator = accelPrefix;
		fCheckBoxMenuItem = checkBoxMenuItem;
		fInToolBar = inToolBar;
		fToolBarRank = toolBarRank;
		// The icon is also kept in a field, so getIcon returns it directly.
		fIcon = icon;
		fIdentifier = identifier;
	}

	public int getToolBarRank() {
		return fToolBarRank;
	}
	
	public javax.swing.JComponent getComponent() {
		// Returns null unless a subclass overrides it.
		return null;
	}

	public boolean isInToolBar() {
		return fInToolBar;
	}

	public boolean isCheckBoxMenuItem() {
		return fCheckBoxMenuItem;
	}
	
	public String getCategory() {
		return fCategory;
	}
	
	public  int  getRank() {
		return fRank;
	}
	
	public  void  setRank(int rank) {
		fRank = rank;
	}
	
	public int  getSortValue() {
		// Sorting through Sortable orders actions by rank, so setRank changes their position.
		return fRank;
	}
	
	public  char  getShortcut() {
		return fShortcut;
	}
	
	public  KeyStroke getAccelerator() {
		return fAccelerator;
	}

	public static String getName(String category) {
		// For example, "View.Overlay" yields "Overlay", and a category with no dot is returned
		// whole.
		int dotIndex = category.lastIndexOf('.');
		if (dotIndex == -1) {
			return category;
		} else {
			return category.substring(dotIndex + 1);
		}
	}
	
	public boolean isMenuBar() {
		return fIsMenuBar;
	}
	
	public void setMenuBar(boolean menuBar) {
		fIsMenuBar = menuBar;
	}
	
	public boolean isPopup() {
		return fIsPopup;
	}
	
	public void setPopup(boolean popup) {
		fIsPopup = popup;
	}

	public int getIdentifier() {
		return fIdentifier;
	}

	public static String getParentCategory(String category) {
		// For example, "View.Overlay.Radar" yields "View.Overlay", and a top-level category yields
		// null.
		int lastDot = category.lastIndexOf('.');
		if (lastDot == -1) {
			return null;
		}
		return category.substring(0, lastDot);
	}

	public Icon getIcon() {
		return fIcon;
	}
	
	public static DalreTiaAction getAction(int identifier, List actionList) {
		// Linear search that returns the first action with a matching identifier, or null. Every
		// element must be a DalreTiaAction, or the cast throws ClassCastException.
		Iterator iterator = actionList.iterator();
		while (iterator.hasNext()) {
			DalreTiaAction action = (DalreTiaAction) iterator.next();
			if (action.getIdentifier() == identifier) {
				return(action);
			}
		}
		return(null);
	}

	private String  fCategory;
	private int fRank;
	private char  fShortcut;
	protected KeyStroke fAccelerator;

	/**
	 * New actions default to appearing in the menu bar and not in popups.
	 */
	private boolean fIsMenuBar = true;
	private boolean fIsPopup = false;
	
	protected boolean fCheckBoxMenuItem;
	protected boolean fInToolBar;
	protected int fToolBarRank;
	protected Icon fIcon;
	protected int fIdentifier;
}
