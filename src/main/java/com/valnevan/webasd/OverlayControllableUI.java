/*
 * Builds and runs the overlay settings dialog and the quick-navigation action for the overlay
 * controllable. The dialog is built lazily on first use from the controllable's sub-controllers.
 * Each overlay's UI fills its own named row panel, and rows are sorted by selection priority and
 * split between an Overlays tab and a Maps tab. OK and Apply route each named row back to its
 * overlay UI through settingsAccepted, then notify the viewable. The quick-nav action matches
 * choosable overlays by model name and pushes the uppercased items typed by the user into them.
 */
package com.valnevan.webasd;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The ChangeListener side is registered on the dialog's tabbed pane, so stateChanged runs whenever
 * the selected tab changes.
 */
public class OverlayControllableUI extends BaseUI implements PreferencesUI, ChangeListener {

	/**
	 * Non-null only while a built dialog exists; OK, Cancel and close dispose it and reset it to
	 * null, so the next showDialog rebuilds it from current controller state.
	 */
	private transient JDialog fDialog;

	private static final String OK = "OK";
	private static final String APPLY = "Apply";
	private static final String CANCEL = "Cancel";

	private static final String LABEL_MAPS = "Maps";
	private static final String LABEL_OVERLAYS = "Overlays";
	protected JTabbedPane fPane;
	protected JPanel mapPanePanel;
	protected JPanel overlayPanePanel;

	/**
	 * Default constructor.
	 */
	public OverlayControllableUI() {
		super();
	}

	/**
	 * @see com.valnevan.webasd.UI#initialize(ApplicationServices, Controller)
	 *
	 * @param appServices com.valnevan.webasd.ApplicationServices
	 * @param controller com.valnevan.webasd.Controller
	 */
	public void initialize(ApplicationServices appServices, Controller controller) {

		super.initialize(appServices, controller);

		// Both actions are added after the base initialization, which is expected to create
		// fActions.
		fActions.add(new OverlayAction());
		fActions.add(new QuickNavAction());

	}

	/**
	 * Walks up the parent chain from the event source and keeps overwriting the result with each
	 * Frame it passes, so the outermost Frame wins. A popup menu has no parent, so the walk jumps
	 * to its invoker instead. Returns null when the source is not a Component or no Frame is
	 * found.
	 */
	public static Frame getFrameOfEvent(AWTEvent event) {
		Frame frame = null;
		if(event.getSource() instanceof Component) { //If the event comes from a Component
			Component curComponent = (Component)(event.getSource());
			while(curComponent != null) { //Scan upward until we get the top level parent, usually a JFrame
				if(curComponent instanceof JPopupMenu) { // JPopupMenu's parents are null, continue with the invoker
					JPopupMenu popup = (JPopupMenu)curComponent;
					curComponent = popup.getInvoker();
				}
				if(curComponent instanceof Frame) {
					frame = (Frame)curComponent; //remembers the Frame that holds the component
				}
				curComponent = curComponent.getParent();
			}
		}
		return frame;
	}

	/**
	 * Only panels given a name in showDialog map to an overlay; the unnamed column-header rows
	 * return null from getName and are skipped. After all rows are handled, the viewable gets one
	 * stateChanged call with a null event.
	 */
	private void settingsAccepted(Component[] components) {
		for(int i = 0; i < components.length; i++) {
			String name = components[i].getName();
			if(name != null) {
				// The panel name is the overlay's display name, so getOverlay is looked up by that
				// name.
				OverlayControllerUI ui = (OverlayControllerUI)(((OverlayControllable)fController).getOverlay(name).getUI());
				if(ui != null)
					ui.settingsAccepted((JPanel)(components[i]));
			}
		}
		((OverlayViewable)(
		  ((OverlayControllable)fController).getViewable()
		)).stateChanged(null);
	}

