package dalretia.awt;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JDialog;

/**
 * Dialog that keeps its own tab order and hands the focus back to a
 * given window when it is disposed.
 */
public class FocusDialog extends JDialog {

	/**
	 * The window to receive focus
	 */
	protected Window fFocusWindow;

	/**
	 * The max width for this dialog
	 */
	protected int fMaxWidth;

	/**
	 * The max height for this dialog
	 */
	protected int fMaxHeight;

	/**
	 * The tab order vector for this dialog
	 */
	protected Vector fTabOrder;

	/**
	 * The Return position for this dialog
	 */
	protected int fReturnPosition;

	private boolean fHaveFocus;
/**
 * FocusDialog constructor comment.
 */
public FocusDialog() {
	this(null, null, "", false);
}
/**
 * FocusDialog constructor comment.
 * @param frame java.awt.Frame
 * @param window java.awt.Window
 */
public FocusDialog(Frame frame, Window window) {
	this(frame, window, "", false);
}
/**
 * FocusDialog constructor comment.
 * @param frame java.awt.Frame
 * @param window java.awt.Window
 * @param title java.lang.String
 */
public FocusDialog(Frame frame, Window window, String title) {
	this(frame, window, title, false);
}
/**
 * FocusDialog constructor comment.
 * @param frame java.awt.Frame
 * @param window java.awt.Window
 * @param modal boolean
 */
public FocusDialog(Frame frame, Window window, boolean modal) {
	this(frame, window, "", modal);
}
/**
 * FocusDialog constructor comment.
 * @param frame java.awt.Frame
 * @param window java.awt.Window
 * @param title java.lang.String
 * @param modal boolean
 */
public FocusDialog(Frame frame, Window window, String title, boolean modal) {
	super(frame, title, modal);

	fFocusWindow = window;

	setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	
	fTabOrder = new Vector();

	addKeyListener(
		new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_TAB && fTabOrder.size() > 0) {
					if (e.isShiftDown())
						backwardsTab(e.getComponent());
					else
						forwardsTab(e.getComponent());	
				} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					acceptOperation(e);
				} else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					cancelOperation(e);
				}
			}
		}
	);
	
	addFocusListener(
		new FocusAdapter() {
			public void focusGained(FocusEvent e) {				
				if (fTabOrder.size() > 0)
					setFocusIndex(fReturnPosition);
			}
		}
	);

	// The window's focus, not that of the dialog as a component, tells whether it has the focus
	addWindowFocusListener(
		new WindowAdapter() {
			public void windowGainedFocus(WindowEvent e) {
				gotFocus();
				if (fTabOrder.size() > 0)
					setFocusIndex(fReturnPosition);
			}
			public void windowLostFocus(WindowEvent e) {
				lostFocus();
			}
		}
	);
	
	addWindowListener(
		new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancelOperation(e);
			}
		}
	);
}
/**
 * Attempt to close the dialog with the done ok.
 * @param evt java.awt.AWTEvent
 */
protected void acceptOperation(AWTEvent evt) {
	dispose();
}
/**
 * Attempt to close the dialog with an cancel operation.
 * @param evt java.awt.AWTEvent
 */
protected void cancelOperation(AWTEvent evt) {
	dispose();
}
/**
 * Set the focus window
 *
 * @param fwin	The focus window
 */
public void setFocusWindow(Window fwin) {
	fFocusWindow = fwin;
}
/**
 * Set the maximum height
 *
 * @param height	The max height
 */
public void setMaxHeight(int height) {
	fMaxHeight = height;
}
/**
 * Set the maximum width
 *
 * @param width	The max width
 */
public void setMaxWidth(int width) {
	fMaxWidth = width;
}
/**
 * Returns the preferred size of this dialog, limited to the
 * max width and height if they are set.
 *
 * @return Dimension The preffered size.
 */
public Dimension preferredSize() {
	Dimension out = super.preferredSize();

	if ((fMaxHeight != 0) && (out.height > fMaxHeight))
		out.height = fMaxHeight;

	if ((fMaxWidth != 0) && (out.width > fMaxWidth))
		out.width = fMaxWidth;

	return out;
}
/**
 * Returns the maximum size of this dialog, limited to the
 * max width and height if they are set.
 */
public Dimension getMaximumSize() {
	Dimension out = super.getMaximumSize();
	
	if ((fMaxHeight != 0) && (out.height > fMaxHeight))
			out.height = fMaxHeight;
			
	if ((fMaxWidth != 0) && (out.width > fMaxWidth))
		out.width = fMaxWidth;
		
	return out;
}
/**
 * Center the dialog in its parent window.
 */
