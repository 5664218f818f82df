/*
 * Builds the page for one chapter. It reads the chapter key from the launching intent and the
 * language from the settings row. ViewableResolver supplies that chapter's items for that
 * language, and each item's view is stacked vertically inside a ScrollView so long chapters
 * scroll.
 */
package com.tallano.book.activity;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.tallano.book.util.DatabaseHelper;
import com.tallano.book.util.ViewableResolver;
import com.tallano.book.view.Settings;
import com.tallano.book.view.Viewable;

public class ChapterActivity extends Activity {
    /**
     * Intent extra key. OutlineActivity stores the chapter number from the group label under this
     * key, such as "1" from "1. What assurance is".
     */
    public static final String CHAPTER = "chapter";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SQLiteDatabase db = DatabaseHelper.getExternalDb(this);
        final LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        // The same database handle serves both the settings lookup and the resolver, so both read
        // the same external copy.
        for (final Viewable viewable : ViewableResolver.find(getIntent().getStringExtra(CHAPTER),
                Settings.newInstance(db).getLanguage(), this, db)) {
            list.addView(viewable.getView(this));
        }
        final ScrollView scrollView = new ScrollView(this);
        scrollView.addView(list);
        setContentView(scrollView);
    }
}
