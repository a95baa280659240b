/*
 * Maps two sort-key strings to constants, and fromRawValue returns UNKNOWN__ for anything else,
 * such as "ORDER_NUMBER".
 */
package app.study.input

import com.apollographql.apollo3.api.EnumType

enum class LearnGeneratedWordsOrderBy(val rawValue: String) {
    STUDIED_AT("STUDIED_AT"),
    WORD_ID("WORD_ID"),
    UNKNOWN__("UNKNOWN__");
    
    companion object {
        /**
         * Only STUDIED_AT and WORD_ID are declared.
         */
        val type = EnumType("LearnGeneratedWordsOrderBy", listOf("STUDIED_AT", "WORD_ID"))
        
        fun fromRawValue(rawValue: String): LearnGeneratedWordsOrderBy = 
            values().firstOrNull { it.rawValue == rawValue } ?: UNKNOWN__
    }
}