public void center() {
	Dimension dimPar, dimDlg;
	Point posPar;
	int x, y;

	Container contain = getParent();
	dimPar = contain.size();
	posPar = contain.location();
	dimDlg = size();

	dimPar.width = (dimPar.width - dimDlg.width) / 2;
	dimPar.height = (dimPar.height - dimDlg.height) / 2;

	x = posPar.x + dimPar.width;
	y = posPar.y + dimPar.height;
	if(x < 0) {
		x = 0;
	}
	if(y < 0) {
		y = 0;
	}
	move(x, y);
}
/**
 * Centers the popup on the screen.
 */
public void centerOnScreen() {
	Dimension dimScreen, dimDialog;
	int x, y;

	dimScreen = Toolkit.getDefaultToolkit().getScreenSize();
	dimDialog = size();

	x = ((dimScreen.width - dimDialog.width) / 2);
	y = ((dimScreen.height - dimDialog.height) / 2);

	move(x, y);
}
/**
 * Override the AWT show
 */
public void show() {
	fReturnPosition = 0;
	if (fTabOrder.size() > 0)
		setFocusIndex(0);
	super.show();
}
/**
 * Dispose this window
 */
public void dispose() {
	super.hide();
	fReturnPosition = -1;
	if ((fFocusWindow != null) && (fFocusWindow.isVisible()))
		fFocusWindow.requestFocus();
	else {
		Component frame = getParent();

		while (!(frame instanceof Frame))
			frame = frame.getParent();
			
		frame.requestFocus();
	}
	super.dispose();
}
/**
 * Add the component at the given tab position
 *
 * @param comp	The component for this tab position
 * @param position	The position for this tab component
 */
public void setTabPos(Component comp, int position) {
	if (fTabOrder.size() <= position)
		fTabOrder.setSize(position + 1);
	fTabOrder.setElementAt(comp, position);
}
/**
 * Add the component at the given tab position
 *
 * @param comp	The component for this tab position
 * @param position	The position for this tab component
 */
public void insertTabPos(Component comp, int position) {
	if (fTabOrder.size() < position)
		fTabOrder.setSize(position);
	fTabOrder.insertElementAt(comp, position);
}
/**
 * Add the component to the tab order
 *
 * @param comp	The component for this tab position
 */
public void addTabPos(Component comp) {
	fTabOrder.addElement(comp);
}
/**
 * Set the current focus object
 *
 * @param	index	The index to focus
 */
public void setFocusIndex(int index) {
	if(index >= 0) {
		Component comp = (Component)fTabOrder.elementAt(index);
		if ((comp != null) && (fHaveFocus))
			comp.requestFocus();
	}
}
/**
 * Got focus
 */
public boolean gotFocus() {
	fHaveFocus = true;
	return true;
}
/**
 * Lost focus
 */
public boolean lostFocus() {
	fHaveFocus = false;
	return true;
}				
/**
 * Tab forward through the tab order
 *
 * @param thisComponent	The origin component
 */
public void forwardsTab(Component thisComponent) {
	int currentPos = fTabOrder.indexOf(thisComponent);

	if(currentPos >= 0) {
		if (currentPos < (fTabOrder.size() - 1))
			setFocusIndex(currentPos + 1);
		else
			setFocusIndex(0);
	}
}
/**
 * Tab backward through the tab order
 *
 * @param thisComponent	The origin component
 */
public void backwardsTab(Component thisComponent) {
	int currentPos = fTabOrder.indexOf(thisComponent);

	if(currentPos >= 0) {
		if (currentPos != 0)
			setFocusIndex(currentPos - 1);
		else
			setFocusIndex(fTabOrder.size() - 1);
	}
}
/**
 * Remove the given component from the tab order
 *
 * @param comp	The component to remove
 */
public void removeTab(Component comp)
{
	int index = fTabOrder.indexOf(comp);

	if(index >= 0) {
		fTabOrder.removeElementAt(index);
		if(index <= fReturnPosition)
			fReturnPosition--;
	}
}
/**
 * Remove an item
 */
public void remove(Component component) {
	removeTab(component);
	super.remove(component);
}
/**
 * Set the return position for this dialog.
 *
 * @param	returnTo	The component to be returned to.
 */
public void setReturnPosition(Component returnTo) {
	fReturnPosition = fTabOrder.indexOf(returnTo);
	if (fReturnPosition == -1)
		fReturnPosition = 0;
}
}
