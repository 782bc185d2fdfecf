/*
 * Dialog for editing one quick-pan action: it shows the action's name in a text field and offers
 * Save, Remove and Cancel buttons, plus Enter and Escape keys on the dialog. The constructor
 * stores the action with the latitude, longitude and magnification passed in, builds a
 * GridBagLayout form, then packs and centers itself. Save writes only the name to the action,
 * while Enter goes through applyHandler, which writes the name and the three stored position
 * values. Remove hides the action's component, and each button and key path that finishes closes
 * the dialog with dispose.
 */
package com.valnevan.webasd;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;

import org.apache.log4j.Logger;

import dalretia.awt.FocusDialog;
import dalretia.awt.MaxLengthDocument;

public final class QuickPanDialog extends FocusDialog
{
    private static final Logger logger = Logger.getLogger(QuickPanDialog.class);

    /**
     * The <code>QuickPanAction</code> instance to edit.
     */
    protected DalreTiaControllerUI.QuickPanAction fQuickPanAction;

   /**
     * The latitude value.
     */
    protected float fLatitude;

   /**
     * The longitude value.
     */
    protected float fLongitude;

   /**
     * The magnification value.
     */
    protected float fMagnification;

   /**
     * The name text field.
     */
    protected JTextField fTextField;

    /**
     *
     * @param frame the owner frame.
     * @param quickPanAction The <code>QuickPanAction</code> to edit.
     * @param name the quick pan button name.
     * @param latitude the latitude value.
     * @param longitude the longitude value.
     * @param magnification the magnification value.
     */
    public QuickPanDialog(Frame frame, DalreTiaControllerUI.QuickPanAction
        quickPanAction, String name, float latitude, float longitude, float
        magnification)
    {
        super(frame, null, "Quick Zoom Rename/Replace", true);

        fQuickPanAction = quickPanAction;
        fLatitude = latitude;
        fLongitude = longitude;
        fMagnification = magnification;

        Container pane = getContentPane();
        GridBagLayout grid = new GridBagLayout();
        pane.setLayout(grid);

        // One constraints object is reused for every component; GridBagLayout.setConstraints
        // stores a copy, so later edits to con do not change components already added.
        GridBagConstraints con = new GridBagConstraints();
        con.gridwidth = 1;
        con.gridheight = 1;
        con.weightx = 1.0;
        con.weighty = 1.0;
        con.anchor = GridBagConstraints.WEST;
        con.fill = GridBagConstraints.NONE;
        con.insets = new Insets(10, 10, 10, 10);

        fTextField = new JTextField(name);

        // The field gets this new document in place of the one it built from name, so name is
        // inserted here first to keep it visible after setDocument; an insert failure is only
        // logged and leaves the field without the name.
        MaxLengthDocument mld = new MaxLengthDocument(4);
        try
        {
            mld.insertString(0, name, null);
        }
        catch (BadLocationException e)
        {
            logger.error(e.getMessage(), e);
        }

        fTextField.setDocument(mld);
        // REMAINDER ends the row, so the text field has the first row to itself, and HORIZONTAL
        // stretches it across the dialog.
        con.gridwidth = GridBagConstraints.REMAINDER;
        con.fill = GridBagConstraints.HORIZONTAL;
        grid.setConstraints(fTextField, con);
        pane.add(fTextField);

        JButton renameButton = new JButton("Save");
        renameButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent event)
                {
                    // An empty name is refused with a beep and the dialog stays open; otherwise
                    // only Action.NAME changes, and the action's latitude, longitude and
                    // magnification are left as they were.
                    if (fTextField.getText().length() > 0)
                    {
                        fQuickPanAction.putValue(Action.NAME, fTextField.getText());

                        dispose();
                    }
                    else
                    {
                       Toolkit.getDefaultToolkit().beep();
                    }
                }
            });

        // The buttons share the second row: Save spans 3 cells, Remove is RELATIVE (next to last)
        // and Cancel's REMAINDER closes the row.
        con.gridwidth = 3;
        grid.setConstraints(renameButton, con);
        pane.add(renameButton);

        JButton removeButton = new JButton("Remove");
        removeButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent event)
            {

                // Removing changes none of the action's values; it only hides the component
                // returned by the action's getComponent.
                fQuickPanAction.getComponent().setVisible(false);

                dispose();
            }
        });

        con.gridwidth = GridBagConstraints.RELATIVE;
        grid.setConstraints(removeButton, con);
        pane.add(removeButton);

        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent event)
                {
                    dispose();
                }
            });
        con.gridwidth = GridBagConstraints.REMAINDER;
        grid.setConstraints(cancelButton, con);
        pane.add(cancelButton);

        addKeyListener(new KeyAdapter()
            {
                public void keyPressed(KeyEvent event)
                {
                    // Enter copies a non-empty name and the position values from the constructor,
                    // then closes; an empty name beeps. Escape closes without changes.
                    if (event.getKeyCode() == KeyEvent.VK_ENTER)
                    {
                        if (fTextField.getText().length() > 0)
                        {
                            applyHandler();
                            dispose();
                        }
                        else
                        {
                            Toolkit.getDefaultToolkit().beep();
                        }
                    }
                    else if (event.getKeyCode() == KeyEvent.VK_ESCAPE)
                    {
                        dispose();
                    }
                }
            });

        pack();
        center();
    }

    /**
     * <p>
     * Sets the properties of the <code>QuickPan</code> based
     * on the entered data.
     * </p>
     */
    protected void applyHandler()
    {
        // The name is read from the field at call time, and the Enter handler has already checked
        // that it is non-empty; the three position values are the ones given to the constructor.
        fQuickPanAction.putValue(Action.NAME, fTextField.getText());
        fQuickPanAction.setLatitude(fLatitude);
        fQuickPanAction.setLongitude(fLongitude);
        fQuickPanAction.setMagnification(fMagnification);
    }
}
