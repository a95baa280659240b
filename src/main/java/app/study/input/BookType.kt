package app.study.input

import com.apollographql.apollo3.api.EnumType

enum class BookType(val rawValue: String) {
    QUESTION_BOOK("QUESTION_BOOK"),
    FIRESTORE_BOOK("FIRESTORE_BOOK"),
    GENERATED_BOOK("GENERATED_BOOK"),
    WORD_BOOK("WORD_BOOK"),
    UNKNOWN__("UNKNOWN__");
    
    companion object {
        /**
         * Lists every entry except UNKNOWN__, so the sentinel is never passed to EnumType.
         */
        val type = EnumType("BookType", listOf("QUESTION_BOOK", "FIRESTORE_BOOK", "GENERATED_BOOK", "WORD_BOOK"))
        
        /**
         * Any raw string not matching an entry, including an empty one, maps to UNKNOWN__ rather
         * than throwing.
         */
        fun fromRawValue(rawValue: String): BookType = 
            values().firstOrNull { it.rawValue == rawValue } ?: UNKNOWN__
    }
}
