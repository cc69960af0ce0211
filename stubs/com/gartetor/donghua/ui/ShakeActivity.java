// Stand-in: the shake screen of the larger app. That screen is not part of this code; this plain activity only lets the app open it.
package com.gartetor.donghua.ui;

import android.app.Activity;

public class ShakeActivity extends Activity {
}
