/*
 * Immutable record of one video row: id, path, title, size, duration and resolution. It travels
 * through a Parcel, where writeToParcel and the Parcel constructor must keep the same field order.
 * compareTo orders by title, ignoring case and a leading article.
 */
package com.callatra.videoeditor.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

public class Video implements Parcelable, Comparable<Video> {

    public final long videoId;
    public final String videopath;
    public final String videotitle;
    public final String videoSize;
    public final int duration;
    public final String resolution;

    /**
     * Placeholder with id -1, empty strings and zero duration, returned by
     * VideoLoader.getVideoFromPath when no row qualifies.
     */
    public Video(){
        videoId=-1;
        videopath="";
        videotitle="";
        videoSize="";
        duration=0;
        resolution="";
    }

    public int getDuration() {
        return duration;
    }

    public String getResolution() {
        return resolution;
    }

    public long getVideoId() {
        return videoId;
    }

    public String getVideoSize() {
        return videoSize;
    }

    public String getVideopath() {
        return videopath;
    }

    public String getVideotitle() {
        return videotitle;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel constructor reads fields back in this exact order; changing one order without the
     * other puts values into the wrong fields.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(videoId);
        dest.writeString(videopath);
        dest.writeString(videotitle);
        dest.writeString(videoSize);
        dest.writeInt(duration);
        dest.writeString(resolution);
    }

    /**
     * Titles are lowercased with Locale.ENGLISH, so the result does not depend on the device
     * locale. Example: The Matrix against A Bug compares matrix with bug, so A Bug sorts first;
     * Avatar keeps its leading a because the check needs a following space.
     */
    @Override
    public int compareTo(Video another) {
        String one = videotitle.toLowerCase(Locale.ENGLISH);
        String two = another.videotitle.toLowerCase(Locale.ENGLISH);

        // The else-if strips at most one article, so the a b becomes a b.
        if (one.startsWith("the ")) {
            one = one.substring(4);
        } else if (one.startsWith("a ")) {
            one = one.substring(2);
        }

        if (two.startsWith("the ")) {
            two = two.substring(4);
        } else if (two.startsWith("a ")) {
            two = two.substring(2);
        }

        return one.compareTo(two);
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        public Video createFromParcel(Parcel source) {
            return new Video(source);
        }

        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    protected Video(Parcel in) {
        videoId = in.readLong();
        videopath = in.readString();
        videotitle = in.readString();
        videoSize = in.readString();
        duration = in.readInt();
        resolution = in.readString();
    }

    public Video(long videoid, String videopath, String videotitle, String videoSize, int duration, String resolution) {
        videoId = videoid;
        this.videopath = videopath;
        this.videotitle = videotitle;
        this.videoSize = videoSize;
        this.duration = duration;
        this.resolution = resolution;
    }
}
