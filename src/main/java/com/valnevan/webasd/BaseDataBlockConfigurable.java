package com.valnevan.webasd;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 *             BaseDataBlockConfigurable is an abstract class that implements basic 
 *             data block preferences functionality. 
 */
abstract public class BaseDataBlockConfigurable implements Configurable
{
	/** "-2" */
	private static final String MINUS_TWO = "-2";
	/** "-1" */
	private static final String MINUS_ONE ="-1";
	/** "0" */
	private static final String ZERO ="0";
	/** "+1" */
	private static final String PLUS_ONE ="+1";
	/** "+2" */
	private static final String PLUS_TWO ="+2";
	
	/** "Default"   */
	private static final String DEFAULT = "Default";
	/** "Above"   */
	private static final String ABOVE = "Above";
	/** "Below"   */
	private static final String BELOW = "Below";
	
	/** True if this data block is enablable. */
	private boolean enableable;
	/** True if this data block includes position. */
	private boolean includePosition;
	/** True if this data block includes font size. */
	private boolean includeFontSize;
	/** The name of the data block (not the type). */
	private String name;
	/** The enabled check box. */
	protected JCheckBox enabledCheckBox;
	/** The default data block location combo box. */
	protected JComboBox defaultDataBlockLocationComboBox;
	/** The data block font size combo box. */
	private JComboBox dataBlockFontSizeComboBox;
	/** The list of Component to display.(List of JComponent) */
	private List components;
	
	/**
	 * Creates a new BaseDataBlockConfigurable.
	 * @param name the name of the data block (not the type).
	 * @param enableable True if this data block is enableable.
	 * @param includeFontSize True if this data block includes font size.
	 * @param includePosition True if this data block includes position.
	 */
	protected BaseDataBlockConfigurable(String name, boolean enableable, boolean includeFontSize, boolean includePosition)
	{
		super();
		this.enableable = enableable;
		this.includeFontSize = includeFontSize;
		this.includePosition = includePosition;
		this.name = name;
		components = new ArrayList();
	}
	
	/** 
	 * {@inheritDoc}
	 */
	public Component getConfigurationPanel()
	{
		
		// Controls are created only here, so the state setters and getters below throw
		// NullPointerException if called before this method, or for a control whose flag was
		// false.
		components.clear();
		if(enableable)
		{
			enabledCheckBox = new JCheckBox("Enabled");
			components.add(enabledCheckBox);
		}
		components.addAll(addComponents());
		// The grid has two columns, and the font size and location rows are label/control pairs
		// that must start in the left column. An odd count is padded with an empty label. Example:
		// enabled box plus 12 subclass controls is 13, padded to 14.
		if(components.size() % 2 == 1)
		{
				components.add(new JLabel());
		}
		if(includeFontSize)
		{
			components.add(new JLabel("Font Size"));
			dataBlockFontSizeComboBox = new JComboBox();
			dataBlockFontSizeComboBox.addItem(MINUS_TWO);
			dataBlockFontSizeComboBox.addItem(MINUS_ONE);
			dataBlockFontSizeComboBox.addItem(ZERO);
			dataBlockFontSizeComboBox.addItem(PLUS_ONE);
			dataBlockFontSizeComboBox.addItem(PLUS_TWO);
			components.add(dataBlockFontSizeComboBox);
		}
		if(includePosition)
		{
			components.add(new JLabel("Default Location"));
			defaultDataBlockLocationComboBox = new JComboBox();
			defaultDataBlockLocationComboBox.addItem(DEFAULT);
			defaultDataBlockLocationComboBox.addItem(ABOVE);
			defaultDataBlockLocationComboBox.addItem(BELOW);
			components.add(defaultDataBlockLocationComboBox);
		}
		
		// After padding the count is even, so size/2 rows fit exactly. Example: 14 plus font size
		// (2) plus location (2) is 18, a 9 by 2 grid. An empty list gives GridLayout(0,2), which
		// is allowed.
		JPanel gridPanel = new JPanel(new GridLayout( components.size() /2,2));
		for(int i = 0; i < components.size(); i++)
		{
			// Every entry, including those from addComponents, must be a JComponent or this cast
			// fails.
			gridPanel.add((JComponent)components.get(i));
		}
		JPanel returnPanel = new JPanel();
		returnPanel.setLayout(new GridBagLayout());
		// The same constraints object is used for both the name label and the grid.
		GridBagConstraints constraints = LayoutFactory.createWestEOLConstraints();
		
		returnPanel.add(new JLabel(name), constraints);    
	
		returnPanel.setName(name);
	
		returnPanel.add(gridPanel, constraints);	
		// Called last so the subclass can set the controls that were just created.
		setStates();	
		return returnPanel;
	}
		
	/** 
	 * @inheritDoc
	 */
	public List getConfigurationPanels()
	{
		List panels = new ArrayList();
		// Each call builds a new panel and new controls.
		panels.add( getConfigurationPanel());
		return panels;
	}
	
