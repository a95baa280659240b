/*
 * Holds one word's study statistics as a serializable record and converts it to the Firestore
 * model, turning each Date into a Timestamp and the word path into a document reference. The two
 * checks read the four answer counters.
 */
package link.prirovex.mikanandroid.data.firestore.entity

import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.serialization.Serializable
import link.prirovex.mikanandroid.DateSerializers
import java.util.Date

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
    @Serializable(with = DateSerializers::class)
    var updatedAt: Date = Date(),
    @Serializable(with = DateSerializers::class)
    var createdAt: Date = Date(),
    @Serializable(with = DateSerializers::class)
    var studiedAt: Date? = Date(),
    var wordPath: String? = null
) {
    /**
     * A null studiedAt or wordPath stays null. A non-null wordPath is resolved as a document path
     * on the default FirebaseFirestore instance.
     */
    fun convertToFirebaseModel(): StudiedWordFirebaseModel {
        return StudiedWordFirebaseModel(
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
            studiedAt?.let { Timestamp(it) },
            wordPath?.let { FirebaseFirestore.getInstance().document(it) }
        )
    }

    /**
     * A single positive counter is enough; for example, one wrong flashcard answer counts as
     * studied.
     */
    fun hasStudied(): Boolean = cardsCorrectCount > 0 ||
            cardsIncorrectCount > 0 ||
            choicesCorrectCount > 0 ||
            choicesIncorrectCount > 0

    /**
     * This check also requires masterRatio to equal exactly 0.0, so zero counters with a ratio of
     * 0.5 make the word neither studied nor new.
     */
    fun isNewLearnWord(): Boolean = cardsCorrectCount == 0 &&
            cardsIncorrectCount == 0 &&
            choicesCorrectCount == 0 &&
            choicesIncorrectCount == 0 &&
            masterRatio == 0.0
}
