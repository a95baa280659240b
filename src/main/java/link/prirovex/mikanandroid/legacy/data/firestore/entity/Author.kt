/*
 * Holds a Firestore author document, taking id from the document id and reading the name,
 * created_at and updated_at fields.
 */
package link.prirovex.mikanandroid.legacy.data.firestore.entity

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.PropertyName
import java.util.Date

/**
 * The defaults let Firestore create it without arguments, and missing timestamps become the time
 * of construction.
 */
internal data class Author(
    @DocumentId
    val id: String = "",

    @JvmField
    @PropertyName("name")
    val name: String = "",

    @JvmField
    @PropertyName("created_at")
    val createdAt: Timestamp = Timestamp(Date()),

    @JvmField
    @PropertyName("updated_at")
    val updatedAt: Timestamp = Timestamp(Date()),
)
