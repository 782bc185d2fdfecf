/*
 * Builds the application's Swing menu bar from a list of actions. The constructor sorts the
 * actions, groups the menu-bar ones by category into a temporary table, then lays out the fixed
 * top-level menus, a messages button and a branding menu with a GridBagLayout. Category nesting is
 * recorded by storing a child category's name in its parent's list, and buildMenu turns each such
 * String entry into a nested submenu. The table exists only during construction, so
 * buildCategories must run before buildMenus and neither can be used afterwards, while
 * getMenuItemByAction later looks up built items by their text.
 */
package com.valnevan.webasd;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

public class MenuBar extends JMenuBar
{
	/**
	 * Parallel to SHORTCUTS and SUB_MENU_SORT_ORDER by index, so "Flight" at index 3 gets mnemonic
	 * 'L' and the three submenus listed at index 3 of SUB_MENU_SORT_ORDER; a new menu needs an
	 * entry in all three arrays, or buildMenus indexes past the shorter ones.
	 */
	protected static final String MENU_SORT_ORDER[] = {"File", "Edit", "View", "Flight", "Overlay", "Links", "Help" };
	protected static final char SHORTCUTS[] = {'F', 'E', 'V', 'L', 'O', 'I', 'H'};
	/**
	 * Names of categories built as submenus and appended to the top-level menu at the same index;
	 * null means that menu has none.
	 */
	protected static final String SUB_MENU_SORT_ORDER[][] = {null, null, null, {"Show Selected", "Hide Selected", "Hide All"}, null, null, null};

	/**
	 * Maps a category name to a Vector whose entries are either actions or Strings naming child
	 * categories; set to null once the constructor finishes.
	 */
	private Hashtable fCategories;
	protected ApplicationServices fAppServices; 
	protected GridBagLayout 	fLayout = new GridBagLayout(); 
	protected String fImage;
	protected JButton fMessagesButton;
	
	public MenuBar(List actions, ApplicationServices appServices, String image)
	{
		super();
		
		setLayout(fLayout);
		fImage = image;
		fAppServices = appServices;
		
		Sort 	sort = new Sort(); 
		// Sorting first fixes the order in which actions land in each category's Vector, and so
		// their order in the menus and where buildMenu places separators.
		Collections.sort(actions, sort);
		buildCategories(actions);
		buildMenus();
		fCategories = null;
	}

	/**
	 * Only actions flagged for the menu bar are kept; one with no category becomes the messages
	 * button if it is a MessagesAction, and only the first such action is used, any later ones
	 * being dropped.
	 */
	private void buildCategories(List actions)
	{
		fCategories = new Hashtable();
		boolean foundMessagesAction = false;
		
		for (int i = 0; i < actions.size(); i++)
		{
			DalreTiaAction action = (DalreTiaAction)actions.get(i);
			if (action.isMenuBar())
			{
				String category = action.getCategory();
				if (category != null)
					addItemToCategories(category, action);						
				else if (!foundMessagesAction && action instanceof DalreTiaControllerUI.MessagesAction)
				{
					foundMessagesAction = true;
					fMessagesButton = new JButton(action);
					fMessagesButton.setMargin(new Insets(0, 0, 0, 0));
				}
			}				
		}
	}

	/**
	 * Adds the item to its category's list, creating the list on first use, then climbs the parent
	 * chain, adding each category name to its parent's list until getParentCategory returns null.
	 */
	private void addItemToCategories(String category, Object item)
	{
		Vector list = (Vector)fCategories.get(category);
		if (list == null)
		{
			list = new Vector();
			fCategories.put(category, list);
		}
		list.add(item);

		String parent = DalreTiaAction.getParentCategory(category);
		if (parent == null)
			return;
		addItemToCategories(parent, category);
	}

