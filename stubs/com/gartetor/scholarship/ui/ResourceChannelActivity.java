// Stand-in: the scholarship resources (学术资源) screen of the larger app. That screen is not part of this code; this plain activity only lets the app open it.
package com.gartetor.scholarship.ui;

import android.app.Activity;

public class ResourceChannelActivity extends Activity {
}
