/*
 * Holds one word's study progress: card and choice answer counts, a mastery ratio, timestamps and
 * the day strings on which it was studied. Getters derive status by comparing the ratio with fixed
 * values and the day list with strings from DateParser. The two converters copy the fields into a
 * local database model tied to a chapter id, or into a Firestore model.
 */
package link.prirovex.mikanandroid.domain.entity

import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.serialization.Serializable
import link.prirovex.mikanandroid.data.datasource.local.db.entity.StudiedWordLocalModel
import link.prirovex.mikanandroid.data.datasource.remote.firestore.entity.StudiedWordFirebaseModel
import link.prirovex.mikanandroid.utils.DateParser
import link.prirovex.mikanandroid.legacy.DateSerializer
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
    @Serializable(with = DateSerializer::class)
    var updatedAt: Date = Date(),
    @Serializable(with = DateSerializer::class)
    val createdAt: Date = Date(),
    @Serializable(with = DateSerializer::class)
    var studiedAt: Date? = null,
    var studiedDates: List<String> = listOf(),
    val wordPath: String? = null
) {
    /**
     * The bound is inclusive, so a ratio of exactly 0.4 already counts as mastered.
     */
    val isMastered: Boolean get() = masterRatio >= 0.4

    // The argument is a day offset from today.
    val isStudiedToday: Boolean get() = studiedDates.contains(DateParser.getDateString(0))

    val isStudiedYesterday: Boolean get() = studiedDates.contains(DateParser.getDateString(-1))

    val isUnstudied: Boolean
        get() {
            // All four counts must be zero and the ratio must be exactly 0.0.
            return cardsCorrectCount == 0 && cardsIncorrectCount == 0 && choicesCorrectCount == 0 && choicesIncorrectCount == 0 && masterRatio == 0.0
        }

    /**
     * These use exact double equality, so they match only when the ratio holds that literal value;
     * 0.69999 would fail isMasterRatioPoint7.
     */
    val isMasterRatioFull: Boolean get() = masterRatio == 1.0
    val isMasterRatioPoint7: Boolean get() = masterRatio == 0.7
    val isMasterRatioPoint4: Boolean get() = masterRatio == 0.4
    val isMasterRatioPoint2: Boolean get() = masterRatio == 0.2

    fun toLocalModel(chapterId: String): StudiedWordLocalModel {
        return StudiedWordLocalModel(
            id,
            chapterId,
            masterRatio,
            cardsCorrectCount,
            cardsIncorrectCount,
            choicesCorrectCount,
            choicesIncorrectCount,
            choicesLatestDuration,
            choicesLatestIsCorrected,
            updatedAt,
            createdAt,
            studiedAt ?: Date(),
            studiedDates,
            wordPath
        )
    }

    fun toFirebaseModel(): StudiedWordFirebaseModel {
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
            studiedDates,
            wordPath?.let { FirebaseFirestore.getInstance().document(it) }
        )
    }


    val hasAnyAnswerCount: Boolean
        get() {
            // Unlike isUnstudied, this ignores masterRatio, so a word with a nonzero ratio and
            // zero counts reports false here.
            return cardsCorrectCount > 0 || cardsIncorrectCount > 0 || choicesCorrectCount > 0 || choicesIncorrectCount > 0
        }
}
