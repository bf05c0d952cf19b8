package com.bratenor.base;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;

/**
 * Limited memory list - the number of objects hold by this list is constant.
 * Null objects are not allowed. Adding objects would override old objects after it's reaching it limit.
 */
public class LimitedList<E> implements Collection<E>
{
    // Number of objects collected by the list
    private int m_realSize;
    
    /**
     * Slot the next add writes to. When it equals the capacity, the last slot was just filled and
     * the next add wraps to slot 0.
     */
    private int m_nextIndex;

    // Array of objects
    private E[] m_list;
    
    /**
     * Constructor for LimitedList - with an array of the objects.
     * It is important to mention the array MUST hold no-null objects
     * 
     * @param list Array of objects to fill the LimitedList.
     * 
     * @throws IllegalArgumentException Thrown if one of the objects is a null object since this list does not support null user objects.
     * 
     */
    public LimitedList(E[] list)
    {
        for( E obj : list )
        {
            if( obj == null )
            {
                // Not expected - crashing in case one of the objects in the list is null
                throw new IllegalArgumentException("LimtedList constructor can't recieve a list which holds a null object!");
            }
        }
        
        // The given array is used directly as storage, and its length is the fixed capacity. Size
        // starts at 0, so the array's elements count only as add or getNext advances the size.
        m_list = list;
        m_nextIndex = 0;
    }
    
    /**
     * Add an object to the list.
     * 
     * @throws IllegalArgumentException In case the user tries to insert a null object
     *      - null objects are not supported by this list.
     *      
     * @param object The object we would like to add. 
     * @return True if added
     * 
     * @see java.util.Collection#add(java.lang.Object)
     */
    
    @Override
    public boolean add(E object)
    {
        if( object == null )
        {
            // Not expected - crashing in case the user tries to add a null object to the list.
            throw new IllegalArgumentException("LimtedList does not allow adding null objects!");
        }
        
        // Size grows up to capacity and then stays there; once full, each add overwrites the
        // oldest slot.
        if( m_realSize < m_list.length )
        {
            ++m_realSize;
        }
        
        if( m_nextIndex < m_list.length )
        {
            m_list[m_nextIndex] = object;
            ++m_nextIndex;
        }
        else
        {
            // Wrapping writes slot 0 and moves the cursor to 1. With capacity 3, adding a, b, c, d
            // leaves [d, b, c], size 3, cursor 1.
            m_list[0] = object;
            m_nextIndex = 1;
        }
        
        return true;
    }

    /**
     * Get next user object in the list
     * @return User object at the next index; after the last index the list
     * wraps around and the object with index 0 is returned.
     */
    public E getNext()
    {
        // Advance size to one
        if( m_realSize < m_list.length )
        {
            // Advances the same cursor and size as add but writes nothing. It reads the
            // constructor's elements in order and wraps after the last; mixing it with add shares
            // one cursor.
            ++m_realSize;
        }

        E obj;

        if( m_nextIndex < m_list.length )
        {
            ++m_nextIndex;
            obj = m_list[m_nextIndex - 1];
        }
        else
        {
            // round over list from index 0
            m_nextIndex = 1;
            obj = m_list[0];
        }

        return obj;
    }
    
    @Override
    public boolean contains(Object object)
    {
        boolean found = false;
        
        // When full, every slot holds an element, so the whole array is scanned; otherwise only
        // the first m_realSize slots are. The stored element's equals is used, so a null argument
        // matches nothing.
        if( m_realSize == m_list.length )
        {
            for( E val : m_list )
            {
                if( val.equals(object) )
                {
                    found = true;
                    break;
                }
            }
        }
        else
        {
            int i;
            for( i=0; i<m_realSize; ++i )
            {
                if( m_list[i].equals(object) )
                {
                    found = true;
                    break;
                }
            }
        }
        
        return found;
    }

