/*
 * Lists sub-account entries held in an in-memory list. The count and items come straight from that
 * list, and each item id is just its position. getView inflates a row once and caches its three
 * views in a ViewHolder set as the tag. When the flag given to the constructor is false, the
 * user-id text is set to a numbered device label.
 */
package com.torrelia.location.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torrelia.locaenterprise.R;
import com.torrelia.location.process.ResponseSearchChildUserApp;

import java.util.List;

public class SubAccountListViewAdapter extends BaseAdapter  {
	private List<ResponseSearchChildUserApp.ChildUser> list;
	//上下文
	private Activity activity;
	//item的布局
	private LayoutInflater mInflater;
	private ListView listView;

	private Boolean mType;

	public SubAccountListViewAdapter(Activity activity, List<ResponseSearchChildUserApp.ChildUser> list, ListView listView, Boolean btype){
		this.activity = activity;
		// The list is kept by reference, so later changes the caller makes to it change what
		// getCount and getItem report.
		this.list = list;
		this.listView = listView;
		mInflater = activity.getLayoutInflater();
		mType = btype;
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
		// Ids equal positions, so an item's id shifts whenever items before it are removed or
		// inserted.
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// BaseAdapter reports every position as enabled, so each row stays clickable.
		return super.isEnabled(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_item_sub_account_row, null);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.id_list_item_group_linearlayout);
			holder.itemTxtUserid = (TextView)convertView.findViewById(R.id.id_list_item_txt_sub_account_userid);
			holder.itemTxtNikename = (TextView)convertView.findViewById(R.id.id_list_item_txt_sub_account_nikename);		
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(mType == false){
			// Labels count from 1 and use two digits: position 0 gives "设备01" and position 11
			// gives "设备12".
			holder.itemTxtUserid.setText(String.format("设备%02d", position+1));
		}
		return convertView;
	}

	class ViewHolder {
		LinearLayout itemLayout;
		TextView itemTxtUserid;
		TextView itemTxtNikename;
	}
}
