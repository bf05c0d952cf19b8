/*
 * Declares layout-inflation calls whose names and parameters match android.view.LayoutInflater, so
 * callers inflate views and set factories or filters through an interface type. The inflate
 * overloads take a resource id or an XmlPullParser, each with or without an attachToRoot flag.
 */
package com.bratenor.infra.os.factories;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xmlpull.v1.XmlPullParser;

public interface LayoutInflaterItf {
	LayoutInflater.Factory    getFactory ();
	Context getContext ( );
	LayoutInflater    cloneInContext(Context newContext);
	LayoutInflater.Filter getFilter ( );
	void setFilter(LayoutInflater.Filter filter);
	void setFactory(LayoutInflater.Factory factory);
	View inflate(int resource, ViewGroup root);

	View inflate(XmlPullParser parser, ViewGroup root);

	View inflate(int resource, ViewGroup root, boolean attachToRoot);

	View createView(String name, String prefix, AttributeSet attrs);

	View inflate(XmlPullParser parser, ViewGroup root, boolean attachToRoot);
	
	LayoutInflater from(Context context);
}
