/*
 * Tests the app's favorites ContentProvider through the ContentResolver. insert stores a TMDB id
 * and a name under MovieEntry.CONTENT_URI, and names lists the name column of the rows a URI
 * returns. The tests check the returned row URIs, lookup by TMDB id, rejection of duplicates, MIME
 * types and unsupported URIs. No network is involved, so the class does not extend AppTestBase.
 */
package com.torvorio.falms;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.torvorio.falms.database.MoviesContract.MessageEntry;
import com.torvorio.falms.database.MoviesContract.MovieEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class FavoritesProviderTest {

    /**
     * Taken from the Robolectric application for each test instance.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Only the TMDB id and name columns are filled.
     */
    private Uri insert(int tmdbId, String name) {
        ContentValues values = new ContentValues();
        values.put(MovieEntry.COLUMN_MOVIES_ID, tmdbId);
        values.put(MovieEntry.COLUMN_MOVIE_NAME, name);
        return resolver.insert(MovieEntry.CONTENT_URI, values);
    }

    /** The names of the rows the URI gives, joined by "|". */
    private String names(Uri uri) {
        StringBuilder out = new StringBuilder();
        try (Cursor rows = resolver.query(uri, null, null, null, null)) {
            while (rows.moveToNext()) {
                // The separator is added only after the first name, so an empty cursor yields "".
                out.append(out.length() > 0 ? "|" : "").append(rows.getString(rows.getColumnIndex(MovieEntry.COLUMN_MOVIE_NAME)));
            }
        }
        return out.toString();
    }

    @Test
    public void insertsAndFindsFavoritesByTmdbId() {
        // The returned URI ends with the row id, not the TMDB id: 101 is stored as row 1 and 105
        // as row 2, which assumes the table starts empty.
        assertEquals(Uri.parse("content://com.torvorio.falms/movies/1"), insert(101, "The Iron Harbor"));
        assertEquals(Uri.parse("content://com.torvorio.falms/movies/2"), insert(105, "The Long Winter Road"));
        // buildMoviesUri selects by TMDB id; the unknown id 999 returns no rows.
        assertEquals("The Long Winter Road", names(MovieEntry.buildMoviesUri(105)));
        assertEquals("", names(MovieEntry.buildMoviesUri(999)));
        assertEquals("The Iron Harbor|The Long Winter Road", names(MovieEntry.CONTENT_URI));
        // Inserting TMDB id 101 again yields a URI whose last segment is -1 and adds no row, as
        // the unchanged list below shows.
        assertEquals("a TMDB id is stored once", -1, ContentUris.parseId(insert(101, "Again")));
        assertEquals("The Iron Harbor|The Long Winter Road", names(MovieEntry.CONTENT_URI));
    }

    @Test
    public void typesAndUnknownUris() {
        // The directory URI and the single-item URI report different MIME types.
        assertEquals(MovieEntry.CONTENT_TYPE, resolver.getType(MovieEntry.CONTENT_URI));
        assertEquals(MovieEntry.CONTENT_ITEM_TYPE, resolver.getType(MovieEntry.buildMoviesUri(101)));
        // Queries on MessageEntry's URI and inserts into an item URI both throw
        // UnsupportedOperationException.
        assertThrows(UnsupportedOperationException.class,
                () -> resolver.query(MessageEntry.CONTENT_URI, null, null, null, null));
        assertThrows(UnsupportedOperationException.class,
                () -> resolver.insert(MovieEntry.buildMoviesUri(101), new ContentValues()));
    }
}
