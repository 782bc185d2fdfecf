/*
 * Edits a list of user accounts held on a server. The table model keeps each user as an Object[4]
 * row (name, hidden ID, password, type) and reaches the servlet through a new URLConnection for
 * each request, using Java serialization. A load sends "info" and the session ID; a save sends
 * "modify", the session ID and every row. Either reply is read as a fresh row array, or as an
 * Exception that is rethrown. Apply validates and then saves; OK does the same and closes only
 * when the data is valid and the save did not fail. Each show after the first reloads the rows
 * from the server.
 */
package com.valnevan.webasd;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

import dalretia.awt.FocusDialog;

/**
 * The ManageUsersDialog allows users to manage their customers which is
 * stored on the server.  This means that they are allowed to add,
 * remove, and edit names, passwords and user types.
 *
 * <p>implements AdminUser
 */
public class ManageUsersDialog
    extends FocusDialog
        implements AdminUser {

    private static final Logger logger = Logger.getLogger (ManageUsersDialog.class);

    /**
     * Placeholder password given to new rows; isValidPassword accepts it without the strength
     * rules.
     */
    private static final String NEW_PASSWORD = "new password";
    private static final Pattern NUMBERS = Pattern.compile("[0-9]");
    private static final Pattern UPPER = Pattern.compile("[A-Z]");
    private static final Pattern LOWER = Pattern.compile("[a-z]");
    /**
     * A punctuation-and-space character class; finding any one such character counts as the symbol
     * category.
     */
    private static final Pattern SYMBOL = Pattern.compile("[[@#%*$-/:-?}{-~!^_` \\[\\]]]");
    
    protected ApplicationServices fAppServices;
    protected CustomerTableModel fTableModel;
    /**
     * True until the first show. The model's constructor has already loaded the rows, so the first
     * show skips a second load.
     */
    protected boolean fFirstShow;
    protected JTable fTable;

    public ManageUsersDialog(ApplicationServices appServices) {
        super (null, null, "Manage Users");
        fAppServices = appServices;
        fFirstShow = true;
        setup();
    }

    protected void setup() {
        getContentPane().setLayout(new BorderLayout());
        
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());

        JPanel tablePanel = new JPanel();
        tablePanel.setLayout(new BorderLayout());

        // Creating the model makes a network request at once, during dialog setup.
        fTable = new JTable (fTableModel = new CustomerTableModel());
        fTable.getTableHeader().setReorderingAllowed(false);

        // View column 2 holds the type. The editor offers only the normal and restricted types,
        // and isCellEditable locks rows whose type is admin.
        TableColumn customerType = fTable.getColumnModel().getColumn(2);
        JComboBox comboBox = new JComboBox();
        comboBox.addItem ("normal user");
        comboBox.addItem ("restricted user");
        customerType.setCellEditor(new DefaultCellEditor(comboBox));

        JScrollPane scrollPane = new JScrollPane(fTable);
                
        tablePanel.add("Center", scrollPane);        
        mainPanel.add ("Center", tablePanel);

        JPanel addRemovePanel = new JPanel();
        addRemovePanel.setLayout(new GridLayout(1,2));

        JButton button = new JButton("Add");        
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fTableModel.addCustomer();
            }
        });                
        addRemovePanel.add(button);

        button = new JButton("Remove");        
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // -1 means nothing is selected. Column reordering is off and no sorter is set, so
                // the selected view row is also the model's list index.
                if (fTable.getSelectedRow() != -1) {
                    fTableModel.removeCustomer(fTable.getSelectedRow());
                }
            }
        });                
        addRemovePanel.add(button);

        button = new JButton("Refresh");        
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fTableModel.refresh();
            }
        });                
        addRemovePanel.add(button);
        
        mainPanel.add ("South", addRemovePanel);        
        
        getContentPane().add("Center", mainPanel);
                
        JPanel bottomPanel = new JPanel();
        bottomPanel.setLayout(new GridLayout(1,3));

        JButton okButton = new JButton ("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent ev) {
            	applyHandler();
                // applyHandler runs first. If the data is invalid, the error is shown and the
                // dialog stays open; otherwise it closes unless the save just made set
                // fSaveFailed.
                if(fTableModel.containsOnlyValidData() && !fTableModel.fSaveFailed)
                    hide();
            }
        });
        bottomPanel.add(okButton);

        JButton applyButton = new JButton ("Apply");
        applyButton.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent ev) {
                applyHandler();
            }
        });
        bottomPanel.add(applyButton);

        JButton cancelButton = new JButton ("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent ev) {
                hide();
            }
        });
        bottomPanel.add(cancelButton);

        getContentPane().add("South", bottomPanel);
        pack();
    }
    
    protected void applyHandler() {
    	if (fTableModel.containsOnlyValidData()) {
    		fTableModel.dumpCustomersToServer();
    	} else {
    	    // The same message covers both rules: quote characters in names or passwords, and
    	    // password strength.
    	    JOptionPane.showMessageDialog(null, "Neither names nor passwords may contain either ' or \". " +
										"Passwords must be a minimum of 8 characters with 3 of 4 represented: " +
										"Upper, lower, number, special character.", "Invalid Entry", 
                    JOptionPane.ERROR_MESSAGE);
    	}
    }

    /**
     * Each show after the first reloads from the server, so edits left unapplied in an earlier
     * session are lost.
     */
    public void show() {
        if (fFirstShow) {
            fFirstShow = false;
        } else {
            fTableModel.refresh();
        }
        super.show();
    }
    
    protected class CustomerTableModel
        extends AbstractTableModel {

        /**
         * Null until the first successful read. Each element is an Object[4]: 0 name, 1 the hidden
         * ID (-1 for rows added here), 2 password, 3 type.
         */
        protected List fCustomers;
        /**
         * Set by the most recent save attempt and read by the OK button.
         */
        private boolean fSaveFailed;

        protected CustomerTableModel() {
            refresh();
        }
        
        /**
         * Resolves the servlet path against the code base. A new connection is needed per request
         * because a URLConnection sends only one request.
         */
        protected URLConnection createURLConnection() 
            throws IOException, MalformedURLException {
            URL codeBase = fAppServices.getCodeBase();
            URL url = new URL(codeBase, fAppServices.getServletPath() + "AdminUserServlet");
            
            URLConnection urlConnection = url.openConnection();
            urlConnection.setUseCaches(false);
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setRequestProperty("Content-Type", "binary/WebASD");
            
            
            urlConnection.setAllowUserInteraction(true);
            
            return urlConnection;
        }
        
        /**
         * Returns false before any load, so Apply and OK will not send anything until rows exist.
         */
        public boolean containsOnlyValidData () {
            if (fCustomers == null)
                return false;
            for (int i = 0 ; i < fCustomers.size() ; i++) {
                String name = (String)((Object[])fCustomers.get(i))[0];
                String password = (String)((Object[])fCustomers.get(i))[2];
                if (isValidField(name) == false || isValidField(password) == false || isValidPassword(password) == false)
                    return false;
            }
            return true;
        }
        
        /**
         * Rejects any field that contains a single or double quote; for example, O'Neil is
         * rejected.
         */
        protected boolean isValidField (String field) {
            char[] chars = field.toCharArray();
            for (int i = 0 ; i < chars.length ; i++)
                if (chars[i] == '"' || chars[i] == '\'')
                    return false;
            return true;
        }

        /**
         * A password needs at least 8 characters and at least 3 of the 4 categories. For example,
         * "abcdefg1" has a digit and lowercase letters only, so it scores 2 and fails, while
         * "Abcdefg1" scores 3 and passes.
         */
        protected boolean isValidPassword (String password) {
        	boolean rv = true;
        	if (!NEW_PASSWORD.equals(password)) {
	        	if (password.length() < 8) {
	        		rv = false;
	        	} else {
	        		int count = 0;    	
	            	count += NUMBERS.matcher(password).find() ? 1 : 0;
	            	count += UPPER.matcher(password).find() ? 1 : 0;
	            	count += LOWER.matcher(password).find() ? 1 : 0;
	            	count += SYMBOL.matcher(password).find() ? 1 : 0;
	
	            	if (count < 3) {
	            		rv = false;
	            	}
	        	}
        	}
        	return rv;
        }
        
        /**
         * The request must be written and flushed before getInputStream is called, since that call
         * completes the exchange. On success the server's reply replaces the local rows. The
         * duplicate-name catch comes before the general one so it gets its own message.
         * fSaveFailed is cleared first so it reflects only this attempt, and the table is redrawn
         * even when the save fails.
         */
        public void dumpCustomersToServer() {
            OutputStream out = null;
            InputStream in = null;
            fSaveFailed = false;
            try {
                URLConnection urlConnection = createURLConnection();
                out = urlConnection.getOutputStream();
                ObjectOutputStream outputStream = new ObjectOutputStream (new BufferedOutputStream (out, 8192));
                writeCustomers (outputStream);
                
                in = urlConnection.getInputStream();
                ObjectInputStream inputStream = new ObjectInputStream (new BufferedInputStream (in, 8192));
                readCustomers(inputStream);
                
                
            } catch (DuplicateCustomerException e) {
                fSaveFailed = true;
                String message = "'" + e.getMessage() + "' conflicts with an existing name (possibly from another organization)";
                JOptionPane.showMessageDialog(null, message, "Duplicate User Name", JOptionPane.ERROR_MESSAGE);
            } catch (Exception e) {
                fSaveFailed = true;
                logger.error (e.getMessage(), e);
                JOptionPane.showMessageDialog(null, "The users could not be saved to the server.", "Save Failed", JOptionPane.ERROR_MESSAGE);
            } finally {
                closeStreams(out, in);
            }
            fireTableDataChanged();
        }
        


        /**
         * On failure the error is only logged, and the previous rows stay in place.
         */
        public void refresh() {
            OutputStream out = null;
            InputStream in = null;
            try {
                URLConnection urlConnection = createURLConnection();
                out = urlConnection.getOutputStream();
                ObjectOutputStream outputStream = new ObjectOutputStream (new BufferedOutputStream (out, 8192));
                writeInfoRequest (outputStream);
                
                in = urlConnection.getInputStream();
                ObjectInputStream inputStream = new ObjectInputStream (new BufferedInputStream (in, 8192));
                readCustomers (inputStream);

            } catch (Exception e) {
                logger.error (e.getMessage(), e);
            } finally {
                closeStreams(out, in);
            }
            fireTableDataChanged();
        }

        /**
         * Each stream is closed in its own try, so a failure closing one still lets the other
         * close.
         */
        private void closeStreams(OutputStream out, InputStream in) {
            try {
                if (in != null) in.close();
            } catch (IOException e) {
                logger.error (e.getMessage(), e);
            }
            try {
                if (out != null) out.close();
            } catch (IOException e) {
                logger.error (e.getMessage(), e);
            }
        }
        
        /**
         * Sends "modify", the session ID as an Integer, and an Object[][] copy holding the four
         * fields of each row, matching the shape the server returns.
         */
        protected void writeCustomers (ObjectOutputStream outputStream)
            throws IOException {
            outputStream.writeObject ("modify");
            outputStream.writeObject(new Integer(fAppServices.getSessionID()));
            Object[][] customers = new Object[fCustomers.size()][4];
            for (int i=0; i<fCustomers.size(); i++) {
                Object[] customer = (Object[])fCustomers.get(i);
                for (int j=0; j<4; j++) {
                    customers[i][j] = customer[j];
                }
            }
            outputStream.writeObject(customers);
            outputStream.flush();
        }
        
        protected void writeInfoRequest (ObjectOutputStream outputStream)
            throws IOException {
            outputStream.writeObject ("info");
            outputStream.writeObject(new Integer(fAppServices.getSessionID()));
            outputStream.flush();
        }
        
        /**
         * The server may reply with an Exception object instead of rows. Rethrowing it lets the
         * caller's catch blocks handle it, including the duplicate-name case. A successful reply
         * replaces the list completely.
         */
        protected void readCustomers (ObjectInputStream inputStream)
        throws IOException, ClassNotFoundException, Exception {
            Object object = inputStream.readObject();
            if (object instanceof java.lang.Exception) {
                throw (Exception)object;
            }
            Object[][] customers = (Object[][])object;
            fCustomers = Collections.synchronizedList(new ArrayList());
            for (int i=0; i<customers.length; i++) {
                Object[] customer = customers[i];
                fCustomers.add(customer);
            }
        }
        
        /**
         * Does nothing before the first successful load. The new row gets placeholder values and
         * the ID -1.
         */
        public void addCustomer() {
            if (fCustomers == null)
                return;
            Object[] customer = new Object[4];
            customer[0] = "new user";
            customer[1] = new Integer(-1);
            customer[2] = NEW_PASSWORD;
            customer[3] = "normal user";
            fCustomers.add(customer);
            fireTableDataChanged();
        }
        
        public void removeCustomer(int index) {
            fCustomers.remove(index);
            fireTableDataChanged();
        }
       
        /**
         * The model exposes three columns; list element 1 is never displayed.
         */
        public int getColumnCount() { 
            // not going to display CustomerID
            return 3; 
        }

        public int getRowCount() { 
            return fCustomers == null ? 0 : fCustomers.size(); 
        }

        /**
         * Maps view columns to row indexes, skipping index 1: view 0 maps to 0 (name), view 1 to 2
         * (password) and view 2 to 3 (type).
         */
        public Object getValueAt(int row, int col){ 
            if (col > 0) {
                // need to reference customerID
                col++;
            }
            Object[] customer = (Object[])fCustomers.get(row);
            return customer[col];
        }
        public void setValueAt (Object value, int row, int col) {
            if (col > 0) {
                // need to reference customerID
                col++;
            }
            Object[] customer = (Object[])fCustomers.get(row);
            customer[col] = value;
        }
        
        public String getColumnName(int column) {
            if (column == 0) {
                return "Name";
            } else if (column == 1) {
                return "Password";
            } else if (column == 2) {
                return "Type";
            } else {
               // Only three columns exist, so any other index is an error.
               throw new Error("shouldn't have gotten here:" + column);
            }
        }
        
        public boolean isCellEditable(int row, int column) {  
            // Only the type column of an admin row is locked; its name and password stay editable.
            if (column == 2 && ((Object[])fCustomers.get(row))[3].equals("admin user")) {
                // the type of admin users cannot be changed
                return false;
            } else
                return true;
        }  
    }
}
