/*
 * Keeps a set of order ids in a one-table SQLite database behind a lazily created static helper.
 * insertAll adds an id and ignores one already present, deleteOrder removes a list of ids one by
 * one, and getOrderList returns every stored id in no defined order. Each public method is static
 * and synchronized on the class, so calls from different threads run one at a time.
 */
package com.qc.qcsmallsdk.database.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Orders the game has been told to deliver and the server has not yet acknowledged. Repair skips
 * them.
 */
public class PayOrderService {

    private static final String TABLE = "pay_order";

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // Uses the application context so the static helper does not keep an activity alive.
            super(context.getApplicationContext(), "qc_small_pay.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (order_id TEXT PRIMARY KEY)");
        }

        /**
         * Version 1 is the only schema, so there is nothing to migrate.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static Helper helper;

    private static synchronized Helper getHelper(Context context) {
        if (helper == null) {
            helper = new Helper(context);
        }
        return helper;
    }

    public static synchronized void insertAll(Context context, String orderId) {
        ContentValues values = new ContentValues();
        values.put("order_id", orderId);
        // The primary key plus CONFLICT_IGNORE make a repeated insert of one id a no-op.
        getHelper(context).getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public static synchronized void deleteOrder(Context context, List<String> orderIds) {
        SQLiteDatabase db = getHelper(context).getWritableDatabase();
        for (String orderId : orderIds) {
            db.delete(TABLE, "order_id = ?", new String[]{orderId});
        }
    }

    public static synchronized List<String> getOrderList(Context context) {
        List<String> list = new ArrayList<>();
        Cursor cursor = getHelper(context).getReadableDatabase().query(TABLE, new String[]{"order_id"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
