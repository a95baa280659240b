/*
 * Maps proficiency strings to constants and unmatched ones to UNKNOWN__; entries run from NONE to
 * PERFECT in declaration order.
 */
package app.study.input

import com.apollographql.apollo3.api.EnumType

enum class Proficiency(val rawValue: String) {
    NONE("NONE"),
    WEAK("WEAK"),
    UNCERTAIN("UNCERTAIN"),
    CERTAIN("CERTAIN"),
    PERFECT("PERFECT"),
    /**
     * Declared last, so its ordinal is higher than PERFECT's.
     */
    UNKNOWN__("UNKNOWN__");
    
    companion object {
        val type = EnumType("Proficiency", listOf("NONE", "WEAK", "UNCERTAIN", "CERTAIN", "PERFECT"))
        
        fun fromRawValue(rawValue: String): Proficiency = 
            values().firstOrNull { it.rawValue == rawValue } ?: UNKNOWN__
    }
}
