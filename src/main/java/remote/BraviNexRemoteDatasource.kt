package remote

import app.graphql.BraviNexInfoQuery
import app.graphql.ExecuteBraviNexMutation
import app.graphql.mutationResult
import app.graphql.queryResult
import app.graphql.toJcTaskStatus
import app.model.TaskStatus
import com.apollographql.apollo3.ApolloClient

/** The user's data-migration task on the backend (GraphQL); failures come back as Result. */
interface BraviNexRemoteDatasource {
    suspend fun getInfo(): Result<BraviNexInfoDto>
    suspend fun executeMigration(): Result<BraviNexInfoResponse>
}

data class BraviNexInfoDto(val status: TaskStatus, val progress: Double?)

data class BraviNexInfoResponse(val status: TaskStatus, val progress: Double?)

class BraviNexRemoteDatasourceImpl(private val apolloClient: ApolloClient) : BraviNexRemoteDatasource {
    override suspend fun getInfo() = apolloClient.queryResult(BraviNexInfoQuery()) {
        BraviNexInfoDto(it.braviNexInfo.status.toJcTaskStatus(), it.braviNexInfo.onBraviNexInfoExecuting?.progress)
    }

    override suspend fun executeMigration() = apolloClient.mutationResult(ExecuteBraviNexMutation()) {
        BraviNexInfoResponse(it.executeBraviNex.status.toJcTaskStatus(), it.executeBraviNex.onBraviNexInfoExecuting?.progress)
    }
}
