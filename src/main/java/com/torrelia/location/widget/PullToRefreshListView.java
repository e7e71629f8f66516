/*
 * Supplies a ListView as the content of the pull-to-refresh layout and tells it when the list is
 * scrolled to its top. An empty view set on that list is added to this layout instead, filling the
 * height left after the header.
 */
package com.torrelia.location.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * 可下拉刷新的ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// 不传attrs：布局里的id只属于外层，内外两层同id会弄乱状态保存
		return new ListView(context) {
			@Override
			public void setEmptyView(View emptyView) {
				// 空列表提示放在列表之后（同样占满余下高度），ListView为空时显示它、隐藏自己
				if (getEmptyView() != null) {
					// Any earlier empty view is taken out of this layout first, so repeated calls
					// do not stack several of them.
					PullToRefreshListView.this.removeView(getEmptyView());
				}
				PullToRefreshListView.this.addView(emptyView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
				super.setEmptyView(emptyView);
			}
		};
	}

	@Override
	protected boolean isReadyForPull() {
		ListView listView = getRefreshableView();
		// An empty list is always at its top, so it can be pulled.
		if (listView.getCount() == 0) {
			return true;
		}
		View first = listView.getChildAt(0);
		// At the top means the first item is the first child and its top has not moved above the
		// list's top padding; a list not yet laid out has no child and cannot be pulled.
		return listView.getFirstVisiblePosition() == 0 && first != null
				&& first.getTop() >= listView.getPaddingTop();
	}
}
