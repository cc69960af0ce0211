/*
 * Stores subscribed channels in a SQLite table keyed by uuid, school id and username, through one
 * shared helper per application context. insert appends at the end of the user's order and bumps
 * the counter in RssSharedData only when a row is really added. query reads rows back sorted,
 * updateOrder rewrites the positions, and updateSchoolIdByUsername moves the user's rows to
 * another school. Every bound value passes through args, so all selection arguments are strings.
 */
package com.gartetor.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gartetor.document.RssChannelInfo;
import com.gartetor.document.RssCollectionsInfo;

import java.util.ArrayList;
import java.util.List;

/** The subscriptions of each school and user: one row per uuid, school id and username. */
public class SqliteCollectionsDao extends SQLiteOpenHelper {

	private static final String TABLE = "collections";
	private static final String WHERE_USER = "schoolId = ? AND username = ?";
	/**
	 * Narrows WHERE_USER to a single row; its placeholders take uuid, school id and username in
	 * that order, which matches the args calls below.
	 */
	private static final String WHERE_ROW = "uuid = ? AND " + WHERE_USER;
	private static SqliteCollectionsDao instance;
	private Context context;

	private SqliteCollectionsDao(Context context) {
		super(context, "collections.db", null, 1);
		this.context = context;
	}

	public static synchronized SqliteCollectionsDao getInstance(Context context) {
		// A different application context replaces the helper, so the context the helper holds
		// always matches the caller's application.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new SqliteCollectionsDao(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (uuid TEXT NOT NULL, schoolId INTEGER NOT NULL,"
				+ " username TEXT NOT NULL, cataId TEXT, cataName TEXT, channel TEXT, url TEXT, imgUrl TEXT,"
				+ " resourceType INTEGER, needLogin INTEGER, useClientTool INTEGER, focus INTEGER,"
				+ " sortOrder INTEGER, PRIMARY KEY (uuid, schoolId, username))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private static String[] args(Object... values) {
		String[] args = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			// String.valueOf turns 12 into "12" for binding; a null value becomes the text "null".
			args[i] = String.valueOf(values[i]);
		}
		return args;
	}

	public boolean exist(String uuid, int schoolId, String username) {
		Cursor c = getReadableDatabase().query(TABLE, new String[] { "uuid" }, WHERE_ROW,
				args(uuid, schoolId, username), null, null, null);
		try {
			// True when at least one row matches; the finally block closes the cursor either way.
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	/** Stores the channel after the user's last one; a channel already stored is left as it is. */
	public void insert(RssChannelInfo channel, int schoolId, String username) {
		SQLiteDatabase db = getWritableDatabase();
		// The user's row count becomes the new position: with rows at 0, 1 and 2 the count is 3,
		// so the new row sorts last.
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE " + WHERE_USER, args(schoolId, username));
		c.moveToFirst();
		int order = c.getInt(0);
		c.close();
		ContentValues values = new ContentValues();
		values.put("uuid", channel.getUuid());
		values.put("schoolId", schoolId);
		values.put("username", username);
		values.put("cataId", channel.getCataId());
		values.put("cataName", channel.getCataName());
		values.put("channel", channel.getChannel());
		values.put("url", channel.getUrl());
		values.put("imgUrl", channel.getImgUrl());
		values.put("resourceType", channel.getResourceType());
		values.put("needLogin", channel.getNeedLogin());
		values.put("useClientTool", channel.getUseClientTool());
		values.put("focus", channel.getFocus());
		values.put("sortOrder", order);
		// With CONFLICT_IGNORE the call returns -1 when the key already exists, so the counter
		// moves only for a real insert.
		if (db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1) {
			RssSharedData.updateSubscriptionVersionCode(context);
		}
	}

	public void delete(String uuid, int schoolId, String username) {
		// Removes at most one row, because the three values together form the primary key.
		getWritableDatabase().delete(TABLE, WHERE_ROW, args(uuid, schoolId, username));
	}

	/** The user's subscriptions at that school in saved order. */
	public List<RssCollectionsInfo> query(int schoolId, String username) {
		List<RssCollectionsInfo> list = new ArrayList<RssCollectionsInfo>();
		// Passing null for the columns selects every column; rows come back in ascending
		// sortOrder.
		Cursor c = getReadableDatabase().query(TABLE, null, WHERE_USER, args(schoolId, username), null, null,
				"sortOrder");
		while (c.moveToNext()) {
			// addState has no column, so it stays 0 in each returned object.
			RssCollectionsInfo info = new RssCollectionsInfo();
			info.setUuid(c.getString(c.getColumnIndex("uuid")));
			info.setCataId(c.getString(c.getColumnIndex("cataId")));
			info.setCataName(c.getString(c.getColumnIndex("cataName")));
			info.setChannel(c.getString(c.getColumnIndex("channel")));
			info.setUrl(c.getString(c.getColumnIndex("url")));
			info.setImgUrl(c.getString(c.getColumnIndex("imgUrl")));
			info.setResourceType(c.getInt(c.getColumnIndex("resourceType")));
			info.setNeedLogin(c.getInt(c.getColumnIndex("needLogin")));
			info.setUseClientTool(c.getInt(c.getColumnIndex("useClientTool")));
			info.setFocus(c.getInt(c.getColumnIndex("focus")));
			info.setOrder(c.getInt(c.getColumnIndex("sortOrder")));
			list.add(info);
		}
		c.close();
		return list;
	}

	/** The order of uuidList becomes the saved order. */
	public void updateOrder(List<String> uuidList, int schoolId, String username) {
		SQLiteDatabase db = getWritableDatabase();
		// All positions are applied together; if an update throws, endTransaction runs without
		// setTransactionSuccessful and rolls every change back.
		db.beginTransaction();
		try {
			for (int i = 0; i < uuidList.size(); i++) {
				ContentValues values = new ContentValues();
				values.put("sortOrder", i);
				// The list index becomes the position: ["b", "a"] gives b order 0 and a order 1,
				// and a uuid that has no row updates nothing.
				db.update(TABLE, values, WHERE_ROW, args(uuidList.get(i), schoolId, username));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Moves the user's rows to schoolId; a row the user already has there stays where it was. */
	public void updateSchoolIdByUsername(String username, int schoolId) {
		ContentValues values = new ContentValues();
		values.put("schoolId", schoolId);
		// The selection matches the user's rows at every school, not just one.
		getWritableDatabase().updateWithOnConflict(TABLE, values, "username = ?", args(username),
				SQLiteDatabase.CONFLICT_IGNORE);
	}

}
