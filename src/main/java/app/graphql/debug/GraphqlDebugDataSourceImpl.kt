/*
 * Implements the debug data source by sending one GraphQL mutation per operation through the
 * injected ApolloClient. The shared mutationResult helper takes the mutation and a lambda that
 * narrows the response Data to a single field, and builds the Result from them.
 */
package app.graphql.debug

import app.graphql.RegisterForFreeTrialMutation
import app.graphql.SaveForceChangeUserSubscriptionStatusMutation
import app.graphql.SaveSkillCheckStudiedRecordsForDebugMutation
import app.graphql.mutationResult
import app.study.input.SubscriptionStatus
import com.apollographql.apollo3.ApolloClient

class GraphqlDebugDataSourceImpl(
    private val apolloClient: ApolloClient,
) : GraphqlDebugDataSource {
    /**
     * Each map overload is picked by its receiver type, so the it.map() call in each override
     * resolves to the overload for that mutation's Data.
     */
    private fun SaveForceChangeUserSubscriptionStatusMutation.Data.map(): SubscriptionStatus =
        this.forceChangeUserSubscriptionStatus.status

    private fun SaveSkillCheckStudiedRecordsForDebugMutation.Data.map(): Boolean = this.saveSkillCheckStudiedRecordsForDebug

    private fun RegisterForFreeTrialMutation.Data.map(): RegisterForFreeTrialMutation.ForceRegisterForFreeTrial =
        this.forceRegisterForFreeTrial

    override suspend fun saveSkillCheckStudiedRecordsForDebug(): Result<Boolean> =
        apolloClient.mutationResult(SaveSkillCheckStudiedRecordsForDebugMutation()) { it.map() }

    override suspend fun saveForceChangeUserSubscriptionStatus(subscriptionStatus: SubscriptionStatus): Result<SubscriptionStatus> =
        apolloClient.mutationResult(SaveForceChangeUserSubscriptionStatusMutation(subscriptionStatus)) { it.map() }

    /**
     * untilDays is passed straight into the mutation's constructor with no range check here.
     */
    override suspend fun forcedPrirovexFreeTrial(untilDays: Int): Result<RegisterForFreeTrialMutation.ForceRegisterForFreeTrial> =
        apolloClient.mutationResult(RegisterForFreeTrialMutation(untilDays)) { it.map() }
}
