/*
 * Client-side progress record for one book, serializable with DateSerializer for its dates.
 * convertToFirebaseModel turns it into the Firestore-mapped StudiedBookFirebaseModel by wrapping
 * each Date in a Timestamp and resolving bookPath into a document reference.
 */
package link.prirovex.mikanandroid.legacy.data.firestore.entity

import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import java.util.Date
import kotlinx.serialization.Serializable
import link.prirovex.mikanandroid.legacy.DateSerializer

/**
 * StudiedBook (Client)
 */
@Serializable
data class StudiedBook(
    val id: String = "",
    var rememberedWordCount: Int = 0,
    @Serializable(with = DateSerializer::class)
    var updatedAt: Date = Date(),
    @Serializable(with = DateSerializer::class)
    var createdAt: Date = Date(),
    @Serializable(with = DateSerializer::class)
    var studiedAt: Date? = null,
    var masterStatus: MasterStatus = MasterStatus.not_yet,
    var bookPath: String? = null,
) {

    /**
     * The instants carry over unchanged, and a null studiedAt stays null.
     */
    fun convertToFirebaseModel(): StudiedBookFirebaseModel {
        return StudiedBookFirebaseModel(
            id = id,
            rememberedWordCount = rememberedWordCount,
            updatedAt = Timestamp(updatedAt),
            createdAt = Timestamp(createdAt),
            studiedAt = studiedAt?.let { Timestamp(it) },
            masterStatus = masterStatus,
            book = if (bookPath != null) {
                // bookPath must be a slash-separated document path with an even number of
                // segments, or Firestore's document() rejects it.
                FirebaseFirestore.getInstance().document(bookPath!!)
            } else {
                null
            }
        )
    }
}
