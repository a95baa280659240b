/*
 * Maps sort-key strings to constants; matching is case-sensitive, so fromRawValue("english")
 * returns UNKNOWN__, not ENGLISH.
 */
package app.study.input

import com.apollographql.apollo3.api.EnumType

enum class GeneratedWordOrderBy(val rawValue: String) {
    WORD_ID("WORD_ID"),
    PROFICIENCY("PROFICIENCY"),
    STUDIED_AT("STUDIED_AT"),
    ENGLISH("ENGLISH"),
    UNKNOWN__("UNKNOWN__");
    
    companion object {
        /**
         * Declares four sort keys to Apollo and leaves out UNKNOWN__.
         */
        val type = EnumType("GeneratedWordOrderBy", listOf("WORD_ID", "PROFICIENCY", "STUDIED_AT", "ENGLISH"))
        
        fun fromRawValue(rawValue: String): GeneratedWordOrderBy = 
            values().firstOrNull { it.rawValue == rawValue } ?: UNKNOWN__
    }
}
