/*
 * Keeps listeners in insertion order with no duplicates; dispatch walks a copy, so a listener may
 * add or remove listeners during its callback.
 */
package com.gartetor.school;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/** Every instance tells the one shared set of login state listeners; call it on the main thread. */
public class LoginStateListenerManager {

	/**
	 * Not synchronized; keeping every call on the main thread stops add, remove and dispatch from
	 * overlapping.
	 */
	private static final Set<LoginStateListener> listeners = new LinkedHashSet<LoginStateListener>();

	public void addLoginStateListener(LoginStateListener listener) {
		listeners.add(listener);
	}

	public void removeLoginStateListener(LoginStateListener listener) {
		listeners.remove(listener);
	}

	public void loginFinish(int reqcode) {
		// Iterates a snapshot, so a removal inside a callback cannot throw
		// ConcurrentModificationException.
		for (LoginStateListener listener : new ArrayList<LoginStateListener>(listeners)) {
			listener.loginFinish(reqcode);
		}
	}

	public void updateUI(int reqcode) {
		for (LoginStateListener listener : new ArrayList<LoginStateListener>(listeners)) {
			listener.updateUI(reqcode);
		}
	}

}
