/*
 * Closed set of notices for a learning result: four cases carry no data and three bookmark
 * outcomes carry the word name.
 */
package learn.result

sealed class LearnNotice {
    data object NoShow : LearnNotice()
    data object UserGenerated : LearnNotice()
    data object SubscriptionOnlyCaution : LearnNotice()
    data object DictionaryLimited : LearnNotice()

    data class BookmarkSuccess(
        val wordName: String
    ) : LearnNotice()

    /**
     * Only case that also carries a remaining word count.
     */
    data class BookmarkSuccessWithLimited(
        val wordName: String,
        val remainingWordCount: Int
    ) : LearnNotice()

    data class BookmarkNotAllowedWithLimited(
        val wordName: String
    ) : LearnNotice()
}
