/*
 * Keeps one home fragment in main_content for the whole life of the activity. The receiver that
 * stacks the content center over it is registered in onCreate and removed in onDestroy, so its
 * broadcasts act only while the activity exists.
 */
package com.gartetor.donghua.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.chaoxing.core.DefaultFragmentActivity;
import com.gartetor.donghua.R;
import com.gartetor.myinterface.OnBackPressedInterface;

/**
 * The launcher: shows the home fragment, hands it the results of the screens it starts, asks it
 * first on back, and shows the content center over it when asked by broadcast.
 */
public class MainActivity extends DefaultFragmentActivity {

	private Fragment homeFragment;

	private BroadcastReceiver contentCenterReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			FragmentManager fm = getSupportFragmentManager();
			// The tag check keeps repeated broadcasts from stacking a second content center.
			if (fm.findFragmentByTag(ContentCenterResourceFragment.ACTION) == null) {
				// Hiding keeps the home fragment alive, and addToBackStack lets a back press
				// reverse the transaction and show home again.
				fm.beginTransaction().hide(homeFragment)
						.add(R.id.main_content, new ContentCenterResourceFragment(),
								ContentCenterResourceFragment.ACTION)
						.addToBackStack(null).commit();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		homeFragment = new HomeSplashHandler().getFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.main_content, homeFragment, "home").commit();
		// RECEIVER_NOT_EXPORTED limits the receiver to broadcasts sent from within this app.
		registerReceiver(contentCenterReceiver, new IntentFilter(ContentCenterResourceFragment.ACTION),
				Context.RECEIVER_NOT_EXPORTED);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(contentCenterReceiver);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every result on to the home fragment as well.
		homeFragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// The home fragment must implement OnBackPressedInterface or the cast throws; a true
		// answer from it means the press has been handled.
		if (!((OnBackPressedInterface) homeFragment).onBackPressed()) {
			super.onBackPressed();
		}
	}

}
