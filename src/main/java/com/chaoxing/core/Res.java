/*
 * Looks up a resource id by its type and name at run time through the app's Resources, searching
 * only the app's own package.
 */
package com.chaoxing.core;

import android.content.Context;

public class Res {

	/** The id of the resource of that type and name in the app's package, 0 when there is none. */
	public static int getResourceId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

}
