/*
 * Static settings shared across the app; both start null until startup or launch code assigns
 * them.
 */
package com.chaoxing.util;

public class ConstantModule {

	/** Set at start by the Application. */
	public static String packageName;
	/** Action that opens the bookshelf; null uses BookShelf. */
	public static String BookShelfAction;

}
