/*
 * Holds a public label that serves as the item's display text, sort order and equality.
 */
package com.valnevan.webasd;

import java.io.Serializable;

public class LabeledItem implements Comparable, Serializable{
 public String label;
 
 public LabeledItem(){
 	
 }

 public LabeledItem(String label){
	this.label = label;
 }
 
 public String getLabel(){
	return label;
 }
 
 public String toString(){
	return getLabel();
 }
 
 /**
  * Orders items by their labels with String.compareTo; both labels must be non-null and the
  * argument must be a LabeledItem, otherwise this throws.
  */
 public int compareTo(Object item) {
	return getLabel().compareTo(((LabeledItem) item).getLabel());
 }

 /**
  * Equal only when the other object is a LabeledItem whose label is non-null and equal to this
  * one's label.
  */
 public boolean equals(Object obj) {

        LabeledItem item = null;

        if (!(obj instanceof LabeledItem)) {
            return false;
        }
        
        item = (LabeledItem) obj;
        
        if (item.getLabel() == null) return false;
        
        if (!item.getLabel().equals(this.getLabel())) {
            return false;
        }
        return true;
 }
 
 
}
