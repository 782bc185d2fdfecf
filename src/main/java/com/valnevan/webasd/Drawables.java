package com.valnevan.webasd;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Quick and dirty class to iterate through a list of Viewables for their drawables.
 * (Does not precisely obey the proper iterator contract.)
 */
public class Drawables
{
    private List fViewables;
    
    public Drawables(List viewables)
    {
        fViewables = viewables;
    }
    
    public Iterator iterator()
    {
        return new DrawablesIterator();
    }
    
    protected class DrawablesIterator implements Iterator
    {
        protected Iterator fViewablesIterator;
        protected Iterator fCurrentViewableIterator;
        
        public DrawablesIterator()
        {
            fViewablesIterator = fViewables.iterator();
            try
            {
                fCurrentViewableIterator = ((Viewable)fViewablesIterator.next()).getDrawables();
            }
            catch(NoSuchElementException nsex)
            {
                // no viewables; hasNext() reports false
            }
        }
        
        public boolean hasNext()
        {
            //are we out of viewables?
            if (fCurrentViewableIterator == null)
                return false;
            
            //is the current viewable consumed?
            while (! fCurrentViewableIterator.hasNext())
            {
                //is there another viewable (and is it non-empty)?
                try
                {
                    fCurrentViewableIterator = ((Viewable)fViewablesIterator.next()).getDrawables();
                }
                catch (NoSuchElementException nsex)
                {
                    //we're finished!
                    return false;
                }
            }
            
            return true;
        }
        
        public Object next()
        {
            if (fCurrentViewableIterator == null)
                throw new NoSuchElementException();
            
            try
            {
                return fCurrentViewableIterator.next();
            }
            catch (NoSuchElementException nsex)
            {
                //is there another viewable?
                fCurrentViewableIterator = ((Viewable)fViewablesIterator.next()).getDrawables();
                return fCurrentViewableIterator.next();
            }
        }
        
        public void remove()
        {
            throw new UnsupportedOperationException();
        }
    }
}
