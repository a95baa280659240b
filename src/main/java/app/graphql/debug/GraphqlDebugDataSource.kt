/*
 * Declares suspending debug operations, each wrapping its outcome in a Result: saving skill-check
 * studied records, forcing a subscription status, and forcing a free trial for a number of days.
 */
package app.graphql.debug

import app.graphql.RegisterForFreeTrialMutation
import app.study.input.SubscriptionStatus

interface GraphqlDebugDataSource {
    suspend fun saveSkillCheckStudiedRecordsForDebug(): Result<Boolean>
    suspend fun saveForceChangeUserSubscriptionStatus(subscriptionStatus: SubscriptionStatus): Result<SubscriptionStatus>
    suspend fun forcedPrirovexFreeTrial(untilDays: Int): Result<RegisterForFreeTrialMutation.ForceRegisterForFreeTrial>
}
