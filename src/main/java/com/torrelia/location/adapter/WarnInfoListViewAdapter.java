/*
 * Shows a list of HistoryWarn records held in memory as warning rows. getCount, getItem and
 * getItemId mirror that list, and the id is the position. getView inflates a row once and caches
 * its seven child views in a ViewHolder set as the tag. On every call it resets the icon and
 * copies the name, fence name, time, alert content and address from the record at that position.
 * Recycled rows therefore carry nothing over from the record they showed before.
 */
package com.torrelia.location.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrelia.locaenterprise.R;
import com.torrelia.location.date.HistoryWarn;

import java.util.List;

public class WarnInfoListViewAdapter extends BaseAdapter  {
	/**
	 * The list is held by reference, not copied, so edits the caller makes show up in the count
	 * and the rows the next time the list view asks.
	 */
	private List<HistoryWarn> list;
	private Activity activity;
	private LayoutInflater mInflater;
	private ListView listView;

	public WarnInfoListViewAdapter(Activity activity,List<HistoryWarn> list,ListView listView){
		this.activity = activity;
		this.list = list;
		this.listView = listView;
		mInflater = activity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so they follow the list order, not the records themselves.
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// The base adapter reports every position as enabled, so any warning row can be clicked.
		return super.isEnabled(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// The row is inflated with no parent, so it is created on its own and then handed back
			// to the ListView.
			convertView = mInflater.inflate(R.layout.list_item_warn_info_row, null);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.id_list_item_group_linearlayout);
			holder.itemImgIcon = (ImageView)convertView.findViewById(R.id.id_list_item_icon_content_area);
			holder.itemTxtMessageNikename = (TextView)convertView.findViewById(R.id.id_list_item_txt_warn_info_message_nikename);
			holder.itemTxtMessageFenceNikename = (TextView)convertView.findViewById(R.id.id_list_item_txt_warn_info_message_fencenikename);
			holder.itemTxtMessageTime = (TextView)convertView.findViewById(R.id.id_list_item_txt_warn_info_message_time);
			holder.itemTxtMessageContent = (TextView)convertView.findViewById(R.id.id_list_item_txt_warn_info_message_content);
			holder.itemTxtMessageAddress = (TextView)convertView.findViewById(R.id.id_list_item_txt_warn_info_message_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every view is rewritten on each call, including the fixed icon, so a reused row never
		// shows another record's data.
		holder.itemImgIcon.setImageResource(R.drawable.icon_warn_info_normal);
		// Each field fetches the record again by position; all five reads come from the same
		// HistoryWarn.
		holder.itemTxtMessageNikename.setText(list.get(position).getName());
		holder.itemTxtMessageFenceNikename.setText(list.get(position).getFenceName());
		holder.itemTxtMessageTime.setText(list.get(position).getTime());
		holder.itemTxtMessageContent.setText(list.get(position).getAlertcentent());
		holder.itemTxtMessageAddress.setText(list.get(position).getAddress());
		return convertView;
	}

	class ViewHolder {
		RelativeLayout itemLayout;
		ImageView itemImgIcon;
		TextView itemTxtMessageNikename;
		TextView itemTxtMessageFenceNikename;
		TextView itemTxtMessageTime;
		TextView itemTxtMessageContent;
		TextView itemTxtMessageAddress;
	}
}
