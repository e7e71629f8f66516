/*
 * A Gallery whose fling moves by exactly one item in the swipe's direction, ignoring the fling's
 * speed.
 */
package com.torrelia.location.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class WelcomeGallery extends Gallery {

	public WelcomeGallery(Context context) {
		super(context);
	}
	
	public WelcomeGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		// Turn a fling into a single-item move, like a D-pad key press
		int keyCode;
		// A finger moving right sends LEFT, which goes to the previous item; no horizontal
		// movement counts as RIGHT.
		if(e2.getX() > e1.getX()) {
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		onKeyDown(keyCode, null);
		return true;
	}

}
