/*
 * Lets a RoomCategoryResponse.Category travel inside an Android Parcel by wrapping it. The static
 * write puts an identity int on the parcel, followed by the ten category fields in a fixed order,
 * and the static read takes them off in that same order. Both steps consult an `a` instance that
 * each entry point creates fresh. CREATOR and writeToParcel connect these static methods to the
 * Parcelable contract.
 */
package link.prirovex.mikanandroid.data.api.v1.response;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.a;

/** Parcelable ラッパー */
public class RoomCategoryResponse$Category$$Parcelable implements Parcelable {
    /**
     * Android finds this static field to rebuild wrappers; each createFromParcel call passes a
     * newly constructed `a` to read.
     */
    public static final Parcelable.Creator<RoomCategoryResponse$Category$$Parcelable> CREATOR = new Parcelable.Creator<RoomCategoryResponse$Category$$Parcelable>() {
        @Override
        public RoomCategoryResponse$Category$$Parcelable createFromParcel(Parcel parcel) {
            return new RoomCategoryResponse$Category$$Parcelable(RoomCategoryResponse$Category$$Parcelable.read(parcel,
                    new a()));
        }

        @Override
        public RoomCategoryResponse$Category$$Parcelable[] newArray(int size) {
            // Returns an array of the requested size with every element null.
            return new RoomCategoryResponse$Category$$Parcelable[size];
        }
    };
    /**
     * The wrapped category; getParcel returns this same reference.
     */
    private RoomCategoryResponse.Category category$$0;

    public RoomCategoryResponse$Category$$Parcelable(RoomCategoryResponse.Category category) {
        category$$0 = category;
    }

    /**
     * An identity int is always read first; the ten field reads below run only when a(identity) is
     * false.
     */
    public static RoomCategoryResponse.Category read(Parcel parcel, a identityMap) {
        int identity = parcel.readInt();
        // an instance already read is referenced by its identity
        if (identityMap.a(identity)) {
            if (identityMap.d(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (RoomCategoryResponse.Category) identityMap.b(identity);
        }
        // The int from g() is taken before any field is read, and the built category is later
        // passed to f under both this value and identity.
        int reservation = identityMap.g();
        String author = parcel.readString();
        String company = parcel.readString();
        String displayName = parcel.readString();
        int id = parcel.readInt();
        // Only 1 counts as true, matching write, which stores true as 1 and false as 0.
        boolean free = parcel.readInt() == 1;
        String name = parcel.readString();
        String productBundleIdentifier = parcel.readString();
        String productIdentifier = parcel.readString();
        int totalRank = parcel.readInt();
        int wordCount = parcel.readInt();
        // The argument order follows the Category constructor, not the order of the local
        // variables' names.
        RoomCategoryResponse.Category category = new RoomCategoryResponse.Category(author, company, displayName, id,
                free, name, productBundleIdentifier, productIdentifier, totalRank, wordCount);
        identityMap.f(reservation, category);
        identityMap.f(identity, category);
        return category;
    }

    /**
     * If c(category) returns anything but -1, only that int is written. Otherwise the int from
     * e(category) comes first, then ten fields in the exact order read expects; a new field must
     * go at the same position in both methods.
     */
    public static void write(RoomCategoryResponse.Category category, Parcel parcel, int flags, a identityMap) {
        int identity = identityMap.c(category);
        // an instance already written is only referenced by its identity
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.e(category));
            parcel.writeString(category.getAuthor());
            parcel.writeString(category.getCompany());
            parcel.writeString(category.getDisplayName());
            parcel.writeInt(category.getId());
            parcel.writeInt(category.getFree() ? 1 : 0);
            parcel.writeString(category.getName());
            parcel.writeString(category.getProductBundleIdentifier());
            parcel.writeString(category.getProductIdentifier());
            parcel.writeInt(category.getTotalRank());
            parcel.writeInt(category.getWordCount());
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A new `a` is constructed on every call, so nothing from an earlier write is consulted
        // here.
        write(category$$0, parcel, flags, new a());
    }

    public RoomCategoryResponse.Category getParcel() {
        return category$$0;
    }

    @Override
    public int describeContents() {
        // Zero tells Android the flattened form contains no special objects such as file
        // descriptors.
        return 0;
    }
}
