/*
 * Keeps the activity it was built with for as long as this object lives.
 */
package com.gartetor.ui;

import android.app.Activity;

/** Lets scholarship screens act through the activity that shows them. */
public class ScholarshipActionCallbackImpl {

	private Activity activity;

	public ScholarshipActionCallbackImpl(Activity activity) {
		this.activity = activity;
	}

}
