/*
 * Exposes the favorites table through a ContentProvider. A static UriMatcher sorts URIs into the
 * whole table or one movie id; query narrows the second case to that id, getType returns the
 * matching MIME type, and insert accepts only the collection URI. Delete and update always throw.
 * The database helper is made in onCreate, which the system runs before the other methods.
 */
package com.torvorio.falms.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.torvorio.falms.database.MoviesContract.MovieEntry;

/**
 * The favorite movies: movies gives every row, movies/{id} the row of that TMDB id.
 */
public class MoviesProvider extends ContentProvider {

    private static final int MOVIES = 100;
    private static final int MOVIES_ID = 101;
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(MoviesContract.CONTENT_AUTHORITY, MoviesContract.PATH_MOVIES, MOVIES);
        // "#" matches digits only, so a non-numeric last segment falls to NO_MATCH and every
        // method throws for it.
        URI_MATCHER.addURI(MoviesContract.CONTENT_AUTHORITY, MoviesContract.PATH_MOVIES + "/#", MOVIES_ID);
    }

    private MoviesDbHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = new MoviesDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (URI_MATCHER.match(uri)) {
            case MOVIES:
                break;
            case MOVIES_ID:
                // For a single-movie URI the caller's selection and arguments are discarded and
                // replaced by a match on the movie id column, not on _ID, with the id taken from
                // the URI.
                selection = MovieEntry.COLUMN_MOVIES_ID + " = ?";
                selectionArgs = new String[]{MovieEntry.getMovieIdFromUri(uri)};
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // The returned cursor is the caller's to close.
        return dbHelper.getReadableDatabase().query(MovieEntry.TABLE_NAME, projection, selection, selectionArgs,
                null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case MOVIES:
                return MovieEntry.CONTENT_TYPE;
            case MOVIES_ID:
                return MovieEntry.CONTENT_ITEM_TYPE;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (URI_MATCHER.match(uri) != MOVIES) {
            throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // The new row id, or -1 when the insert fails, for example on a duplicate movie id, is
        // passed to buildMoviesUri as it is.
        return MovieEntry.buildMoviesUri(dbHelper.getWritableDatabase().insert(MovieEntry.TABLE_NAME, null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Favorites are not deleted");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Favorites are not updated");
    }
}
