/*
 * Holds one image or video from the album, with its paths, timestamp, size, scale, folder name and
 * selection flags. It is Parcelable, and the write and read orders must match field by field. Two
 * files are equal when both have a path and the paths match, and sorting puts newer timestamps
 * first.
 */
package album.offer.gyh.com.offeralbum;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AlbumFile implements Parcelable, Comparable<AlbumFile> {

    public static final Creator<AlbumFile> CREATOR = new Creator<AlbumFile>() {
        @Override
        public AlbumFile createFromParcel(Parcel source) {
            return new AlbumFile(source);
        }

        @Override
        public AlbumFile[] newArray(int size) {
            return new AlbumFile[size];
        }
    };

    /**
     * Source retention only, so it marks the TYPE_ constants for the accessors but is gone at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MediaType {
    }

    /**
     * Image.
     */
    public static final int TYPE_IMAGE = 1;

    /**
     * Video.
     */
    public static final int TYPE_VIDEO = 2;

    /**
     * file path.
     */
    public String path;

    /**
     * file name.
     */
    public String name;

    /**
     * Thumbnail file path.
     */
    public String thumbnailPath;

    /**
     * file timestamp, used for sorting.
     */
    public long timestamp;

    public long size;

    /**
     * MediaType.
     */
    public int mediaType;

    public long duration;

    public float scaleX;

    public float scaleY;

    public String bucketName;

    /**
     * Selection and disabled flags are written to the parcel too, so a copy keeps its state.
     */
    public boolean checked;

    public boolean disabled;

    public AlbumFile() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @MediaType
    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(@MediaType int mediaType) {
        this.mediaType = mediaType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly; each boolean is written as one
     * byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeString(this.name);
        dest.writeString(this.thumbnailPath);
        dest.writeLong(this.timestamp);
        dest.writeFloat(this.scaleX);
        dest.writeFloat(this.scaleY);
        dest.writeLong(this.size);
        dest.writeLong(this.duration);
        dest.writeString(this.bucketName);
        dest.writeInt(this.mediaType);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.disabled ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads fields in the order writeToParcel wrote them; any nonzero byte reads as true.
     */
    public AlbumFile(Parcel in) {
        this.path = in.readString();
        this.name = in.readString();
        this.thumbnailPath = in.readString();
        this.timestamp = in.readLong();
        this.scaleX = in.readFloat();
        this.scaleY = in.readFloat();
        this.size = in.readLong();
        this.duration = in.readLong();
        this.bucketName = in.readString();
        this.mediaType = in.readInt();
        this.checked = in.readByte() != 0;
        this.disabled = in.readByte() != 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Objects that are not AlbumFile, and files without a path, fall back to identity
        // comparison, so two distinct path-less instances are unequal.
        if (obj == null || !(obj instanceof AlbumFile))
            return super.equals(obj);
        String anotherPath = ((AlbumFile) obj).getPath();
        if (this.path == null || anotherPath == null)
            return super.equals(obj);
        return path.equals(anotherPath);
    }

    @Override
    public int hashCode() {
        // Hashes the path to stay consistent with equals; path-less files use the identity hash.
        if (path != null)
            return path.hashCode();
        return super.hashCode();
    }

    @Override
    public int compareTo(AlbumFile o) {
        // Other minus this sorts newer files first: this at 100 and other at 300 gives 200, so
        // this sorts after. The long difference is clamped to ±Integer.MAX_VALUE before narrowing,
        // so large gaps keep their sign.
        long reverse = o.getTimestamp() - this.getTimestamp();
        if (reverse > Integer.MAX_VALUE)
            return Integer.MAX_VALUE;
        else if (reverse < -Integer.MAX_VALUE)
            return -Integer.MAX_VALUE;
        return (int) reverse;
    }

}
