/*
 * Copies a bundled SQLite database from the app assets into a folder on external storage and opens
 * it there through one shared static helper and connection. getExternalDb reuses the static
 * connection while it is open; otherwise it first tries the copy, then opens the file for writing,
 * which lets SQLiteOpenHelper call onCreate or onUpgrade by comparing the file's version with
 * VERSION_NUMBER. On upgrade, user answers and settings are read out, every row of the contents
 * table is replaced from a raw SQL resource, and the saved values are written back. The copy only
 * runs once write-storage permission is granted; until then a permission request is raised and
 * nothing is copied.
 */
package com.tallano.book.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.tallano.book.service.Answerables;
import com.tallano.book.view.Settings;
import com.tallano.lessonsonassurance.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

/**
 *         <b>A SQLite helper to manage database versions</b>
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * The helper is given this full path, so the database lives under the external storage root
     * rather than the app's private database folder.
     */
    public static final String DB_FOLDER_PATH =
            Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.tallano.lessonsonassurance/db/";
    public static final String DB_FILE_NAME = "LessonsOnAssurance.sqlite";
    /**
     * Opening a file that carries a lower version makes SQLiteOpenHelper run onUpgrade.
     */
    public static final int VERSION_NUMBER = 4;
    /**
     * Shared by every getExternalDb caller; closeDb closes it but keeps the reference, so the next
     * getExternalDb sees it closed and reopens it.
     */
    public static SQLiteDatabase db;
    public static DatabaseHelper databaseHelper;
    private Context context;
    /**
     * A copied file at or below this size is treated as incomplete and replaced from the assets.
     */
    public static final int MINIMUM_DB_FILE_SIZE_IN_BYTES = 163607;

    public DatabaseHelper(final Context context) {
        super(context, DB_FOLDER_PATH + DB_FILE_NAME, null, VERSION_NUMBER);
        this.context = context;
    }


    public static void closeDb() {
        if (db != null && db.isOpen()) db.close();
    }

    public static SQLiteDatabase getExternalDb(final Context context) {

        if (db == null || !db.isOpen()) {
            DatabaseHelper databaseHelper = getDatabaseHelper(context);
            // The copy runs before opening so that the helper finds the bundled file instead of
            // creating an empty one.
            databaseHelper.doExternalizeDb();
            db = databaseHelper.getWritableDatabase();
        }
        return db;
    }

    /**
     * Created once and kept, so the context of the first caller is the one later used for copying
     * and for reading resources.
     */
    public static DatabaseHelper getDatabaseHelper(Context context) {
        if (databaseHelper == null) {
            databaseHelper = new DatabaseHelper(context);
        }
        return databaseHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.e("Database", "onCreate");
        // Runs when the opened file has no version yet, for example when the copy was skipped for
        // lack of permission; it only retries the copy and does not use the database passed in.
        doExternalizeDb();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Answers and settings are captured before rePopulateContents deletes every row of
        // contents, then saved back once the new rows are in.
        final Map<String, String> userInputsMap = Answerables.loadUserInputs(db);
        final Settings settings = Settings.newInstance(db);
        rePopulateContents(db);
        Answerables.save(userInputsMap, db);
        settings.save(db);
    }

    private void rePopulateContents(final SQLiteDatabase db) {
        db.execSQL("DELETE FROM contents;");
        // Each line of the raw resource is run as one SQL statement, so no statement may span
        // lines; an IOException is rethrown unchecked, which aborts the upgrade.
        InputStream inputStream = context.getResources().openRawResource(R.raw.migration_contents_data);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
            String query;
            while ((query = reader.readLine()) != null) {
                db.execSQL(query);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns true only when a fresh copy was written and still exists; it returns false when
     * permission is missing, when the existing file is large enough, or when the asset stream is
     * null. The context must be an Activity, as it is cast to one.
     */
    public static boolean externalizeDb(final Context context) throws IOException {
        if (!requestWriteExternalPermission((Activity) context)) return false;

        File dbFolder = new File(DB_FOLDER_PATH);
        // mkdirs returns false when the folder already exists, so a false in the log is not by
        // itself an error.
        boolean hasDir = dbFolder.mkdirs();
        Log.e("mkdir result", hasDir + "");
        File mDbFile = new File(DB_FOLDER_PATH, DB_FILE_NAME);
        boolean isDbSizeAcceptable;

        Log.e("dB file exists", String.valueOf(mDbFile.exists()));
        if (mDbFile.exists()) {
            // Strictly greater: a file of 163607 bytes is deleted and copied again, while one of
            // 163608 bytes is kept.
            isDbSizeAcceptable = mDbFile.length() > MINIMUM_DB_FILE_SIZE_IN_BYTES;
            Log.e("external db size", String.valueOf(mDbFile.length()));
            Log.e("isDbSizeAcceptable", String.valueOf(isDbSizeAcceptable));
            // If db exists and is acceptable, just return the db as it is
            if (isDbSizeAcceptable) {
                return false;
            }
            mDbFile.delete();
        } else {
            new File(DB_FOLDER_PATH).mkdirs();
        }
        InputStream mInput = context.getAssets().open("db/" + DB_FILE_NAME);
        if (mInput == null) return false;
        FileOutputStream mOutput = new FileOutputStream(mDbFile);
        // The asset is copied in chunks of up to 1024 bytes.
        byte[] mBuffer = new byte[1024];
        int mLength;
        try {
            while ((mLength = mInput.read(mBuffer)) != -1) {
                mOutput.write(mBuffer, 0, mLength);
            }
        } catch (Exception ex) {
            // On a failed read or write the partial file is deleted and a toast shown; the streams
            // are still closed below, and the return value is false because the file no longer
            // exists.
            showMessage(ex.getMessage(), context);
            mDbFile.delete();
        }
        mInput.close();
        mOutput.flush();
        mOutput.close();
        return mDbFile.exists();
    }

    /**
     * Uses the stored context and only logs an IOException, so callers such as onCreate and
     * getExternalDb go on to open whatever file is present.
     */
    public void doExternalizeDb() {
        try {
            externalizeDb(context);
        } catch (IOException ioe) {
            Log.e("Error", ioe.getMessage());
        }
    }

    /**
     * Passed to requestPermissions so the activity's permission result can be matched to this
     * request.
     */
    public static final byte WRITE_EXTERNAL_REQUEST_CODE = 11;

    /**
     * @return {@code true} if permission has already been granted; {@code false} otherwise
     */
    public static boolean requestWriteExternalPermission(final Activity activity) {
        final boolean isGranted = activity.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
        // The request completes asynchronously, so this call still returns false and the caller
        // skips the copy for now.
        if (!isGranted) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    WRITE_EXTERNAL_REQUEST_CODE);
        }
        return isGranted;
    }


    public static void showMessage(String msg, Context context) {
        showMessageInternal(msg, context, Toast.LENGTH_LONG);
    }

    private static void showMessageInternal(String msg, Context context, int length) {
        final Toast toast = Toast.makeText(context, msg, length);
        // Places the toast centred vertically on the screen.
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

}
