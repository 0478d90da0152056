/*
 * Lays its children out as full-width pages side by side and moves between them by changing scroll
 * x. Drags scroll the view directly. On release, a Scroller animates to the current page, moving
 * one page on when the drag went far enough. mCurScreen is the page index shared by layout,
 * snapping and touch handling. The listener hears each snap.
 */
package com.belletra.jsbc.view2d.selectcar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager: each child is one page as wide as the group, laid out side by side. A swipe
 * of at least minSwipePx turns one page; a shorter one snaps back.
 */
public class CustomGroupViewCar extends ViewGroup {
	private final Scroller mScroller;
	private final int mMinSwipePx;
	private final int mTouchSlop;
	private int mCurScreen;
	private float mDownX;
	private float mLastX;
	private OnViewChangeListener mListener;

	public CustomGroupViewCar(Context context, AttributeSet attrs, int minSwipePx, int startPage) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mMinSwipePx = minSwipePx;
		mCurScreen = startPage;
		// Movement beyond the touch slop is what lets onInterceptTouchEvent take a drag away from
		// the children.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void SetOnViewChangeListener(OnViewChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Each child gets exactly the group's width. The group is as tall as its tallest
			// child, within the parent's spec.
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			// Example: with a width of 480, child 2 spans x 960 to 1440.
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		// The scroll is pinned to the page only when no animation runs, so a relayout during a
		// snap does not cut the snap short.
		if (mScroller.isFinished()) {
			scrollTo(mCurScreen * width, 0);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	/**
	 * Scrolls to the page, clamped to the pages there are, and tells the listener.
	 */
	public void snapToScreen(int whichScreen) {
		mCurScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		scrollToCurrent();
		if (mListener != null) {
			mListener.OnViewChange(mCurScreen);
		}
	}

	private void scrollToCurrent() {
		int dx = mCurScreen * getWidth() - getScrollX();
		// The duration equals the distance in ms, so 240 px takes 240 ms and a dx of 0 ends at
		// once.
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = mLastX = ev.getX();
			// A down event is never taken, so taps still reach the children. mLastX is set here
			// because onTouchEvent will not see this down event.
			return false;
		}
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.abortAnimation();
			mDownX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Scrolls by the finger's travel since the last event. For example, moving from x 300
			// to 280 scrolls 20 px toward the next page.
			scrollBy((int) (mLastX - x), 0);
			break;
		case MotionEvent.ACTION_UP:
			float dx = x - mDownX;
			// Example: with minSwipePx 100, a drag from 400 to 280 (dx -120) turns to the next
			// page, while a dx of -80 snaps back.
			if (dx <= -mMinSwipePx && mCurScreen < getChildCount() - 1) {
				snapToScreen(mCurScreen + 1);
			} else if (dx >= mMinSwipePx && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1);
			} else {
				scrollToCurrent();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			scrollToCurrent();
			break;
		}
		mLastX = x;
		return true;
	}
}
