/*
 * Tracks how far one question has progressed toward mastery, with three predicates that each match
 * exactly one state.
 */
package link.prirovex.mikanandroid.data.firestore.entity

/*
 * 問題毎のマスター状態
 */
enum class MasterStatus {
    not_yet,
    mastered,
    mastered_and_shown;

    /* マスター済みかどうか */
    fun isMastered() = this == mastered
    /* マスター済みの問題を表示したかどうか */
    fun isMasteredAndShown() = this == mastered_and_shown
    /* マスター未達成かどうか */
    fun isNotYet() = this == not_yet
}
