/*
 * A bound service whose binder registers login state listeners and decides whether the user must
 * log in, opening the fitting screen when asked. Whether login is needed depends only on the mode
 * saved by SaveLoginInfo.
 */
package com.gartetor.school;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.gartetor.ApplicationConfig;
import com.gartetor.ui.LoginActivity;

public class LoginService extends Service {

	public static final String ACTION = "com.gartetor.school.LoginService";

	private final LoginServiceBinder binder = new LoginServiceBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public class LoginServiceBinder extends Binder {

		/**
		 * Listeners land in the static set shared by every manager, not in one owned by this
		 * binder.
		 */
		private final LoginStateListenerManager manager = new LoginStateListenerManager();

		public void addLogoinStateListener(LoginStateListener listener) {
			manager.addLoginStateListener(listener);
		}

		public void removeLoginStateListener(LoginStateListener listener) {
			manager.removeLoginStateListener(listener);
		}

		/** True when nobody is logged in; the login screen is then opened for requestCode. */
		public boolean checkNeedLogin(Activity activity, int requestCode) {
			// Passing false only tests the mode, so this call never comes back into the opener.
			boolean needLogin = checkNeedLogin(activity, false);
			if (needLogin) {
				Intent intent = new Intent();
				// An action from ApplicationConfig wins; otherwise with no saved school (id -1)
				// the school picker opens, else the login screen.
				if (ApplicationConfig.SelectSchoolOrLogin != null) {
					intent.setAction(ApplicationConfig.SelectSchoolOrLogin);
				} else if (SaveLoginInfo.getSchoolId(activity) == -1) {
					intent.setClass(activity, SchoolDistrictActivity.class);
				} else {
					intent.setClass(activity, LoginActivity.class);
				}
				activity.startActivityForResult(intent, requestCode);
			}
			return needLogin;
		}

		/** True when nobody is logged in; the login screen is opened only when showLogin is set. */
		public boolean checkNeedLogin(Activity activity, boolean showLogin) {
			// Any mode but UNLOGIN, online or offline, counts as logged in.
			if (SaveLoginInfo.getMode(activity) != SaveLoginInfo.UNLOGIN) {
				return false;
			}
			// With showLogin set this goes through the opener with request code 0, which returns
			// true since the mode is unlogin.
			return !showLogin || checkNeedLogin(activity, 0);
		}

	}

}
