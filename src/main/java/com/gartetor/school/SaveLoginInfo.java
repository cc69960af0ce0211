/*
 * Stores login data as keys of one private SharedPreferences file and reads them back with fixed
 * defaults. Every save writes through commit, so it returns only after the write, on the caller's
 * thread.
 */
package com.gartetor.school;

import android.content.Context;
import android.content.SharedPreferences;

/** The saved login state of the user. */
public class SaveLoginInfo {

	/**
	 * Values of the mode key; UNLOGIN is also what a missing mode reads as.
	 */
	public static final int UNLOGIN = 0;
	public static final int LOGIN_ONLINE = 1;
	public static final int LOGIN_OFFLINE = 2;

	private static final String PREFS = "login_info";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static void put(Context context, String key, String value) {
		// Each put opens its own editor and commits at once, so separate saves are separate
		// writes.
		prefs(context).edit().putString(key, value).commit();
	}

	private static void put(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static void saveMode(Context context, int mode) {
		prefs(context).edit().putInt("mode", mode).commit();
	}

	public static int getMode(Context context) {
		// A fresh install, with nothing saved, reads as UNLOGIN.
		return prefs(context).getInt("mode", UNLOGIN);
	}

	public static void saveUserInfo(Context context, String username, String password, int maid, int mgid,
			long phone, String email) {
		// All six values go in one commit, so they are written together.
		prefs(context).edit().putString("username", username).putString("password", password)
				.putInt("maid", maid).putInt("mgid", mgid).putLong("phone", phone)
				.putString("email", email).commit();
	}

	public static String getUsername(Context context) {
		// With no saved user the name guest comes back, so lookups by school and user still get a
		// key.
		return prefs(context).getString("username", "guest");
	}

	public static int getSchoolId(Context context) {
		// -1 means no school is saved; LoginService then opens the school picker.
		return prefs(context).getInt("schoolId", -1);
	}

	public static int getAreaId(Context context) {
		// -1 when no area is saved.
		return prefs(context).getInt("areaId", -1);
	}

	public static void saveDepartment(Context context, String department) {
		put(context, "department", department);
	}

	public static void saveName(Context context, String name) {
		put(context, "name", name);
	}

	public static void saveUid(Context context, String uid) {
		put(context, "uid", uid);
	}

	public static void saveLoginResultStr(Context context, String loginResult) {
		put(context, "loginResult", loginResult);
	}

	public static void saveDepartmentEditable(Context context, boolean editable) {
		// The editable flags are stored as booleans under their own keys.
		put(context, "departmentEditable", editable);
	}

	public static void saveEmailEditable(Context context, boolean editable) {
		put(context, "emailEditable", editable);
	}

	public static void saveNameEditable(Context context, boolean editable) {
		put(context, "nameEditable", editable);
	}

	public static void savePhoneEditable(Context context, boolean editable) {
		put(context, "phoneEditable", editable);
	}

}
