/*
 * Supplies MainActivity's home screen: every menu id gets the fragment returned by
 * SubscriptionFragment3.newInstance.
 */
package com.gartetor.donghua.ui;

import android.support.v4.app.Fragment;

/** Gives the launcher its home screen. */
public class HomeSplashHandler extends AbsSplashHandler {

	@Override
	public Fragment getFragment(int menuId) {
		// The home screen is the only menu this app has.
		return getFragment();
	}

	@Override
	public Fragment getFragment() {
		return SubscriptionFragment3.newInstance();
	}

}