	private void showDialog(ActionEvent e) {
		// When the dialog already exists, it is only shown again; rows are not rebuilt, so
		// unapplied edits left in an open dialog remain.
		if (fDialog == null) {
			fDialog = new JDialog((Frame)null, LABEL_OVERLAYS, false);
			Container cPane = fDialog.getContentPane();
			cPane.setLayout(new BoxLayout(cPane, BoxLayout.Y_AXIS));

			fPane = new DalreTiaTabbedPane();
			fPane.addChangeListener(this);

			mapPanePanel = new JPanel();
			mapPanePanel.setLayout(new BoxLayout(mapPanePanel,BoxLayout.Y_AXIS));

			overlayPanePanel = new JPanel();
			overlayPanePanel.setLayout(new BoxLayout(overlayPanePanel,BoxLayout.Y_AXIS));

			// Two passes build one identical Show / Overlay / Appearance header row: index 1 goes
			// to the Maps panel and index 0 to the Overlays panel.
			for(int index = 0; index < 2; index++) {
				JPanel panel = new JPanel();
				panel.setLayout(new BorderLayout());
				// add in the column labels
				JLabel label = new JLabel("Show");
				label.setHorizontalAlignment(JLabel.LEFT);
				label.setForeground(Color.black);
				panel.add(label, BorderLayout.WEST);
				label = new JLabel("Overlay");
				label.setHorizontalAlignment(JLabel.CENTER);
				label.setForeground(Color.black);
				panel.add(label, BorderLayout.CENTER);
				label = new JLabel("Appearance");
				label.setHorizontalAlignment(JLabel.RIGHT);
				label.setForeground(Color.black);
				panel.add(label, BorderLayout.EAST);

				JPanel paneToAddTo = index==1 ? mapPanePanel : overlayPanePanel;
				paneToAddTo.add(panel);
			}

				// display panels in selection priority order
			Vector overlays = new Vector(((BaseControllable)fController).getControllers());
			// Sorts in ascending selection priority, so priority 100 lists above 700. The
			// subtraction 100 - 700 = -600 places the left overlay first.
			Collections.sort(overlays, new Sort() {
				public int compare(Object lhs, Object rhs) {
					int left = ((OverlayView)(((OverlayController)lhs).getView())).getSelectionPriority();
					int right = ((OverlayView)(((OverlayController)rhs).getView())).getSelectionPriority();
					return left - right;
				}
			});	// sort overlays by priority

			for(int i = 0; i < overlays.size(); i++) {
				OverlayController oc = (OverlayController)overlays.get(i);
				OverlayControllerUI ui = (OverlayControllerUI)oc.getUI();
				// Controllers without a UI get no row and are left out of settingsAccepted.
				if(ui == null)
					continue;
				JPanel bp = new JPanel();
				bp.setLayout(new BorderLayout());
				bp.setName(((OverlayView)oc.getView()).getDisplayName());
				ui.buildControlPanel(bp);
				// Only a tab name exactly equal to "Maps" goes to the Maps tab; any other name,
				// such as "Overlays", lands on the Overlays tab.
				if(((BasicOverlayView)oc.getView()).getTabName().equals(LABEL_MAPS))
					mapPanePanel.add(bp);
				else
					overlayPanePanel.add(bp);
			}
			// The Overlays tab is added first, so it is the tab shown when the dialog opens.
			fPane.addTab(LABEL_OVERLAYS, overlayPanePanel);
			fPane.addTab(LABEL_MAPS, mapPanePanel);
			cPane.add(fPane);
			JPanel bp = new JPanel();
			class ButtonAction extends AbstractAction {
				public void actionPerformed(ActionEvent e) {
					String command = e.getActionCommand();
					// The three commands split as follows: OK applies both panels and closes,
					// Apply applies without closing, and Cancel closes without applying.
					if(command != CANCEL) {
						settingsAccepted(mapPanePanel.getComponents());
						settingsAccepted(overlayPanePanel.getComponents());
					}
					if(command!=APPLY)
					{
						fDialog.setVisible(false);
						fDialog.dispose();
						fDialog = null;
					}
				}
			}
			ButtonAction ba = new ButtonAction();
			JButton b = new JButton(OK);
			b.setActionCommand(OK);
			b.addActionListener(ba);
			b.setMnemonic('O');
			// OK is the root pane's default button, so pressing Enter in the dialog triggers it.
			fDialog.getRootPane().setDefaultButton(b);
			bp.add(b, BorderLayout.WEST);
			b = new JButton(APPLY);
			b.setActionCommand(APPLY);
			b.addActionListener(ba);
			b.setMnemonic('A');
			bp.add(b, BorderLayout.CENTER);
			b = new JButton(CANCEL);
			b.setActionCommand(CANCEL);
			b.addActionListener(ba);
			b.setMnemonic('C');
			bp.add(b, BorderLayout.EAST);
			cPane.add(bp);
			fDialog.pack();
		}
		fDialog.setVisible(true);
	}

	public void close() {
		super.close();
		if(fDialog!=null) {
			fDialog.setVisible(false);
			fDialog.dispose();
			fDialog = null;
		}
	}

