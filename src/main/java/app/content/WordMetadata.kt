/*
 * Holds one word's study content. The book id, chapter id and English text are required. The
 * Japanese text defaults to an empty string. Every other field is an optional string that stays
 * null when absent: a nuance sentence, two sample sentences that each carry English, a highlighted
 * word and Japanese, origin notes, and up to three English–Japanese synonym pairs. As a data class
 * it keeps generated equality, hashing and copy() over all fields, and overrides only the text
 * form.
 */
package app.content

/**
 * japaneseText alone defaults to "" instead of null, so a caller that leaves it out gets an empty
 * string rather than a missing value.
 */
data class WordMetadata(
    val bookId: String,
    val chapterId: String,
    val englishText: String,
    val japaneseText: String = "",
    val nuanceSentence: String? = null,
    val sampleSentenceEn1: String? = null,
    val sampleSentenceEn1HighlightedWord: String? = null,
    val sampleSentenceJa1: String? = null,
    val sampleSentenceEn2: String? = null,
    val sampleSentenceEn2HighlightedWord: String? = null,
    val sampleSentenceJa2: String? = null,
    val originTitle: String? = null,
    val originDescription: String? = null,
    val wordWithSameOriginTitle: String? = null,
    val wordWithSameOriginDescription: String? = null,
    val synonym1En: String? = null,
    val synonym1Ja: String? = null,
    val synonym2En: String? = null,
    val synonym2Ja: String? = null,
    val synonym3En: String? = null,
    val synonym3Ja: String? = null,
) {
    /**
     * Replaces the generated text form but labels the output "GetWordMetadataEntity(" rather than
     * the class name; fields appear in constructor order.
     */
    override fun toString(): String {
        // Each piece ends with ", " except the last, so the text closes cleanly; null fields print
        // as the word null.
        return "GetWordMetadataEntity(" +
            "bookId=$bookId, " +
            "chapterId=$chapterId, " +
            "englishText=$englishText, " +
            "japaneseText=$japaneseText, " +
            "nuanceSentence=$nuanceSentence, " +
            "sampleSentenceEn1=$sampleSentenceEn1, " +
            "sampleSentenceEn1HighlightedWord=$sampleSentenceEn1HighlightedWord, " +
            "sampleSentenceJa1=$sampleSentenceJa1, " +
            "sampleSentenceEn2=$sampleSentenceEn2, " +
            "sampleSentenceEn2HighlightedWord=$sampleSentenceEn2HighlightedWord, " +
            "sampleSentenceJa2=$sampleSentenceJa2, " +
            "originTitle=$originTitle, " +
            "originDescription=$originDescription, " +
            "wordWithSameOriginTitle=$wordWithSameOriginTitle, " +
            "wordWithSameOriginDescription=$wordWithSameOriginDescription, " +
            "synonym1En=$synonym1En, " +
            "synonym1Ja=$synonym1Ja, " +
            "synonym2En=$synonym2En, " +
            "synonym2Ja=$synonym2Ja, " +
            "synonym3En=$synonym3En, " +
            "synonym3Ja=$synonym3Ja" +
            ")"
    }
}
