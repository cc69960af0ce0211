/*
 * Holds mutable static settings that are read at run time; the home actions stay null unless set,
 * and tests reset them.
 */
package com.gartetor.util;

public class ProductConfig {

	/** Activity action that brings the user back to the home screen; null when not used. */
	public static String homeAction;
	/** Broadcast sent to return to the home screen; null when not used. */
	public static String homeBroadcastAction;
	public static int unitId;

}
