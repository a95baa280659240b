/*
 * Holds one word's study counters and dates in a serializable form, with date fields handled by
 * DateSerializer. It converts to the Firestore-side model and answers whether the word has been
 * studied.
 */
package link.prirovex.mikanandroid.legacy.data.firestore.entity

import androidx.annotation.Keep
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.serialization.Serializable
import link.prirovex.mikanandroid.legacy.DateSerializer
import java.util.Date

/**
 * Every field has a default, so the class can be built with no arguments. Keep stops code
 * shrinking from removing or renaming it.
 */
@Keep
@Serializable
data class StudiedWord(
        val id: String = "",
        var masterRatio: Double = 0.0,
        var cardsCorrectCount: Int = 0,
        var cardsIncorrectCount: Int = 0,
        var choicesCorrectCount: Int = 0,
        var choicesIncorrectCount: Int = 0,
        var choicesLatestDuration: Int = 0,
        var choicesLatestIsCorrected: Boolean = false,
        @Serializable(with = DateSerializer::class)
        var updatedAt: Date = Date(),
        @Serializable(with = DateSerializer::class)
        var createdAt: Date = Date(),
        @Serializable(with = DateSerializer::class)
        var studiedAt: Date? = Date(),
        var wordPath: String? = null
) {

    /**
     * Dates become Timestamps. A null studiedAt or wordPath stays null. A non-null wordPath
     * becomes a document reference on the default Firestore instance, so it must name a document
     * path.
     */
    fun convertToFirebaseModel(): StudiedWordFirebaseModel = StudiedWordFirebaseModel(
            id,
            masterRatio,
            cardsCorrectCount,
            cardsIncorrectCount,
            choicesCorrectCount,
            choicesIncorrectCount,
            choicesLatestDuration,
            choicesLatestIsCorrected,
            Timestamp(updatedAt),
            Timestamp(createdAt),
            if (studiedAt == null) null else Timestamp(studiedAt!!),
            if (wordPath == null) null else FirebaseFirestore.getInstance().document(wordPath!!)
    )

    fun hasStudied(): Boolean {
        // True once any card or choice answer count is above zero; masterRatio plays no part.
        return this.cardsCorrectCount > 0 || this.cardsIncorrectCount > 0 || this.choicesCorrectCount > 0 || this.choicesIncorrectCount > 0
    }

    fun isNewLearnWord(): Boolean {
        // Unlike not hasStudied(), this also needs masterRatio to be exactly 0.0. With all counts
        // at zero and masterRatio 0.5, both methods return false.
        return this.cardsCorrectCount == 0 && this.cardsIncorrectCount == 0 &&
                this.choicesCorrectCount == 0 && this.choicesIncorrectCount == 0 && this.masterRatio == 0.0
    }
}
