/*
 * Stands in for the media content provider under authority "media" for the tests, serving system
 * tones for internal URIs and device music for external ones. install sets the music list,
 * registers the provider, and registers MediaPlayer info so each tone plays for id seconds. query
 * turns either list into cursor rows shaped by the requested projection. Both lists are static and
 * shared by all users of the class, so install must run before a screen queries it.
 */
package jad.mobile.volume.control.rp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The device's media store for the tests: the system tones, content://media/internal/audio/media/1..,
 * and the device's music, which is none until a test adds some.
 */
public class MediaStoreProvider extends ContentProvider {
    static final String[] TONES = {"Bell", "Chime", "Harp"};
    /**
     * Static, so the music of the last install stays until the next install replaces it.
     */
    static String[] music = {};

    /** Registers the store and lets the host's media player read every tone and song. */
    static void install(Context context, String... deviceMusic) {
        music = deviceMusic;
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        for (int id = 1; id <= TONES.length; id++) {
            Uri tone = toneUri(id);
            // Both the content Uri form and the string form are registered so either way of
            // setting the source plays; Bell lasts 1000 ms, Chime 2000, Harp 3000.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, tone), new ShadowMediaPlayer.MediaInfo(1000 * id, 0));
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tone.toString()), new ShadowMediaPlayer.MediaInfo(1000 * id, 0));
        }
    }

    static Uri toneUri(int id) {
        return Uri.parse("content://media/internal/audio/media/" + id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        // Paths under /external serve device music; all others serve the tones.
        boolean external = uri.getPath().startsWith("/external");
        String[] titles = external ? music : TONES;
        for (int i = 0; i < titles.length; i++) {
            int id = i + 1;
            // A numeric last segment selects one row: .../media/3 returns only Harp, while a path
            // without an id returns every row.
            if (uri.getLastPathSegment().matches("\\d+") && Integer.parseInt(uri.getLastPathSegment()) != id) {
                continue;
            }
            Object[] row = new Object[projection.length];
            for (int column = 0; column < projection.length; column++) {
                switch (projection[column]) {
                    case "_id": row[column] = id; break;
                    case "title": row[column] = titles[i]; break;
                    case "_data": row[column] = "/sdcard/Music/" + titles[i] + ".mp3"; break;
                    // Gives id 2 a duration of 60000 * 2 + 5000 = 125000 ms.
                    case "duration": row[column] = 60000 * id + 5000; break;
                    // Any other column yields its own name with double quotes removed.
                    default: row[column] = projection[column].replace("\"", "");
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "audio/ogg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
