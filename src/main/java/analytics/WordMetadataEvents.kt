/*
 * Builds analytics events for the word metadata card: its impression and moves to the next
 * content, the previous content or the next word. Every method uses word_metadata_card as the
 * current element and records the book, chapter, word and learning chunk ids. Events from one card
 * can therefore be grouped by these keys. The methods differ only in their action and in any extra
 * property.
 */
package analytics

object WordMetadataEvents {

    /**
     * chapterId and wordId may be null here; they are then stored as null values, since the map's
     * value type is inferred as nullable.
     */
    fun impressionWordMetadataCard(bookId: String, chapterId: String?, wordId: String?, learningChunkId: String) {
        val props = hashMapOf(
                "book_id" to bookId,
                "chapter_id" to chapterId,
                "word_id" to wordId,
                "learning_chunk_id" to learningChunkId
        )
        EventTracker.buildEventData(
                action = EventAction.IMPRESSION,
                currentElement = "word_metadata_card",
                props = props
        )
    }

    /**
     * trigger is recorded as given. nextContent is the only method here whose event carries a
     * caller-supplied trigger.
     */
    fun nextContent(trigger: String, bookId: String, chapterId: String?, wordId: String, learningChunkId: String) {
        val props = hashMapOf(
                "trigger" to trigger,
                "book_id" to bookId,
                "chapter_id" to chapterId,
                "word_id" to wordId,
                "learning_chunk_id" to learningChunkId
        )
        EventTracker.buildEventData(
                action = EventAction.NEXT_CONTENT,
                currentElement = "word_metadata_card",
                props = props
        )
    }

    /**
     * The parameter remainingCradCount is stored under the key remaining_card_count.
     */
    fun nextWord(bookId: String, chapterId: String?, wordId: String, learningChunkId: String, remainingCradCount: Int) {
        val props = hashMapOf(
                "book_id" to bookId,
                "chapter_id" to chapterId,
                "word_id" to wordId,
                "learning_chunk_id" to learningChunkId,
                "remaining_card_count" to remainingCradCount
        )
        EventTracker.buildEventData(
                action = EventAction.NEXT_WORD,
                currentElement = "word_metadata_card",
                props = props
        )
    }

    /**
     * Carries the same properties as nextContent but no trigger; in this method only chapterId may
     * be null.
     */
    fun previousContent(bookId: String, chapterId: String?, wordId: String, learningChunkId: String) {
        val props = hashMapOf(
                "book_id" to bookId,
                "chapter_id" to chapterId,
                "word_id" to wordId,
                "learning_chunk_id" to learningChunkId
        )
        EventTracker.buildEventData(
                action = EventAction.PREVIOUS_CONTENT,
                currentElement = "word_metadata_card",
                props = props
        )
    }
}
