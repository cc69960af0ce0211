/*
 * Bundles an intent with enter and exit animation resource ids; all three are fixed at
 * construction.
 */
package com.gartetor.ui;

import android.content.Intent;

public class ActivityIntent {

	private Intent intent;
	private int enterAnim;
	private int exitAnim;

	public ActivityIntent(Intent intent, int enterAnim, int exitAnim) {
		this.intent = intent;
		this.enterAnim = enterAnim;
		this.exitAnim = exitAnim;
	}

	public Intent getIntent() {
		return intent;
	}

	public int getEnterAnim() {
		return enterAnim;
	}

	public int getExitAnim() {
		return exitAnim;
	}

}
