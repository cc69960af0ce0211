/*
 * Keeps small app state in one private preference file: a counter that SqliteCollectionsDao raises
 * whenever it adds a subscription, and a version name stored under ignoreVersionName.
 */
package com.gartetor.dao;

import android.content.Context;
import android.content.SharedPreferences;

public class RssSharedData {

	private static final String PREFS = "rss_shared_data";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** Changes each time subscriptions are stored, so screens know to reload them. */
	public static long getSubscriptionVersionCode(Context context) {
		return prefs(context).getLong("subscriptionVersion", 0);
	}

	public static void updateSubscriptionVersionCode(Context context) {
		// Starts from the stored value, or 0 when none is stored, so the first bump stores 1.
		prefs(context).edit().putLong("subscriptionVersion", getSubscriptionVersionCode(context) + 1).commit();
	}

	public static String getIgnoreVersionName(Context context) {
		// Stays null until a name has been saved.
		return prefs(context).getString("ignoreVersionName", null);
	}

	public static void saveIgnoreVersionName(Context context, String versionName) {
		prefs(context).edit().putString("ignoreVersionName", versionName).commit();
	}

}