	/** 
	 * Sets the state of the data block configuration controls.
	 */
	protected abstract void setStates();

	/** 
	 * Adds the correct list of JCheckBoxes to the configuration panel.
	 * @return A list of JCheckBoxes that need to be added to the configuration panel. List of <JCheckBoxes> 
	 */
	protected abstract List addComponents();
	
	/** 
	 * Sets the state of the data block font size combo box.
	 * @param dataBlockFontSize the font size (-2 to +2).
	 */
	protected void setFontSizeState(int dataBlockFontSize)
	{
		// Values outside -2..2 leave the current selection unchanged.
		if(dataBlockFontSize == DataBlock.FONT_MINUS_TWO)
		{
			dataBlockFontSizeComboBox.setSelectedItem(MINUS_TWO);
		}
		else if(dataBlockFontSize == DataBlock.FONT_MINUS_ONE)
		{
			dataBlockFontSizeComboBox.setSelectedItem(MINUS_ONE);
		}
		else if(dataBlockFontSize == DataBlock.FONT_ZERO)
		{
			dataBlockFontSizeComboBox.setSelectedItem(ZERO);
		}
		else if(dataBlockFontSize == DataBlock.FONT_PLUS_ONE)
		{
			dataBlockFontSizeComboBox.setSelectedItem(PLUS_ONE);
		}	
		else if(dataBlockFontSize == DataBlock.FONT_PLUS_TWO)
		{
			dataBlockFontSizeComboBox.setSelectedItem(PLUS_TWO);
		}
	}
	/** 
	 * Gets the value of the data block font size.
	 * @return the value of the data block font size.
	 */
	protected int getDataBlockFontSize()
	{
		if(dataBlockFontSizeComboBox.getSelectedItem().equals(MINUS_TWO))
		{
			return DataBlock.FONT_MINUS_TWO;
		}
		else if(dataBlockFontSizeComboBox.getSelectedItem().equals(MINUS_ONE))
		{
			return DataBlock.FONT_MINUS_ONE;
		}
		else if(dataBlockFontSizeComboBox.getSelectedItem().equals(ZERO))
		{
			return DataBlock.FONT_ZERO;
		}
		else if(dataBlockFontSizeComboBox.getSelectedItem().equals(PLUS_ONE))
		{
			return DataBlock.FONT_PLUS_ONE;
		}
		else if(dataBlockFontSizeComboBox.getSelectedItem().equals(PLUS_TWO))
		{
			return DataBlock.FONT_PLUS_TWO;
		}
		// Any unmatched selection reads as 0.
		return DataBlock.FONT_ZERO;
	}
	
	/** 
	 * Sets the value of the default data block location combo box.
	 * @param defaultDataBlockLocation the location of the data block (0 default, 1 above, 2 below).
	 */
	protected void setDefaultDataBlockLocation(int defaultDataBlockLocation)
	{ 
		// 0 selects Default, 1 Above, 2 Below; any other value leaves the selection unchanged.
		if(defaultDataBlockLocation == DataBlock.POSITION_DEFAULT)
		{
			defaultDataBlockLocationComboBox.setSelectedItem(DEFAULT);
		}
		else if(defaultDataBlockLocation == DataBlock.POSITION_BELOW)
		{
			defaultDataBlockLocationComboBox.setSelectedItem(BELOW);
		}
		else if(defaultDataBlockLocation== DataBlock.POSITION_ABOVE)
		{
			defaultDataBlockLocationComboBox.setSelectedItem(ABOVE);
		}	
	}
	/** 
	 * Gets the value of the default data block location combo box.
	 * @return the value of the default data block location combo box.
	 */
	protected int getDefualtDataBlockLocation()
	{
		if(defaultDataBlockLocationComboBox.getSelectedItem().equals(DEFAULT))
		{
			return DataBlock.POSITION_DEFAULT;
		}
		else if(defaultDataBlockLocationComboBox.getSelectedItem().equals(ABOVE))
		{
			return DataBlock.POSITION_ABOVE;
		}
		else if(defaultDataBlockLocationComboBox.getSelectedItem().equals(BELOW))
		{
			return DataBlock.POSITION_BELOW;
		}
		// Any unmatched selection reads as 0.
		return DataBlock.POSITION_DEFAULT;		
	}
	/** 
	 * Sets the data block as enabled or disabled.
	 * @param enabled True if the data block is enabled.
	 */
	protected void setEnabled(boolean enabled)
	{ 
		// Only valid when the data block is enableable, since the check box exists only then.
		enabledCheckBox.setSelected(enabled); 
	}
	/** 
	 * Gets the enabled state of the data block.
	 * @return True if the data block is enabled.
	 */
	protected boolean isEnabled() {	return enabledCheckBox.isSelected(); }
}
