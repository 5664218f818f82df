package com.tallano.book.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.tallano.book.view.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /** DatabaseHelper keeps its database in static fields, which outlive a test */
    public static void startFresh() {
        DatabaseHelper.closeDb();
        DatabaseHelper.databaseHelper = null;
        new File(DatabaseHelper.DB_FOLDER_PATH, DatabaseHelper.DB_FILE_NAME).delete();
    }

    @Before
    public void setUp() {
        startFresh();
    }

    @Test
    public void firstStartAsksForStorageThenCopiesTheBookOnce() throws IOException {
        assertFalse(DatabaseHelper.externalizeDb(activity));
        assertEquals(DatabaseHelper.WRITE_EXTERNAL_REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(DatabaseHelper.externalizeDb(activity));
        DatabaseHelper.getExternalDb(activity).execSQL("UPDATE contents SET user_input = 'mine' WHERE _id = 6;");
        DatabaseHelper.closeDb();
        assertFalse(DatabaseHelper.externalizeDb(activity));
        assertEquals("mine", row(DatabaseHelper.getExternalDb(activity), "user_input"));
    }

    @Test
    public void upgradeReplacesTheContentsAndKeepsAnswersAndSettings() throws IOException {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DatabaseHelper.externalizeDb(activity);
        final SQLiteDatabase old = DatabaseHelper.getExternalDb(activity);
        old.execSQL("UPDATE contents SET user_input = 'mine', text_english = 'edited' WHERE _id = 6;");
        old.setVersion(3);
        DatabaseHelper.closeDb();

        final SQLiteDatabase db = DatabaseHelper.getExternalDb(activity);
        assertEquals(DatabaseHelper.VERSION_NUMBER, db.getVersion());
        assertEquals("What does it promise?", row(db, "text_english"));
        assertEquals("mine", row(db, "user_input"));
        assertEquals(Language.ENGLISH, Settings.newInstance(db).getLanguage());
    }

    private static String row(SQLiteDatabase db, String column) {
        return DatabaseUtils.stringForQuery(db, "SELECT " + column + " FROM contents WHERE _id = 6;", null);
    }
}
