/*
 * Entry screen that makes sure the book database sits in external storage and then lists chapters
 * with their titles as expandable children. onCreate calls start, which asks DatabaseHelper to
 * externalize the database. start shows the outline only when write-storage permission is already
 * held. The permission callback either re-runs start or shows the storage_needed message. Tapping
 * any title opens ChapterActivity with the chapter number cut from its group label, and onDestroy
 * closes the database through DatabaseHelper.
 */
package com.tallano.book.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.tallano.book.util.DatabaseHelper;
import com.tallano.book.util.OutlineService;
import com.tallano.book.view.Settings;
import com.tallano.lessonsonassurance.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class OutlineActivity extends Activity {
    /**
     * Every group and child row is a one-entry map under this key, and FROM and TO bind it to
     * text1 in both built-in row layouts.
     */
    private static final String LABEL = "label";
    private static final String[] FROM = {LABEL};
    private static final int[] TO = {android.R.id.text1};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked, and an empty result array counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) start();
        else DatabaseHelper.showMessage(getString(R.string.storage_needed), this);
    }

    @Override
    protected void onDestroy() {
        DatabaseHelper.closeDb();
        super.onDestroy();
    }

    private void start() {
        try {
            // Any return value is ignored. The permission check below decides whether the outline
            // appears, and an IOException from the copy is shown as a message instead.
            DatabaseHelper.externalizeDb(this);
            if (checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) showOutline();
        } catch (IOException e) {
            DatabaseHelper.showMessage(e.getMessage(), this);
        }
    }

    private void showOutline() {
        final SQLiteDatabase db = DatabaseHelper.getExternalDb(this);
        final List<Map<String, String>> chapters = new ArrayList<>();
        final List<List<Map<String, String>>> titles = new ArrayList<>();
        // Chapters and their title lists are appended in the same pass, so index i of titles
        // always belongs to group i, which the adapter relies on.
        for (final Map.Entry<String, List<String>> chapter :
                OutlineService.loadOutline(Settings.newInstance(db).getLanguage(), db).entrySet()) {
            chapters.add(Collections.singletonMap(LABEL, chapter.getKey()));
            final List<Map<String, String>> chapterTitles = new ArrayList<>();
            for (final String title : chapter.getValue()) {
                chapterTitles.add(Collections.singletonMap(LABEL, title));
            }
            titles.add(chapterTitles);
        }
        final ExpandableListView list = new ExpandableListView(this);
        list.setAdapter(new SimpleExpandableListAdapter(this, chapters, android.R.layout.simple_expandable_list_item_1,
                FROM, TO, titles, android.R.layout.simple_list_item_1, FROM, TO));
        // Only the group index is used. Whichever title is tapped, the text before ". " is sent:
        // "1. What assurance is" gives "1". A label without ". " makes indexOf return -1 and
        // substring throw.
        list.setOnChildClickListener((parent, view, group, child, id) -> {
            final String label = chapters.get(group).get(LABEL);
            startActivity(new Intent(this, ChapterActivity.class)
                    .putExtra(ChapterActivity.CHAPTER, label.substring(0, label.indexOf(". "))));
            // Returning true marks the click as handled.
            return true;
        });
        setContentView(list);
    }
}
