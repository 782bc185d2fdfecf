package com.valnevan.webasd;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * The ChoosableOverlayViewAdapter is an OverlayView that provides benefit for an Overlay
 * that is choosable.  It retains both a chosen list and a non chosen list as well as
 * implements ChangeListener to receive change notifications from the QuickChoiceDialog
 * whenever the user selects an item.
 * <P>
 * This class also supports label display.
 */
public class ChoosableOverlayViewAdapter extends BasicOverlayView implements ChangeListener
{
    /** The logger for this class */
    private static final Logger logger =
            Logger.getLogger(ChoosableOverlayViewAdapter.class);

    /* Special value of the default choices property selecting every item
     */
    public static final String ALL_ITEMS_SELECTED = "all";
    
    /** The list of items managed by this overlay and currently chosen.
     * We might be tempted to use a Set here.  However this class provides the
     * contract to iterate in a definitive order, last added to end of list.
     */
    private Vector fChosenItems = new Vector();

    /** A list of all non-chosen items managed by this overlay */
    private Vector fNonChosenItems = new Vector();

    /** Switch indicating whether the item labels should be displayed */
    protected boolean fShowLabels;

    /**
     * Create a View with a model
     */
    public ChoosableOverlayViewAdapter(OverlayModel model)
    {
        super(model);
        // The model must be a ChoosableOverlayModelAdapter, or this cast throws
        // ClassCastException.
        fShowLabels = ((ChoosableOverlayModelAdapter)fModel).isLabel();
        // The chosen and non-chosen lists are filled from the model's items as they stand at
        // construction.
        setChoices(((ChoosableOverlayModelAdapter) fModel).getDefaultChoices());
    }

    /**
     * Set whether labels should be displayed.
     * @param state the desired state of the label display
     */
    public void setShowLabels(boolean state)
    {
        fShowLabels = state;
    }
    
    /**
     * @return Whether labels should be displayed.
     */
    public boolean getShowLabels()
    {
        return fShowLabels;
    }

   public boolean getItemsChoosable()
   {
      return ((ChoosableOverlayModelAdapter)(fModel)).getItemsChoosable();
   }

    /**
     * @return an Enumeration of the chosen items, which are the ones to draw.
     */
    protected Enumeration getDrawableItems()
    {
        return fChosenItems.elements();
    }

    /**
     * @return an iterator that enumerates all chosen items in this overlay 
     */
    public Iterator getChosenItemsIterator()
    {
      return fChosenItems.iterator();
    }

    /**
     * @return an Enumeration of all non-chosen items in this overlay.
     */
    public Enumeration getNonChosenItemsEnumeration()
    {
        return fNonChosenItems.elements();
    }

    /**
     * @return a List of all chosen items in this overlay.
     */
    public List getChosenItemsList()
    {
      return  fChosenItems;
    }

    /**
     * @return a list of all non-chosen items in this overlay.
     */
    public List getNonChosenItemsList()
    {
      return  fNonChosenItems;
    }


    /**
     * Satisfies ChangeListener interface.
     *
     * It is called when the item selection dialogs make changes, to
     * rectify the item lists.
     * @param e A ChangeEvent from a QuickChoiceDialog representing that
     *          the user has made a selection.
     */
    public void stateChanged(ChangeEvent e)
    {
      // A dialog change that leaves at least one item chosen forces the overlay visible. Every
      // change repaints the layer and notifies listeners.
      if (e.getSource() instanceof QuickChoiceDialog && 
            fChosenItems.size() > 0)
         setVisible(true);
            
        applyChanges();
    }

    /**
     * @return an Iterator over the items managed by this overlay
     */
    public Iterator itemsIterator()
    {
      // Only chosen items are returned, not all of the model's items. Callers therefore see just
      // the drawable subset.
      return getChosenItemsIterator();
    }

