/*
 * Carries one movie or TV show between screens. Gson fills it from list JSON through the
 * SerializedName keys, setters fill it from a Post, and Parcelable lets it travel in an Intent or
 * Bundle. The Parcel constructor reads fields in exactly the order writeToParcel writes them: id,
 * title, name, poster, backdrop, date, vote, genre ids, overview, genreStringIds, genre. Any
 * change to one must be mirrored in the other, or every later field is read shifted.
 */
package com.torvorio.falms.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A TMDB movie (title, release_date) or TV show (name). genreStringIds holds genre names stored
 * with a favourite, genre the genre text of a chart post.
 */
public class Result implements Parcelable {

    /**
     * Boxed so that an absent id stays null. writeValue and readValue carry a null through a
     * parcel, which writeInt could not.
     */
    private Integer id;
    private String title;
    private String name;
    @SerializedName("poster_path")
    private String posterPath;
    @SerializedName("backdrop_path")
    private String backdropPath;
    @SerializedName("release_date")
    private String releaseDate;
    @SerializedName("vote_average")
    private Double voteAverage;
    /**
     * Initialised because the Parcel constructor's readList appends into this existing list, and
     * so that JSON without a genre_ids key still leaves an empty list.
     */
    @SerializedName("genre_ids")
    private List<Integer> genreIds = new ArrayList<>();
    private String overview;
    private String genreStringIds;
    private String genre;

    /**
     * A no-argument constructor that Post.toResult uses and that Gson can use to create instances
     * before filling their fields.
     */
    public Result() {
    }

    protected Result(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        title = in.readString();
        name = in.readString();
        posterPath = in.readString();
        backdropPath = in.readString();
        releaseDate = in.readString();
        voteAverage = (Double) in.readValue(Double.class.getClassLoader());
        // Relies on genreIds already being the empty list from its initialiser, since readList
        // adds to it rather than creating one.
        in.readList(genreIds, Integer.class.getClassLoader());
        overview = in.readString();
        genreStringIds = in.readString();
        genre = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the value's type, so a null Integer or Double round-trips as null.
        dest.writeValue(id);
        dest.writeString(title);
        dest.writeString(name);
        dest.writeString(posterPath);
        dest.writeString(backdropPath);
        dest.writeString(releaseDate);
        dest.writeValue(voteAverage);
        dest.writeList(genreIds);
        dest.writeString(overview);
        dest.writeString(genreStringIds);
        dest.writeString(genre);
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings, boxed numbers and a list are written, with no file
        // descriptors.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances from a parcel; newArray
     * serves typed arrays of Results.
     */
    public static final Creator<Result> CREATOR = new Creator<Result>() {
        @Override
        public Result createFromParcel(Parcel in) {
            return new Result(in);
        }

        @Override
        public Result[] newArray(int size) {
            return new Result[size];
        }
    };

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public String getPosterPath() {
        return posterPath;
    }

    public void setPosterPath(String posterPath) {
        this.posterPath = posterPath;
    }

    public String getBackdropPath() {
        return backdropPath;
    }

    public void setBackdropPath(String backdropPath) {
        this.backdropPath = backdropPath;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public Double getVoteAverage() {
        return voteAverage;
    }

    public void setVoteAverage(Double voteAverage) {
        this.voteAverage = voteAverage;
    }

    public List<Integer> getGenreIds() {
        return genreIds;
    }

    public String getOverview() {
        return overview;
    }

    public void setOverview(String overview) {
        this.overview = overview;
    }

    public String getGenreStringIds() {
        return genreStringIds;
    }

    public void setGenreStringIds(String genreStringIds) {
        this.genreStringIds = genreStringIds;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }
}
