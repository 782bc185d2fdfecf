/*
 * Shows a modal two-list chooser in which items move between a Selected list and an Available list
 * by double-click, the arrow buttons, Enter in a list's text field, or that list's move-all
 * button. Each list works on a sorted copy of its source List, so moves change nothing outside the
 * dialog until OK or Apply writes both copies back and fires one change event to the registered
 * ChangeListeners. Cancel drops the moves. The text field under each list selects the first item
 * whose text starts with what was typed.
 */
package com.valnevan.webasd;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.apache.log4j.Logger;

public class ItemSelectionDialog extends JDialog implements ListSelectionListener, ChangeSupport {
	
	private static final Logger logger = Logger.getLogger(ItemSelectionDialog.class);
	
	private static final String SELECT_COMMAND = "select";
	private static final String CLEAR_COMMAND = "clear";
	/**
	 * Maps an action command to its JList: CLEAR_COMMAND to the Selected list and SELECT_COMMAND
	 * to the Available list, so a command names the list that items are moved out of.
	 */
	protected Hashtable fSelectionLists;

	protected ChangeSupportAdapter fChangeSupport = new ChangeSupportAdapter(this);

	public ItemSelectionDialog(String name, List selected, List available){
    	this(name, selected, available, null);
    }
    
	/**
	 * The dialog is modal and is shown at the end of this constructor, so the constructor returns
	 * only after the dialog closes; a listener must be passed through this argument to hear OK or
	 * Apply.
	 */
	public ItemSelectionDialog(String name, List selected, List available, ChangeListener listener){
		if (listener != null){
			fChangeSupport.addChangeListener(listener);
		}
		setTitle(name);
		setModal(true);
    
		Container content = getContentPane();
    
		fSelectionLists = new Hashtable();

		final ItemListModel selectedModel = new ItemListModel(selected);
		final ItemListModel availableModel = new ItemListModel(available);
    
		String prototype;
    
		// The prototype cell value sets the width of both lists from the first selected item's
		// text plus two extra characters, with a fixed string used when nothing is selected.
		if (selected.size() > 0){
			prototype = selected.get(0).toString() + "mm";
		}else{
			prototype = "JFKmm";
		}
    
		Box panel = new Box(BoxLayout.X_AXIS);

		// Selected List
		Container selectPanel = buildSelectionList(selectedModel, availableModel,
				"Selected", "Clear All", ItemSelectionDialog.CLEAR_COMMAND, prototype);		
		panel.add(selectPanel);

		// buttons
		Box box = new Box(BoxLayout.Y_AXIS);
		box.add(Box.createVerticalGlue());
    
		// "<<<<" carries the Available list's selection into Selected and ">>>>" does the reverse,
		// because each command names the source list.
		JButton button = createMoveSelectedButton("<<<<", ItemSelectionDialog.SELECT_COMMAND);
		box.add(button);
    
		button = createMoveSelectedButton(">>>>", ItemSelectionDialog.CLEAR_COMMAND);
		box.add(button);
    
		box.add(Box.createVerticalGlue());
		panel.add(box);

		// available List
		selectPanel = buildSelectionList(availableModel, selectedModel,
				"Available", "Select All", ItemSelectionDialog.SELECT_COMMAND, prototype);	
		panel.add(selectPanel);
    
		content.add(panel, BorderLayout.CENTER);

		// OK, Apply, Cancel buttons
		JPanel buttons = new JPanel();
		button = new JButton("OK");
		button.addActionListener(new AbstractAction(){
			public void actionPerformed(ActionEvent e){ 
				// OK applies the moves, then hides and disposes the dialog, which lets the blocked
				// constructor return.
				applyChanges(selectedModel, availableModel);
				setVisible(false);
				dispose();
			}
		});
		buttons.add(button);

		button = new JButton("Apply");
		button.addActionListener(new AbstractAction(){
			public void actionPerformed(ActionEvent e){ 
				applyChanges(selectedModel, availableModel);
			}
		});
		buttons.add(button);

		button = new JButton("Cancel");
		button.addActionListener(new AbstractAction(){
			public void actionPerformed(ActionEvent e){ 
				// Cancel closes without calling applyChanges, so moves made since the last Apply
				// never reach the source lists.
				setVisible(false);
				dispose();
			}
		});
		buttons.add(button);

		content.add(buttons, BorderLayout.SOUTH);

		pack();
		setVisible(true);
	}
    
