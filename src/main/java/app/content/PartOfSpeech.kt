/*
 * Lists parts of speech and converts to them from API raw values or Japanese labels, and from them
 * to a compact index. Failed lookups fall back to OTHER, except in toIndex, which returns one past
 * the last index.
 */
package app.content

enum class PartOfSpeech(
    val rawValue: String,
) {
    NOUN("NOUN"),
    PRONOUN("PRONOUN"),
    DETERMINER("DETERMINER"),
    PARTICLE("PARTICLE"),
    ADJECTIVE("ADJECTIVE"),
    ADVERB("ADVERB"),
    AUXILIARY_VERB("AUXILIARY_VERB"),
    TRANSITIVE_VERB("TRANSITIVE_VERB"),
    INTRANSITIVE_VERB("INTRANSITIVE_VERB"),
    VERB("VERB"),
    IDIOM("IDIOM"),
    PRE_POSITION("PRE_POSITION"),
    CONJUNCTION("CONJUNCTION"),
    INTERJECTION("INTERJECTION"),
    CLASSIFIER("CLASSIFIER"),
    OTHER("OTHER"),
    ;

    companion object {
        /**
         * Each rawValue equals its entry's name, so this matches by name; an unknown string gives
         * OTHER.
         */
        fun fromRawValue(rawValue: String): PartOfSpeech = entries.firstOrNull { it.rawValue == rawValue } ?: OTHER

        fun fromJapaneseText(japanesePartOfSpeechText: String): PartOfSpeech =
            japaneseToPartOfSpeech[japanesePartOfSpeechText] ?: OTHER

        // 内部用定数
        private val japaneseToPartOfSpeech = mapOf(
            "名詞" to NOUN,
            "形容詞" to ADJECTIVE,
            "副詞" to ADVERB,
            "動詞" to VERB,
            "熟語" to IDIOM,
            "前置詞" to PRE_POSITION,
            "接続詞" to CONJUNCTION,
            "その他" to OTHER,
        )

        /**
         * Index order follows the map's insertion order, which mapOf keeps: NOUN 0, ADJECTIVE 1,
         * ADVERB 2, VERB 3, IDIOM 4, PRE_POSITION 5, CONJUNCTION 6, OTHER 7. This must stay below
         * the map, because companion properties initialize from top to bottom.
         */
        private val indexToPartOfSpeech = japaneseToPartOfSpeech.values.toList()

        private val partOfSpeechToIndex = indexToPartOfSpeech
            .withIndex()
            .associate { (index, speech) -> speech to index }

        /**
         * Entries missing from the label map, such as PRONOUN, all get the size, 8, while OTHER
         * keeps 7.
         */
        fun toIndex(partOfSpeech: PartOfSpeech): Int = partOfSpeechToIndex[partOfSpeech] ?: indexToPartOfSpeech.size
    }
}
