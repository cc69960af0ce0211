// Stand-in: the school picker of the larger app. That screen is not part of this code; this plain activity only lets the app open it.
package com.gartetor.school;

import android.app.Activity;

public class SchoolDistrictActivity extends Activity {
}
