/*
 * Holds one HTML element as a tag string, an attribute map and optional content text. Attribute
 * names and values are wrapped in WfStringAdapter for storage and lookup, and GetAttribute returns
 * WfStringUtils.NullString() when a name is missing. ElementLog joins the tag, every attribute and
 * any non-empty content into a single line for logging.
 */
package com.bratenor.dtct.html;

import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.util.WfHashMapIterator;

import java.util.HashMap;
import java.util.Map;

public class WfHtmlElement implements WfUnknownItf {

	private String mTag; // some extract from the start tag of the element, like "form"
	private HashMap<WfStringAdapter,WfStringAdapter> mAttributes;
	private String mContent;
	
	public static WfHtmlElement Create(String aTag) {
		WfHtmlElement self = new WfHtmlElement(aTag);
		return self;
	}

	private WfHtmlElement(String aTag) {
		mTag = aTag;
		mAttributes = new HashMap<WfStringAdapter, WfStringAdapter>();
	}

	public String GetAttribute(String aName) {
		WfStringAdapter name = WfStringAdapter.Create(aName);
		WfStringAdapter value = mAttributes.get(name);
		return (value == null) ? WfStringUtils.NullString() : value.GetValue();
	}

	public void AddAttribute(String aName, String aValue) {
		// If the new name's adapter equals an existing key, the map replaces that key's previous
		// value.
		mAttributes.put(WfStringAdapter.Create(aName), WfStringAdapter.Create(aValue));
	}

	
	public String Tag(){
		return mTag;
	}

	public String ElementLog(){
		// log out like 
		// form element: method=post,name=x, content: "text"
		StringBuilder sb = new StringBuilder(mTag);

		sb.append(" element: ");
	    WfHashMapIterator<WfStringAdapter, WfStringAdapter> iter = 
	    		new WfHashMapIterator<WfStringAdapter, WfStringAdapter>(mAttributes);
	    // Becomes true after the first attribute, so commas go only between attributes, and the
	    // content gets a leading ", " only when an attribute comes before it.
	    boolean moreThanOneEntry = false;
	    
		while (iter.hasNext()) {
			Map.Entry<WfStringAdapter, WfStringAdapter> e = iter.next();
	    	if (moreThanOneEntry)
	    		sb.append(",");
	    	
			moreThanOneEntry = true;
			WfStringAdapter keyAdapter = e.getKey();
			WfStringAdapter valueAdapter = e.getValue();			
			sb.append(keyAdapter.GetValue()).append("=").append(valueAdapter.GetValue());
		}
    	// Null or empty content is left out. For example, tag form, attribute method=post and
    	// content hi give form element: method=post, content: "hi".
    	if (mContent != null && mContent.length() > 0){
        	if(moreThanOneEntry)
        		sb.append(", ");
        	sb.append("content: \"").append(mContent).append("\"");    		
    	}
	    
		return sb.toString();
	}

	public void SetContent(String aCont){
		mContent = aCont;
	}
	
	public String Content(){
		return mContent;
	}
	
}
