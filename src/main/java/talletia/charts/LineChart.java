/*
 * Holds a chart's items in a Hashtable keyed by item name, plus the layout that gives axis ranges
 * and tick gaps; LineChartDisplay reads both on every paint, and getItems returns the table
 * itself.
 */
package talletia.charts;

import java.util.Hashtable;

public class LineChart
{
    public LineChart(LineChartLayout lineChartLayout)
    {
	layout=lineChartLayout;
    }
    
    Hashtable items = new Hashtable();
    LineChartLayout layout;
    
    public void replaceLayout(LineChartLayout lineChartLayout)
    {
	layout=lineChartLayout;
    }

    /**
     * Removes by the given name but adds under the new item's own name, so if the two differ the
     * old entry goes and the new one is stored under its own key.
     */
    public void replaceItem(String itemName, LineChartItem lineChartItem)
    {
	removeItem(itemName);
        addItem(lineChartItem);
    }

    public void addItem(LineChartItem lineChartItem)
    {
	String itemName=lineChartItem.getName();
	items.put(itemName, lineChartItem);
    }

    public void removeItem(String itemName)
    {
        items.remove(itemName);
    }
    
    public Hashtable getItems()
    {
	return items;
    }
    
    public LineChartItem getItem(String itemName)
    {
        return (LineChartItem)items.get(itemName);
    }

    public void clear()
    {
	items.clear();
    }
    
    public boolean hasItem(String itemName)
    {
        return items.containsKey(itemName);
    }
    
    public LineChartLayout getLayout()
    {
	return layout;
    }
    
}
