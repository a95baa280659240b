/*
 * Pairs a message string with a ReactionType value and holds no logic.
 */
package app.personalize2

import reaction.ReactionType

class ImageMessage(
    val message: String,
    val reactionType: ReactionType,
)
