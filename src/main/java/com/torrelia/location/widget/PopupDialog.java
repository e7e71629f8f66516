/*
 * A dialog with a title and a caller-supplied content view. The chained setters only store values,
 * and onCreate applies them when the dialog is first built, so they must be called before show.
 */
package com.torrelia.location.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torrelia.locaenterprise.R;

public class PopupDialog extends Dialog {
	private String mTitle;
	private View mContentView;
	
	public PopupDialog(Context context) {
		super(context, R.style.PopupDialog);
	}
	
	public PopupDialog setDialogTitle(String title) {
		mTitle = title;
		return this;
	}
	
	public PopupDialog setDialogTitle(int id) {
		// Resolves the string now, from the dialog context's resources.
		mTitle = getContext().getResources().getString(id);
		return this;
	}
	
	public PopupDialog setDialogView(View view) {
		mContentView = view;
		return this;
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.popup_dialog_view);
		super.onCreate(savedInstanceState);
		TextView tv = (TextView) findViewById(R.id.dialog_title);
		if(tv != null) {
			tv.setText(mTitle);
		}
		if(mContentView != null) {
			// Clears the container first, then adds the view; the view must not already have a
			// parent.
			FrameLayout v = (FrameLayout) findViewById(R.id.dialog_content_area);
			v.removeAllViews();
			v.addView(mContentView);
		}
	}
}
