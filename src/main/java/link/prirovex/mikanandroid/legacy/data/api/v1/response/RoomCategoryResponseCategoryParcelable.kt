/*
 * Turns a RoomCategoryResponse.Category into Parcel data and back using Parceler's identity
 * scheme. write puts an int key first and then the ten fields, and read must take them back in
 * exactly that order. An IdentityCollection maps keys to instances, so an object met twice in one
 * pass is written once and read back as the same instance. The Parcelable wrapper starts each pass
 * with a new IdentityCollection, so keys never span two separate parcels.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.response

import android.os.Parcel
import android.os.Parcelable

import org.parceler.IdentityCollection
import org.parceler.ParcelerRuntimeException

class `RoomCategoryResponse$Category$$Parcelable`(
    private var category: RoomCategoryResponse.Category?
) : Parcelable {

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    write(category, parcel, flags, IdentityCollection())
  }

  override fun describeContents(): Int = 0

  fun getParcel(): RoomCategoryResponse.Category? = category

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<`RoomCategoryResponse$Category$$Parcelable`> {
      override fun createFromParcel(parcel: Parcel): `RoomCategoryResponse$Category$$Parcelable` =
          `RoomCategoryResponse$Category$$Parcelable`(read(parcel, IdentityCollection()))

      override fun newArray(size: Int): Array<`RoomCategoryResponse$Category$$Parcelable`?> =
          arrayOfNulls(size)
    }

    @JvmStatic
    fun read(parcel: Parcel, identityMap: IdentityCollection): RoomCategoryResponse.Category? {
      val identity = parcel.readInt()
      // A known key means this object was already read earlier in the same pass, so the cached
      // instance is returned and no fields are read.
      if (identityMap.containsKey(identity)) {
        // A reserved key with no finished instance means the object refers back to itself while it
        // is still being built, which cannot be resolved.
        if (identityMap.isReserved(identity)) {
          throw ParcelerRuntimeException(
              "An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory."
          )
        }
        return identityMap.get(identity) as RoomCategoryResponse.Category?
      }
      // Reserve a slot so that nested references to this instance can be detected.
      val reservation = identityMap.reserve()
      val author = parcel.readString()!!
      val company = parcel.readString()!!
      val displayName = parcel.readString()!!
      val id = parcel.readInt()
      // Booleans travel as ints: 1 becomes true and any other value becomes false, matching the 1
      // or 0 that write emits.
      val free = parcel.readInt() == 1
      val name = parcel.readString()!!
      val productBundleIdentifier = parcel.readString()!!
      val productIdentifier = parcel.readString()!!
      val totalRank = parcel.readInt()
      val wordCount = parcel.readInt()
      val category = RoomCategoryResponse.Category(
          author,
          company,
          displayName,
          id,
          free,
          name,
          productBundleIdentifier,
          productIdentifier,
          totalRank,
          wordCount
      )
      // The instance is stored under both the reserved slot and the key from the stream, so any
      // later reference by that key gets this instance.
      identityMap.put(reservation, category)
      identityMap.put(identity, category)
      return category
    }

    @JvmStatic
    fun write(
        category: RoomCategoryResponse.Category?,
        parcel: Parcel,
        flags: Int,
        identityMap: IdentityCollection
    ) {
      val identity = identityMap.getKey(category)
      // getKey gives -1 for an instance not yet in the map; a known instance is written as its key
      // alone, so its second appearance costs one int.
      if (identity != -1) {
        parcel.writeInt(identity)
      } else {
        parcel.writeInt(identityMap.put(category))
        parcel.writeString(category!!.author)
        parcel.writeString(category.company)
        parcel.writeString(category.displayName)
        parcel.writeInt(category.id)
        parcel.writeInt(if (category.free) 1 else 0)
        parcel.writeString(category.name)
        parcel.writeString(category.productBundleIdentifier)
        parcel.writeString(category.productIdentifier)
        parcel.writeInt(category.totalRank)
        parcel.writeInt(category.wordCount)
      }
    }
  }
}
