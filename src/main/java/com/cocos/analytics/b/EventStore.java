/*
 * Keeps analytics records in one SQLite table so they persist until uploaded. open must succeed
 * first, because every other method uses the static db handle directly, and open leaves it null
 * while the agent has no context or opening throws. AUTOINCREMENT ids only grow, oldest reads in
 * id order and removeUpTo deletes by id, so a caller can remove exactly the batch it read.
 */
package com.cocos.analytics.b;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.c.AnalyticsLog;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The local event store: table records(id, type, data BLOB) in the agent's context. */
final class EventStore {
	private static final String TABLE = "records";
	private static SQLiteDatabase db;

	/**
	 * Synchronized so two threads cannot both find the store closed and open it twice; once it is
	 * open, later calls return at once.
	 */
	static synchronized void open() {
		Context context = CAAgent.sharedInstance().getContext();
		if (isOpen() || context == null) {
			return;
		}
		try {
			// Version 1 with an empty onUpgrade: the table is created only when the database file
			// is new.
			db = new SQLiteOpenHelper(context, "cocos_analytics.db", null, 1) {
				@Override
				public void onCreate(SQLiteDatabase d) {
					d.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, data BLOB)");
				}

				@Override
				public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
				}
			}.getWritableDatabase();
		} catch (Exception ex) {
			AnalyticsLog.error(ex);
		}
	}

	static boolean isOpen() {
		return db != null && db.isOpen();
	}

	static int count() {
		// queryNumEntries returns a long, which the cast narrows to int.
		return (int) DatabaseUtils.queryNumEntries(db, TABLE);
	}

	static void insert(String type, byte[] data) {
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("data", data);
		db.insert(TABLE, null, values);
	}

	/** Up to limit oldest records as {id, type, data}, data parsed as JSON when it is JSON. */
	static JSONArray oldest(int limit) throws JSONException {
		JSONArray records = new JSONArray();
		// Ascending id order plus the limit yields the oldest rows first, e.g. limit 100 returns
		// at most 100 rows with the lowest ids.
		Cursor cursor = db.query(TABLE, new String[]{"id", "type", "data"}, null, null, null, null, "id", String.valueOf(limit));
		try {
			while (cursor.moveToNext()) {
				byte[] data = cursor.getBlob(2);
				String text = data == null ? null : new String(data, StandardCharsets.UTF_8);
				Object value = text;
				// Data that is not a JSON object is kept as its string; null data fails the parse
				// and stays null.
				try {
					value = new JSONObject(text);
				} catch (Exception ex) {
				}
				records.put(new JSONObject().put("id", cursor.getLong(0)).put("type", cursor.getString(1)).put("data", value));
			}
		} finally {
			// Closed in finally so a JSONException from put still releases the cursor.
			cursor.close();
		}
		return records;
	}

	/** Removes the records up to and including maxId. */
	static void removeUpTo(long maxId) {
		// The <= lets one call delete the whole uploaded batch by its highest id.
		db.delete(TABLE, "id <= ?", new String[]{String.valueOf(maxId)});
	}
}
