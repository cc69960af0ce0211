// Stand-in: the title video screen of the larger app. That screen is not part of this code; this plain activity only lets the app open it.
package com.gartetor.ui;

import android.app.Activity;

public class TittleVideoActivity extends Activity {
}
