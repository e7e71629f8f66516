/*
 * Turns rows of a cursor with name, sex and phone columns into list rows that show a name, a phone
 * number and a head picture chosen by sex. getView moves the cursor to the requested position and
 * reads the three columns. It then either inflates a new row and caches its child views in a
 * ViewHolder stored as the view tag, or takes the holder from a recycled row, and bindViewData
 * fills it in.
 */
package com.torrelia.location.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.torrelia.locaenterprise.R;

public class AddrListViewAdapter extends SimpleCursorAdapter {
	private LayoutInflater mInflater;
	private Context mContext;

	private static final int DELAY_NEWMSG = 2000;

	public AddrListViewAdapter(Context context, Cursor c, String[] strings) {
		// Layout 0 and null target ids are passed because getView is overridden without calling
		// super, so the base class's own row building is not used.
		super(context, 0, c, strings, null);
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Cursor cursor = getCursor();
		if (cursor == null)
			return null;
		// One cursor serves every row, so it is moved to the position before each read.
		cursor.moveToPosition(position);
		String name = cursor.getString(cursor.getColumnIndex("name"));
		String sex = cursor.getString(cursor.getColumnIndex("sex"));
		String phone = cursor.getString(cursor.getColumnIndex("phone"));

		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_addrlist_row,
					parent, false);
			holder = buildHolder(convertView, position);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Name and phone are always set, so a reused row never keeps the previous row's text.
		bindViewData(holder, name, sex,phone);
		return convertView;
	}

	private void bindViewData(ViewHolder holder, String name, String sex,String phone) {
		holder.name.setText(name);
		holder.phone.setText(phone);
		// Only the exact text "1", in any case, picks the male picture; any other value, such as
		// "0" or "2", picks the female one.
		if(sex.equalsIgnoreCase("1")){
			holder.ivHead.setImageResource(R.drawable.manaddr);
		}
		else{
			holder.ivHead.setImageResource(R.drawable.womanaddr);
		}
	}

	private ViewHolder buildHolder(View convertView, int position) {

		// The holder keeps the lookups, so findViewById runs once per inflated row rather than on
		// every scroll.
		ViewHolder holder = new ViewHolder();

		holder.ivHead = (ImageView) convertView.findViewById(R.id.id_map_addr_list_head);
		holder.name = (TextView) convertView.findViewById(R.id.id_map_addr_list_name);
		holder.phone = (TextView) convertView.findViewById(R.id.id_map_addr_list_tel);

		return holder;
	}

	private static class ViewHolder {
		ImageView ivHead;
		TextView name;
		TextView phone;
	}
}
