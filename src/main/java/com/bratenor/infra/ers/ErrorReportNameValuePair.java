/*
 * Lets an error report travel as a name/value pair whose value is built from the report's toString
 * plus \r\n each time it is read, instead of being stored at construction. toString, equals and
 * hashCode all go through getValue, so they see the report's current text, and a null report gives
 * a null value.
 */
package com.bratenor.infra.ers;

import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.CharArrayBuffer;
import org.apache.http.util.LangUtils;

public class ErrorReportNameValuePair extends BasicNameValuePair
{

	private IErrorReport m_rep;
	public ErrorReportNameValuePair(String name, IErrorReport rep)
	{
		// The stored value is an empty placeholder that is never used; getValue supplies the real
		// value.
		super(name, "");
		this.m_rep = rep;
	}
	
	@Override
	public String getValue()
	{
		String ans = null;
		
		if(m_rep != null)
		{
			StringBuilder report = new StringBuilder();
			report.append(this.m_rep.toString()).append("\r\n");
			
			ans = report.toString();
		}
		
		return ans;
	}
	
	// Uses the overridden getValue instead of the stored value
	@Override
	public String toString() {

        String valu = getValue();
        
        // Sizes the buffer exactly, e.g. name "rep" and value "X\r\n" give 7 chars for
        // "rep=X\r\n"; with a null value, only the name is written.
        int len = getName().length();
        if (valu != null) 
        {
        	len += 1 + valu.length();
		}
        CharArrayBuffer buffer = new CharArrayBuffer(len);
        buffer.append(getName());
        if (valu != null) {
            buffer.append("=");
            buffer.append(valu);
        }
        return buffer.toString();
    }
	
	// Prevents Name/Value pairs of other classes from being equal.
	@Override
	public boolean equals(final Object object) {
        if (object == null) return false;
        if (this == object) return true;
        // Compares names and computed values, so every comparison renders both reports again.
        if (object instanceof ErrorReportNameValuePair) {
        	ErrorReportNameValuePair that = (ErrorReportNameValuePair) object;
            return this.getName().equals(that.getName())
              && LangUtils.equals(this.getValue(), that.getValue());
        } else {
            return false;
        }
    }
	
	@Override
	public int hashCode() {
        int hash = LangUtils.HASH_SEED;
        hash = LangUtils.hashCode(hash, getName());
        // Uses the computed value, as equals does, so equal pairs get equal hashes.
        hash = LangUtils.hashCode(hash, getValue());
        return hash;
    }
	
	/** Returns a clone of this wrapper. */
	@Override
    public Object clone() throws CloneNotSupportedException {
        // The copy is shallow, so it shares the same report object.
        return super.clone();
    }
}
