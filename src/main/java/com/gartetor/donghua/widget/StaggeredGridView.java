/*
 * Rebuilds one child per adapter item on every data change. Each child is then measured to the
 * width of the columns it spans, and onLayout places it by tracking the bottom of each column.
 * onLayout also records the content height, which clampScroll uses to keep touch scrolling inside
 * the content.
 */
package com.gartetor.donghua.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Lays an adapter's views out in columns: each child goes where the columns it spans are least
 * filled. Scrolls vertically when its content is taller than itself.
 */
public class StaggeredGridView extends ViewGroup {

	private ListAdapter mAdapter;
	/**
	 * Must be at least 1: columnWidth divides by it and onLayout sizes its bottoms array from it.
	 */
	private int mColumnCount = 2;
	private int mItemMargin;
	/**
	 * Set by onLayout and read by clampScroll; it is 0 before the first layout.
	 */
	private int mContentHeight;
	private float mLastY;
	private boolean mDragging;
	private final int mTouchSlop;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate();
		}

		@Override
		public void onInvalidated() {
			populate();
		}
	};

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		populate();
	}

	public void setColumnCount(int columnCount) {
		mColumnCount = columnCount;
		requestLayout();
	}

	public void setItemMargin(int itemMargin) {
		mItemMargin = itemMargin;
		requestLayout();
	}

	private void populate() {
		removeAllViews();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				// No convertView is passed, so every rebuild makes new views for all items.
				// addView turns other layout params into this class's through checkLayoutParams
				// and generateLayoutParams, so the cast in span always holds.
				addView(mAdapter.getView(i, null, this));
			}
		}
	}

	private int columnWidth() {
		// Example: width 720, no padding, margin 10 and 2 columns give (720 - 30) / 2 = 345;
		// integer division drops any remainder.
		return (getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - mItemMargin * (mColumnCount + 1))
				/ mColumnCount;
	}

	private int span(View child) {
		int span = ((LayoutParams) child.getLayoutParams()).span;
		// Clamps the span to 1..mColumnCount: a span of 0 gives 1, and a span of 3 in two columns
		// gives 2.
		return Math.max(1, Math.min(span, mColumnCount));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		int columnWidth = columnWidth();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int span = span(child);
			// A span covers its columns plus the margins between them: span 2 with columns of 345
			// and margin 10 gives 700.
			int width = columnWidth * span + mItemMargin * (span - 1);
			int height = child.getLayoutParams().height;
			// A fixed height is measured exactly. MATCH_PARENT and WRAP_CONTENT are negative, so
			// such a child is measured unbounded at its natural height.
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), height >= 0
					? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int[] bottoms = new int[mColumnCount];
		int columnWidth = columnWidth();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int span = span(child);
			int column = 0;
			int top = Integer.MAX_VALUE;
			// Tries each start column where the span still fits; that span's top is the largest
			// bottom among the columns it covers.
			for (int c = 0; c + span <= mColumnCount; c++) {
				int spanTop = 0;
				for (int k = c; k < c + span; k++) {
					spanTop = Math.max(spanTop, bottoms[k]);
				}
				// The strict < keeps the leftmost start on ties. Example: with bottoms {300, 120},
				// span 1 picks column 1 at 120, while span 2 can only start at 0 and gets 300.
				if (spanTop < top) {
					top = spanTop;
					column = c;
				}
			}
			int left = getPaddingLeft() + mItemMargin + column * (columnWidth + mItemMargin);
			int childTop = getPaddingTop() + top + mItemMargin;
			child.layout(left, childTop, left + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
			for (int k = column; k < column + span; k++) {
				// Bottoms leave out the top padding, which childTop and mContentHeight add back.
				bottoms[k] = top + mItemMargin + child.getMeasuredHeight();
			}
		}
		mContentHeight = 0;
		for (int bottom : bottoms) {
			mContentHeight = Math.max(mContentHeight, bottom + mItemMargin + getPaddingTop() + getPaddingBottom());
		}
		// Clamps again after the content shrinks, so the view does not stay scrolled past its end.
		scrollTo(0, clampScroll(getScrollY()));
	}

	private int clampScroll(int y) {
		// When the content is shorter than the view the upper bound is negative and max turns it
		// into 0; content 500 high in a view 800 high gives 0.
		return Math.max(0, Math.min(y, mContentHeight - getHeight()));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getY();
			mDragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - mLastY) > mTouchSlop) {
			// Once the move passes the slop, the rest of the gesture is taken from the children,
			// measured from the y recorded at ACTION_DOWN.
			mDragging = true;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Moving the finger up makes mLastY - y positive, which scrolls the content up.
			scrollTo(0, clampScroll(getScrollY() + (int) (mLastY - ev.getY())));
			mLastY = ev.getY();
		}
		// Always true, so the view keeps receiving the later events of the gesture.
		return true;
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		// Both sizes are negative, so a child with default params is measured at its natural
		// height.
		return new LayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(new ViewGroup.LayoutParams(getContext(), attrs));
	}

	/**
	 * Adds a span to the base sizes. Params inflated from XML read only width and height, so such
	 * children start at span 1.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		/** How many columns the child covers. */
		public int span = 1;

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}

	}

}
