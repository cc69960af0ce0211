/*
 * Callbacks for login progress and screen refreshes, each tagged with the request code of the
 * action that caused it.
 */
package com.gartetor.school;

public interface LoginStateListener {

	public void loginStart(int reqcode);

	public void loginError(int reqcode, String err);

	public void loginFinish(int reqcode);

	public void updateUI(int reqcode);

	public void onCompeleteInfoDialogDismiss(int reqcode);

}