    /**
     * Checks that this list contains one or more objects from the list.
     * 
     * @param objLst List of objects
     * @return true if at least one object from the list is found inside the LimitedList, otherwise false.
     */
    public boolean containsOne(Object[] objLst)
    {
    	// objLst must not be null.
    	for( Object obj : objLst )
    	{
			if( contains(obj) )
			{
				return true;
			}
    	}
    	
    	return false;
    }
    
    @Override
    public boolean addAll(Collection<? extends E> collection)
    {
        boolean result = false;
        if( collection != null )
        {
            int s = 0;
            for( E o : collection )
            {
                // Null items are skipped rather than rejected.
                if( o != null )
                {
                    add( o );
                    ++s;
                }
            }
            
            // All non-null items are added either way. The result is true only if their count fits
            // the capacity; with capacity 3 and 5 items, the last 3 remain and false is returned.
            if( s <= m_list.length )
            {
                // The collection contains valid (non-null) objects and the array could hold it.
                result = true;
            }
        }
        
        return result;
    }

    @Override
    public void clear()
    {
        // Slots are not nulled; old elements stay in the array until overwritten but are no longer
        // counted.
        m_nextIndex = 0;
        m_realSize = 0;
    }

    @Override
    public boolean containsAll(Collection<?> collection)
    {
        // Not supported - always false
        return false;
    }

    @Override
    public boolean isEmpty()
    {
        return m_realSize == 0;
    }

    @Override
    public Iterator<E> iterator()
    {
        return new ListIterator();
    }

    @Override
    public boolean remove(Object object)
    {
        throw new UnsupportedOperationException("LimitedList.remove is not implemented!");
    }

    @Override
    public boolean removeAll(Collection<?> collection)
    {
        throw new UnsupportedOperationException("LimitedList.removeAll is not implemented!");
    }

    @Override
    public boolean retainAll(Collection<?> collection)
    {
        throw new UnsupportedOperationException("LimitedList.retainAll is not implemented!");
    }

    @Override
    public int size()
    {
        return m_realSize;
    }

    @Override
    public Object[] toArray()
    {
        // Generating the new array with new instance. 
        Object[] arr = (Object[])Array.newInstance(Object.class, m_realSize);

        // Copies in storage order from slot 0, not oldest first; after wrapping, this differs from
        // the iterator's order.
        for( int i=0; i<m_realSize; ++i )
        {
            arr[i] = m_list[i];
        }
        
        return arr;
    }

    @Override
    public <T> T[] toArray(T[] array)
    {
        throw new UnsupportedOperationException("LimitedList.toArray is not implemented!");
    }
    
    private class ListIterator implements Iterator<E>
    {
    
        private int m_currIdx;
        private int m_count = 0;
        
        ListIterator()
        {
            // With capacity 3 after adding a, b, c, d, the cursor is 1, so iteration yields b, c,
            // d. When the cursor equals the capacity, the last slot was just filled and the oldest
            // element is in slot 0.
            if( m_realSize < m_list.length || m_nextIndex >= m_realSize )
            {
                // Beginning from first index in the array if the list hasn't reached it's limit, or the 
                // next index to be added is not less than the real size.
                // Otherwise the oldest entry is at the next index to be written.
                m_currIdx = 0;
            }
            else
            {
                m_currIdx = m_nextIndex;
            }
        }
        
        @Override
        public boolean hasNext()
        {
            // Stops after m_realSize items; next() does not check this and keeps cycling through
            // the array.
            return m_count < m_realSize;
        }

        @Override
        public E next()
        {
            E ret = m_list[m_currIdx];
            if( m_currIdx < m_list.length-1 )
            {
                ++m_currIdx;
            }
            else
            {
                m_currIdx = 0;
            }
            
            ++m_count;
            return ret;
        }

        @Override
        public void remove()
        {
            throw new UnsupportedOperationException("ListIterator.remove is not implemented in LimitedList!");
        }
    }
    
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        for( E o : this )
        {
            sb.append(o).append(", ");
        }
        return sb.toString();
    }

}
