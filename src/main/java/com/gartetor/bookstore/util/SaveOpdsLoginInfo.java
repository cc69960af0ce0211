/*
 * Saves the OPDS store's name and password into a private preference file; commit writes
 * synchronously, so the values are on disk when the call returns.
 */
package com.gartetor.bookstore.util;

import android.content.Context;

/** The login of the OPDS book store. */
public class SaveOpdsLoginInfo {

	public static void saveOpdsShucangLoginInfo(Context context, String name, String password) {
		context.getSharedPreferences("opds_login_info", Context.MODE_PRIVATE).edit()
				.putString("shucangName", name).putString("shucangPassword", password).commit();
	}

}
