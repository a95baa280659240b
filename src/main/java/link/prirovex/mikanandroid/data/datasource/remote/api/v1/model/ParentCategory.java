/*
 * Holds a parent category and its list of child FetchedCategory objects. Gson reads it from JSON,
 * and it is sent between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor keep the same field order, and the child list is rebuilt through
 * FetchedCategory.CREATOR. getCategories sorts the stored list in place each time it is called.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ParentCategory implements Parcelable {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("android_id")
    private String androidId;

    @SerializedName("apple_id")
    private String appleId;

    @SerializedName("categories")
    private List<FetchedCategory> categories;

    @SerializedName("bg_color")
    private String bgColor;

    @SerializedName("image")
    private String image;

    public String getAndroidId() {
        return androidId;
    }

    public String getAppleId() {
        return appleId;
    }

    public String getBgColor() {
        return bgColor;
    }

    public List<FetchedCategory> getCategories() {
        // Sorts the field itself, not a copy, so every holder of this list sees the new order.
        // categories must be non-null, or Collections.sort throws NullPointerException.
        Collections.sort(categories, new Comparator<FetchedCategory>() {
            @Override
            public int compare(FetchedCategory o1, FetchedCategory o2) {
                // Orders by ascending id; for example, ids 7, 3, 5 come back as 3, 5, 7.
                return o1.getId() < o2.getId() ? -1 : 1;
            }
        });
        return categories;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.androidId);
        dest.writeString(this.appleId);
        // writeTypedList writes the list size first, or -1 for a null list. createTypedArrayList
        // reads that -1 back as null.
        dest.writeTypedList(this.categories);
        dest.writeString(this.bgColor);
        dest.writeString(this.image);
    }

    public ParentCategory() {
    }

    protected ParentCategory(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.androidId = in.readString();
        this.appleId = in.readString();
        this.categories = in.createTypedArrayList(FetchedCategory.CREATOR);
        this.bgColor = in.readString();
        this.image = in.readString();
    }

    public static final Parcelable.Creator<ParentCategory> CREATOR = new Parcelable.Creator<ParentCategory>() {
        @Override
        public ParentCategory createFromParcel(Parcel source) {
            return new ParentCategory(source);
        }

        @Override
        public ParentCategory[] newArray(int size) {
            return new ParentCategory[size];
        }
    };
}
