/*
 * Fetches word questions from the GraphQL server through Apollo, either by question ID or by word
 * ID. Each query method builds its query and passes it to queryResult together with a private
 * mapper. It returns a Result holding the mapped entity. Question IDs are encoded before they are
 * sent; word IDs go out unchanged.
 */
package valtenex.model

import android.util.Base64
import app.graphql.GetValteNexWordQuestionsByQuestionIdsQuery
import app.graphql.ValteNexWordQuestionsByWordIdsQuery
import app.graphql.queryResult
import com.apollographql.apollo3.ApolloClient

class ValteNexWordQuestionDataSourceImpl(
    private val apolloClient: ApolloClient
) : ValteNexWordQuestionDataSource {
    // Encodes the UTF-8 bytes of the string to Base64 without line wrapping
    private fun String.encodeToBase64(): String {
        val byteArray = this.toByteArray(Charsets.UTF_8)
        return Base64.encodeToString(byteArray, Base64.NO_WRAP)
    }

    private fun mapQuestionIdsResponse(response: GetValteNexWordQuestionsByQuestionIdsQuery.Data): GetValteNexWordQuestionsByQuestionIdsEntity {
        return response.toQuestionIdsEntity()
    }

    private fun mapWordIdsResponse(response: ValteNexWordQuestionsByWordIdsQuery.Data): GetValteNexWordQuestionsByWordIdsEntity {
        return response.toWordIdsEntity()
    }

    override suspend fun queryWords(questionIds: List<String>): Result<GetValteNexWordQuestionsByQuestionIdsEntity> {
        // Each raw ID is prefixed and then Base64-encoded, e.g. "1" becomes "Question:1" and then
        // "UXVlc3Rpb246MQ==".
        val encodedQuestionIds = questionIds.map { "Question:$it".encodeToBase64() }
        return apolloClient.queryResult(
            query = GetValteNexWordQuestionsByQuestionIdsQuery(encodedQuestionIds),
            block = ::mapQuestionIdsResponse
        )
    }

    /**
     * Unlike queryWords, the word IDs are passed to the query with no prefix or encoding.
     */
    override suspend fun queryWordDetails(wordIds: List<String>): Result<GetValteNexWordQuestionsByWordIdsEntity> {
        return apolloClient.queryResult(
            query = ValteNexWordQuestionsByWordIdsQuery(wordIds),
            block = ::mapWordIdsResponse
        )
    }
}
