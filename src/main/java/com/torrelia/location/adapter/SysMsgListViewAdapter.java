/*
 * Shows system messages from a cursor as rows with the message text, a short send time and an
 * avatar. getView moves the cursor to the position, reads the timesend and content columns, and
 * formats the time through TimeUtil. It then binds the values through a ViewHolder cached in the
 * tag of each inflated row. When the time or the message is empty, bindViewData still sets both
 * texts but does not set the avatar.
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
import com.torrelia.location.util.TimeUtil;
import com.torrelia.location.util.Utils;

public class SysMsgListViewAdapter extends SimpleCursorAdapter {
	private LayoutInflater mInflater;
	private Context mContext;

	private static final int DELAY_NEWMSG = 2000;

	public SysMsgListViewAdapter(Context context, Cursor c, String[] strings) {
		super(context, 0, c, strings, null);
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Cursor cursor = getCursor();

		// One cursor backs every row, so it is repositioned before the columns are read.
		cursor.moveToPosition(position);

		long time = cursor.getLong(cursor.getColumnIndex("timesend"));
		int userid = cursor.getInt(cursor.getColumnIndex("_id"));
		// The stored long is handed to TimeUtil for its short display form, so its unit is
		// whatever that helper expects.
		String date = TimeUtil.getTimeCharacterShort(time);
		String mesage = cursor.getString(cursor.getColumnIndex("content"));

		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_sysmsg_row,
					parent, false);
			holder = buildHolder(convertView, position);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindViewData(holder, date, mesage);
		return convertView;
	}

	private void bindViewData(ViewHolder holder, String time, String mesage) {
		// Both texts are always set, so a reused view keeps none of the previous message's text;
		// when either is empty the row stops here.
		holder.content.setText(mesage);
		holder.time.setText(time);
		if (Utils.StringIsEmpty(time) || Utils.StringIsEmpty(mesage)) {
			return;
		}

		// The picture is set as the background, not as the image source, and only on rows where
		// both the time and the message have text.
		holder.avatar.setBackgroundResource(R.drawable.ic_launcher);

	}

	private ViewHolder buildHolder(View convertView, int position) {

		// Each of the three views is looked up once here, so rebinding a recycled row needs no
		// further lookups.
		ViewHolder holder = new ViewHolder();
		holder.content = (TextView) convertView.findViewById(R.id.family_sysmsg_context);
		holder.time = (TextView) convertView.findViewById(R.id.family_sysmsg_item_timetext);
		holder.avatar = (ImageView) convertView.findViewById(R.id.family_sysmsg_item_headimg);

		return holder;
	}

	private static class ViewHolder {
		TextView content;
		TextView time;
		ImageView avatar;
	}


}
