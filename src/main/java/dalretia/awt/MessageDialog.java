package dalretia.awt;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class MessageDialog extends FocusDialog {
	/**
	 * MessageDialog constructor comment.
	 */
	public MessageDialog(JFrame frame, Window focusWindow, String text, String title)
	{
		this(frame, focusWindow, text, title, false);
	}
	/**
	 * MessageDialog constructor comment.
	 */
	public MessageDialog(JFrame frame, Window focusWindow, String text, String title, boolean modal) 
	{
		super(frame, focusWindow, title, modal);

		setup(text);
	}
	/**
	 * MessageDialog constructor comment.
	 */
	public MessageDialog(JFrame frame, Window focusWindow, String text, boolean modal) {
		this(frame, focusWindow, text, "Message", modal);
	}
	/**
	 * MessageDialog constructor comment.
	 */
	public MessageDialog(JFrame frame, Window focusWindow, String text) {
		this(frame, focusWindow, text, "Message", false);
	}
	/**
	 * Build the message and button panels and show the dialog.
	 */
	private void setup(String text) {
		JPanel buttons = new JPanel();

		// Set up the buttons
		//

		JButton ok = new JButton("OK");

		ok.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dispose();
				}
			}
		);
		buttons.add("Center", ok);

		// Set up the text
		//		

		WrappingLabel msg = new WrappingLabel(text);
		getContentPane().add("North", msg);
		getContentPane().add("South", buttons);
		addKeyListener(
			new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					if ((e.getKeyCode() == KeyEvent.VK_ENTER) || (e.getKeyCode() == KeyEvent.VK_ESCAPE)) {
						dispose();
					}
				}
			}
		);

		// Show the dialog
		//

		setSize(100, 100);
		pack();
		center();

		show();
	}
	/**
	 * Do the dispose stuff
	 */
	public void dispose() {
		setEnabled(false);
		super.dispose();
	}
}
