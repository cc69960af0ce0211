/*
 * Inserts a channel into the collections store under the school id and username saved by
 * SaveLoginInfo, then hands the same channel to the listener if one is set. executeSync runs
 * entirely on the caller's thread and returns only after the insert.
 */
package com.gartetor.logic;

import android.content.Context;

import com.gartetor.dao.SqliteCollectionsDao;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.school.SaveLoginInfo;
import com.gartetor.task.AsyncTaskListener;

/** Stores a channel as a subscription of the current school and user. */
public class AddSubscriptionTask {

	private Context context;
	private SqliteCollectionsDao collectionsDao;
	/**
	 * Optional; when null the insert still happens but nobody is told.
	 */
	private AsyncTaskListener listener;

	public AddSubscriptionTask(Context context, SqliteCollectionsDao collectionsDao) {
		this.context = context;
		this.collectionsDao = collectionsDao;
	}

	public void setAsyncTaskListener(AsyncTaskListener listener) {
		this.listener = listener;
	}

	public void executeSync(RssChannelInfo channelInfo) {
		collectionsDao.insert(channelInfo, SaveLoginInfo.getSchoolId(context), SaveLoginInfo.getUsername(context));
		if (listener != null) {
			listener.onPostExecute(channelInfo);
		}
	}

}
