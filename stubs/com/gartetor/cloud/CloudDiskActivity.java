// Stand-in: the cloud disk (超星云盘) screen of the larger app. That screen is not part of this code; this plain activity only lets the app open it.
package com.gartetor.cloud;

import android.app.Activity;

public class CloudDiskActivity extends Activity {
}
