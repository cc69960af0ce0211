/*
 * Logs info messages through Android's Log, using a fixed tag when the caller passes none.
 */
package com.gartetor.util;

import android.util.Log;

public class L {

	private static final String TAG = "donghua";

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

}
