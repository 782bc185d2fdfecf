/*
 * Adds a header name, a sortable flag, an optional comparator and a colored flag to the
 * getter-based AdvisoryColumn. AdvisoryModel.preferencesChanged creates these for the level two
 * list and passes a null comparator for several columns.
 */
package com.valnevan.webasd.taps;

import java.lang.reflect.Method;
import java.util.Comparator;

public class LevelTwoAdvisoryColumn extends AdvisoryColumn {
	
	private boolean sortable;
	private Comparator comparator;
	private String name;
	private boolean colored;
	
	public LevelTwoAdvisoryColumn(String name, Method method, boolean sortable, Comparator comparator, boolean colored) {
		super(method);
		this.comparator = comparator;
		this.name = name;
		this.sortable = sortable;
		this.colored = colored;
	}

	public Comparator getComparator() {
		return comparator;
	}
	
	public String getName() {
		return name;
	}
	
	public boolean isSortable() {
		return sortable;
	}
	
	public boolean isColored() {
		return colored;
	}
}
