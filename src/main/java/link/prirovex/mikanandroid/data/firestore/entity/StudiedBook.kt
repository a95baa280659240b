/*
 * Holds a studied-book record in plain Kotlin types for kotlinx.serialization, with dates handled
 * by DateSerializers, and maps it to the Firestore model by wrapping each Date in a Timestamp.
 */
package link.prirovex.mikanandroid.data.firestore.entity

import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.serialization.Serializable
import link.prirovex.mikanandroid.DateSerializers
import java.util.Date

@Serializable
data class StudiedBook(
    val id: String = "",
    var rememberedWordCount: Int = 0,
    @Serializable(with = DateSerializers::class)
    var updatedAt: Date = Date(),
    @Serializable(with = DateSerializers::class)
    var createdAt: Date = Date(),
    @Serializable(with = DateSerializers::class)
    var studiedAt: Date? = null,
    var masterStatus: MasterStatus = MasterStatus.not_yet,
    var bookPath: String? = null
) {
    /**
     * A null studiedAt or bookPath stays null, while a non-null bookPath is resolved as a document
     * reference on the default Firestore instance.
     */
    fun convertToFirebaseModel(): StudiedBookFirebaseModel = StudiedBookFirebaseModel(
        id,
        rememberedWordCount,
        Timestamp(updatedAt),
        Timestamp(createdAt),
        studiedAt?.let { Timestamp(it) },
        masterStatus,
        bookPath?.let { FirebaseFirestore.getInstance().document(it) }
    )
}
