/*
 * Converts between the stored RememberLevel, the CardStatus model and the study Proficiency scale.
 * The five graded levels map one to one in order; BOOKMARKED and OMAKASE collapse to neutral
 * values, so round trips can lose them.
 */
package app.util2

import app.model.CardStatus
import app.model.RememberLevel
import app.study.input.Proficiency

fun RememberLevel.toCardStatus(): CardStatus = when (this) {
    RememberLevel.UNLEARN -> CardStatus.NONE
    RememberLevel.NOT_REMEMBER -> CardStatus.WEAK
    RememberLevel.HALF_REMEMBER -> CardStatus.UNCERTAIN
    RememberLevel.ALMOST_REMEMBER -> CardStatus.CERTAIN
    RememberLevel.REMEMBER -> CardStatus.PERFECT
    RememberLevel.BOOKMARKED -> CardStatus.BOOKMARKED
    // OMAKASE has no status of its own and becomes NONE, which maps back to UNLEARN.
    RememberLevel.OMAKASE -> CardStatus.NONE
}

fun RememberLevel.toConfidence(): Proficiency = when (this) {
    RememberLevel.UNLEARN -> Proficiency.NONE
    RememberLevel.NOT_REMEMBER -> Proficiency.WEAK
    RememberLevel.HALF_REMEMBER -> Proficiency.UNCERTAIN
    RememberLevel.ALMOST_REMEMBER -> Proficiency.CERTAIN
    RememberLevel.REMEMBER -> Proficiency.PERFECT
    // BOOKMARKED and OMAKASE both become NONE, like UNLEARN, so converting back yields UNLEARN.
    RememberLevel.BOOKMARKED -> Proficiency.NONE
    RememberLevel.OMAKASE -> Proficiency.NONE
}

fun Proficiency?.toRememberLevel(): RememberLevel = when (this) {
    Proficiency.NONE -> RememberLevel.UNLEARN
    Proficiency.WEAK -> RememberLevel.NOT_REMEMBER
    Proficiency.UNCERTAIN -> RememberLevel.HALF_REMEMBER
    Proficiency.CERTAIN -> RememberLevel.ALMOST_REMEMBER
    Proficiency.PERFECT -> RememberLevel.REMEMBER
    // A null receiver and UNKNOWN__ fall back to UNLEARN, the same as NONE.
    Proficiency.UNKNOWN__, null -> RememberLevel.UNLEARN
}

fun CardStatus.toRememberLevel(): RememberLevel = when (this) {
    CardStatus.NONE -> RememberLevel.UNLEARN
    CardStatus.WEAK -> RememberLevel.NOT_REMEMBER
    CardStatus.UNCERTAIN -> RememberLevel.HALF_REMEMBER
    CardStatus.CERTAIN -> RememberLevel.ALMOST_REMEMBER
    CardStatus.PERFECT -> RememberLevel.REMEMBER
    // BOOKMARKED is not restored: it maps to UNLEARN, although the forward mapping keeps it.
    CardStatus.BOOKMARKED -> RememberLevel.UNLEARN
    CardStatus.UNKNOWN__ -> RememberLevel.UNLEARN
}

/**
 * Offers one fixed Proficiency per graded level, e.g. HALF_REMEMBER gives [UNCERTAIN]; BOOKMARKED
 * offers PERFECT down to WEAK, and OMAKASE adds NONE.
 */
fun RememberLevel.confidenceOptions(): List<Proficiency> = when (this) {
    RememberLevel.UNLEARN -> listOf(Proficiency.NONE)
    RememberLevel.NOT_REMEMBER -> listOf(Proficiency.WEAK)
    RememberLevel.HALF_REMEMBER -> listOf(Proficiency.UNCERTAIN)
    RememberLevel.ALMOST_REMEMBER -> listOf(Proficiency.CERTAIN)
    RememberLevel.REMEMBER -> listOf(Proficiency.PERFECT)
    RememberLevel.BOOKMARKED -> listOf(
        Proficiency.PERFECT,
        Proficiency.CERTAIN,
        Proficiency.UNCERTAIN,
        Proficiency.WEAK,
    )
    RememberLevel.OMAKASE -> listOf(
        Proficiency.PERFECT,
        Proficiency.CERTAIN,
        Proficiency.UNCERTAIN,
        Proficiency.WEAK,
        Proficiency.NONE,
    )
}
