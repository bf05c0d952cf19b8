/*
 * Wraps a String as a WfUnknownItf item, as Split does for its pieces, taking equality, hash and
 * text from the wrapped value.
 */
package com.bratenor.lang;

public class WfStringAdapter implements WfUnknownItf 
{
  protected String mValue;

  static public WfStringAdapter Create(String value) 
  {
    WfStringAdapter self = new WfStringAdapter(value);
    return self;
  }

  public final String GetValue() 
  {
    return mValue;
  }

  public int hashCode() 
  {
    // Create does not check for null, so a null value makes this throw NullPointerException.
    return mValue.hashCode();
  }

  public boolean equals(Object obj) 
  {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    return mValue.equals(((WfStringAdapter)obj).mValue);
  }

  private WfStringAdapter(String value) 
  {
    mValue = value;
  }

  public String toString()
  {
    return mValue;
  }
  
}
