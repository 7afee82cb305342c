/*
 * Stores and loads Debit rows in the "debit" table of CashMeDB.db. Every column goes through
 * Des.enCrypto with BaseActivity.PUBKEY on the way in and through Des.deCrypto on the way out.
 * Each public method opens its own connection from the shared DBHelper, keeps it in the db field
 * and closes it before returning. inserts is the exception: it reuses whatever db already holds,
 * so it depends on insertDebits having the database open. Exceptions raised while encrypting or
 * inserting are caught, and the affected row is simply not written.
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
import java.util.List;

public class DebitDao {

    /**
     * Reassigned by every method that opens the database. It is the state that insertDebits and
     * inserts share.
     */
    private SQLiteDatabase db;
    private DBHelper dbHelper;

    public DebitDao(Context context) {

        dbHelper = new DBHelper(context, "CashMeDB.db");

    }

    public void insert(Debit debit) {

        // All five columns are stored encrypted, card_id included. The finally block closes the
        // connection even when encryption throws, and in that case no row is inserted.
        db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        try {
            
            values.put("d_no", Des.enCrypto(debit.get_d_no(), BaseActivity.PUBKEY));
            values.put("d_name", Des.enCrypto(debit.get_d_name(), BaseActivity.PUBKEY));
            values.put("d_logo", Des.enCrypto(debit.get_d_logo(), BaseActivity.PUBKEY));
            values.put("d_phone", Des.enCrypto(debit.get_d_phone(), BaseActivity.PUBKEY));
            values.put("card_id", Des.enCrypto(debit.get_card_id(), BaseActivity.PUBKEY));

            db.insert("debit", null, values);         
            
        } catch (Exception e) {
            
        } finally {

            db.close();

        }

    }
    
    // Inserts into the already opened database; used inside insertDebits' transaction
    public void inserts(Debit debit) {

            ContentValues values = new ContentValues();

        // If any encryption call throws, this debit is skipped. The loop in insertDebits then goes
        // on to the next debit, so the transaction can still commit the remaining rows.
        try {
            values.put("d_no", Des.enCrypto(debit.get_d_no(), BaseActivity.PUBKEY));
            values.put("d_name", Des.enCrypto(debit.get_d_name(), BaseActivity.PUBKEY));
            values.put("d_logo", Des.enCrypto(debit.get_d_logo(), BaseActivity.PUBKEY));
            values.put("d_phone", Des.enCrypto(debit.get_d_phone(), BaseActivity.PUBKEY));
            values.put("card_id", Des.enCrypto(debit.get_card_id(), BaseActivity.PUBKEY));

            db.insert("debit", null, values);

        } catch (Exception e) {

        }
    }
    
    

    public void deleteAllDebit() {

        db = dbHelper.getWritableDatabase();
        String sql = "delete from debit";
        // Removes every row but keeps the table and its schema.
        db.execSQL(sql, new Object[] {});
        db.close();

    }
    public List<Debit> queryAll() {

        List<Debit> debits = new ArrayList<Debit>();

        db = dbHelper.getReadableDatabase();
        String sql = "select * from debit";
        Cursor cursor = db.rawQuery(sql, null);
        // Each row is decrypted field by field. If any of the five fields fails, continue drops
        // the whole row, so the returned list can be shorter than the table. An empty table gives
        // an empty list.
        while (cursor.moveToNext()) {

            Debit debit = new Debit();
            
            // Columns are looked up by name, so the physical column order of the table does not
            // matter here.
            String d_no = cursor.getString(cursor
                    .getColumnIndex("d_no"));
            String d_name = cursor.getString(cursor
                    .getColumnIndex("d_name"));
            String d_logo = cursor.getString(cursor
                    .getColumnIndex("d_logo"));
            String d_phone = cursor.getString(cursor
                    .getColumnIndex("d_phone"));
            String card_id = cursor.getString(cursor
                    .getColumnIndex("card_id"));

            try {
                
                debit.set_d_no(Des.deCrypto(d_no, BaseActivity.PUBKEY));
                
                debit.set_d_name(Des.deCrypto(d_name, BaseActivity.PUBKEY));

                debit.set_d_logo(Des.deCrypto(d_logo, BaseActivity.PUBKEY));
                
                debit.set_d_phone(Des.deCrypto(d_phone, BaseActivity.PUBKEY));
                debit.set_card_id(Des.deCrypto(card_id, BaseActivity.PUBKEY));
            } catch (Exception e) {
                continue;
            }

            debits.add(debit);
        }

        cursor.close();
        db.close();

        return debits;

    }
    public void insertDebits(List<Debit> debits) {

        
        db = dbHelper.getReadableDatabase();
        // All inserts go into one transaction. They are kept only if setTransactionSuccessful is
        // reached before endTransaction; otherwise endTransaction rolls the whole batch back.
        db.beginTransaction();
        try{
            
            for (Debit debit : debits) {
                
                inserts(debit);
            }
            db.setTransactionSuccessful();
        } catch(Exception e){
            
        }
        finally{
            db.endTransaction();
            db.close();
        }
    }
}
