/*
 * Robolectric tests for how DatabaseHelper copies the book into external storage, asks for storage
 * permission and upgrades an older file. Every test begins with no database file and no cached
 * helper. Upgrade tests mark a copied book as version 3 and expect reopening to refresh the
 * contents while keeping the reader's answers, or to leave the file untouched when the upgrade
 * fails.
 */
package com.tallano.book.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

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
    /**
     * A plain Activity serves as both context and permission requester.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /** DatabaseHelper's static fields outlive a test */
    public static void startFresh() {
        // Closing comes first, then the cached helper is dropped, then the file is deleted. That
        // order makes the next open copy the book again instead of reusing an open handle.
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
        // Without permission the first call returns false and requests
        // WRITE_EXTERNAL_REQUEST_CODE.
        assertFalse(DatabaseHelper.externalizeDb(activity));
        assertEquals(DatabaseHelper.WRITE_EXTERNAL_REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
        grant();
        // Once granted, the copy happens and the call reports true.
        assertTrue(DatabaseHelper.externalizeDb(activity));
        DatabaseHelper.getExternalDb(activity).execSQL("UPDATE contents SET user_input = 'mine' WHERE _id = 6;");
        DatabaseHelper.closeDb();
        // With the file already present the call returns false and leaves it alone, so the
        // reader's 'mine' answer survives.
        assertFalse(DatabaseHelper.externalizeDb(activity));
        assertEquals("mine", row(DatabaseHelper.getExternalDb(activity), "user_input"));
    }

    @Test
    public void openingBeforeTheCopyGivesTheBook() {
        // The folder exists but holds no file. Opening should still yield the book's own text for
        // row 6.
        new File(DatabaseHelper.DB_FOLDER_PATH).mkdirs();
        grant();
        assertEquals("What does it promise?", row(DatabaseHelper.getExternalDb(activity), "text_english"));
    }

    @Test
    public void upgradeReplacesTheContentsAndKeepsAnswersAndSettings() {
        // oldBook leaves a version-3 file with an edited text and an answer. Reopening should
        // bring it to VERSION_NUMBER, restore the original text, and keep the answer and the
        // language setting.
        oldBook().close();
        final SQLiteDatabase db = DatabaseHelper.getExternalDb(activity);
        assertEquals(DatabaseHelper.VERSION_NUMBER, db.getVersion());
        assertEquals("What does it promise?", row(db, "text_english"));
        assertEquals("mine", row(db, "user_input"));
        assertEquals(Language.ENGLISH, Settings.newInstance(db).getLanguage());
    }

    @Test
    public void failedUpgradeKeepsTheOldBook() {
        final SQLiteDatabase old = oldBook();
        // The extra column should make the upgrade throw SQLiteException. The untouched file still
        // reads 'edited', showing that a failed upgrade leaves the old book as it was.
        old.execSQL("ALTER TABLE contents ADD COLUMN note TEXT;");
        old.close();
        assertThrows(SQLiteException.class, () -> DatabaseHelper.getExternalDb(activity));
        assertEquals("edited", row(SQLiteDatabase.openOrCreateDatabase(old.getPath(), null), "text_english"));
    }

    private SQLiteDatabase oldBook() {
        grant();
        final SQLiteDatabase old = DatabaseHelper.getExternalDb(activity);
        old.execSQL("UPDATE contents SET user_input = 'mine', text_english = 'edited' WHERE _id = 6;");
        // A version below VERSION_NUMBER makes the next getExternalDb treat the file as older.
        old.setVersion(3);
        return old;
    }

    private void grant() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static String row(SQLiteDatabase db, String column) {
        // The column name is concatenated because SQL identifiers cannot be bound as parameters.
        // Row 6 holds the question "What does it promise?".
        return DatabaseUtils.stringForQuery(db, "SELECT " + column + " FROM contents WHERE _id = 6;", null);
    }
}
