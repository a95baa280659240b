/*
 * Represents how a master test or rank-up ended, and each case fixes the message resource shown
 * for it. The companion picks the case from the pass state: a failed master test keeps its ticket
 * count, and only a count of exactly 0 switches to the no-ticket message.
 */
package app.learning.result

import resources.IconResources2

/**
 * マスターテスト／ランクアップの合否結果と、その表示メッセージのリソース ID。
 */
sealed class MasterTestResult(val messageRes: Int) {
    data object MasterTestingSuccess : MasterTestResult(IconResources2.masterTestSuccess)
    data class MasterTestFailedWithTicket(override val remainingTickets: Int) : MasterTestResult(
        when (remainingTickets) {
            0 -> IconResources2.masterTestFailedNoTicket
            else -> IconResources2.testFailed
        },
    ), RemainingTicketsHolder
    data object RankUpSuccess : MasterTestResult(IconResources2.rankUpSuccess)
    data object RankUpFailed : MasterTestResult(IconResources2.testFailed)
    companion object {
        fun fromRemainingTickets(remainingTickets: Int?, isPass: Boolean): MasterTestResult {
            // A missing count is treated as 0, so a failed master test with null tickets shows the
            // no-ticket message.
            val ticketCount = remainingTickets ?: 0
            return if (isPass) MasterTestingSuccess else MasterTestFailedWithTicket(ticketCount)
        }

        fun fromRankUp(isPass: Boolean): MasterTestResult {
            return if (isPass) RankUpSuccess else RankUpFailed
        }
    }

    /** 残りチケット数を持つ結果 */
    interface RemainingTicketsHolder {
        val remainingTickets: Int
    }
}
