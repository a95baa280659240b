package remote

import app.graphql.BraviNexInfoQuery
import app.graphql.ExecuteBraviNexMutation
import app.graphql.mutationResult
import app.graphql.queryResult
import app.graphql.toJcTaskStatus
import app.model.TaskStatus
import com.apollographql.apollo3.ApolloClient

/** The user's data migration on the backend (GraphQL): start it, read its status. */
interface BraviNexRemoteDatasource {
    suspend fun executeMigration(): Result<BraviNexInfoResponse>
    suspend fun getInfo(): Result<BraviNexInfoDto>
}

/** Answer of the execute mutation; progress only while the task is executing. */
data class BraviNexInfoResponse(val status: TaskStatus, val progress: Double?)

/** Answer of the info query; progress only while the task is executing. */
data class BraviNexInfoDto(val status: TaskStatus, val progress: Double?)

class BraviNexRemoteDatasourceImpl(private val apolloClient: ApolloClient) : BraviNexRemoteDatasource {
    override suspend fun executeMigration(): Result<BraviNexInfoResponse> =
        apolloClient.mutationResult(ExecuteBraviNexMutation()) {
            BraviNexInfoResponse(it.executeBraviNex.status.toJcTaskStatus(), it.executeBraviNex.onBraviNexInfoExecuting?.progress)
        }

    override suspend fun getInfo(): Result<BraviNexInfoDto> =
        apolloClient.queryResult(BraviNexInfoQuery()) {
            BraviNexInfoDto(it.braviNexInfo.status.toJcTaskStatus(), it.braviNexInfo.onBraviNexInfoExecuting?.progress)
        }
}
