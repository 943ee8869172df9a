/*
 * Immutable audio record that SongLoader builds from one media-store row, or as a placeholder with
 * every value absent, and that is passed between components as a Parcelable. All fields are public
 * final, so a Song is never changed after construction. The parcel writer and the Parcel
 * constructor share one field order.
 */
package com.callatra.videoeditor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Song implements Parcelable {

    /**
     * The fields mirror the projection in SongLoader.makeSongCursor. id is the row's _id, and
     * duration is the media-store duration in milliseconds.
     */
    public final long id;
    public final long albumId;
    public final long artistId;
    public final String title;
    public final String artistName;
    public final String albumName;
    public final int duration;
    public final int trackNumber;
    public final String location;
    public final int year;
    public final String composer;

    /**
     * Placeholder; duration -1 is what getSongFromPath returns when no row matches.
     */
    public Song() {
        // -1 and empty strings mark absent values. Strings are empty rather than null, so callers
        // can use them without null checks.
        id = -1;
        albumId = -1;
        artistId = -1;
        title = "";
        artistName = "";
        albumName = "";
        duration = -1;
        trackNumber = -1;
        location = "";
        year = -1;
        composer = "";
    }

    public Song(long id, long albumId, long artistId, String title, String artistName, String albumName, int duration, int trackNumber, String location, int year, String composer) {
        this.id = id;
        this.albumId = albumId;
        this.artistId = artistId;
        this.title = title;
        this.artistName = artistName;
        this.albumName = albumName;
        this.duration = duration;
        this.trackNumber = trackNumber;
        this.location = location;
        this.year = year;
        this.composer = composer;
    }

    public int describeContents() {
        // No file descriptors are written, so no special contents are flagged.
        return 0;
    }

    /**
     * Write order must match the Parcel constructor exactly, or values land in the wrong fields.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(albumId);
        dest.writeLong(artistId);
        // writeString accepts null and readString returns it, so a null column from the cursor
        // survives a round trip.
        dest.writeString(title);
        dest.writeString(artistName);
        dest.writeString(albumName);
        dest.writeInt(duration);
        dest.writeInt(trackNumber);
        dest.writeString(location);
        dest.writeInt(year);
        dest.writeString(composer);
    }

    public static final Creator<Song> CREATOR = new Creator<Song>() {
        public Song createFromParcel(Parcel source) {
            return new Song(source);
        }

        public Song[] newArray(int size) {
            // Returns an array of nulls for the framework to fill.
            return new Song[size];
        }
    };

    /**
     * Reads in the same order writeToParcel writes.
     */
    protected Song(Parcel in) {
        id = in.readLong();
        albumId = in.readLong();
        artistId = in.readLong();
        title = in.readString();
        artistName = in.readString();
        albumName = in.readString();
        duration = in.readInt();
        trackNumber = in.readInt();
        location = in.readString();
        year = in.readInt();
        composer = in.readString();
    }
}
