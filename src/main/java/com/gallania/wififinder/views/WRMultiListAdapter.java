package com.gallania.wififinder.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallania.wififinder.R;

import java.util.ArrayList;

/**
 * List adapter for a list made of section headers and entries. Section headers are not
 * clickable; an entry with a delegate reports taps to it with the tag given in setDelegate.
 */
public class WRMultiListAdapter extends BaseAdapter {

    private static final int TYPE_SECTION = 0;
    private static final int TYPE_MORE = 1;

    private final Context mContext;
    private final ArrayList<MultiListItem> mItems;

    public WRMultiListAdapter(Context context, ArrayList<MultiListItem> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return (mItems.get(position) instanceof SectionItem) ? TYPE_SECTION : TYPE_MORE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !(mItems.get(position) instanceof SectionItem);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return mItems.get(position).getView(mContext, convertView, parent);
    }

    /**
     * One row of the list; it builds its own view.
     */
    public static abstract class MultiListItem {
        protected MultiListItemDelegate mDelegate;
        protected int mTag;

        public void setDelegate(MultiListItemDelegate delegate, int tag) {
            mDelegate = delegate;
            mTag = tag;
        }

        abstract View getView(Context context, View convertView, ViewGroup parent);
    }

    /**
     * Section header with a single title.
     */
    public static class SectionItem extends MultiListItem {
        private final String mTitle;

        public SectionItem(String title) {
            mTitle = title;
        }

        @Override
        View getView(Context context, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.multilist_item_section, parent, false);
            }
            ((TextView) view.findViewById(R.id.list_item_section_text)).setText(mTitle);
            return view;
        }
    }

    /**
     * Entry with a title and a summary line that leads on to more.
     */
    public static class MoreItem extends MultiListItem {
        private final String mTitle;
        private final String mSummary;

        public MoreItem(String title, String summary) {
            mTitle = title;
            mSummary = summary;
        }

        @Override
        View getView(Context context, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.multilist_item_more, parent, false);
            }
            ((TextView) view.findViewById(R.id.list_item_entry_title)).setText(mTitle);
            ((TextView) view.findViewById(R.id.list_item_entry_summary)).setText(mSummary);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDelegate != null) {
                        mDelegate.onMultiListItemClicked(v, mTag);
                    }
                }
            });
            return view;
        }
    }

    public interface MultiListItemDelegate {
        void onMultiListItemClicked(View view, int position);
    }
}
