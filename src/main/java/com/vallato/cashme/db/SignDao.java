/*
 * Stores and reads sign-in entries in the sign table of the CashMeDB.db database opened through
 * DBHelper. Each column value passes through Des.enCrypto on the way in and Des.deCrypto on the
 * way out, with BaseActivity.PUBKEY. Every public method opens the database into the shared db
 * field and closes it before returning, so calls on one instance must not overlap.
 */
package com.vallato.cashme.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vallato.cashme.activity.BaseActivity;
import com.vallato.cashme.util.DBHelper;
import com.vallato.cashme.util.Des;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SignDao {
	/**
	 * Set by each public method before use; the private insert only uses what this holds, so it
	 * works only while insertList keeps it open.
	 */
	private SQLiteDatabase db;
	private DBHelper dbHelper;

	public SignDao(Context context) {
		dbHelper = new DBHelper(context, "CashMeDB.db");
	}

	/**
	 * 插入
	 * 
	 * @param sign
	 */
	public void insert(Sign sign) {
		db = dbHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		try {
			// All three columns, state included, are stored as encrypted text, so the int state is
			// turned into a string first.
			values.put("date", Des.enCrypto(sign.getSignTime(), BaseActivity.PUBKEY));
			values.put("userid", Des.enCrypto(sign.getUesrID(), BaseActivity.PUBKEY));
			values.put("state", Des.enCrypto(sign.getState() + "", BaseActivity.PUBKEY));
			db.insert("sign", null, values);
		} catch (Exception e) {

		} finally {
			db.close();
		}
	}

	// 批量不开数据库会快点
	private void insert(Sign sign, int s) {
		ContentValues values = new ContentValues();
		try {
			values.put("date", Des.enCrypto(sign.getSignTime(), BaseActivity.PUBKEY));
			values.put("userid", Des.enCrypto(sign.getUesrID(), BaseActivity.PUBKEY));
			values.put("state", Des.enCrypto(sign.getState() + "", BaseActivity.PUBKEY));
			db.insert("sign", null, values);
		} catch (Exception e) {
			// rethrown so that insertList rolls the whole batch back
			throw new RuntimeException(e);
		}
	}

	/**
	 * 删除
	 */
	public void deleteAll() {
		db = dbHelper.getReadableDatabase();
		String sql = "delete from sign";
		db.execSQL(sql, new Object[] {});
		db.close();
	}

	/**
	 * 查询所有
	 * 
	 * @return
	 */
	public List<Sign> queryAll() {
		db = dbHelper.getReadableDatabase();
		List<Sign> signs = new ArrayList<Sign>();
		String sql = "select * from sign";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			Sign sign = new Sign();
			String date = cursor.getString(cursor.getColumnIndex("date"));
			String userid = cursor.getString(cursor.getColumnIndex("userid"));
			String state = cursor.getString(cursor.getColumnIndex("state"));
			try {
				// A row that fails to decrypt, or whose state is not a number, is skipped, and the
				// read goes on with the next row.
				sign.setSignTime(Des.deCrypto(date, BaseActivity.PUBKEY));
				sign.setUesrID(Des.deCrypto(userid, BaseActivity.PUBKEY));
				sign.setState(Integer.parseInt(Des.deCrypto(state, BaseActivity.PUBKEY)));
			} catch (Exception e) {
				continue;
			}
			signs.add(sign);
		}
		cursor.close();
		db.close();
		return signs;
	}

	/**
	 * 根据日期查询
	 * 
	 * @param date
	 *            要查询的日期
	 */
	public Sign getSignByDate(String date) {
		db = dbHelper.getReadableDatabase();
		Sign sign = null;
		try {
			// The date is encrypted and compared with the stored column, so the lookup depends on
			// Des.enCrypto giving the same output for the same input; only the first matching row
			// is used.
			String endate = Des.enCrypto(date, BaseActivity.PUBKEY);
			String sql = "select * from sign where date = ?";
			Cursor cursor = db.rawQuery(sql, new String[] { endate });
			if (cursor.moveToNext()) {

				sign = new Sign();

				String userid = cursor.getString(cursor.getColumnIndex("userid"));
				String state = cursor.getString(cursor.getColumnIndex("state"));
				sign.setSignTime(date);
				sign.setUesrID(Des.deCrypto(userid, BaseActivity.PUBKEY));
				sign.setState(Integer.parseInt(Des.deCrypto(state, BaseActivity.PUBKEY)));
			} else {
				sign = null;
			}
			cursor.close();
		} catch (Exception e) {

		} finally {
			db.close();
		}
		return sign;
	}

	public void insertList(List<Sign> signs) {
		db = dbHelper.getReadableDatabase();
		db.beginTransaction();
		try {
			for (Sign s : signs) {
				insert(s, 1);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			db.endTransaction();
			db.close();
		}
	}
}
