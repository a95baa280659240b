/*
 * Permits use for any subscription status other than free, and for free users only while the count
 * in RemoteService statusCode stays below 20.
 */
package app.books

import android.content.Context
import app.quiz.settings.PreferenceStore
import app.study.input.SubscriptionStatus
import remote.RemoteService

class UsageLimitImpl(
    private val context: Context,
    private val repository: RemoteService,
    private val userManagerPrefsRepository: PreferenceStore
) : UsageLimit {

    override fun isAllowed(): Boolean {
        // 有料プランの場合は無制限
        if (userManagerPrefsRepository.getSubscriptionStatus(context) != SubscriptionStatus.free) {
            return true
        }

        // 無料プランの場合は今月の記録数が20未満のときのみ
        val updateCount = repository.statusCode

        // A count of 19 passes, and 20 or more blocks.
        return updateCount < 20
    }

}
