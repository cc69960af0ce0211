/*
 * Static fields shared across the app; the two texts start empty and downloadUrl starts null until
 * something assigns them.
 */
package com.chaoxing.document;

/** Newest version as the server gave it in the last update check. */
public class Global {

	public static String verName = "";
	public static String updateInfo = "";
	public static String downloadUrl;

}
