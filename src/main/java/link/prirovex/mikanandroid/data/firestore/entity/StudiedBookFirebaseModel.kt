/*
 * Mirrors StudiedBook in the form Firestore stores, with snake_case field names and Timestamp and
 * DocumentReference values, and maps back to the client type.
 */
package link.prirovex.mikanandroid.data.firestore.entity

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.PropertyName
import java.util.Date

data class StudiedBookFirebaseModel(
    @DocumentId
    val id: String = "",
    @JvmField
    @PropertyName("remembered_word_count")
    var rememberedWordCount: Int = 0,
    @JvmField
    @PropertyName("updated_at")
    var updatedAt: Timestamp = Timestamp(Date()),
    @JvmField
    @PropertyName("created_at")
    var createdAt: Timestamp = Timestamp(Date()),
    @JvmField
    @PropertyName("studied_at")
    var studiedAt: Timestamp? = null,
    @JvmField
    @PropertyName("master_status")
    var masterStatus: MasterStatus = MasterStatus.not_yet,
    @JvmField
    @PropertyName("book")
    var book: DocumentReference? = null
) {
    /**
     * The book reference becomes its path string, which convertToFirebaseModel can resolve again.
     */
    fun convertToClientModel(): StudiedBook = StudiedBook(
        id,
        rememberedWordCount,
        updatedAt.toDate(),
        createdAt.toDate(),
        studiedAt?.toDate(),
        masterStatus,
        book?.path
    )
}
