/*
 * Holds a book's study progress and converts it to a local database model or a Firestore model.
 * Dates serialize through DateSerializer; the local form stores strings, while the Firestore form
 * uses Timestamps and a document reference.
 */
package link.prirovex.mikanandroid.domain.entity

import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import link.prirovex.mikanandroid.legacy.data.firestore.entity.MasterStatus
import kotlinx.serialization.Serializable
import link.prirovex.mikanandroid.data.datasource.local.db.entity.StudiedBookLocalModel
import link.prirovex.mikanandroid.data.datasource.remote.firestore.entity.StudiedBookFirebaseModel
import link.prirovex.mikanandroid.legacy.DateSerializer
import java.util.Date

@Serializable
data class StudiedBook(
        val id: String = "",
        var rememberedWordCount: Int = 0,
        @Serializable(with = DateSerializer::class)
        var updatedAt: Date = Date(),
        @Serializable(with = DateSerializer::class)
        val createdAt: Date = Date(),
        @Serializable(with = DateSerializer::class)
        var studiedAt: Date? = null,
        val masterStatus: MasterStatus = MasterStatus.not_yet,
        val bookPath: String? = null
) {
    /**
     * A null bookPath becomes an empty string and masterStatus is stored by its name, so not_yet
     * is saved as "not_yet".
     */
    fun toLocalModel(): StudiedBookLocalModel =
        StudiedBookLocalModel(
                id,
                "",
                rememberedWordCount,
                updatedAt,
                createdAt,
                studiedAt,
                masterStatus.name,
                bookPath ?: ""
        )

    /**
     * A null studiedAt or bookPath stays null here instead of becoming empty.
     */
    fun toFirebaseModel(): StudiedBookFirebaseModel =
        StudiedBookFirebaseModel(
                id,
                rememberedWordCount,
                Timestamp(updatedAt),
                Timestamp(createdAt),
                studiedAt?.let { Timestamp(it) },
                masterStatus,
                bookPath?.let {
                    // Uses the default Firestore instance, so the path must name a document, with
                    // an even number of segments.
                    FirebaseFirestore.getInstance().document(it)
                }
        )
}