	/**
	 * Replaces each source list's contents with its model's current items, then notifies listeners
	 * once, after both lists are updated.
	 */
	protected void applyChanges(ItemListModel selected, ItemListModel available){
		available.applyChangesToSource();
		selected.applyChangesToSource();
		fChangeSupport.fireChangeEvent();		
	}
    
	public void valueChanged(ListSelectionEvent e){
	}
    
	/**
	 * Builds one column: a label, a ten-row scrolling list over contents registered under
	 * actionCommand, a search field and a move-all button, all of which move items toward the
	 * other model.
	 */
	protected Container buildSelectionList(final ItemListModel contents, final ItemListModel to, String listLabel, 
    		String moveAllLabel, String actionCommand, String prototype){
    	
    	Box box = new Box(BoxLayout.Y_AXIS);

    	// build list
    	JLabel label = new JLabel(listLabel);
    	label.setForeground(Color.black);
    	label.setHorizontalAlignment(SwingConstants.CENTER);
    	box.add(label);
    	
    	final JList list = new JList(contents);
    	list.setVisibleRowCount(10);
    	list.setPrototypeCellValue(prototype);
    	list.addListSelectionListener(this);
    	fSelectionLists.put(actionCommand, list);
    
    	MouseListener mouseListener = new MouseAdapter(){
    		public void mouseClicked(MouseEvent e){
    			// Only a plain left double-click counts: the modifiers must equal BUTTON1_MASK
    			// exactly, so a double-click while Shift or Ctrl is held moves nothing.
    			if (e.getClickCount() == 2 && e.getModifiers() == InputEvent.BUTTON1_MASK){
    				contents.moveItems(list.getSelectedValues(), to);
    			}
    		}
    	};
    	list.addMouseListener(mouseListener);
    
    	JScrollPane scrollPane = new JScrollPane(list);
    	box.add(scrollPane);
    
    	JTextField field = new JTextField();
      
    	field.getDocument().addDocumentListener(new FieldListener(list));
    	field.setActionCommand(actionCommand);

    	// The text is set to the prototype only to get a matching preferred height. The width cap
    	// is then raised so the Box layout can stretch the field sideways, and the field is
    	// emptied.
    	field.setText(prototype);
    	Dimension size = field.getPreferredSize();
    	size.width = 10000;
    	field.setMaximumSize(size);
    	field.setText(null);
    	// Enter in the field moves the item that the FieldListener picked and then clears the
    	// field.
    	field.addActionListener(new MoveSelection());
    	box.add(field);
    
    	JButton button = new JButton(moveAllLabel);
    	button.setActionCommand(actionCommand);
    	button.addActionListener(new AbstractAction(){
    		public void actionPerformed(ActionEvent e){
    			contents.moveAllItems(to);
    		}
    	});
    	box.add(button);

    	return box;
    }

	protected JButton createMoveSelectedButton(String label, String command){
    	JButton button = new JButton(label);
    	button.setActionCommand(command);
    	button.addActionListener(new MoveSelection());
    	return button;
	}
    
    /**
     * Wraps a sorted Vector copy of a source List; the items must be mutually Comparable for
     * Collections.sort, and the source is changed only by applyChangesToSource.
     */
    class ItemListModel extends AbstractListModel{
    	
    	private List fSourceList;
    	private Vector fData;
      
    	public ItemListModel(List itemList){
    		fSourceList = itemList;
    		fData = new Vector(itemList);
    		Collections.sort(fData);
    	}
      
    	public Object getElementAt(int index){
    		return fData.elementAt(index);
    	}
      
