/*
 * Card status values, with UNKNOWN__ reserved for an unknown value.
 */
package app.model

enum class CardStatus {
    BOOKMARKED,
    NONE,
    WEAK,
    UNCERTAIN,
    CERTAIN,
    PERFECT,
    UNKNOWN__ // 未知の値
}
