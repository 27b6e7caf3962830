/*
 * Keeps media images as rows of an in-memory SQLite table, with each image's bytes in a cache file
 * named by its row id; insert assigns that file, and openFile and delete reach it through the id.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Host stand-in, compiled with the tests only: the media provider that a device has and Robolectric lacks.
 * Images inserted under content://media/.../images/media are rows of an in-memory SQLite table; their bytes
 * are files under the app's cache. Register it with Robolectric.setupContentProvider(HostMediaProvider.class, "media").
 */
public class HostMediaProvider extends ContentProvider {
    private static final String COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name TEXT, mime_type TEXT,"
            + " relative_path TEXT, bucket_display_name TEXT, _data TEXT, date_added INTEGER, date_modified INTEGER,"
            + " datetaken INTEGER, is_pending INTEGER DEFAULT 0, width INTEGER, height INTEGER, orientation INTEGER DEFAULT 0";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (" + COLUMNS + ")");
        // Image loaders ask for a small image's thumbnail first: each image is its own thumbnail.
        db.execSQL("CREATE VIEW thumbnails AS SELECT _id, _id AS image_id, 1 AS kind, _data FROM images");
        return true;
    }

    /** Puts an image file into the store as a device's camera or another app would, in the given folder. */
    public static Uri addImage(android.content.Context context, File image, String folder) throws java.io.IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, image.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/" + folder + "/");
        values.put(MediaStore.Images.Media.DATE_TAKEN, image.lastModified());
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (java.io.OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            java.nio.file.Files.copy(image.toPath(), out);
        }
        return uri;
    }

    private File fileOf(long id) {
        File dir = new File(getContext().getCacheDir(), "host-media");
        dir.mkdirs();
        return new File(dir, id + ".img");
    }

    private static String where(Uri uri, String selection) {
        if (!isItem(uri)) return selection;
        String byId = "_id=" + ContentUris.parseId(uri);
        return selection == null || selection.isEmpty() ? byId : byId + " AND (" + selection + ")";
    }

    private static boolean isItem(Uri uri) {
        return uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+");
    }

    private static void fill(ContentValues values) {
        if (values.containsKey(MediaStore.MediaColumns.RELATIVE_PATH)) {
            String path = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
            String[] parts = path.replaceAll("/+$", "").split("/");
            values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, parts[parts.length - 1]);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        values = new ContentValues(values);
        fill(values);
        long now = System.currentTimeMillis() / 1000;
        if (!values.containsKey(MediaStore.MediaColumns.DATE_ADDED)) values.put(MediaStore.MediaColumns.DATE_ADDED, now);
        // Whatever URI it is given, insert always stores into images and returns an images content
        // URI, unlike MediaStore, which keeps the volume and media type of the given URI.
        long id = db.insertOrThrow("images", null, values);
        if (!values.containsKey(MediaStore.MediaColumns.DATA)) {
            ContentValues data = new ContentValues();
            data.put(MediaStore.MediaColumns.DATA, fileOf(id).getAbsolutePath());
            db.update("images", data, "_id=?", new String[]{String.valueOf(id)});
        }
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = uri.getPathSegments().contains("thumbnails") ? "thumbnails" : "images";
        // Rows with is_pending set are returned like any other here, unlike MediaStore, which
        // leaves pending items out of queries by default.
        return db.query(table, projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        values = new ContentValues(values);
        fill(values);
        return db.update("images", values, where(uri, selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try (Cursor c = query(uri, new String[]{"_id"}, selection, selectionArgs, null)) {
            while (c.moveToNext()) fileOf(c.getLong(0)).delete();
        }
        return db.delete("images", where(uri, selection), selectionArgs);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (!isItem(uri)) throw new FileNotFoundException(uri.toString());
        File file = fileOf(ContentUris.parseId(uri));
        if (mode.startsWith("r") && !file.exists()) throw new FileNotFoundException(file.getPath());
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public void shutdown() {
        db.close();
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports image/jpeg in this stub, unlike MediaStore, which gives a row's own
        // MIME type, or a directory type for a collection URI.
        return "image/jpeg";
    }
}
