/*
 * Maps skill category strings to constants, and fromRawValue falls back to UNKNOWN__ when it finds
 * no exact match.
 */
package app.study.input

import com.apollographql.apollo3.api.EnumType

enum class EnglishSkillCategory(val rawValue: String) {
    LISTENING("LISTENING"),
    READING("READING"),
    GRAMMAR("GRAMMAR"),
    VOCABULARY("VOCABULARY"),
    UNKNOWN__("UNKNOWN__");
    
    companion object {
        /**
         * The schema type name here is EnglishSkillCategoryType, not the class name.
         */
        val type = EnumType("EnglishSkillCategoryType", listOf("LISTENING", "READING", "GRAMMAR", "VOCABULARY"))
        
        fun fromRawValue(rawValue: String): EnglishSkillCategory = 
            values().firstOrNull { it.rawValue == rawValue } ?: UNKNOWN__
    }
}
