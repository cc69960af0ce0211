/*
 * Static switches for the app's flow: screen picking starts at null and the update flag starts on.
 */
package com.gartetor;

public class ApplicationConfig {

	/** Action that opens the school picker or login screen; null uses the app's own screens. */
	public static String SelectSchoolOrLogin = null;
	public static boolean isUpdateVersion = true;

}
