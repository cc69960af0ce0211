/*
 * Shows short toasts from text or from a string resource; the resource form resolves the text
 * through the given context first.
 */
package com.gartetor.util;

import android.content.Context;
import android.widget.Toast;

public class ToastManager {

	public static void showTextToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showTextToast(Context context, int resId) {
		showTextToast(context, context.getString(resId));
	}

}
