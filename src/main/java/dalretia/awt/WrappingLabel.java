package dalretia.awt;

import java.awt.GridLayout;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class WrappingLabel extends JPanel {
	/**
	 * WrappingLabel constructor comment.
	 * @param label java.lang.String
	 */
	public WrappingLabel(String label) {
		super();
		setText(label);
	}
	/**
	 * Set the text for this label.
	 */
	public void setText(String label) {
		StringTokenizer st = new StringTokenizer(label, "\n");
		setLayout(new GridLayout(st.countTokens(), 1));

		while (st.hasMoreElements())
			add(new JLabel(st.nextToken()));
	}
}
