package com.valnevan.webasd;

import java.util.Comparator;

/**
 * A general purpose comparator for elements implementing the Sortable
 * interface
 */
public class Sort implements Comparator {
    public int compare(Object o1, Object o2) {
        // Orders ascending by getSortValue. Both arguments must implement Sortable.
        return ((Sortable) o1).getSortValue() - ((Sortable) o2).getSortValue();
    }
}
