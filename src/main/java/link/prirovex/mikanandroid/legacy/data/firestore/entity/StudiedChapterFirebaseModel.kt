/*
 * Maps a Firestore chapter-progress document onto a Kotlin data class and turns it into the
 * client-side StudiedChapter. Firestore fills the fields by the snake_case names given in
 * @PropertyName, and id comes from the document ID. Because bookId is marked @Exclude, it is
 * neither read from nor written to the document, so it keeps its default unless it is assigned
 * after reading. Every parameter has a default, which gives Firestore deserialization the
 * no-argument constructor it needs.
 */
package link.prirovex.mikanandroid.legacy.data.firestore.entity

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.Exclude
import com.google.firebase.firestore.PropertyName

import java.util.Date

/**
 * 覚えた系についてのモデル
 */
data class StudiedChapterFirebaseModel(
        @DocumentId val id: String = "",

        // 覚えてない数
        @JvmField @PropertyName("not_remembered_word_count") var notRememberedWordCount: Int = 0,

        // 覚えた数
        @JvmField @PropertyName("remembered_word_count") var rememberedWordCount: Int = 0,

        // チャプターを開いたかどうか
        @JvmField @PropertyName("has_unlocked") var hasUnlocked: Boolean = false,

        // 本のID
        @JvmField @Exclude var bookId: String = "",

        @JvmField @PropertyName("updated_at") var updatedAt: Timestamp = Timestamp(Date()),

        @JvmField @PropertyName("created_at") var createdAt: Timestamp = Timestamp(Date()),

        @JvmField @PropertyName("studied_at") var studiedAt: Timestamp? = null,

        // マスターステータス
        @JvmField @PropertyName("master_status") var masterStatus: MasterStatus = MasterStatus.not_yet,

        // 参照
        @JvmField @PropertyName("chapter") var chapter: DocumentReference? = null

) {

    /**
     * Timestamps become java.util.Date through toDate(). A null studiedAt or chapter stays null,
     * and the chapter DocumentReference is reduced to its path string, so the client model carries
     * no Firestore types.
     */
    fun convertToClientModel(): StudiedChapter {
        return StudiedChapter(
                id = id,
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