    /**
     * Set whether to draw, and which items to draw labels for.  This method
     * is called to set the initial configuration.  Preset is a comma separated list of
     * either item names or the token all.
     * 
     * @param preset The objects to be drawn
     */
    public void setChoices(String preset)
    {
       String defaultSelection;
       // A non-choosable overlay always shows all items, whatever preset says.
       if (getItemsChoosable())
          defaultSelection = preset;
       else
          defaultSelection = ALL_ITEMS_SELECTED;
       if (logger.isDebugEnabled())
           logger.debug("Default Selection: " + defaultSelection);
       boolean includeAll = false;
       // Only the exact, case-sensitive value "all" selects everything. A value such as "all,A1"
       // is split into tokens instead, and "all" is then treated as a label.
       if (
               defaultSelection != null &&
               defaultSelection.equals(ALL_ITEMS_SELECTED)
       )
       {
           includeAll = true;
       }
       HashSet selections = new HashSet();
       // A null preset leaves the selection set empty, so every item becomes non-chosen.
       if (!includeAll &&
               defaultSelection != null)
       {
            // The delimiters are comma, backslash, slash, space, period, hyphen and equals. For
            // example, "A1, B2/C3" gives {A1, B2, C3}. A label containing any of these characters
            // can never match.
            StringTokenizer selectionList = new StringTokenizer(defaultSelection,",\\/ .-=");
            while (selectionList.hasMoreTokens())
            {
                selections.add(selectionList.nextToken());
            }
       }
       if (logger.isDebugEnabled())
            logger.debug("Selections: " + selections);

       // initialize the item lists
       fChosenItems.clear();
       fNonChosenItems.clear();

       setChoices(includeAll, selections);
    }

    /**
     * Set the choosable items in this view from the selection criteria passed in.
     * @param allChosen whether to choose all items or only those with a label specified in choices.
     * @param choices the set of labels corresponding to the items to be placed in the chosen list.
     */
    protected void setChoices(boolean allChosen, Collection choices)
    {
        // Every model item must be a LabeledItem. Chosen items are added in the model's iteration
        // order.
        Iterator items = ((ChoosableOverlayModelAdapter) fModel).itemsIterator();
        while (items.hasNext())
        {
            LabeledItem item = (LabeledItem) items.next();
            if (allChosen)
                fChosenItems.addElement(item);
            else
            {
                // Matching is done by label, so every item that shares a chosen label is chosen.
                if (choices.contains(item.getLabel()))
                {
                    fChosenItems.addElement(item);
                }
                else
                {
                    fNonChosenItems.addElement(item);
                }
            }
        }
    }    

    /**
     * Update the objects being displayed based for items in this overlay
     * that have had their choosable properties modified.
     * <p>
     * This method saves the list of choosable items in a string, and then
     * regenerates lists for that string.
     */
    protected void updateChoices()
    {
        // The choices make a round trip through a label string. Afterwards, chosen order follows
        // model order, and labels containing delimiter characters drop out.
        String selection = saveChoices(fChosenItems);
        fChosenItems.clear();
        fNonChosenItems.clear();
        setChoices(selection);
    }

    /**
     * Build a comma separated list of the labels of the given items.
     */
    private String saveChoices(List chosenItems)
    {
        // For example, items labelled A, B and C give "A,B,C", and no items give an empty string.
        StringBuffer choiceList = new StringBuffer();
        for (Iterator i = chosenItems.iterator(); i.hasNext();)
        {
            LabeledItem item = (LabeledItem) i.next();  //get the item
            choiceList.append(item.getLabel()); //add the label
            //if there is more then add a comma
            if (i.hasNext())
            {
                choiceList.append(",");
            }
        }
        return choiceList.toString();
    }

       /**
    * Add choices to List of choosable items as specified by choices
    * 
    * @param choices Comma separated list of NonChoosable Items to be
    *                 added to Choosable Items List
    */
   public void addChoices(String choices)
   {
      // if no choices specified to add, then return
      if ((choices == null) || (choices.length() == 0))
         return;

      // put choices in hash map for easy lookup
      Map choiceMap = new HashMap();
      // The same delimiters as in setChoices are used, so labels are split the same way.
      StringTokenizer st = new StringTokenizer(choices, ",\\/ .-=");
      while (st.hasMoreTokens())
      {
         String token = st.nextToken();
         choiceMap.put(token, token);
      }

      // remove all non chosen items
      fNonChosenItems.clear();

      // loop through all items not yet chosen and put each one either in
      // the chosen items or back in the non chosen items
      Iterator i = ((ChoosableOverlayModelAdapter) fModel).itemsIterator();
      while (i.hasNext())
      {
         LabeledItem wpt = (LabeledItem) i.next();
         // Items already chosen keep their positions. Newly matched items are appended after them,
         // which keeps the last-added-at-end order.
         if (!fChosenItems.contains(wpt))
         {
            if (choiceMap.get(wpt.getLabel()) == null)
               fNonChosenItems.addElement(wpt);
            else
               fChosenItems.addElement(wpt);
         }
      }
   }
}
