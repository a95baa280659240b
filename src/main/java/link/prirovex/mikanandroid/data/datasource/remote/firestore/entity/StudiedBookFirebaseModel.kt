/*
 * Holds progress on one book as stored in Firestore and maps it to the domain StudiedBook.
 * Firestore builds it through the parameter defaults and @PropertyName keys, and
 * convertToClientModel converts the Timestamps to Dates and replaces the book reference with its
 * path string.
 */
package link.prirovex.mikanandroid.data.datasource.remote.firestore.entity

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.PropertyName

import link.prirovex.mikanandroid.legacy.data.firestore.entity.MasterStatus

import java.util.Date

import link.prirovex.mikanandroid.domain.entity.StudiedBook

/**
 * studiedAt and book default to null, and masterStatus to not_yet, when the stored document lacks
 * them.
 */
data class StudiedBookFirebaseModel(
    // Firestoreで利用するdocument id
    @DocumentId val id: String = "",
    // 覚えた単語数
    @PropertyName("remembered_word_count") @JvmField var rememberedWordCount: Int = 0,
    // 更新日
    @PropertyName("updated_at") @JvmField var updatedAt: Timestamp = Timestamp(Date()),
    // 作成日
    @PropertyName("created_at") @JvmField var createdAt: Timestamp = Timestamp(Date()),
    // 最終学習日
    @PropertyName("studied_at") @JvmField var studiedAt: Timestamp? = null,
    // 本の暗記状況
    @PropertyName("master_status") @JvmField var masterStatus: MasterStatus = MasterStatus.not_yet,
    // 本の参照
    @PropertyName("book") @JvmField var book: DocumentReference? = null
) {
    /**
     * クライアント用のDTOに変換する
     * @return クライアント用のDTO
     */
    fun convertToClientModel(): StudiedBook {
        // Nulls pass through, so a missing studiedAt or book gives a null studiedAt or bookPath. A
        // reference to document abc in collection books gives bookPath books/abc.
        return StudiedBook(id = id,
            rememberedWordCount = rememberedWordCount,
            updatedAt = updatedAt.toDate(),
            createdAt = createdAt.toDate(),
            studiedAt = studiedAt?.toDate(),
            masterStatus = masterStatus,
            bookPath = book?.path)
    }
}
