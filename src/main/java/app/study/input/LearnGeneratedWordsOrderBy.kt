package app.study.input

import f4.t_2

enum class LearnGeneratedWordsOrderBy(val rawValue: String) {
    STUDIED_AT("STUDIED_AT"),
    WORD_ID("WORD_ID"),
    UNKNOWN__("UNKNOWN__");
    
    companion object {
        /**
         * Adding an entry means adding its raw string here too.
         */
        val type = t_2("LearnGeneratedWordsOrderBy", listOf("STUDIED_AT", "WORD_ID"))
        
        /**
         * Falls back to UNKNOWN__ for any string outside STUDIED_AT and WORD_ID.
         */
        fun fromRawValue(rawValue: String): LearnGeneratedWordsOrderBy = 
            values().firstOrNull { it.rawValue == rawValue } ?: UNKNOWN__
    }
}
