/*
 * Groups FetchedCategory entries under a parent that has its own id, name, platform ids,
 * background color and image, and can be sent through a Parcel. The nested categories are written
 * with writeTypedList and rebuilt through FetchedCategory.CREATOR, so this format depends on
 * FetchedCategory's parcel layout.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.model;

import android.os.Parcel;
import android.os.Parcelable;

import hb.c_2;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ParentCategory implements Parcelable{
    @c_2("id")private int id;
    @c_2("name")private String name;
    @c_2("android_id")private String androidId;
    @c_2("apple_id")private String appleId;
    @c_2("categories")private List<FetchedCategory> categories;
    @c_2("bg_color")private String bgColor;
    @c_2("image")private String image;

    public ParentCategory() {}


    public String getAndroidId() {
        return androidId;
    }

    public String getAppleId() {
        return appleId;
    }

    public String getBgColor() {
        return bgColor;
    }

    /**
     * Sorts the stored list in place by ascending id on every call and returns that same list, so
     * callers share the reordered list. The list must be non-null, since Collections.sort throws
     * on null.
     */
    public List<FetchedCategory> getCategories() {
        Collections.sort(categories, new Comparator<FetchedCategory>() {
            @Override
            public int compare(FetchedCategory a, FetchedCategory b) {
                return a.getId() < b.getId() ? -1 : 1;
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

    /**
     * Field order must match the Parcel constructor exactly; the category list sits between
     * appleId and bgColor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.androidId);
        dest.writeString(this.appleId);
        dest.writeTypedList(this.categories);
        dest.writeString(this.bgColor);
        dest.writeString(this.image);
    }

    /**
     * Each nested category is rebuilt through FetchedCategory.CREATOR in the order it was written.
     */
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
