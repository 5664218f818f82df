/*
 * Builds a book outline for one language from the contents table, mapping each chapter label to
 * the list of its titles. getTitles first groups TITLE rows by chapter; loadOutline then walks
 * CHAPTER rows in chapter order and looks up each chapter's titles in that map.
 */
package com.tallano.book.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * A class that contains methods that enable getting outline of book
 */
public class OutlineService {

    public static Map<String, List<String>> loadOutline(final Language language, final SQLiteDatabase db) {
        // The text column name is built from language.lower(), so that value must match an
        // existing text_ column; each label is the chapter number, a dot and the chapter text.
        final String query = "SELECT chapter, chapter || '. ' || text_" + language.lower() +
                " as label FROM contents " + "WHERE type = 'CHAPTER' ORDER BY chapter ASC;";

        final Cursor cursor = db.rawQuery(query, new String[]{});
        // LinkedHashMap keeps the order of the query, so chapters appear as sorted; a chapter with
        // no TITLE rows maps to null.
        final Map<String, List<String>> expandableListDetail = new LinkedHashMap<>();
        final Map<String, List<String>> titlesMap = getTitles(language, db);
        while (cursor.moveToNext()) {
            String label = cursor.getString(cursor.getColumnIndex("label"));
            String chapter = cursor.getString(cursor.getColumnIndex("chapter"));
            expandableListDetail.put(label, titlesMap.get(chapter));
        }
        cursor.close();
        return expandableListDetail;
    }

    private static Map<String, List<String>> getTitles(final Language language, final SQLiteDatabase db) {
        final String query = "SELECT text_" + language.lower() +
                " as label, chapter FROM contents " + "WHERE type = 'TITLE' ORDER BY _id ASC;";
        final Cursor cursor = db.rawQuery(query, new String[]{});

        // Titles within one chapter keep _id order because they are appended in cursor order; the
        // TreeMap only orders the chapter keys.
        final SortedMap<String, List<String>> titlesMap = new TreeMap<>();
        while (cursor.moveToNext()) {
            final String label = cursor.getString(cursor.getColumnIndex("label"));
            final String chapter = cursor.getString(cursor.getColumnIndex("chapter"));
            List<String> titlesList = titlesMap.get(chapter);
            if (titlesList == null) titlesList = new ArrayList<>();
            titlesList.add(label);
            titlesMap.put(chapter, titlesList);
        }
        cursor.close();
        return titlesMap;
    }
}
