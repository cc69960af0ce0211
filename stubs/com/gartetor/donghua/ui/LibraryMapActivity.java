// Stand-in: the library map (a map renderer); it is opened with an OpenMapParams extra. That screen is not part of this code; this plain activity only lets the app open it.
package com.gartetor.donghua.ui;

import android.app.Activity;

public class LibraryMapActivity extends Activity {
}
