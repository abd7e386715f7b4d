/*
 * A content provider whose every query, whatever its URI, answers one row naming a JPEG under
 * DCIM/Camera. getType always answers image/jpeg, and insert, update and delete change nothing.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * The device's media store (the example host): a picture's row answers its file under the
 * camera folder.
 */
public class MediaStoreProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Projection, selection and sort order are ignored, and the file need not exist: a URI
        // ending in /42 gives DCIM/Camera/IMG_42.jpg, and one without a last segment gives
        // IMG_null.jpg.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Camera/IMG_" + uri.getLastPathSegment() + ".jpg");
        // The columns are fixed: the id is the URI's last segment, the absolute file path and the
        // file name.
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data", "_display_name"});
        cursor.addRow(new Object[]{uri.getLastPathSegment(), file.getAbsolutePath(), file.getName()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing is stored: insert gives null, and delete and update report zero rows.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
