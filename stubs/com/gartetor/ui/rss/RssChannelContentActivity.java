// Stand-in: the RSS channel content screen of the larger app. That screen is not part of this code; this plain activity only lets the app open it.
package com.gartetor.ui.rss;

import android.app.Activity;

public class RssChannelContentActivity extends Activity {
}
