/*
 * Maps a Firestore document holding one word's study progress to the domain StudiedWord. Firestore
 * builds the object with the all-default constructor and fills the fields named by each
 * @PropertyName snake_case key. Callers then use convertToClientModel to get the domain object.
 */
package link.prirovex.mikanandroid.data.datasource.remote.firestore.entity

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.PropertyName
import link.prirovex.mikanandroid.domain.entity.StudiedWord
import java.util.Date

data class StudiedWordFirebaseModel(
    @DocumentId val id: String = "",
    @JvmField
    @PropertyName("master_ratio")
    var masterRatio: Double = 0.toDouble(),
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
    var studiedAt: Timestamp? = null,
    @JvmField
    @PropertyName("studied_dates")
    var studiedDates: List<String> = listOf(),
    @JvmField
    @PropertyName("word")
    var word: DocumentReference? = null
    ) {
    /**
     * Timestamps become Dates and the word reference becomes its document path. A missing
     * studied_at or word stays null instead of failing.
     */
    fun convertToClientModel(): StudiedWord{
        // The arguments are positional and must follow StudiedWord's constructor order. The four
        // adjacent Int counts would still compile if two were swapped, so a wrong order gives no
        // error.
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
            studiedDates,
            word?.path
        )
    }
}
