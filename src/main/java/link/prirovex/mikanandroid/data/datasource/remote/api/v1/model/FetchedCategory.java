/*
 * Holds one category as read by Gson from JSON, and lets it travel between Android components as a
 * Parcelable. A Parcel carries no field names, so writeToParcel and the Parcel constructor must
 * write and read the fields in the same order. Android rebuilds instances through CREATOR. The
 * public no-arg constructor leaves every field at its default for Gson to fill.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FetchedCategory implements Parcelable {

    @SerializedName("author")
    private String author;

    @SerializedName("company")
    private String company;

    @SerializedName("display_name")
    private String displayName;

    @SerializedName("id")
    private int id;

    @SerializedName("is_free")
    private boolean isFree;

    @SerializedName("is_pro")
    private boolean isPro;

    @SerializedName("name")
    private String name;

    @SerializedName("product_bundle_identifier")
    private String productBundleIdentifier;

    @SerializedName("product_identifier")
    private String productIdentifier;

    @SerializedName("total_rank")
    private int totalRank;

    @SerializedName("word_count")
    private int wordCount;

    public String getAuthor() {
        return author;
    }

    public String getCompany() {
        return company;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getProductBundleIdentifier() {
        return productBundleIdentifier;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public int getTotalRank() {
        return totalRank;
    }

    public int getWordCount() {
        return wordCount;
    }

    public boolean isFree() {
        return isFree;
    }

    public boolean isPro() { return isPro; }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.author);
        dest.writeString(this.company);
        dest.writeString(this.displayName);
        dest.writeInt(this.id);
        // Booleans go as one byte: 1 for true, 0 for false. On reading, any non-zero byte counts
        // as true.
        dest.writeByte(this.isFree ? (byte) 1 : (byte) 0);
        dest.writeString(this.name);
        dest.writeString(this.productBundleIdentifier);
        dest.writeString(this.productIdentifier);
        dest.writeInt(this.totalRank);
        dest.writeInt(this.wordCount);
        // isPro is written last, after wordCount, even though it is declared next to isFree. The
        // Parcel constructor also reads it last. Moving either call without the other would shift
        // every later read.
        dest.writeByte(this.isPro ? (byte) 1 : (byte) 0);
    }

    public FetchedCategory() {
    }

    /**
     * Reads the values back in exactly the order writeToParcel wrote them, booleans included.
     */
    protected FetchedCategory(Parcel in) {
        this.author = in.readString();
        this.company = in.readString();
        this.displayName = in.readString();
        this.id = in.readInt();
        this.isFree = in.readByte() != 0;
        this.name = in.readString();
        this.productBundleIdentifier = in.readString();
        this.productIdentifier = in.readString();
        this.totalRank = in.readInt();
        this.wordCount = in.readInt();
        this.isPro = in.readByte() != 0;
    }

    public static final Parcelable.Creator<FetchedCategory> CREATOR = new Parcelable.Creator<FetchedCategory>() {
        @Override
        public FetchedCategory createFromParcel(Parcel source) {
            return new FetchedCategory(source);
        }

        @Override
        public FetchedCategory[] newArray(int size) {
            // Returns an array of nulls of the given size, as Parcelable.Creator requires.
            return new FetchedCategory[size];
        }
    };
}
