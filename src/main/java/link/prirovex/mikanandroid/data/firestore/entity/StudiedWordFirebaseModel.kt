/*
 * Maps a Firestore document that records study progress on a single word to a Kotlin object. The
 * Firestore mapper fills the annotated fields by their snake_case names. convertToClientModel then
 * turns the result into a StudiedWord, with plain Dates and a path string in place of Timestamps
 * and the reference. isNewLearnWord reports whether any answer or mastery has been recorded yet.
 */
package link.prirovex.mikanandroid.data.firestore.entity

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.PropertyName
import java.util.Date

data class StudiedWordFirebaseModel(
    @DocumentId val id: String = "",
    // 習熟度
    @JvmField @PropertyName("master_ratio") var masterRatio: Double = 0.0,
    // word freeze までに正答した数
    @JvmField @PropertyName("cards_correct_count") var cardsCorrectCount: Int = 0,
    // word freeze までに誤答した数
    @JvmField @PropertyName("cards_incorrect_count") var cardsIncorrectCount: Int = 0,
    // choice freeze までに正答した数
    @JvmField @PropertyName("choices_correct_count") var choicesCorrectCount: Int = 0,
    // choice freeze までに誤答した数
    @JvmField @PropertyName("choices_incorrect_count") var choicesIncorrectCount: Int= 0,
    // 前回の回答時間 ミリ秒
    @JvmField @PropertyName("choices_latest_duration") var choicesLatestDuration: Int = 0,
    // 前回選択問題の正誤
    @JvmField @PropertyName("choices_latest_is_corrected") var choicesLatestIsCorrected: Boolean = false,
    @JvmField @PropertyName("updated_at") var updatedAt: Timestamp = Timestamp(Date()),
    @JvmField @PropertyName("created_at") var createdAt: Timestamp = Timestamp(Date()),
    @JvmField @PropertyName("studied_at") var studiedAt: Timestamp? = Timestamp(Date()),
    @JvmField @PropertyName("word") var word: DocumentReference? = null
) {

    /**
     * Timestamps become Dates and the word reference becomes its document path; studiedAt and
     * word stay null when absent in the document.
     */
    fun convertToClientModel(): StudiedWord {
        // Arguments are positional, so their order must match StudiedWord's constructor. Swapping
        // two of the Int counts would still compile and would silently mix up the counters.
        return StudiedWord(
            id,
            masterRatio,
            cardsCorrectCount,
            cardsIncorrectCount,
            choicesCorrectCount,
            choicesIncorrectCount,
            choicesLatestDuration,
            choicesLatestIsCorrected,
            updatedAt.toDate(),
            createdAt.toDate(),
            studiedAt?.toDate(),
            word?.path
        )
    }

    /**
     * True only when all four card and choice counters are zero and masterRatio is exactly 0.0.
     * For example, a record with one incorrect card answer and a ratio of 0.0 returns false.
     */
    fun isNewLearnWord(): Boolean {
        return cardsCorrectCount == 0 &&
                cardsIncorrectCount == 0 &&
                choicesCorrectCount == 0 &&
                choicesIncorrectCount == 0 &&
                masterRatio == 0.0
    }
}
