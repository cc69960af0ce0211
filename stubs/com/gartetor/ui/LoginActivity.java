// Stand-in: the login screen of the sign-in service. That screen is not part of this code; this plain activity only lets the app open it.
package com.gartetor.ui;

import android.app.Activity;

public class LoginActivity extends Activity {
}
