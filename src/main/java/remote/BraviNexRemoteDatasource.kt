package remote

import app.graphql.BraviNexInfoQuery
import app.graphql.ExecuteBraviNexMutation
import app.graphql.mutationResult
import app.graphql.queryResult
import app.graphql.toJcTaskStatus
import app.model.TaskStatus
import com.apollographql.apollo3.ApolloClient

/** The account migration (BraviNex) on the backend (GraphQL): start it, read its state. */
interface BraviNexRemoteDatasource {
    suspend fun executeMigration(): Result<BraviNexInfoResponse>
    suspend fun getInfo(): Result<BraviNexInfoDto>
}

/** State returned by the start call; progress only while executing. */
data class BraviNexInfoResponse(val status: TaskStatus, val progress: Double?)

/** State returned by the info query; progress only while executing. */
data class BraviNexInfoDto(val status: TaskStatus, val progress: Double?)

class BraviNexRemoteDatasourceImpl(private val apolloClient: ApolloClient) : BraviNexRemoteDatasource {
    override suspend fun executeMigration() = apolloClient.mutationResult(ExecuteBraviNexMutation()) {
        BraviNexInfoResponse(it.executeBraviNex.status.toJcTaskStatus(), it.executeBraviNex.onBraviNexInfoExecuting?.progress)
    }

    override suspend fun getInfo() = apolloClient.queryResult(BraviNexInfoQuery()) {
        BraviNexInfoDto(it.braviNexInfo.status.toJcTaskStatus(), it.braviNexInfo.onBraviNexInfoExecuting?.progress)
    }
}
