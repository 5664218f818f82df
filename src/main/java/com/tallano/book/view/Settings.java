/*
 * Reader preferences held in the settings table, currently just the language.
 */
package com.tallano.book.view;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.tallano.book.util.Language;

public class Settings {
    private final Language language;

    private Settings(Language language) {
        this.language = language;
    }

    public static Settings newInstance(SQLiteDatabase db) {
        // The stored text must equal an enum constant name exactly, such as "ENGLISH". Any other
        // value makes valueOf throw IllegalArgumentException.
        return new Settings(Language.valueOf(DatabaseUtils.stringForQuery(db, "SELECT language FROM settings;", null)));
    }

    public Language getLanguage() {
        return language;
    }

    public void save(SQLiteDatabase db) {
        // With no WHERE clause, every settings row receives the language.
        db.execSQL("UPDATE settings SET language = ?;", new Object[]{language.name()});
    }
}
