// Stand-in for Android's media provider (authority "media"), which Robolectric lacks. It keeps the
// rows inserted into MediaStore.Video.Media.EXTERNAL_CONTENT_URI in an in-memory SQLite table and
// answers the query and delete the app makes on them. Register it as Android would have it:
// Robolectric.setupContentProvider(MediaProviderStandIn.class, "media").
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;

import java.io.File;
import java.io.IOException;

public class MediaProviderStandIn extends ContentProvider {
    // The app only uses the external videos uri, so every uri maps to this one table.
    private static final String TABLE = "video";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, mime_type TEXT,"
                + " _data TEXT, _display_name TEXT, duration INTEGER)");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        values = new ContentValues(values);
        File file = new File(values.getAsString(MediaStore.Video.Media.DATA));
        if (!values.containsKey(MediaStore.Video.Media.DISPLAY_NAME)) {
            values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        }
        // Android reads the duration from the file; one that is no readable MP4 gets none.
        try (FileChannelWrapper channel = NIOUtils.readableChannel(file)) {
            double seconds = MP4Demuxer.createMP4Demuxer(channel).getVideoTrack().getMeta().getTotalDuration();
            values.put(MediaStore.Video.Media.DURATION, Math.round(seconds * 1000));
        } catch (IOException e) {
        }
        return ContentUris.withAppendedId(uri, db.insert(TABLE, null, values));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // As on Android 11 and later, a file deleted from storage takes its row with it.
        Cursor rows = db.query(TABLE, new String[]{"_id", "_data"}, null, null, null, null, null);
        while (rows.moveToNext()) {
            if (!new File(rows.getString(1)).exists()) {
                db.delete(TABLE, "_id=?", new String[]{rows.getString(0)});
            }
        }
        rows.close();
        return db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(TABLE, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
