/*
 * Opens the "movies.db" SQLite database at version 1 and creates the single favorites table named
 * in MoviesContract; MoviesProvider uses it for all its reads and inserts.
 */
package com.torvorio.falms.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torvorio.falms.database.MoviesContract.MovieEntry;

/**
 * Creates the favorites table of MoviesContract.
 */
public class MoviesDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "movies.db";
    private static final int DATABASE_VERSION = 1;

    public MoviesDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _ID is the local row key, while COLUMN_MOVIES_ID holds the movie id; with its UNIQUE
        // constraint a second insert of the same movie fails, and SQLiteDatabase.insert returns
        // -1, instead of adding a duplicate row.
        db.execSQL("CREATE TABLE " + MovieEntry.TABLE_NAME + " ("
                + MovieEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + MovieEntry.COLUMN_MOVIES_ID + " INTEGER NOT NULL UNIQUE, "
                + MovieEntry.COLUMN_MOVIE_NAME + " TEXT, "
                + MovieEntry.COLUMN_IMAGE_URL + " TEXT, "
                + MovieEntry.COLUMN_RELEASE_DATE + " TEXT, "
                + MovieEntry.COLUMN_CENSOR_RATING + " TEXT, "
                + MovieEntry.COLUMN_GENRE + " TEXT, "
                + MovieEntry.COLUMN_OVERVIEW + " TEXT, "
                + MovieEntry.COLUMN_RATING + " REAL, "
                + MovieEntry.COLUMN_BACKDROP_URL + " TEXT, "
                + MovieEntry.COLUMN_IMDB_ID + " TEXT, "
                + MovieEntry.COLUMN_TRAILER_URL + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table and builds it again empty, so raising DATABASE_VERSION wipes
        // every saved favorite.
        db.execSQL("DROP TABLE IF EXISTS " + MovieEntry.TABLE_NAME);
        onCreate(db);
    }
}
