/*
 * Holds progress on one chapter as stored in Firestore and maps it to the domain StudiedChapter,
 * in the same way as the book model. bookId is marked @Exclude, so Firestore neither reads nor
 * writes it, and it stays empty unless code assigns it after the document is loaded.
 */
package link.prirovex.mikanandroid.data.datasource.remote.firestore.entity

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.PropertyName
import com.google.firebase.firestore.Exclude

import link.prirovex.mikanandroid.legacy.data.firestore.entity.MasterStatus

import java.util.Date

import link.prirovex.mikanandroid.domain.entity.StudiedChapter

/**
 * Remembered and not-remembered word counts are kept apart and default to 0. hasUnlocked defaults
 * to false and masterStatus to not_yet.
 */
data class StudiedChapterFirebaseModel(
    // Firestoreで使用するdocument id
    @DocumentId val id: String = "",
    // 覚えきれなかった単語数
    @PropertyName("not_remembered_word_count") @JvmField var notRememberedWordCount: Int = 0,
    // 覚えた単語数
    @PropertyName("remembered_word_count") @JvmField var rememberedWordCount: Int = 0,
    @PropertyName("has_unlocked") @JvmField var hasUnlocked: Boolean = false,
    @Exclude @JvmField var bookId: String = "",
    // 更新日
    @PropertyName("updated_at") @JvmField var updatedAt: Timestamp = Timestamp(Date()),
    // 作成日
    @PropertyName("created_at") @JvmField var createdAt: Timestamp = Timestamp(Date()),
    // 最終学習日
    @PropertyName("studied_at") @JvmField var studiedAt: Timestamp? = null,
    // 暗記ステータス
    @PropertyName("master_status") @JvmField var masterStatus: MasterStatus = MasterStatus.not_yet,
    // 章の参照値
    @PropertyName("chapter") @JvmField var chapter: DocumentReference? = null
) {
    /**
     * クライアント用のDTOに変換する
     * @return クライアント用のDTO
     */
    fun convertToClientModel(): StudiedChapter {
        // bookId is copied as it stands, so an unassigned one reaches the client as an empty
        // string. A null studiedAt or chapter gives a null studiedAt or chapterPath.
        return StudiedChapter(id = id,
            notRememberedWordCount = notRememberedWordCount,
            rememberedWordCount = rememberedWordCount,
            hasUnlocked = hasUnlocked,
            bookId = bookId,
            updatedAt = updatedAt.toDate(),
            createdAt = createdAt.toDate(),
            studiedAt = studiedAt?.toDate(),
            masterStatus = masterStatus,
            chapterPath = chapter?.path)
    }
}
