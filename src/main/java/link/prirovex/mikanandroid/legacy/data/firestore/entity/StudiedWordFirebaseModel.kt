/*
 * Maps one Firestore document that holds a user's progress on a single word into a Kotlin object.
 * Firestore fills the object by matching the snake_case names given in @PropertyName. The document
 * ID goes into id rather than into a stored field. convertToClientModel then turns the Firestore
 * types into the client StudiedWord: timestamps become Date values and the word reference becomes
 * its path.
 */
package link.prirovex.mikanandroid.legacy.data.firestore.entity

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.PropertyName
import java.util.Date

/**
 * Every parameter has a default, so a no-argument constructor exists, which Firestore needs before
 * it sets the fields. Any field missing from the document keeps its default, so a missing
 * timestamp reads as the moment the object was built.
 */
data class StudiedWordFirebaseModel(
        @DocumentId
        val id: String = "",

        @JvmField
        @PropertyName("master_ratio")
        var masterRatio: Double = 0.0,

        @JvmField
        @PropertyName("cards_correct_count")
        var cardsCorrectCount: Int = 0,

        @JvmField
        @PropertyName("cards_incorrect_count")
        var cardsIncorrectCount: Int = 0,

        @JvmField
        @PropertyName("choices_correct_count")
        var choicesCorrectCount: Int = 0,

        @JvmField
        @PropertyName("choices_incorrect_count")
        var choicesIncorrectCount: Int = 0,

        @JvmField
        @PropertyName("choices_latest_duration")
        var choicesLatestDuration: Int = 0,

        @JvmField
        @PropertyName("choices_latest_is_corrected")
        var choicesLatestIsCorrected: Boolean = false,

        @JvmField
        @PropertyName("updated_at")
        var updatedAt: Timestamp = Timestamp(Date()),

        @JvmField
        @PropertyName("created_at")
        var createdAt: Timestamp = Timestamp(Date()),

        @JvmField
        @PropertyName("studied_at")
        var studiedAt: Timestamp? = Timestamp(Date()),

        @JvmField
        @PropertyName("word")
        var word: DocumentReference? = null
) {
    /**
     * A null studiedAt stays null. The referenced word's document path is kept, and a missing
     * reference gives null.
     */
    fun convertToClientModel(): StudiedWord {
        // Arguments are passed by position, so reordering this list or StudiedWord's parameters
        // silently moves values into the wrong slots.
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
     * True only when all four counters are zero and masterRatio is exactly 0.0. For example, one
     * wrong card answer (cardsIncorrectCount 1) makes it false. The timestamps and the word
     * reference are not checked.
     */
    fun isNewLearnWord(): Boolean {
        return cardsCorrectCount == 0
                && cardsIncorrectCount == 0
                && choicesCorrectCount == 0
                && choicesIncorrectCount == 0
                && masterRatio == 0.0
    }
}
