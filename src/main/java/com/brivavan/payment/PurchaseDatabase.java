/*
 * Wraps a SQLite file with two tables: history, one row per Market order, and purchased, a
 * per-product count derived from it. updatePurchase writes the order, recounts it, and rewrites
 * the product's row, so purchased mirrors history after every update.
 */
package com.brivavan.payment;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The orders the Market reported, and the purchased items: _id is the product id, with its quantity. */
public class PurchaseDatabase {
	private final SQLiteOpenHelper mHelper;

	public PurchaseDatabase(Context context) {
		// Version 1; onCreate makes both tables when the file is first opened.
		mHelper = new SQLiteOpenHelper(context, "purchase.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE history (_id TEXT PRIMARY KEY, state INTEGER, productId TEXT,"
						+ " developerPayload TEXT, purchaseTime INTEGER)");
				db.execSQL("CREATE TABLE purchased (_id TEXT PRIMARY KEY, quantity INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/** Stores an order and returns how many of its product are now purchased. */
	public synchronized int updatePurchase(String orderId, String productId, Consts.PurchaseState state,
			long purchaseTime, String developerPayload) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		ContentValues order = new ContentValues();
		order.put("_id", orderId);
		order.put("state", state.ordinal());
		order.put("productId", productId);
		order.put("developerPayload", developerPayload);
		order.put("purchaseTime", purchaseTime);
		// replace keys on the order id, so a re-reported order overwrites its old state instead of
		// counting twice.
		db.replace("history", null, order);
		// Counts this product's orders whose current state is PURCHASED. Example: order 1
		// purchased and order 2 canceled give 1. If order 1 later arrives refunded, the count
		// drops to 0 and the purchased row is deleted.
		int quantity = (int) DatabaseUtils.queryNumEntries(db, "history", "productId=? AND state=?",
				new String[] { productId, String.valueOf(Consts.PurchaseState.PURCHASED.ordinal()) });
		if (quantity == 0) {
			db.delete("purchased", "_id=?", new String[] { productId });
		} else {
			ContentValues item = new ContentValues();
			item.put("_id", productId);
			item.put("quantity", quantity);
			db.replace("purchased", null, item);
		}
		return quantity;
	}

	/**
	 * Columns are _id, then quantity; the caller owns the cursor and closes it.
	 */
	public Cursor queryAllPurchasedItems() {
		return mHelper.getReadableDatabase().query("purchased", null, null, null, null, null, null);
	}

	public void close() {
		mHelper.close();
	}
}