 	private void buildMenus()
 	{
 		GridBagConstraints constraints = new GridBagConstraints();

 		// Every ordinary menu and the messages button share weight 1.0; the branding menu added
 		// last gets 100.0, so it takes most of the spare width and, anchored east, sits at the
 		// right end.
 		constraints.weightx = 1.0;
		
 		for (int i = 0; i < MENU_SORT_ORDER.length; i++)
 		{
 			String categoryName = MENU_SORT_ORDER[i];
			Vector category = (Vector)fCategories.get(categoryName);
 			JMenu menu;
 			// A top-level name with no actions still gets an empty menu, so the bar shows all
 			// seven entries in the fixed order.
 			if (category == null)
	 			menu = new JMenu(MENU_SORT_ORDER[i]);
 			else
	 			menu = buildMenu(category, categoryName);
 			menu.setMnemonic(SHORTCUTS[i]);
 			fLayout.setConstraints(menu, constraints);
 			add(menu);

 			if (SUB_MENU_SORT_ORDER[i] != null)
 			{
 				for (int j = 0; j < SUB_MENU_SORT_ORDER[i].length; j++)
 				{
 					// Submenu categories are looked up by name in the same table; a name with no
 					// actions is skipped rather than shown empty.
 					category = (Vector)fCategories.get(SUB_MENU_SORT_ORDER[i][j]);
 					if (category != null)
 					{
 						JMenu subMenu = buildMenu(category, SUB_MENU_SORT_ORDER[i][j]);
 						menu.add(subMenu);
 					}
 				}
 			}
 		}

 		if (fMessagesButton != null)
 		{
 			fLayout.setConstraints(fMessagesButton, constraints);
 			add(fMessagesButton);
 		}

 		JMenu menu = null;
 		// The branding icon comes first from the URL the application services supply; a malformed
 		// URL falls through to the image named in the constructor, and with neither the menu gets
 		// an empty label. These actions do nothing when performed and only carry the label and
 		// icon.
 		if (fAppServices.getBrandingImageURL() != null)
 		{
 			try 
 			{
				menu = new JMenu(new AbstractAction("", new ImageIcon(new URL(fAppServices.getBrandingImageURL()), "branding")) {public void actionPerformed(ActionEvent e) {}});
			} 
 			catch (MalformedURLException mux) {menu = null;}
 		}
 		
		if (menu == null)
		{
	 		if (fImage != null)
	 			menu = new JMenu(new AbstractAction("", new ImageIcon(fAppServices.getImage(fImage))) {public void actionPerformed(ActionEvent e) {}});
	 		else
	 			menu = new JMenu(new AbstractAction("") {public void actionPerformed(ActionEvent e) {}});
 		}
 		
 		constraints.weightx = 100.0;
 		constraints.gridwidth = GridBagConstraints.REMAINDER;
 		constraints.anchor = GridBagConstraints.EAST;
 		fLayout.setConstraints(menu, constraints);
 		add(menu);
 	}
	
 	/**
 	 * Builds one menu from a category list, recursing for String entries, which name child
 	 * categories and become nested submenus.
 	 */
 	private JMenu buildMenu(Vector items, String name)
 	{
 		JMenu menu = new JMenu(name);
 		// Starting at Integer.MAX_VALUE makes rank - prevRank non-positive for a first action of
 		// non-negative rank, so no separator leads the menu; after that a gap above one starts a
 		// new group, e.g. ranks 10, 11, 13 give a separator before 13 only.
 		int prevRank = Integer.MAX_VALUE;
 		for (int i = 0; i < items.size(); i++)
		{
			Object item = items.get(i);
			if (item instanceof String)
			{
				JMenu subMenu = buildMenu((Vector)fCategories.get((String)item), DalreTiaAction.getName((String)item));
				menu.add(subMenu);
			}
 			else
 			{
 				DalreTiaAction action = (DalreTiaAction)item;
 					
 				int rank = action.getRank();
 				if ((rank - prevRank) > 1)
 					menu.addSeparator();
 				prevRank = rank;
				JMenuItem menuItem;
 				// Checkbox items copy the action's name, icon and enabled flag once here and
 				// forward clicks to the action as a listener, so later changes to those action
 				// values do not reach the item; each item starts selected.
 				if (action.isCheckBoxMenuItem())
 				{
					JCheckBoxMenuItem checkBoxItem = new JCheckBoxMenuItem((String)action.getValue(Action.NAME),
												(Icon)action.getValue(Action.SMALL_ICON));
					checkBoxItem.setHorizontalTextPosition(SwingConstants.RIGHT);
					checkBoxItem.setVerticalTextPosition(SwingConstants.CENTER);
					checkBoxItem.setEnabled(action.isEnabled());
					checkBoxItem.addActionListener(action);
	 				menu.add(checkBoxItem);
					checkBoxItem.setSelected(true);
					menuItem = checkBoxItem;
 				}
				else
				{
	 				// JMenu.add builds an item bound to the action, so its text and icon come from
	 				// the action itself.
	 				menuItem = menu.add(action);
				}
 				menuItem.setMnemonic(action.getShortcut());
 				KeyStroke accelerator = action.getAccelerator();
 				if (accelerator != null)
 					menuItem.setAccelerator(accelerator);
 			}
		}
 		return menu;
 	}

 	/**
 	 * Searches only the direct items of each top-level menu, matching item text against the
 	 * action's NAME value, so items inside submenus and actions without a name are never found;
 	 * the first match wins and null means none matched.
 	 */
 	public JMenuItem getMenuItemByAction(Action action)
 	{
 		for (int i = 0; i < getMenuCount(); i++)
 		{
 			JMenu menu = getMenu(i);
 			// the messages button sits among the menus and is not a JMenu
 			if (menu == null)
 				continue;
 			for (int j = 0; j < menu.getItemCount(); j++)
 			{
 				JMenuItem item = menu.getItem(j);
 				if (item != null)
 				{
	 				String menuText = item.getText();
	 				String actionText = (String)action.getValue(Action.NAME);
	 				if ((menuText != null) && (actionText != null) && menuText.equals(actionText))
	 					return item;
 				}
 			}
 		}
 		return null;
 	}
 	
 	public JButton getMessagesButton() {return fMessagesButton;}
}
