/*
 * Reads the subscriptions stored for the saved school id and username on AsyncTask's background
 * thread and hands them to the listener one at a time on the main thread. setCollectionsDao must
 * be called before execute, because doInBackground uses the store directly.
 */
package com.gartetor.logic;

import android.content.Context;
import android.os.AsyncTask;

import com.gartetor.dao.SqliteCollectionsDao;
import com.gartetor.document.RssCollectionsInfo;
import com.gartetor.school.SaveLoginInfo;
import com.gartetor.task.AsyncTaskListener;

/**
 * Loads the current school's and user's subscriptions in saved order: onPreExecute, one
 * onUpdateProgress per row, then onPostExecute.
 */
public class SubscribedChannelsLoadTask extends AsyncTask<String, RssCollectionsInfo, Object> {

	private Context context;
	private AsyncTaskListener listener;
	private SqliteCollectionsDao collectionsDao;

	public SubscribedChannelsLoadTask(Context context) {
		// Keeps the application context, so the task holds no activity while it runs.
		this.context = context.getApplicationContext();
	}

	public void setAsyncTaskListener(AsyncTaskListener listener) {
		this.listener = listener;
	}

	public void setCollectionsDao(SqliteCollectionsDao collectionsDao) {
		this.collectionsDao = collectionsDao;
	}

	public boolean isFinished() {
		// False while pending or running; set once the task has delivered its end.
		return getStatus() == Status.FINISHED;
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onPreExecute();
		}
	}

	@Override
	protected Object doInBackground(String... params) {
		for (RssCollectionsInfo collection : collectionsDao.query(SaveLoginInfo.getSchoolId(context),
				SaveLoginInfo.getUsername(context))) {
			// Each row goes out through publishProgress, so the listener sees rows while they are
			// still being read; the params are ignored.
			publishProgress(collection);
		}
		// The result is always null; only the onPostExecute call marks the end of the rows.
		return null;
	}

	@Override
	protected void onProgressUpdate(RssCollectionsInfo... values) {
		if (listener != null) {
			listener.onUpdateProgress(values[0]);
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		if (listener != null) {
			listener.onPostExecute(result);
		}
	}

}
