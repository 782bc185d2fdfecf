package com.valnevan.webasd;

import com.bbn.openmap.proj.Projection;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;

/**Interface that signifies a drawn element can be manipulated graphically*/
public interface Drawable
{
    /**Call when mouse loses selection of this element on the screen*/
    public void clearSelection(boolean full);
    /**call when mouse is clicked on the screen.
     * This should turn on and off the select property.
     * @return UNCLICKED if nothing changed, SELECTED if this item is selected,
     * or UNSELECTED if this item was unselected.
     * @param point mouse position
     */
    public int selection(Point point, boolean mapRelation);
     /**call when mouse hovers over an element (but not clicks it).
     * This should turn on and off the hiilite property.
     * @param point mouse position
     */
    public String[] mouseOver(Point point);
     /**call when mouse selects a box on the screen.
     * This should turn on and off the select property.
     * @return count of number of items selected
     * @param rect box
     * @param map projection (map relationship between lat/lon and screen pixels)
     */
    public int boxSelection(Rectangle rect, Projection map);
    /**call to move selected point item(s) */
    public int modifySelection(Point p, Projection projection);
    
    /**returns graphic for the selected item*/
    public Shape getSelectedItemOutline();
    
    /**move the selected item to the relative point indicated*/
    public void moveSelectedItem(int dx, int dy);
}
