/*
 * Maps BraviNexStatus wire strings to constants, and fromRawValue returns UNKNOWN__ for any string
 * that has no match.
 */
package app.study.input

import com.apollographql.apollo3.api.EnumType

enum class BraviNexStatus(val rawValue: String) {
    EXECUTING("EXECUTING"),
    COMPLETED("COMPLETED"),
    FAILED("FAILED"),
    SKIPPED("SKIPPED"),
    NOT_STARTED("NOT_STARTED"),
    UNKNOWN__("UNKNOWN__");
    
    companion object {
        /**
         * Lists the five real statuses and leaves out the UNKNOWN__ sentinel.
         */
        val type = EnumType("BraviNexStatus", listOf("EXECUTING", "COMPLETED", "FAILED", "SKIPPED", "NOT_STARTED"))
        
        fun fromRawValue(rawValue: String): BraviNexStatus = 
            values().firstOrNull { it.rawValue == rawValue } ?: UNKNOWN__
    }
}
