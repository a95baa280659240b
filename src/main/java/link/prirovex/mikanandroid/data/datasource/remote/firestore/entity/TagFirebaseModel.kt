/*
 * Describes a tag document as Firestore stores it, and holds fixed tag IDs and names with a lookup
 * from name to ID. Every constructor parameter has a default, so Kotlin also emits a no-argument
 * constructor that Firestore's object mapping can use. @DocumentId fills id from the document's
 * ID, and @PropertyName binds each @JvmField to its snake_case key. The timestamp defaults call
 * Date() at construction, so an object built without them gets the current time.
 */
package link.prirovex.mikanandroid.data.datasource.remote.firestore.entity

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.PropertyName
import java.util.Date

/**
 * FireStoreに保存する際のタグのデータモデル
 */
data class TagFirebaseModel(
    @DocumentId
    val id: String = "",
    @JvmField @PropertyName("name") val name: String = "",
    @JvmField @PropertyName("created_at") val createdAt: Timestamp = Timestamp(Date()),
    @JvmField @PropertyName("updated_at") val updatedAt: Timestamp = Timestamp(Date()),
) {
    companion object {
        /**
         * The ID constants declared private here can be reached from outside only through
         * getTagIdByName.
         */
        const val TOEIC_ID = "407b63ba-b9bb-40ab-bf82-e476d32ab17e"
        private const val ELEMENTARY_AND_JUNIOR_HIGH_ID = "c7b26cff-45e2-42b8-9bba-fcfdad7ae16a"
        private const val STUDY_ABROAD_ID = "27044649-ce49-4d70-8c7a-d483a70963a5"
        private const val COLLEGE_EXAMS_ID = "4b4b4baa-cc53-4256-a32f-4f6feab08ce0"
        private const val TEXT_BOOK_ID = "90cd15fc-bccb-4623-b710-4ebb9b270cbe"
        const val IXSANEX_ID = "8cb5d153-2d38-4a05-be2d-609cd0601398"
        const val PRO_ONLY_ID = "dcc76f82-c1f0-4a73-86d0-c574cea4a913"
        const val DAILY_COMMUNICATION_ID = "f703636b-3576-4202-bd74-a570a6550059"
        const val MY_WORDS_BOOK_NAME = "my単語帳"
        const val MY_WORDS_BOOK_ID = "myWordsBook"
        const val PREMIUM_ONLY_NAME = "Premium限定"
        const val LITE_ONLY_NAME = "Lite限定"
        const val TOEIC_NAME = "TOEIC"
        private const val IXSANEX_NAME = "英検"
        private const val ELEMENTARY_AND_JUNIOR_HIGH_NAME = "小中学生"
        private const val STUDY_ABROAD_NAME = "海外留学"
        private const val COLLEGE_EXAMS_NAME = "大学受験"
        private const val TEXT_BOOK_NAME = "教科書"
        private const val DAILY_COMMUNICATION_NAME = "日常英会話"

        /**
         * Compares the name by exact, case-sensitive String equality against the name constants.
         * Any other name returns an empty string, including PREMIUM_ONLY_NAME, which has no
         * branch. For example, TOEIC_NAME gives TOEIC_ID and MY_WORDS_BOOK_NAME gives
         * MY_WORDS_BOOK_ID.
         */
        fun getTagIdByName(tagName: String): String {
            return when (tagName) {
                TOEIC_NAME -> TOEIC_ID
                ELEMENTARY_AND_JUNIOR_HIGH_NAME -> ELEMENTARY_AND_JUNIOR_HIGH_ID
                STUDY_ABROAD_NAME -> STUDY_ABROAD_ID
                COLLEGE_EXAMS_NAME -> COLLEGE_EXAMS_ID
                TEXT_BOOK_NAME -> TEXT_BOOK_ID
                IXSANEX_NAME -> IXSANEX_ID
                LITE_ONLY_NAME -> PRO_ONLY_ID
                DAILY_COMMUNICATION_NAME -> DAILY_COMMUNICATION_ID
                MY_WORDS_BOOK_NAME -> MY_WORDS_BOOK_ID
                else -> ""
            }
        }
    }
}
