/*
 * Defines the SQLite database that stores past impressions; the table is created when the helper
 * first opens the database.
 */
package com.fyber.offerwall

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** The shown impressions, one row each in past_impressions (timestamp in seconds). */
class ImpressionsStore(context: Context) {
    /**
     * Version 1; raising it triggers onUpgrade.
     */
    val dbHelper: SQLiteOpenHelper = object : SQLiteOpenHelper(context, "impressions.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE past_impressions (id INTEGER PRIMARY KEY AUTOINCREMENT, placement_id INTEGER NOT NULL, " +
                    "ad_unit_id INTEGER NOT NULL, network_id INTEGER NOT NULL, timestamp INTEGER NOT NULL)"
            )
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            // An upgrade drops the table and recreates it empty, losing stored impressions.
            db.execSQL("DROP TABLE IF EXISTS past_impressions")
            onCreate(db)
        }
    }
}
