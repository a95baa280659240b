package app.word.entity

/**
 * Ids of the saved words, in response order.
 */
data class SaveGeneratedWordsOutputEntity(val wordIds: List<String>)
