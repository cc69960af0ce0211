// Stand-in: the newspapers (报纸) screen of the larger app. That screen is not part of this code; this plain activity only lets the app open it.
package com.gartetor.ui;

import android.app.Activity;

public class MyNewspapers extends Activity {
}
