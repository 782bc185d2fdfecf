/*
 * Modal Swing dialog for choosing one product and some of its options from a hierarchy table. The
 * table maps "AppNames" to the combo box entries, and each entry to a Vector of option names.
 * Picking a product refills the options list and selects all of it. On OK the selection becomes an
 * array that starts with the product code and is followed by the chosen options; getProductList
 * returns it after the dialog closes.
 */
package com.valnevan.webasd.authentication;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import dalretia.awt.FocusDialog;

public class ProductSelectionDialog extends FocusDialog implements ActionListener, ItemListener {
	private static final String OK = "OK";
	private Hashtable fHierarchy;
	private JList fOptionsList;
	private JComboBox fProduct;
	private String[] fProductList;

	public ProductSelectionDialog(String title, Hashtable hierarchy){
		setTitle(title);
		setModal(true);
		fHierarchy = hierarchy;

		fProduct = new JComboBox((Vector)fHierarchy.get("AppNames"));
		JLabel productLabel = new JLabel("Product:", JLabel.LEFT);
		productLabel.setDisplayedMnemonic('P');
		productLabel.setLabelFor(fProduct);

		fOptionsList = new JList();
		JScrollPane pane = new JScrollPane(fOptionsList);
		JLabel listLabel = new JLabel("Options:", JLabel.LEFT);
		listLabel.setDisplayedMnemonic('T');
		listLabel.setLabelFor(fOptionsList);

		JButton ok = new JButton("OK");
		ok.setMnemonic('O');
		JButton cancel = new JButton("Cancel");
		cancel.setMnemonic('C');
		getRootPane().setDefaultButton(ok);

		ok.addActionListener(this);
		cancel.addActionListener(this);
		fProduct.addItemListener(this);
		fProduct.setSelectedIndex(0);
		// Called directly so the options list is filled for the first product even if selecting
		// index 0 fires no item event.
		itemStateChanged(null);

		addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				// Gives OK the focus when the window opens, after itemStateChanged moved it to the
				// list.
				ok.requestFocus();
			}});
	
		Container container = getContentPane();
		container.setLayout(new BoxLayout(container, BoxLayout.Y_AXIS));

		JPanel panel = new JPanel();
		FlowLayout leftFlow = new FlowLayout(FlowLayout.LEFT);
		panel.setLayout(leftFlow);
		panel.add(productLabel);		
		panel.add(fProduct);
		container.add(panel);
		
		panel = new JPanel();
		panel.setLayout(leftFlow);
		panel.add(listLabel);
		container.add(panel);

		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(pane,BorderLayout.CENTER);
		container.add(panel);

		panel = new JPanel();
		panel.add(ok);
		panel.add(cancel);
		container.add(panel);

		pack();
		centerOnScreen();
	}

	public String[] getProductList(){
		// Null unless the dialog was closed with OK.
		return fProductList;
	}

	public void actionPerformed(ActionEvent event){
		// Only OK stores the selection; Cancel just closes and leaves the earlier value in place.
		if (event.getActionCommand() == OK) {
			fProductList = getSelectedProducts();
		}
		setVisible(false);
		dispose();
	}

	public void itemStateChanged(ItemEvent event){
		int index = fProduct.getSelectedIndex();
		// The selected combo entry is itself the key for that product's options.
		String productCode = (String)((Vector)fHierarchy.get("AppNames")).get(index);
		Vector options = (Vector)fHierarchy.get(productCode);
		fOptionsList.setListData(options);
		// Every option starts selected, and the user deselects what is not wanted.
		fOptionsList.setSelectionInterval(0, options.size()-1);
		fOptionsList.requestFocus();
	}

	public String[] getSelectedProducts() {
		int[] options = fOptionsList.getSelectedIndices();
		int product = fProduct.getSelectedIndex();
		String[] products = new String[options.length+1];
		// The first element is taken from the "Apps" Vector at the combo's index, and it is also
		// the key for the options Vector.
		String productCode = (String)((Vector)fHierarchy.get("Apps")).get(product);
		products[0] = productCode;
		Vector productOptions = (Vector)fHierarchy.get(productCode);
		// With product index 1 and options 0 and 2 selected, the result has three elements: Apps
		// entry 1, then options 0 and 2 of that product.
		for (int i = 0; i < options.length; i++) {
			products[i+1] = (String)productOptions.get(options[i]);
		}
		return products;
	}
}
