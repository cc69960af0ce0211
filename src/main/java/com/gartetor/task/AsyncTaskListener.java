/*
 * Callbacks for a task's start, each progress item and its end, carrying the item or result as a
 * plain Object.
 */
package com.gartetor.task;

public interface AsyncTaskListener {

	public void onPreExecute();

	public void onUpdateProgress(Object obj);

	public void onPostExecute(Object obj);

}
