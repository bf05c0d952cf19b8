/*
 * Feeds a ListView with one row per device and holds the caller's list by reference rather than a
 * copy. getView inflates a row once and caches its child views in a ViewHolder stored as the view
 * tag. On reuse it only rebinds the name, the MAC id and the renew icon, which shows for expired
 * devices.
 */
package com.gallania.wififinder.model;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallania.wififinder.R;

import java.util.List;

public class WifiDeviceListAdapter extends BaseAdapter {

    private Context mContext = null;

    /**
     * Must not be null: getCount, getItem, getView and isEmpty call it directly, and only clear
     * checks for null.
     */
    private List<WiFiDeviceInfo.DeviceList> mDeviceList = null;

    private static Handler mHandler = null;

    public WifiDeviceListAdapter(Context context, List<WiFiDeviceInfo.DeviceList> deviceList) {
        mContext = context;
        mDeviceList = deviceList;
    }

    @Override
    public int getCount() {
        return mDeviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDeviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so call this from a thread that has one;
     * the static field is then shared by every adapter instance.
     */
    public void setHandler() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
    }

    static class ViewHolder {

        private TextView mDeviceName;
        private TextView mDeviceMacIdTitle;
        private TextView mDeviceMacId;
        private ImageView mRenewImage;
        private ImageView mArrow;
    }

    @SuppressWarnings("deprecation")
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_device_managment, null);
            viewHolder.mDeviceName = (TextView) convertView.findViewById(R.id.name_of_device);
            viewHolder.mDeviceMacIdTitle = (TextView) convertView.findViewById(R.id.device_macid);
            viewHolder.mDeviceMacId = (TextView) convertView.findViewById(R.id.device_macid_info);
            viewHolder.mRenewImage = (ImageView) convertView.findViewById(R.id.renew_flag);
            viewHolder.mArrow = (ImageView) convertView.findViewById(R.id.arrow);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.mDeviceName.setText(mDeviceList.get(position).mDeviceName);
        viewHolder.mDeviceMacIdTitle.setText("MAC ID : ");
        viewHolder.mDeviceMacId.setText(mDeviceList.get(position).mMacId);
        // Visibility is set in both branches because a recycled row keeps the state left by the
        // device it showed before.
        if (mDeviceList.get(position).mIsExpired) {
            viewHolder.mRenewImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mRenewImage.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Only swaps the reference and does not call notifyDataSetChanged, so the list view refreshes
     * only when the caller triggers it.
     */
    public void updateAdapter(List<WiFiDeviceInfo.DeviceList> deviceList, boolean showDistance) {
        mDeviceList = deviceList;
    }

    /**
     * Empties the list object itself, which is the same list the caller passed in, so the caller
     * sees it emptied too.
     */
    public void clear() {
        if (mDeviceList != null) {
            mDeviceList.clear();
        }
    }

    public boolean isEmpty() {
        return mDeviceList.isEmpty();
    }
}
