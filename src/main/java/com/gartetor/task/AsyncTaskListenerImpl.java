/*
 * Does nothing in each callback, so a subclass overrides only the ones it needs.
 */
package com.gartetor.task;

public class AsyncTaskListenerImpl implements AsyncTaskListener {

	@Override
	public void onPreExecute() {
	}

	@Override
	public void onUpdateProgress(Object obj) {
	}

	@Override
	public void onPostExecute(Object obj) {
	}

}