    	public int getSize(){
    		return fData.size();
    	}
      
    	/**
    	 * Appends every item to the target, empties this model and re-sorts the target before
    	 * telling both JLists to refresh.
    	 */
    	public void moveAllItems(ItemListModel to){

    		for (Iterator items = fData.iterator(); items.hasNext(); ){
    			Object item = items.next();
    			to.fData.add(item);
    		}
        
    		int fromSize = fData.size();
        
    		fData.clear();
    		Collections.sort(to.fData);
        
    		fireIntervalRemoved(this, 0, fromSize);
    		to.fireContentsChanged(to, 0, to.fData.size());
    	}
      
    	/**
    	 * Each item is added to the target, and the first item here that is equal to it by its
    	 * equals is removed. Both sides are then re-sorted and their JLists told to redraw from
    	 * index 0.
    	 */
    	public void moveItems(Object[] items, ItemListModel to){
    		for (int i = 0; i < items.length; i++){
    			to.fData.add(items[i]);
    			fData.remove(items[i]);
    		}

    		Collections.sort(fData);
    		Collections.sort(to.fData);
        
    		fireIntervalRemoved(this, 0, getSize());
    		to.fireContentsChanged(to, 0, to.getSize());
      
    	}
      
    	public void applyChangesToSource(){
    		fSourceList.clear();
    		fSourceList.addAll(fData);
    	}  	
    }
    
    /**
     * Finds the source list from the action command, takes the other list as the target and moves
     * the source's selected values; when fired from a text field it also clears that field.
     */
    class MoveSelection extends AbstractAction{
    
    	public void actionPerformed(ActionEvent e){
    		String listName = e.getActionCommand();
    		JList list = (JList)fSelectionLists.get(listName);
    		ItemListModel from = (ItemListModel)list.getModel();
    		ItemListModel to;
    		if (listName == SELECT_COMMAND)
    			to = (ItemListModel)((JList)fSelectionLists.get(CLEAR_COMMAND)).getModel();
    		else 
    			to = (ItemListModel)((JList)fSelectionLists.get(SELECT_COMMAND)).getModel();
    
    		from.moveItems(list.getSelectedValues(), to);
    		if (e.getSource() instanceof JTextField){
    			((JTextField)e.getSource()).setText(null);
    		}      
    	}   
    }
    
    class FieldListener implements DocumentListener{
    
    	private JList fList;
      
    	public FieldListener (JList list){
    		fList = list;
    	}

    	public void changedUpdate (DocumentEvent e){
    		selectItem(e);
    	}

    	public void insertUpdate (DocumentEvent e){
    		selectItem(e);
    	}

    	public void removeUpdate (DocumentEvent e){
			selectItem(e);
    	}

    	/**
    	 * Selects the first item in sorted order whose text begins with the field text, ignoring
    	 * case, and scrolls to it; typing "bo" over ATL, BOS, BOSTON selects BOS. Items shorter
    	 * than the text are skipped, and with no match the selection stays cleared.
    	 */
    	private void selectItem(DocumentEvent e){
    		Document doc = e.getDocument();
    		String text = null;
    		try{
    			text = doc.getText(0, doc.getLength());
    		}catch (BadLocationException ex){
    			logger.error(ex.getMessage(), ex);
    			return;
    		}
    
    		ItemListModel list = (ItemListModel)fList.getModel();
    
    		fList.clearSelection();
    
    		for (int i = 0; i < list.getSize(); i++){
    			String item = list.getElementAt(i).toString();
    			if (item.length() >= text.length()){
    				String name = item.substring(0, text.length());
    				if (name.equalsIgnoreCase(text)){
    					fList.setSelectedIndex(i);
    					fList.ensureIndexIsVisible(i);
    					return;
    				}
    			}
    		}
    	}
    }
    
    public void addChangeListener(ChangeListener listener){
    	fChangeSupport.addChangeListener(listener);
    }

    public void removeChangeListener(ChangeListener listener){
    	fChangeSupport.removeChangeListener(listener);
    }
    
}
