/*
 * Parts of speech, each with a raw string equal to its constant name, plus lookups from raw
 * strings, Japanese labels and list positions.
 */
package app.model

enum class PartOfSpeech (val rawValue: String) {
    NOUN ("NOUN"), // "名詞"
    PRONOUN ("PRONOUN"),
    DETERMINER ("DETERMINER"),
    PARTICLE ("PARTICLE"),
    ADJECTIVE ("ADJECTIVE"), // "形容詞"
    ADVERB ("ADVERB"), // "副詞"
    AUXILIARY_VERB ("AUXILIARY_VERB"),
    TRANSITIVE_VERB ("TRANSITIVE_VERB"),
    INTRANSITIVE_VERB ("INTRANSITIVE_VERB"),
    VERB ("VERB"), // "動詞"
    IDIOM ("IDIOM"), // "熟語"
    PRE_POSITION ("PRE_POSITION"), // "前置詞"
    CONJUNCTION ("CONJUNCTION"), // "接続詞"
    INTERJECTION ("INTERJECTION"),
    CLASSIFIER ("CLASSIFIER"),
    OTHER ("OTHER"), // "その他"
    UNKNOWN__ ("UNKNOWN__"); // 未知の値

    companion object {
        /**
         * Matching is exact and case-sensitive, and a miss falls back to OTHER rather than
         * UNKNOWN__, so "noun" yields OTHER.
         */
        fun fromRawValue(rawValue: String): PartOfSpeech = PartOfSpeech.entries.find {
            it.rawValue == rawValue
        } ?: OTHER
        val japaneseToPartOfSpeech = mapOf(
            "名詞" to NOUN,
            "形容詞" to ADJECTIVE,
            "副詞" to ADVERB,
            "動詞" to VERB,
            "熟語" to IDIOM,
            "前置詞" to PRE_POSITION,
            "接続詞" to CONJUNCTION,
            "その他" to OTHER
        )
        /**
         * Holds only the eight Japanese-labelled values in the map's insertion order: NOUN at 0
         * through OTHER at 7.
         */
        val indexToPartOfSpeech = japaneseToPartOfSpeech.values.toList()
        /**
         * Inverse of the index list, e.g. ADJECTIVE maps to 1, while PRONOUN and other unlisted
         * values have no entry.
         */
        val partOfSpeechToIndex = indexToPartOfSpeech.withIndex().associate { it.value to it.index }

    }
}
