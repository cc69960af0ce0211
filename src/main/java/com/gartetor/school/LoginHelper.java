/*
 * Loads the web apps a school binds into the collections store and then tells the shared login
 * state listeners to refresh, through a lazily created process-wide helper. Fetching and inserting
 * run on a new thread; the listener call is posted back to the main looper.
 */
package com.gartetor.school;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gartetor.WebInterfaces;
import com.gartetor.dao.SqliteCollectionsDao;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.util.JsonParser;
import com.gartetor.util.NetUtil;

import java.util.List;
import java.util.Locale;

public class LoginHelper {

	private static LoginHelper instance;
	/**
	 * Every LoginStateListenerManager shares one static listener set, so listeners added here also
	 * hear updates sent through other managers.
	 */
	private final LoginStateListenerManager manager = new LoginStateListenerManager();

	public static synchronized LoginHelper getInstance() {
		if (instance == null) {
			instance = new LoginHelper();
		}
		return instance;
	}

	public void addLoginStateListener(LoginStateListener listener) {
		manager.addLoginStateListener(listener);
	}

	/**
	 * Fetches the web apps the school binds, stores them as the school's subscriptions of the user
	 * (given by the school, so not deletable), then tells the listeners to update.
	 */
	public void getWebAppString(int areaId, final int schoolId, final String username, Context context) {
		// Taken before the thread starts; the thread itself never touches the context.
		final SqliteCollectionsDao dao = SqliteCollectionsDao.getInstance(context);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Only schoolId goes into the URL; areaId is not used.
				String json = NetUtil.getString(String.format(Locale.US, WebInterfaces.SCHOOL_WEB_APPS, schoolId));
				List<RssChannelInfo> apps = json == null ? null : JsonParser.getChannelList(json);
				// On a failed fetch or an answer that is not a channel list, nothing is stored and
				// no listener is told.
				if (apps == null) {
					return;
				}
				for (RssChannelInfo app : apps) {
					// Focus 1 marks school-given rows, which RssCloudService's own-subscription
					// list leaves out.
					app.setFocus(1);
					dao.insert(app, schoolId, username);
				}
				// Posted to the main looper because the listener manager is meant to be called
				// there.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						manager.updateUI(0);
					}
				});
			}
		}).start();
	}

}
