// Stand-in: the usage statistics service of the larger app. It only writes each event to the log.
package com.gartetor.util;

import android.content.Context;

public class StatWrapper {

	private static void onEvent(Context context, String event) {
		L.i("StatWrapper", event);
	}

	public static void onOpenApp(Context context, String uuid) {
		onEvent(context, "openApp " + uuid);
	}

	public static void onUseSubscribe(Context context) {
		onEvent(context, "useSubscribe");
	}

	public static void onScanBarcode(Context context) {
		onEvent(context, "scanBarcode");
	}

	public static void onScanBarcodeManual(Context context) {
		onEvent(context, "scanBarcodeManual");
	}

	public static void onAppUpdate(Context context) {
		onEvent(context, "appUpdate");
	}

}
