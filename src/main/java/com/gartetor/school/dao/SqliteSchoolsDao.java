/*
 * Opens one SQLite file of schools through a lazily created singleton bound to the application
 * context. The table is made on first open, and version 1 has no upgrade steps.
 */
package com.gartetor.school.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The store of schools the user can pick. */
public class SqliteSchoolsDao extends SQLiteOpenHelper {

	private static SqliteSchoolsDao instance;

	private SqliteSchoolsDao(Context context) {
		super(context, "schools.db", null, 1);
	}

	public static synchronized SqliteSchoolsDao getInstance(Context context) {
		if (instance == null) {
			// The application context keeps the singleton from holding an activity.
			instance = new SqliteSchoolsDao(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is the primary key, so a plain insert of the same id twice fails.
		db.execSQL("CREATE TABLE schools (id INTEGER PRIMARY KEY, areaId INTEGER, name TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
