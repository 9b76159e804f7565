package app.lyrical.ui;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * One photo of the device's gallery in the pickers: its name, its file path and whether the user
 * has picked it. Two items are equal only when they are the same object, as the pickers expect.
 */
public class ImageItem implements Parcelable {
    public String name;
    public String path;
    public boolean selected;

    /**
     * An item starts unselected.
     */
    public ImageItem(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** The name of the folder the photo lies in. */
    public String getFolder() {
        File parent = new File(path).getParentFile();
        // A path with no folder, such as "photo.jpg", gives "". A null path throws
        // NullPointerException.
        return parent == null ? "" : parent.getName();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Written in the order name, path, selected; createFromParcel must read them in the same
        // order.
        out.writeString(name);
        out.writeString(path);
        out.writeInt(selected ? 1 : 0);
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so name is read before path, matching the
            // write order.
            ImageItem item = new ImageItem(in.readString(), in.readString());
            // An unparcelled item is a new object, so under identity equality it never equals the
            // original.
            item.selected = in.readInt() == 1;
            return item;
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
