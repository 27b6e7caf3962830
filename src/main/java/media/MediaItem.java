/*
 * Parcelable record of one media entry: id, content uri, display name and file path.
 */
package media;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaItem implements Parcelable {
    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
    /**
     * Boxed so an item may have no id; writeValue and readValue carry the null across a parcel.
     */
    private Long id;
    private String uri;
    private String name;
    private String path;

    public MediaItem() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them; changing one order without the
     * other mixes up the fields.
     */
    protected MediaItem(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.uri = in.readString();
        this.name = in.readString();
        this.path = in.readString();
    }

    public Long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUri() {
        return this.uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        // Falls back to the uri when no path was set, so callers get one of the two, or null if
        // neither is set.
        return this.path != null ? this.path : this.uri;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeString(this.uri);
        dest.writeString(this.name);
        dest.writeString(this.path);
    }
}
