/*
 * Shows a fixed help menu as a list, with a customer-care section and a help section, each
 * followed by entries drawn by WRMultiListAdapter. This activity is registered as the delegate of
 * every entry.
 */
package com.gallania.wififinder;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gallania.wififinder.views.WRMultiListAdapter;
import com.gallania.wififinder.views.WRMultiListAdapter.MoreItem;
import com.gallania.wififinder.views.WRMultiListAdapter.MultiListItem;
import com.gallania.wififinder.views.WRMultiListAdapter.MultiListItemDelegate;
import com.gallania.wififinder.views.WRMultiListAdapter.SectionItem;

import java.util.ArrayList;

public class HelpViewActivity extends ListActivity implements MultiListItemDelegate
{

	/**
	 * Holds the rows in display order; createList only appends, so calling it twice would
	 * duplicate every row.
	 */
	ArrayList<MultiListItem> m_Items = new ArrayList<MultiListItem>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById, which looks up the title view inside it.
		setContentView(R.layout.activity_help);
		
		TextView title = (TextView) this.findViewById(R.id.activity_title);
		title.setText(R.string.help_screentitle);
		
		createList();
		trackAnalytics();
	}

	private void trackAnalytics()
	{
	}

	/**
	 * Section headers and entries are appended in display order, each entry gets this activity as
	 * delegate with -1 as the second argument, and the adapter is built only after the list is
	 * filled.
	 */
	public void createList()
	{
		m_Items.add(new SectionItem("Customer Care"));
		MoreItem mi1 = new MoreItem("Email Us", "Email TWC Customer Care");
		mi1.setDelegate(this, -1);
		m_Items.add(mi1);

		MoreItem mi2 = new MoreItem("Contact Us", "Contact TWC Customer Care");
		mi2.setDelegate(this, -1);
		m_Items.add(mi2);

		m_Items.add(new SectionItem("Help"));
		MoreItem mi3 = new MoreItem("Online Help Guide", "Find your answers here");
		mi3.setDelegate(this, -1);
		m_Items.add(mi3);

		MoreItem mi4 = new MoreItem("Frequently Asked Questions", "Quick answers");
		mi4.setDelegate(this, -1);
		m_Items.add(mi4);

		MoreItem mi5 = new MoreItem("Password Help", "Where to find or update your credentials");
		mi5.setDelegate(this, -1);
		m_Items.add(mi5);

		WRMultiListAdapter mla = new WRMultiListAdapter(HelpViewActivity.this, m_Items);
		setListAdapter(mla);
	}

	@Override
	public void onMultiListItemClicked(View view, int position)
	{

	}
}
