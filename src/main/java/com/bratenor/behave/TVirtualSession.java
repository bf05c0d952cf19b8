package com.bratenor.behave;

/**
 * Has no explicit ids, so only the ordinal identifies a value; reordering changes it.
 */
public enum TVirtualSession 
{
    //! The session is regular
    VS_NON_VIRTUAL_SESSION, 
    //! The session is virtual
    VS_VIRTUAL_SESSION; 
}
