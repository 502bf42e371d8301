package com.torvorio.falms.database;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Defines table and column names for the movies database
 */

public class MoviesContract {

    // The "Content authority" is a name for the entire content provider
    public static final String CONTENT_AUTHORITY = "com.torvorio.falms";

    // Use CONTENT_AUTHORITY to create the base of all URI's which apps will use to contact the content provider.
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    // Possible path at the end of base content URI
    public static final String PATH_MOVIES = "movies";
    /**
     * The singular paths appear only in the single-item MIME types; both content URIs are built
     * from the plural paths.
     */
    public static final String PATH_MESSAGES = "messages";
    public static final String PATH_MESSAGE = "message";
    public static final String PATH_MOVIE = "movie";

    /* Inner class that defines the table contents of the messages table */
    public static final class MessageEntry implements BaseColumns {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_MESSAGES).build();
        // The tentative MIME type of a directory item.
        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_MESSAGES;

        // The tentative mime type of a single item.
        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_MESSAGE;

        // Table name
        public static final String TABLE_NAME = "MESSAGES";

        public static final String COLUMN_MAGNET_LINK = "MAGNET_LINK";

        public static final String COLUMN_NAME = "NAME";

        public static final String COLUMN_SIZE = "SIZE";

        public static final String COLUMN_AV = "AV";

        public static final String COLUMN_DATE = "DATE";

        public static final String COLUMN_RATIO = "RATIO";

        public static final String COLUMN_POSTER_URL = "POSTER_URL";


        public static Uri buildMessagesUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    /* Inner class that defines the table contents of the movies table */
    public static final class MovieEntry implements BaseColumns {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_MOVIES).build();
        // The tentative MIME type of a directory item.
        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_MOVIES;

        // The tentative mime type of a single item.
        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_MOVIE;

        // Table name
        public static final String TABLE_NAME = "MOVIES";

        /**
         * Separate from the _ID column inherited from BaseColumns.
         */
        public static final String COLUMN_MOVIES_ID = "MOVIES_ID";

        public static final String COLUMN_MOVIE_NAME = "MOVIE_NAME";

        public static final String COLUMN_IMAGE_URL = "IMAGE_URL";

        public static final String COLUMN_RELEASE_DATE = "RELEASE_DATE";

        public static final String COLUMN_CENSOR_RATING = "CENSOR_RATING";

        public static final String COLUMN_GENRE = "GENRE";

        public static final String COLUMN_OVERVIEW = "OVERVIEW";

        public static final String COLUMN_RATING = "RATING";

        public static final String COLUMN_BACKDROP_URL = "BACKDROP_URL";

        public static final String COLUMN_IMDB_ID = "IMDB_ID";

        public static final String COLUMN_TRAILER_URL = "TRAILER_URL";


        public static Uri buildMoviesUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        public static String getMovieIdFromUri(Uri uri) {
            return uri.getPathSegments().get(1);
        }


    }
}
