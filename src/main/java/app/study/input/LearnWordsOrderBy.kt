/*
 * Maps two sort-key strings to constants; fromRawValue("WORD_ID") yields UNKNOWN__, since this
 * enum has ORDER_NUMBER instead.
 */
package app.study.input

import com.apollographql.apollo3.api.EnumType

enum class LearnWordsOrderBy(val rawValue: String) {
    STUDIED_AT("STUDIED_AT"),
    ORDER_NUMBER("ORDER_NUMBER"),
    UNKNOWN__("UNKNOWN__");
    
    companion object {
        /**
         * UNKNOWN__ is left out of the declared values.
         */
        val type = EnumType("LearnWordsOrderBy", listOf("STUDIED_AT", "ORDER_NUMBER"))
        
        fun fromRawValue(rawValue: String): LearnWordsOrderBy = 
            values().firstOrNull { it.rawValue == rawValue } ?: UNKNOWN__
    }
}
