/*
 * Reads and writes readers' answers kept in the user_input column of the contents table, keyed by
 * the row's _id as a string.
 */
package com.tallano.book.service;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

public class Answerables {

    /**
     * Only rows with a non-null user_input are returned, with ids read as strings, so row 6
     * becomes key "6". No answered rows gives an empty map.
     */
    public static Map<String, String> loadUserInputs(SQLiteDatabase db) {
        final Cursor cursor = db.rawQuery("SELECT _id, user_input FROM contents WHERE user_input IS NOT NULL;", null);
        final Map<String, String> userInputs = new HashMap<>();
        while (cursor.moveToNext()) {
            userInputs.put(cursor.getString(0), cursor.getString(1));
        }
        cursor.close();
        return userInputs;
    }

    /**
     * Runs one parameterised UPDATE per entry. An id that matches no row changes nothing.
     */
    public static void save(Map<String, String> userInputs, SQLiteDatabase db) {
        for (final Map.Entry<String, String> entry : userInputs.entrySet()) {
            db.execSQL("UPDATE contents SET user_input = ? WHERE _id = ?;",
                    new Object[]{entry.getValue(), entry.getKey()});
        }
    }
}
