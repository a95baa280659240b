/*
 * Message text with its reaction image, defaulting to empty text and excitement.
 */
package personalize

import reaction.ReactionType

data class PersonalizeMukeoMessage(
    val message: String = "",
    val image: ReactionType = ReactionType.EXCITEMENT_KIRA,
)
