/*
 * Shows a window with no title bar holding a WelcomeGallery, and closes the window when the exit
 * button is tapped. The gallery gets one page per entry in WELCOME_PAGES through the inner
 * adapter, which reads that array directly. Adding or removing a welcome page therefore only means
 * editing the array; count, item and view all follow from it.
 */
package com.torrelia.location.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torrelia.locaenterprise.R;
import com.torrelia.location.widget.WelcomeGallery;

/**
 * 欢迎页：首次启动时逐页显示欢迎图片，按钮关闭本界面
 */
public class WelcomeActivity extends Activity {
	private static final int[] WELCOME_PAGES = { R.drawable.welcome_page_1,
			R.drawable.welcome_page_2, R.drawable.welcome_page_3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because Android throws if a
		// window feature is requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_menu_more_welcome);
		WelcomeGallery gallery = (WelcomeGallery) findViewById(R.id.id_menu_more_welcome_gallery);
		gallery.setAdapter(new WelcomeAdapter());
		findViewById(R.id.id_menu_more_welcome_exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WelcomeActivity.this.finish();
			}
		});
	}

	private class WelcomeAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return WELCOME_PAGES.length;
		}

		@Override
		public Object getItem(int position) {
			return WELCOME_PAGES[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is reused as is, and a new one is inflated only when none is
			// offered; the cast requires the root of item_welcome_gallery to be an ImageView.
			ImageView image = (ImageView) convertView;
			if (image == null) {
				image = (ImageView) LayoutInflater.from(WelcomeActivity.this).inflate(
						R.layout.item_welcome_gallery, parent, false);
			}
			image.setImageResource(WELCOME_PAGES[position]);
			return image;
		}
	}
}
