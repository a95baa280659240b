/*
 * Maps part-of-speech strings to constants by a linear scan over all entries, and returns
 * UNKNOWN__ when no raw value matches exactly.
 */
package app.study.input

import com.apollographql.apollo3.api.EnumType

enum class PartOfSpeech(val rawValue: String) {
    NOUN("NOUN"),
    PRONOUN("PRONOUN"),
    DETERMINER("DETERMINER"),
    PARTICLE("PARTICLE"),
    ADJECTIVE("ADJECTIVE"),
    ADVERB("ADVERB"),
    AUXILIARY_VERB("AUXILIARY_VERB"),
    TRANSITIVE_VERB("TRANSITIVE_VERB"),
    INTRANSITIVE_VERB("INTRANSITIVE_VERB"),
    /**
     * VERB is separate from TRANSITIVE_VERB and INTRANSITIVE_VERB, and fromRawValue("VERB")
     * matches only this entry because it compares the whole string.
     */
    VERB("VERB"),
    IDIOM("IDIOM"),
    PRE_POSITION("PRE_POSITION"),
    CONJUNCTION("CONJUNCTION"),
    INTERJECTION("INTERJECTION"),
    CLASSIFIER("CLASSIFIER"),
    OTHER("OTHER"),
    UNKNOWN__("UNKNOWN__");
    
    companion object {
        /**
         * Declares sixteen values and leaves out UNKNOWN__.
         */
        val type = EnumType("PartOfSpeech", listOf("NOUN", "PRONOUN", "DETERMINER", "PARTICLE", "ADJECTIVE", "ADVERB", "AUXILIARY_VERB", "TRANSITIVE_VERB", "INTRANSITIVE_VERB", "VERB", "IDIOM", "PRE_POSITION", "CONJUNCTION", "INTERJECTION", "CLASSIFIER", "OTHER"))
        
        fun fromRawValue(rawValue: String): PartOfSpeech = 
            values().firstOrNull { it.rawValue == rawValue } ?: UNKNOWN__
    }
}
