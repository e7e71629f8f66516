/*
 * Shows the name column of a cursor as a one-line list row. getView moves the shared cursor to the
 * position and reads the name. It then inflates a row or reuses a recycled one through the
 * ViewHolder kept in its tag, and bindViewData writes the text.
 */
package com.torrelia.location.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.torrelia.locaenterprise.R;

public class MaillistListViewAdapter extends SimpleCursorAdapter {
	private LayoutInflater mInflater;
	private Context mContext;

	private static final int DELAY_NEWMSG = 2000;

	public MaillistListViewAdapter(Context context, Cursor c, String[] strings) {
		super(context, 0, c, strings, null);
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Cursor cursor = getCursor();

		// The cursor is shared across all rows, so it must be moved to this position before any
		// column is read.
		cursor.moveToPosition(position);

		int userid = cursor.getInt(cursor.getColumnIndex("_id"));

		String name = cursor.getString(cursor.getColumnIndex("name"));

		ViewHolder holder;
		if (convertView == null) {
			// Passing the parent with false takes layout params from the list without attaching
			// the row, since the ListView attaches returned rows itself.
			convertView = mInflater.inflate(R.layout.list_item_maillist_row,
					parent, false);
			holder = buildHolder(convertView, position);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindViewData(holder, name);
		return convertView;
	}

	private void bindViewData(ViewHolder holder, String name) {

			holder.name.setText(name);

	}

	private ViewHolder buildHolder(View convertView, int position) {

		ViewHolder holder = new ViewHolder();
		// Only the name view is cached; it is the single field this row binds.
		holder.name = (TextView) convertView.findViewById(R.id.id_map_maillist_name);

		return holder;
	}

	private static class ViewHolder {
		TextView name;
	}
}
