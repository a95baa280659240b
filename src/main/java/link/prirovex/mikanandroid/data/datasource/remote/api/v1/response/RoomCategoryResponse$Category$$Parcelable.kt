/*
 * Writes a RoomCategoryResponse.Category into an Android Parcel and rebuilds it from one, using
 * Parceler's IdentityCollection so an instance seen before in the same parcel is sent only as an
 * integer identity. The wrapper's writeToParcel and CREATOR hand off to the static write and read,
 * which must handle the ten fields in the same order and with the same encodings.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.response

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.ParcelerRuntimeException

class `RoomCategoryResponse$Category$$Parcelable`(category: RoomCategoryResponse.Category?) : Parcelable {
    private val category: RoomCategoryResponse.Category? = category

    val parcel: RoomCategoryResponse.Category?
        get() = category

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        write(category!!, parcel, flags, IdentityCollection())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<`RoomCategoryResponse$Category$$Parcelable`> =
            object : Parcelable.Creator<`RoomCategoryResponse$Category$$Parcelable`> {
                override fun createFromParcel(parcel: Parcel): `RoomCategoryResponse$Category$$Parcelable` {
                    return `RoomCategoryResponse$Category$$Parcelable`(read(parcel, IdentityCollection()))
                }

                override fun newArray(size: Int): Array<`RoomCategoryResponse$Category$$Parcelable`?> {
                    return arrayOfNulls(size)
                }
            }

        @JvmStatic
        fun read(
            parcel: Parcel,
            cache: IdentityCollection
        ): RoomCategoryResponse.Category {
            // A known identity refers back to an instance that was already read
            val count = parcel.readInt()
            // A reserved key belongs to an instance whose fields are still being read, so a
            // reference to it is a cycle that cannot be resolved.
            if (cache.containsKey(count)) {
                if (cache.isReserved(count)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }
                return cache.get<RoomCategoryResponse.Category>(count)
            }
            val i = cache.reserve()
            // Reads follow the write order: author, company, displayName, id, free, name,
            // productBundleIdentifier, productIdentifier, totalRank, wordCount; a null string
            // makes the matching !! below throw NullPointerException.
            val space = parcel.readString()
            val fin = parcel.readString()
            val hex = parcel.readString()
            val f = parcel.readInt()
            // free was written as 1 or 0; any other value reads as false.
            val bar = parcel.readInt() == 1
            val exp = parcel.readString()
            val man = parcel.readString()
            val r = parcel.readString()
            val eth = parcel.readInt()
            val quot = parcel.readInt()
            val category = RoomCategoryResponse.Category(
                space!!,
                fin!!,
                hex!!,
                f,
                bar,
                exp!!,
                man!!,
                r!!,
                eth,
                quot
            )
            // Registering the instance under both keys lets later back-references in the same
            // parcel resolve to it.
            cache.put(i, category)
            cache.put(count, category)
            return category
        }

        @JvmStatic
        fun write(
            category: RoomCategoryResponse.Category,
            parcel: Parcel,
            parcelableFlags: Int,
            cache: IdentityCollection
        ) {
            // An instance written before is stored only by its identity
            val id = cache.getKey(category)
            // getKey returns -1 for an instance not yet written with this cache.
            if (id != -1) {
                parcel.writeInt(id)
                return
            }
            // put assigns the instance its key, which is written first so the reader can register
            // it under the same identity.
            parcel.writeInt(cache.put(category))
            parcel.writeString(category.author)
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