	/**
	 * @see com.valnevan.webasd.PreferencesUI#getConfigurables()
	 */
	public Iterator getConfigurables() {
		Vector configs = new Vector();
		// The loop synchronizes on the controllers list itself while iterating it. Passing true
		// asks each overlay UI to accept its pending values, and null configurables are dropped.
		List controllers = ((BaseControllable)fController).getControllers();
		synchronized (controllers) {
			Iterator it = controllers.iterator();
			while (it.hasNext()) {
				OverlayControllerUI ui = (OverlayControllerUI)((OverlayController)it.next()).getUI();
				if (ui == null)
					continue;
				Configurable conf = ui.getConfigurable(true);
				if (conf != null) {
					configs.add(conf);
				}
			}
		}
		return configs.iterator();
	}

	class OverlayAction extends DalreTiaAction
	{
		public OverlayAction() {
			// Alt+V triggers this action, and the action is also marked for popup use.
			super("Overlays ...",
			  OVERLAY_ACTION_ID,
			  null,
			  "Overlay",
			  1,
			  'V',
			  KeyStroke.getKeyStroke(
			    KeyEvent.VK_V, ActionEvent.ALT_MASK, false));
			  setPopup(true); 
		}
		public void actionPerformed(ActionEvent e) {
			showDialog(e);
		}
	}

	class QuickNavAction extends DalreTiaAction
	{
		public QuickNavAction() {
			// Shift+Q triggers this action, and the action is also marked for popup use.
			super("Quick Nav",
			  QUICK_NAV_ACTION_ID,
			  null,
			  "Overlay",
			  10,
			  'Q',
			  KeyStroke.getKeyStroke(
			    KeyEvent.VK_Q, ActionEvent.SHIFT_MASK, false));
			  setPopup(true); 
		}
		public void actionPerformed(ActionEvent e) {
			Frame frame = getFrameOfEvent(e);
			QuickNavDialog dialog = new QuickNavDialog(frame);
			dialog.setVisible(true);
			// The dialog's results are read after setVisible returns. The items are uppercased
			// before they are matched or added.
			String items = dialog.getItems();
			if(items!=null)
				items = items.toUpperCase();
			if(dialog.isOk() && items != null && items.length() > 0) {
				ChoosableOverlayViewAdapter[] adapters = new ChoosableOverlayViewAdapter[QuickNavDialog.OVERLAY_NAMES.length];
				OverlayController[] controllers = new OverlayController[QuickNavDialog.OVERLAY_NAMES.length];
				Vector controllersVec = new Vector(((BaseControllable)fController).getControllers());
				// Fills one slot per name in OVERLAY_NAMES. For each choosable controller, the
				// first still-empty slot whose name equals the model name takes it, so the
				// earliest controller with a given name wins. The search stops once every slot is
				// filled or the list runs out.
				for(int searchIndex = 0, found = 0; found < QuickNavDialog.OVERLAY_NAMES.length && searchIndex < controllersVec.size(); searchIndex++) {
					OverlayController controller = (OverlayController)controllersVec.get(searchIndex);
					if(!(controller instanceof ChoosableOverlayControllerAdapter))
						continue;
					ChoosableOverlayViewAdapter choosableView = (ChoosableOverlayViewAdapter)controller.getView();
					String curControllerName = choosableView.getModel().getName();
					for(int i = 0; i < QuickNavDialog.OVERLAY_NAMES.length; i++) {
						if(adapters[i] == null)
						if(curControllerName.equals(QuickNavDialog.OVERLAY_NAMES[i])) {
							adapters[i] = choosableView;
							controllers[i] = controller;
							found++;
							break;
						}
					}
				}
				// Choices go only to the overlays ticked in the dialog. Every matched overlay then
				// has its changes applied, ticked or not.
				for(int i = 0; i < QuickNavDialog.OVERLAY_NAMES.length; i++)
					if(dialog.wantOverlay(i) && adapters[i] != null)
						adapters[i].addChoices(items);
				for(int i = 0; i < QuickNavDialog.OVERLAY_NAMES.length; i++)
					if(adapters[i] != null)
						adapters[i].applyChanges();
				// The array handed over for persisting can hold null entries for names that
				// matched no controller.
				if(dialog.wantDefaults())
					DalreTiaControllerUI.getInstance().quickNavPersist(controllers);
			}
		}
	}

	public void stateChanged(ChangeEvent e)
	{
		// On any tab switch, each choosable overlay whose items are choosable reapplies its
		// changes; other controllers are ignored.
		Vector controllersVec = new Vector(((BaseControllable)fController).getControllers());
		for(int i = 0; i < controllersVec.size(); i++) {
			OverlayController controller = (OverlayController)controllersVec.get(i);
			if(controller instanceof ChoosableOverlayControllerAdapter) {
				ChoosableOverlayViewAdapter choosableView = (ChoosableOverlayViewAdapter)controller.getView();
				if(choosableView.getItemsChoosable())
					choosableView.applyChanges();
			}
		}
	}
}
