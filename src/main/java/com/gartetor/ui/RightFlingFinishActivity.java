/*
 * Finishes itself on a rightward fling that is mostly horizontal; every touch passes through its
 * gesture detector before normal dispatch.
 */
package com.gartetor.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

/** An activity that a fling to the right finishes. */
public class RightFlingFinishActivity extends Activity {

	private GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				float dx = e2.getX() - e1.getX();
				// dx must be positive and more than twice the vertical travel: 200 right with 90
				// down finishes, 200 right with 110 down does not.
				if (dx > 0 && Math.abs(dx) > Math.abs(e2.getY() - e1.getY()) * 2) {
					finish();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A consumed fling stops the event here, so child views never see it.
		return gestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
	}

}
