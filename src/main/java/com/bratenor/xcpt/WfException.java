/*
 * Checked exception that carries an optional message and reports a fixed class name.
 */
package com.bratenor.xcpt;

public class WfException extends java.lang.Exception
{
    static final long serialVersionUID = 0L;

    public WfException() 
    {
        super();
    }
    
   public WfException( String message )
    {
        super( message );
    }
   
    /**
     * Returns a fixed literal, so a subclass reports this base name unless it overrides the
     * method.
     */
    public String GetFullName()
    {
        return "com.bratenor.xcpt.WfException";
    }
}
