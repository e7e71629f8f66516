/*
 * Shows stored system messages from SysMsgProvider in a pull-to-refresh list. onCreateView
 * inflates the layout, sets the header title and hides its back button, and onStart wires the
 * inner ListView, its empty view and the refresh listener. A refresh calls getCompanyInfo, which
 * queries the provider in the background. When the query finishes, its cursor replaces the
 * adapter. The fragment owns mCursor: the previous cursor is closed when a new one arrives, and
 * the last one is closed in onDestroy.
 */
package com.torrelia.location.activity;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrelia.locaenterprise.R;
import com.torrelia.location.LocationApplication;
import com.torrelia.location.adapter.SysMsgListViewAdapter;
import com.torrelia.location.adapter.WarnInfoListViewAdapter;
import com.torrelia.location.db.SysMsgProvider;
import com.torrelia.location.process.ResponseHistoryWarnUserApp;
import com.torrelia.location.widget.PullToRefreshBase;
import com.torrelia.location.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图主界面信息界面
 */
public class FragmentInfo extends Fragment {
	private LocationApplication locapplication;
	private PullToRefreshListView warnInfoListView; // 告警列表
	private ListView warnInfoActualListView; // 告警列表框
	private TextView warnInfoEmptyListTextView; // 告警列表框显示为空时显示的信息
	private List<ResponseHistoryWarnUserApp.HistoryWarn> warnInfoList; // 数据源
	private WarnInfoListViewAdapter warnInfoAdapter; // 告警信息显示列表数据适配器
	private ImageView btnBack; // 左上角返回按钮
	private TextView txtTitle; // 顶部标题
	/**
	 * The same array is the query projection and the column list given to SysMsgListViewAdapter,
	 * so the two stay in step.
	 */
	private static final String[] PROJECTION_FROM = new String[] {
		    "_id",
		    "timesend",
		    "content" };
	/**
	 * The cursor that currently backs the list; only the most recent query result is kept open.
	 */
	private Cursor mCursor = null;
	private static final int REFRESH_WARN_LISTVIEW_ADAPTER_SUCCESSFUL = 7;
	private static final int REFRESH_WARN_LISTVIEW_ADAPTER_FAILED = 8;
	private static final String TAG = "FragmentInfo";
	
	 /**
	  * num is not read; every call returns a new fragment with no arguments set.
	  */
	 static FragmentInfo newInstance(int num) {
		 return new FragmentInfo();
	}
	 
	@Override 
	public void onAttach(Activity activity) {
		locapplication = LocationApplication.getInstance();
		super.onAttach(activity);
	}
	 
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	 
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
	Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_map_warn_info, container, false);
		txtTitle = (TextView) view.findViewById(R.id.id_activity_title_header_title_txt);
		btnBack = (ImageView) view.findViewById(R.id.id_activity_title_header_back);
		txtTitle.setText(R.string.map_buttom_menu_info);
		btnBack.setVisibility(View.GONE);
		warnInfoListView = (PullToRefreshListView) view.findViewById(R.id.id_warn_info_pull_to_refresh_list);
		return view; 
	}

	 @Override 
	 public void onStart() {
		 // getRefreshableView yields the ListView inside the pull-to-refresh wrapper; the adapter,
		 // selector and empty view are set on it.
		 warnInfoActualListView = warnInfoListView.getRefreshableView();
		 LayoutInflater inflater = (LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 RelativeLayout warnInfoLayout = (RelativeLayout) inflater.inflate(R.layout.pull_list_content_empty, null);
		 warnInfoEmptyListTextView = (TextView) warnInfoLayout.findViewById(R.id.id_pull_list_empty_txt);
		 // The inflated layout is shown in place of the list while the adapter has no rows.
		 warnInfoActualListView.setEmptyView(warnInfoLayout);
		 
			// Set a listener to be invoked when the list should be refreshed.
		 	warnInfoListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
				@Override
				public void onRefresh() {
					getCompanyInfo();
				}
			});
		 
		 warnInfoList = new ArrayList<ResponseHistoryWarnUserApp.HistoryWarn>();
		 
		 warnInfoActualListView.setSelector(R.drawable.selector_list_view_item);
		 super.onStart();
	 }
	   
	 @Override 
	 public void onResume() {
		 // Puts the list into its refreshing state on every resume, not just the first.
		 warnInfoListView.setRefreshing();
		 super.onResume();
	 }
	   
	 @Override 
	 public void onPause() {
		 super.onPause();
	 }
	   
	 @Override 
	 public void onStop() {
		 super.onStop();
	 }
	   
	 @Override 
	 public void onDestroyView() {
		 super.onDestroyView();
	 }
	 
	 @Override 
	 public void onDestroy() {
			// Earlier cursors are closed as they are replaced; the last one is closed here.
			if (mCursor != null){
	        	mCursor.close();
	        }
		 super.onDestroy();
	 }
	   
	 @Override 
	 public void onDetach() {
		 super.onDetach();
	 }
	 
	 @Override
	 public void onSaveInstanceState(Bundle outState) {
		 super.onSaveInstanceState(outState);
	 }
	 
	 private void getCompanyInfo(){
		 // Rows come back in descending _id order.
		 String orderby = "_id"+" DESC ";
		 // AsyncQueryHandler runs the query off the calling thread and delivers onQueryComplete on
		 // the thread that created the handler.
		 AsyncQueryHandler queryHandler = new AsyncQueryHandler(this.getActivity().getContentResolver()) {
			 @Override
			 protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
				 // The indicator is stopped before the null check, so a null cursor still ends the
				 // refresh and leaves the previous list and cursor in place.
				 warnInfoListView.onRefreshComplete();
				 if (cursor != null){
					 // The old cursor is closed before the new one is stored, so at most one query
					 // result stays open.
					 if (mCursor != null){
						 mCursor.close();
					 }
					 mCursor = cursor;
					 ListAdapter adapter = new SysMsgListViewAdapter(FragmentInfo.this.getActivity(), cursor, PROJECTION_FROM);
					 warnInfoActualListView.setAdapter(adapter);
					 // Selects the last row, which is the lowest _id given the DESC order: with 5
					 // rows it selects index 4, and with 0 rows it passes -1.
					 warnInfoActualListView.setSelection(adapter.getCount()-1);
				 }
			 }
		 };
		// Token 0 and a null cookie are passed because onQueryComplete reads neither.
		queryHandler.startQuery(0, null, SysMsgProvider.CONTENT_URI,PROJECTION_FROM, null, null, orderby);
	 }
}
