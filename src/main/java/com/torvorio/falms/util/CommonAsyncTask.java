/*
 * Runs one HTTP GET per task. The constructor reads the API key through the listener's Context,
 * buildUrl assembles the address for the type, doInBackground downloads and parses the response
 * with Gson on a worker thread, and onPostExecute delivers the result to the listener. Any non-200
 * status or exception becomes null, so listeners treat null as failure. As with any AsyncTask, an
 * instance can be executed only once.
 */
package com.torvorio.falms.util;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.torvorio.falms.R;
import com.torvorio.falms.interfaces.onTaskCompleted;
import com.torvorio.falms.model.Casts;
import com.torvorio.falms.model.Movies;
import com.torvorio.falms.model.Results;
import com.torvorio.falms.model.Trailer;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one TMDB v3 call, chosen by type, and hands the parsed model, or null on any failure, to
 * the listener on the main thread. Params: the page for lists, the id for credits, videos and
 * images, the query and page for search, and for discover {page, "Movie" or "TV", start year,
 * end year, genre id, minimum rating, sort order}.
 */
public class CommonAsyncTask extends AsyncTask<String, Void, Object> {

    /**
     * Values 1 to 4 and 8 to 11 index LIST_PATHS and share the default paged branch. MOVIE_VIDEOS
     * and MOVIE_CREDITS sitting below TV_VIDEOS is what the movie-or-tv test in buildUrl relies
     * on.
     */
    public static final int NOW_PLAYING = 1, UPCOMING = 2, POPULAR = 3, TOP_RATED = 4,
            MOVIE_VIDEOS = 5, MOVIE_CREDITS = 6, SEARCH = 7, AIRING_TODAY = 8, ON_THE_AIR = 9,
            TV_POPULAR = 10, TV_TOP_RATED = 11, TV_VIDEOS = 12, TV_CREDITS = 13, DISCOVER = 14,
            PERSON_IMAGES = 15;

    /**
     * TMDB's v3 address; the system property points it elsewhere, such as a local stand-in.
     */
    public static final String BASE_URL_PROPERTY = "tmdb.base.url";

    /**
     * Indexed directly by type, so each position must equal its constant; for example, TV_POPULAR
     * 10 picks "tv/popular". The null slots belong to types handled by other branches.
     */
    private static final String[] LIST_PATHS = {null, "movie/now_playing", "movie/upcoming",
            "movie/popular", "movie/top_rated", null, null, null, "tv/airing_today",
            "tv/on_the_air", "tv/popular", "tv/top_rated"};

    private final onTaskCompleted listener;
    private final int type;
    private final String apiKey;

    public CommonAsyncTask(onTaskCompleted listener, int type) {
        this.listener = listener;
        this.type = type;
        // The listener must be a Fragment attached to an Activity, or itself a Context, or the
        // cast fails. The key is read at construction, on the calling thread.
        Context context = listener instanceof Fragment ? ((Fragment) listener).getActivity() : (Context) listener;
        this.apiKey = context.getString(R.string.tmdb_api_key);
    }

    /**
     * The request URL of this task's type for the params.
     */
    String buildUrl(String... params) {
        // The property is read on every call, so setting it before a task runs redirects that
        // task.
        Uri.Builder uri = Uri.parse(System.getProperty(BASE_URL_PROPERTY, "https://api.themoviedb.org/3")).buildUpon();
        switch (type) {
            case MOVIE_VIDEOS:
            case MOVIE_CREDITS:
            case TV_VIDEOS:
            case TV_CREDITS:
                // type < TV_VIDEOS separates the movie pair 5 and 6 from the TV pair 12 and 13.
                // For example, TV_CREDITS with id 1399 gives tv/1399/credits.
                uri.appendPath(type < TV_VIDEOS ? "movie" : "tv").appendPath(params[0])
                        .appendPath(type == MOVIE_VIDEOS || type == TV_VIDEOS ? "videos" : "credits");
                break;
            case PERSON_IMAGES:
                // appendPath encodes the id as a single segment, while appendEncodedPath keeps the
                // slash in fixed paths such as search/movie as a separator.
                uri.appendEncodedPath("person").appendPath(params[0]).appendPath("images");
                break;
            case SEARCH:
                // The query is percent-encoded by appendQueryParameter, and a missing second param
                // means page 1.
                uri.appendEncodedPath("search/movie").appendQueryParameter("query", params[0])
                        .appendQueryParameter("page", params.length > 1 ? params[1] : "1");
                break;
            case DISCOVER:
                // Any value other than "TV", in any case, means movies. All seven params are
                // needed; a missing one throws an index exception inside doInBackground's try and
                // ends as null.
                boolean tv = "TV".equalsIgnoreCase(params[1]);
                String date = tv ? "first_air_date" : "primary_release_date";
                // Years become whole-year bounds, so 1990 and 1999 give 1990-01-01 to 1999-12-31.
                // For TV, a sort like release_date.desc becomes first_air_date.desc, matching the
                // date field chosen above.
                uri.appendEncodedPath(tv ? "discover/tv" : "discover/movie")
                        .appendQueryParameter("page", params[0])
                        .appendQueryParameter(date + ".gte", params[2] + "-01-01")
                        .appendQueryParameter(date + ".lte", params[3] + "-12-31")
                        .appendQueryParameter("with_genres", params[4])
                        .appendQueryParameter("vote_average.gte", params[5])
                        .appendQueryParameter("sort_by", tv ? params[6].replace("release_date", "first_air_date") : params[6]);
                break;
            default:
                // For example, POPULAR with no params requests movie/popular with page=1.
                uri.appendEncodedPath(LIST_PATHS[type]).appendQueryParameter("page", params.length > 0 ? params[0] : "1");
        }
        // api_key is added last for every type, after any other query parameters.
        return uri.appendQueryParameter("api_key", apiKey).build().toString();
    }

    @Override
    protected Object doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            // Runs on AsyncTask's worker thread, where Android allows network access; buildUrl's
            // own exceptions land in the catch below.
            connection = (HttpURLConnection) new URL(buildUrl(params)).openConnection();
            // A non-200 status, such as 404 for an unknown id, returns null without reading the
            // body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
            JsonElement json = JsonParser.parseReader(reader);
            Gson gson = new Gson();
            switch (type) {
                case MOVIE_CREDITS:
                case TV_CREDITS:
                    return gson.fromJson(json, Casts.class);
                case MOVIE_VIDEOS:
                case TV_VIDEOS:
                    // Videos and images responses wrap their arrays in an object, so only the
                    // results or profiles member is mapped; if that member is missing, Gson
                    // returns null.
                    return gson.fromJson(json.getAsJsonObject().get("results"), Trailer[].class);
                case PERSON_IMAGES:
                    return gson.fromJson(json.getAsJsonObject().get("profiles"), Results[].class);
                default:
                    // Every list, search and discover type shares the paged Movies shape.
                    return gson.fromJson(json, Movies.class);
            }
        } catch (Exception e) {
            // IO, JSON and parameter errors all end here; the log keeps the cause, while the
            // listener sees only null.
            Log.w("CommonAsyncTask", "TMDB request failed", e);
            return null;
        } finally {
            // Runs on every exit, including the early non-200 return.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        // Called on the main thread, so the listener may update views directly.
        listener.onTaskCompleted(result);
    }
}
