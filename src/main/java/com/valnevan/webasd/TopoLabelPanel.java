/*
 * Builds a legend caption panel showing "Color per 1000 ft" at its left edge.
 */
package com.valnevan.webasd;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;

class TopoLabelPanel extends JPanel{
	public static final Dimension DIMENSION = new Dimension(12, 12);
	public TopoLabelPanel(){
		setLayout(new BorderLayout());
		// "West" is the BorderLayout west constraint, so the label hugs the left side.
		add("West",new JLabel("Color per 1000 ft"));
		setMinimumSize(DIMENSION);
	}
}
