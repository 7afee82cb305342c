/*
 * Creates the app's SQLite schema at version 1: a debit table for saved cards and a sign table for
 * sign-in records, each with an autoincrement id and text columns.
 */
package com.vallato.cashme.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：debit 保存的借记卡，sign 签到记录（各列均存 Des 密文）
 */
public class DBHelper extends SQLiteOpenHelper {

	/**
	 * SQLiteOpenHelper compares this with the version stored in the file to choose between
	 * onCreate and onUpgrade.
	 */
	private static final int VERSION = 1;

	public DBHelper(Context context, String name) {
		// The caller picks the database file name; a null cursor factory means the default cursors
		// are used.
		super(context, name, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table debit (_id integer primary key autoincrement, d_no text, d_name text, d_logo text, d_phone text, card_id text)");
		db.execSQL("create table sign (_id integer primary key autoincrement, date text, userid text, state text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
