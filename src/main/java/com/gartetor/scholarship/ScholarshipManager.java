/*
 * Keeps one callback in a lazily created process-wide singleton; each set replaces the one before.
 */
package com.gartetor.scholarship;

import com.gartetor.ui.ScholarshipActionCallbackImpl;

/** Holds the callback through which scholarship screens reach the host activity. */
public class ScholarshipManager {

	private static ScholarshipManager instance;
	private ScholarshipActionCallbackImpl scholarshipActionCallback;

	/**
	 * Synchronized so two threads cannot each create an instance.
	 */
	public static synchronized ScholarshipManager getInstance() {
		if (instance == null) {
			instance = new ScholarshipManager();
		}
		return instance;
	}

	public void setScholarshipActionCallback(ScholarshipActionCallbackImpl scholarshipActionCallback) {
		this.scholarshipActionCallback = scholarshipActionCallback;
	}

}
