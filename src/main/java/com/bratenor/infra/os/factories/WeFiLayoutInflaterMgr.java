package com.bratenor.infra.os.factories;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratenor.infra.ers.ErrorReportsMngr;

import org.xmlpull.v1.XmlPullParser;

/**
 * Thin wrapper over the system LayoutInflater fetched from the context passed to the constructor;
 * every call below delegates to that single instance.
 */
public class WeFiLayoutInflaterMgr implements LayoutInflaterItf
{
	
	private LayoutInflater m_inflater = null;
	public WeFiLayoutInflaterMgr ( Context ctx ) 
	{
	m_inflater = (LayoutInflater) 
		ctx.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	}
    public LayoutInflater cloneInContext(Context newContext) 
    {
    	return m_inflater.cloneInContext( newContext );
    }
	/**
	 * Any exception from the platform createView is reported and swallowed, so callers get null
	 * instead of a throw and must check the result.
	 */
	public View createView( String name, String prefix, AttributeSet attrs )
	{
		View retVal = null;
		try
		{
        retVal = m_inflater.createView(name, prefix, attrs);
		}
		catch ( Exception e )
		{
			ErrorReportsMngr.errorReport( e );
		}
		return retVal;
		
	}
    /**
     * Obtains the LayoutInflater from the given context.
     */
	public LayoutInflater from(Context context)
	{
		return LayoutInflater.from(context);
	}
    /**
     * Returns the context we use to resolve layout parameters and inflate
     * views.
     */
	public Context getContext()
	{
		return m_inflater.getContext();
	}
    /**
     * Return the current factory (or null). This is called on each element
     * name. If the factory returns a View, add that to the hierarchy.
     * If it returns null, proceed to call onCreateView(name).
     */
	public LayoutInflater.Factory getFactory()
	{
		return m_inflater.getFactory();
	}
    /**
     * Returns the current filter (or null).
     */
	public LayoutInflater.Filter getFilter()
	{
		return m_inflater.getFilter();
	}
    /**
     * Inflate a new view hierarchy from the specified xml resource.
     */
	public View inflate(int resource, ViewGroup root)
	{
		return m_inflater.inflate(resource, root);
	}
    /**
     * Inflate a new view hierarchy from the specified XML Pull parser.
     */
	public View inflate(XmlPullParser parser, ViewGroup root)
	{
		return m_inflater.inflate(parser, root);
	}
    /**
     * Inflate a new view hierarchy from the specified XML Pull parser.
     */
	public View inflate( XmlPullParser parser, ViewGroup root, boolean attachToRoot)
	{
		return m_inflater.inflate( parser,  root,  attachToRoot);
	}
    /**    
     * Inflate a new view hierarchy from the specified xml resource.
     */
	public View inflate(int resource, ViewGroup root, boolean attachToRoot)
	{
		return m_inflater.inflate( resource,  root,  attachToRoot);
	}
    /**
     * Sets the Factory to be used the LayoutInflater to create new Views.
     */
	public void setFactory(LayoutInflater.Factory factory)
	{
		m_inflater.setFactory(factory);
	}
    /**
     * Sets the inflater filter.
     */
	public void setFilter(LayoutInflater.Filter filter)
	{
		m_inflater.setFilter(filter);
	}

}
