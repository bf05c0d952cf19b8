/*
 * Walks a credentials list once, front to back, with a cursor that only moves forward; there is no
 * reset, so walking again needs a new iterator from Create.
 */
package com.bratenor.dtct.wispr;

import java.util.ArrayList;

/**
 * WISPr credentials iterator
 * 
 */
public class WfWisprCredentialsIterator implements WfWisprCredentialsIteratorItf
{
    private ArrayList<WfWisprCredentialsItf> mCredsList;
    /**
     * Cursor starting at 0; next advances it only when it returns an element.
     */
    private int mIndex;

    // ================================ construction ================================
    
    /**
     * Factory creator
     * @param credsList operator credentials-list (list of WISPr credentials) 
     * @return iterator 
     */
    public static WfWisprCredentialsIterator Create(ArrayList<WfWisprCredentialsItf> credsList)
    {
        WfWisprCredentialsIterator self;
        
        self = new WfWisprCredentialsIterator(credsList);
    
        return self;
    }
    
    private WfWisprCredentialsIterator(ArrayList<WfWisprCredentialsItf> credsList)
    {
        mCredsList = credsList;
    }

    // ================================ WfWisprCredentialsIteratorItf implementation ================================
    
    @Override
    public boolean hasNext()
    {
        // A null or empty list counts as exhausted, so no index is ever read from it.
        return ( (mCredsList != null) && 
                 (mCredsList.size() > 0) && 
                 (mIndex < mCredsList.size()) ) ? true :  false;
    }

    @Override
    public WfWisprCredentialsItf next()
    {
        // Returns null rather than throwing once exhausted; e.g. with 2 entries, calls return
        // entry 0, entry 1, then null.
        return (hasNext()) ?  mCredsList.get(mIndex++) : null;
    }
    
    @Override
    public int GetNumberCredentials()
    {
    	// Total list size, not how many entries remain; a null list gives 0.
    	return (mCredsList == null) ? 0 : mCredsList.size(); 
    }
}
