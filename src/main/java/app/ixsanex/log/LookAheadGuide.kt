/*
 * Declares three constants with no data or behavior of their own.
 */
package app.ixsanex.log

enum class LookAheadGuide {
    LOOK_AHEAD_GUIDE_BEFORE,
    LOOK_AHEAD_GUIDE_AFTER,
    ONLY_EXPLAIN,
}
