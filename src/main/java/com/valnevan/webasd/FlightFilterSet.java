package com.valnevan.webasd;

import com.talvarex.collections.CollectionEvent;
import com.talvarex.collections.CollectionEventListener;
import com.talvarex.collections.CollectionUtils;
import com.talvarex.collections.ObservableMap;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.apache.commons.collections.SequencedHashMap;
import org.apache.commons.collections.iterators.IteratorChain;
import org.apache.log4j.Logger;

public class FlightFilterSet
	{
    public static final String TAPS_NAME = "TAPS";
    private FlightFilter tapsFilter;
    
    public static final String MULTI_FILTER_NAME="Multi-Group";
    public static final String ALL_OTHERS_FILTER_NAME="Display All Others";

	private static final Logger logger = Logger.getLogger(FlightFilterSet.class);
    
	private static int nextTempNumber = 0;
    
	private SequencedHashMap underlyingUserFilters = new SequencedHashMap();
	/**
	 * Changes made through this wrapper notify collection listeners. Changes made directly on
	 * underlyingUserFilters do not, so any direct change must fire its own event.
	 */
	private ObservableMap fUserFilters = CollectionUtils.getObservableMap(underlyingUserFilters, this);
    
    private SequencedHashMap frameworkFilters;
    private FilterChangeListener filterListener = new FilterChangeListener();
    private NameChangeListener vetoListener = new NameChangeListener(this);

	public FlightFilterSet()
		{
		super();
        createFrameworkFilters();
		}

    /***
     * Creates the system filters that should always be present
     */
    private void createFrameworkFilters()
        {
        // The order here determines display order
        frameworkFilters = new SequencedHashMap();
        
        // Add in the always visible All Others filter
        FlightFilter allOthersFilter = new FlightFilter(ALL_OTHERS_FILTER_NAME);
        allOthersFilter.setColor(Color.white);
        allOthersFilter.setIconName("Dots"); //$NON-NLS-1$
        allOthersFilter.setAllOthers(true);
        allOthersFilter.setUserFilter(false);
        // Framework filters iterate in insertion order: All Others, then Multi-Group, then any
        // added later.
        frameworkFilters.put(allOthersFilter.getName(), allOthersFilter);
        allOthersFilter.addPropertyChangeListener(filterListener);

        // Add in the always visible MultiFilter
        FlightFilter multiFilter = new FlightFilter(MULTI_FILTER_NAME);
        multiFilter.setColor(Color.red);
        multiFilter.setDrawable(true);
        multiFilter.setIconName("DefaultIcon");
        multiFilter.setMultiFilter(true);
        multiFilter.setDisplayShowBox(false);
        multiFilter.setUserFilter(false);
        frameworkFilters.put(multiFilter.getName(), multiFilter);
        multiFilter.addPropertyChangeListener(filterListener);
        
        // The TAPS filter is not created here; it is added through addFrameworkFilter
        }
    
    /***
     * Adds a special framework filter to the filter set. Framework filters are
     * not user filters. A filter named TAPS is remembered as the TAPS filter.
     * @param filter
     */
    public void addFrameworkFilter(FlightFilter filter)
    	{
    	frameworkFilters.put(filter.getName(), filter);
    	// This filter is also matched against every flight in matchFlightToFilters. getTapsFilter
    	// casts it, so a filter named TAPS must be a TAPSFlightFilter.
    	if(filter.getName().equals(TAPS_NAME))
    		{
    		this.tapsFilter = filter;
    		}

    	filter.addPropertyChangeListener(filterListener);
    	}
    
	public boolean contains(FlightFilter filter)
		{
		return fUserFilters.containsValue(filter);
		}
    
	public boolean hasFilterName(String name)
		{
		// Only user filter names are checked, so a user filter may share a framework filter's
		// name. getFlightFilter then returns the user filter.
		return fUserFilters.containsKey(name);	
		}
        
    /***
     * Finds a FlightFilter by name
     * @param filterName
     *  a flight filter name
     * @return
     * the found flight filter, or null if is not found
     */
    public FlightFilter getFlightFilter(String filterName)
    	{
    	FlightFilter filter = (FlightFilter) fUserFilters.get(filterName);
    	if(filter == null)
    		{
    		filter = (FlightFilter) frameworkFilters.get(filterName);
    		}
    	return filter;
    	}
    
    /***
     * Includes both the user filters and the internal framework filters. This
     * set operates as a sorted map, where the order of the <code>remove</code>
     * and <code>put</code> calls, and reorderings, impacts the underlying
     * <code>iterator</code>.
     *  
     * @return
     */
	public Iterator iterator()
		{
        IteratorChain iterator = new IteratorChain();
        
        // User filters always come before framework filters in the combined iteration.
        if(fUserFilters.size() > 0)
            {
            // We only need to add this in if we have some user filters
            iterator.addIterator(fUserFilters.values().iterator());
            }
        
        // Framework filters should always be displayed at the end
        iterator.addIterator(frameworkFilters.values().iterator());
        return iterator;
		}

    /***
     * Adds a new user filter to the filter set
     * @param filter
     */
	public void add(FlightFilter filter)
		{
		// Names are the map keys, so a duplicate would silently replace an existing filter.
		if(hasFilterName(filter.getName()))
			{
			throw new IllegalArgumentException("Filter names must be unique: " + filter.getName()); //$NON-NLS-1$
			}
		
		fUserFilters.put(filter.getName(), filter);
        filter.addPropertyChangeListener(filterListener);
        // Renames to a name already in the set are vetoed. This includes the filter's own current
        // name, since that name is still a key.
        filter.addVetoableChangeListener(vetoListener);			
		}

	public FlightFilter get(int index)
		{
		// Indexes by insertion order over user filters only; framework filters are never reachable
		// by index.
		return (FlightFilter) underlyingUserFilters.getValue(index);
		}
    
    /***
     * Uses the ordered iterator to properly order the underlying filters
     * @param filters
     */
    public void setOrder(Iterator filters)
        {
        SequencedHashMap reorderedMap = new SequencedHashMap();
        while(filters.hasNext())
            {
            FlightFilter filter = (FlightFilter) filters.next();
            reorderedMap.put(filter.getName(), filter);
            // User filters missing from the given iterator are dropped by the clear below, so
            // callers must pass every filter they want to keep. These direct changes to the
            // underlying map fire no events; only the reordered event below does.
            underlyingUserFilters.remove(filter);
            }
        
        // Reset the underlying map using the updated filter order
        underlyingUserFilters.clear();
        underlyingUserFilters.putAll(reorderedMap);
        fUserFilters.fireCollectionReordered(new CollectionEvent(this));
        }

    /***
     * Removes and cleans up every user filter in this set. Use with care.
     */
    protected void removeAllUserFilters()
    	{
    	// Only filters marked as user filters are cleaned up and removed; any others stay in the
    	// map.
    	synchronized(fUserFilters)
    		{
    		Iterator iterator = fUserFilters.values().iterator();
    		while (iterator.hasNext())
    			{
    			FlightFilter filter = (FlightFilter) iterator.next();
    			if(filter.isUserFilter())
    				{
    				filter.removePropertyChangeListener(filterListener);
    				filter.removeVetoableChangeListener(vetoListener);
                    filter.cleanup();
    				iterator.remove();
    				}
    			}
    		}
    	}
    
public FlightFilter remove(FlightFilter filter)
		{
		// The lookup is by name, not by identity.
		if(fUserFilters.containsKey(filter.getName()))
			{
			filter.removePropertyChangeListener(filterListener);
			filter.removeVetoableChangeListener(vetoListener);
            filter.cleanup();
			return (FlightFilter) fUserFilters.remove(filter.getName());
			}
		else
			{
			return null;
			}
		}
    
	public String createTempName()
		{
		String name = null;
		
		do
			{
			// Numbers that are skipped because the name is taken are never reused, e.g. with Temp2
			// present the calls return Temp1, then Temp3.
			name = "Temp" + getNextIdentifier(); //$NON-NLS-1$
			}
		while(hasFilterName(name));
		
		return name;
		}
	
	/**
	 * The counter is static and synchronized, so numbers are unique across all filter sets and
	 * threads.
	 */
	private synchronized static int getNextIdentifier()
		{
		return ++nextTempNumber;
		}
	
	public int getFilterCount()
		{
		return fUserFilters.size();	
		}
	
	/***
     * This method produces a limit usage report that contains, organized by limit type,
     * all the items that are being used by the given framework configuration.
     * @return
     */
    protected synchronized Hashtable  createUsageReport()
        {
		// The report maps each limit type to a table of distinct items. For example, filters of
		// one type with items A,B and B,C give that type a count of 3.
		Hashtable usage = new Hashtable();
		
		Iterator iterator = iterator();
		while(iterator.hasNext())
			{
			FlightFilter filter = (FlightFilter) iterator.next();
            
            // We only care about filters that are actually displayed on the screen
            if((filter.isDrawable() || filter.isListed()))
            	{
                addUsageItems(usage, filter.getLimitType(), filter.getLimitItems());
            	}
			}
        return usage;
        }
    
    /***
     * This method produces a limit usage report in which the proposed items
     * of the given type are incorporated into the existing report.
     *
     * @param proposedType
     *  hash type used for the proposed items
     * @param proposedItems 
     *  usage items that would be added to the overall usage count
     * @return
     * A Hashtable listing usage in terms of each LimitType
     */
    protected Hashtable  createUsageReport(String proposedType, Iterator proposedItems)
        {
    	// Proposed items go into the same per-type table, so items already in use do not raise the
    	// count.
    	Hashtable usageReport = createUsageReport();

    	if(proposedItems != null)
    		{
    		addUsageItems(usageReport, proposedType, proposedItems);
    		}

    	logger.debug("Usage: " + usageReport); //$NON-NLS-1$
    	
    	return usageReport;
        }
    
    /***
     * This method returns the usage of a specified limit type, giving
     * the proposed items the potential of being included in the
     * overall usage at the end, regardless of whether they are part
     * of another filter.
     * 
     * Note: the proposed items only affect usage during the creation
     * of the usage report. After that all usage counts are based on
     * the report.
     * 
     * @param limitType
     * @param proposedItems
     * @return
     */
    public int getUsageCount(String limitType, Iterator proposedItems)
    	{
    	Hashtable usageReport;
    	
    	// If the proposed items are not given, don't try to add them
    	// to the existing report
        if(proposedItems != null)
        	{
        	usageReport = createUsageReport(limitType, proposedItems);
        	}
        else
        	{
        	usageReport = createUsageReport();
        	}

        return getUsageCount(usageReport, limitType);
    	}
    
    /***
     * This method properly extracts usage counts that are specific to a given type
     * from a usage report.
     * 
     * @param usageReport
     * @param limitType
     * @return
     */
    protected int getUsageCount(Hashtable usageReport, String limitType)
        {
    	Hashtable specificType = (Hashtable) usageReport.get(limitType);
    	
    	if(specificType == null)
    		{
    		// An unknown type, or one with no items, counts as 0.
    		return 0;
    		}
    	else
    		{
    		return specificType.size();
    		}
        }

    /***
     * Adds the specified proposed items to the existing hashtable, which can now be used
     * to calculate the expanded usage for the hash type (identified by <code>type</code>).  
     * @param usage 
     *  Hashtable containing all existing usage count. Key value identifies the type of
     *  usage that is being investigated.
     * @param type
     * @param newItems
     */
    protected void addUsageItems(Hashtable usage, String type, Iterator newItems)
    	{
    	logger.debug("Type: " + type + " Items: " + newItems); //$NON-NLS-1$ //$NON-NLS-2$
    	// A null iterator adds nothing, not even an empty entry for the type.
    	if(newItems == null)
    		{
    		return;
    		}
    	
    	Hashtable typeUsage = (Hashtable) usage.get(type);
    	if(typeUsage == null)
    		{
    		typeUsage = new Hashtable();
    		usage.put(type, typeUsage);
    		}
    	
    	// Get the items and add them to the appropriate sub-hashtable
    	while(newItems.hasNext())
    		{
    		String item = (String) newItems.next();
    		// Items must be non-null Strings; Hashtable rejects null keys and values with
    		// NullPointerException. Using the item as its own key keeps each item counted once.
    		typeUsage.put(item, item);
    		}
    	}
    
    public FlightFilter getMultiFilter()
        {
        return (FlightFilter) frameworkFilters.get(FlightFilterSet.MULTI_FILTER_NAME);
        }
    
    public FlightFilter getAllOthersFilter()
        {
        return (FlightFilter) frameworkFilters.get(FlightFilterSet.ALL_OTHERS_FILTER_NAME);
        }

	public TAPSFlightFilter getTapsFilter()
		{
		return (TAPSFlightFilter) frameworkFilters.get(FlightFilterSet.TAPS_NAME);
		}

    /***
     * @return
     * True if the All Others filter should be displayed
     */
    public boolean isDisplayAllOthers()
        {
        FlightFilter filter = getAllOthersFilter();
        if(filter != null)
        	{
            return filter.isDrawable();
        	}
        return false;
        }

    /***
     * Set up a collection event listener so that listeners will be notified
     * of changes to the flight filter collection
     * 
     * @param listener
     */
	public void addCollectionEventListener(CollectionEventListener listener)
		{
		fUserFilters.addCollectionEventListener(listener);
		}
	
	public void removeCollectionEventListener(CollectionEventListener listener)
		{
		fUserFilters.removeCollectionEventListener(listener);
		}

	public void matchFlightToFilters(ViewFlight flight)
		{
		// make sure we wipe all previous filters
		flight.clearFilters();
		
		// Only user filters and the TAPS filter are matched here; All Others and Multi-Group are
		// not.
		Iterator filters = fUserFilters.values().iterator();
		while(filters.hasNext())
			{
			FlightFilter filter = (FlightFilter) filters.next();
			filter.matchToViewFlight(flight);
			}
        
        if(tapsFilter != null)
            {
            tapsFilter.matchToViewFlight(flight);
            }
        }

    /***
     * Iterates through the given flights and applies the filters that have 
     * been added to this set to the current flight
     * 
     */
	public void matchFlightsToFilters(Iterator flights)
		{
		while(flights.hasNext())
			{
			ViewFlight flight = (ViewFlight) flights.next();
			matchFlightToFilters(flight);
			}
		}

	@Override
	public String toString()
		{
		String result = ""; //$NON-NLS-1$
		Iterator filters = fUserFilters.values().iterator();
		while(filters.hasNext())
			{
			FlightFilter filter = (FlightFilter) filters.next();
			// Names are prepended, so the result lists them in reverse order with a trailing
			// separator, e.g. A then B gives "B, A, ". An empty set gives "".
			result = filter.getName() + ", " + result;
			}
		return result;
		}
    
    class FilterChangeListener implements PropertyChangeListener
        {
        public void propertyChange(PropertyChangeEvent event)
            {
            // A renamed user filter is keyed again under its new name, in its place.
            if(FlightFilter.NAME_PROPERTY.equals(event.getPropertyName()) && fUserFilters.containsKey(event.getOldValue()))
                {
                setOrder(new ArrayList(underlyingUserFilters.values()).iterator());
                }
            // Every property change of any filter, framework filters included, is reported as a
            // modification of the user filter collection. The event source is this listener, not
            // the set.
            fUserFilters.fireObjectModified(new CollectionEvent(this));
            }
        }
    
    /***
     * Listener that ensures that a name change is valid. If the
     * new name is being used then a proper veto will be thrown.
     *
     */
    static class NameChangeListener implements VetoableChangeListener
        {
        private FlightFilterSet filterSet;
        
        /**
         * @param filterSet
         */
        public NameChangeListener(FlightFilterSet filterSet)
            {
            super();
            this.filterSet = filterSet;
            }

        /***
         * Attempt to change a name...see if it can be changed
         */
        public void vetoableChange(PropertyChangeEvent event) throws PropertyVetoException
            {
            // The property name must match exactly; all other property changes pass without a
            // check.
            if(event.getPropertyName().equals("Name"))
                {
                String newFilterName = (String) event.getNewValue();
                if(filterSet.hasFilterName(newFilterName))
                    {
                    // Reject the name change by throwing a veto
                    throw new PropertyVetoException("Filter name: " +newFilterName + " is already in use", event);
                    }
                }
            }
        }
	}
