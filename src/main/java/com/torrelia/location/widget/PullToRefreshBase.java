/*
 * A vertical layout holding a header above a subclass-supplied content view, where dragging the
 * content down from its top reveals the header and can start a refresh. The header is hidden by a
 * negative top padding equal to its measured height, and the finger's travel divided by FRICTION
 * is added back to that padding. A small state machine moves from pulling to ready-to-release to
 * refreshing; while refreshing, all touches are ignored until onRefreshComplete resets the header.
 * onInterceptTouchEvent takes over the gesture from the content view once the drag passes the
 * touch slop, and onTouchEvent then moves the header and decides on release.
 */
package com.torrelia.location.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrelia.locaenterprise.R;

/**
 * 下拉刷新：竖直的LinearLayout，上面是刷新头（平时藏在顶部之上），下面是可刷新的View。
 * 可刷新的View在顶部时向下拉过刷新头的高度再松手，就和setRefreshing()一样开始刷新。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final float FRICTION = 2.0f;	// 手指移动距离与刷新头露出距离之比
	/**
	 * Header states: the pull distance is still below the header height, it has reached the header
	 * height, or a refresh is running.
	 */
	private static final int PULL_TO_REFRESH = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;

	private T refreshableView;
	private View header;
	private TextView headerText;
	private ProgressBar headerProgress;
	private ImageView headerImage;
	/**
	 * Measured once in init; the header's hidden offset and the release threshold both use this
	 * value.
	 */
	private int headerHeight;
	private int state = PULL_TO_REFRESH;
	private int touchSlop;
	/**
	 * The Y where the drag counts from; it is moved to the point where the slop was passed, so the
	 * header starts at zero travel rather than jumping by the slop.
	 */
	private float initialMotionY;
	private boolean isBeingDragged = false;
	private OnRefreshListener onRefreshListener;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * 创建可刷新的View
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * 可刷新的View是否已在顶部，可以下拉
	 */
	protected abstract boolean isReadyForPull();

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		// The minimum move in pixels before a drag is treated as a pull, so small jitters on a tap
		// do not reveal the header.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		// Inflated with attachToRoot false so the layout XML's params are read but the view is
		// added below, first, so it sits above the content view.
		header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		headerText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		headerProgress = (ProgressBar) header.findViewById(R.id.pull_to_refresh_progress);
		headerImage = (ImageView) header.findViewById(R.id.pull_to_refresh_image);
		addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		refreshableView = createRefreshableView(context, attrs);
		// A height of 0 with weight 1 makes the content view fill whatever height the header
		// leaves.
		addView(refreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

		// The header is measured with no limits here, before any layout pass, so its natural
		// height is known for the negative padding.
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = header.getMeasuredHeight();
		resetHeader();
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	/**
	 * 显示刷新头为刷新中，并通知监听者
	 */
	public final void setRefreshing() {
		state = REFRESHING;
		isBeingDragged = false;
		// A top padding of 0 shows the whole header. The listener is called last, after the header
		// is already in its refreshing look.
		setHeaderTop(0);
		headerText.setText(R.string.pull_to_refresh_refreshing_label);
		headerImage.setVisibility(View.GONE);
		headerProgress.setVisibility(View.VISIBLE);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	/**
	 * 刷新结束，收起刷新头
	 */
	public final void onRefreshComplete() {
		resetHeader();
	}

	private void resetHeader() {
		state = PULL_TO_REFRESH;
		// A negative top padding of the header's full height pushes it just above the visible
		// area.
		setHeaderTop(-headerHeight);
		headerText.setText(R.string.pull_to_refresh_pull_label);
		headerImage.setRotation(0);
		headerImage.setVisibility(View.VISIBLE);
		headerProgress.setVisibility(View.GONE);
	}

	private void setHeaderTop(int top) {
		setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While refreshing, the gesture is left to the content view so it can scroll; no pull can
		// start until onRefreshComplete.
		if (state == REFRESHING) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			initialMotionY = event.getY();
			isBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// The drag is taken only when the content is at its top and the finger has moved
			// downward by more than the slop; an upward move never qualifies.
			if (!isBeingDragged && isReadyForPull() && event.getY() - initialMotionY > touchSlop) {
				initialMotionY = event.getY();
				isBeingDragged = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isBeingDragged = false;
			break;
		}
		// Returning true steals the rest of the gesture from the content view, so later moves
		// arrive in onTouchEvent.
		return isBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (state == REFRESHING) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			initialMotionY = event.getY();
			// Asking for further events only when a pull is possible, for example when the touch
			// lands on this layout itself and not on a child.
			return isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			// Repeats the start check from onInterceptTouchEvent for gestures that reach here
			// without being intercepted first.
			if (!isBeingDragged && isReadyForPull() && event.getY() - initialMotionY > touchSlop) {
				initialMotionY = event.getY();
				isBeingDragged = true;
			}
			if (isBeingDragged) {
				// A negative travel is clamped to 0, then divided by FRICTION and rounded. With a
				// 60px header and the finger 150px below the start, pulled is 75, the top padding
				// is 15, and the state becomes release-to-refresh.
				int pulled = Math.round(Math.max(0, event.getY() - initialMotionY) / FRICTION);
				setHeaderTop(pulled - headerHeight);
				int newState = pulled >= headerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
				// The label and arrow change only when the state flips, not on every move; the
				// arrow turns 180 degrees once the threshold is passed.
				if (newState != state) {
					state = newState;
					headerText.setText(state == RELEASE_TO_REFRESH ? R.string.pull_to_refresh_release_label
							: R.string.pull_to_refresh_pull_label);
					headerImage.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release, a pull at or past the header height starts a refresh, and a shorter one
			// hides the header again.
			if (isBeingDragged) {
				isBeingDragged = false;
				if (state == RELEASE_TO_REFRESH) {
					setRefreshing();
				} else {
					resetHeader();
				}
				return true;
			}
			break;
		}
		return false;
	}
}
