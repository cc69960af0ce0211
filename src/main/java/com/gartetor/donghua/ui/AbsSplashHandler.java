/*
 * Abstract supplier of Fragments, giving either one picked by a menu id or a default one with no
 * argument.
 */
package com.gartetor.donghua.ui;

import android.support.v4.app.Fragment;

public abstract class AbsSplashHandler {
	
	public abstract Fragment getFragment(int menuId);

	public abstract Fragment getFragment();
	
}
