// Stand-in: the barcode scanner (the camera is a device). That screen is not part of this code; this plain activity only lets the app open it.
package com.google.zxing.client.android;

import android.app.Activity;

public class CaptureActivity2 extends Activity {
}
