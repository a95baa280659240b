/*
 * Describes a GraphQL query that sends a list of question IDs and gets back question ID and word
 * ID pairs. serializeVariables writes questionIds through QuestionIdsInputAdapter, and
 * WordQuestionsDataAdapter parses the reply into Data.
 */
package app.graphql

import app.graphql.adapter.QuestionIdsInputAdapter
import app.graphql.adapter.WordQuestionsDataAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

data class GetValteNexWordQuestionsByQuestionIdsQuery(
    val questionIds: List<String>,
): Query<GetValteNexWordQuestionsByQuestionIdsQuery.Data> {
    override fun adapter(): Adapter<Data> {
        return WordQuestionsDataAdapter.obj()
    }

    override fun document(): String = query()

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        QuestionIdsInputAdapter.toJson(writer, customScalarAdapters, this)
    }

    /**
     * A fixed string, not computed from query(), so editing the query text leaves it unchanged.
     */
    override fun id(): String = "e589455150681c0e2b70415f0985d6ae4614b7830425d5f2de5be12a20695220"
    override fun rootField() = operationRootField("Query")
    override fun name(): String = "GetValteNexWordQuestionsByQuestionIds"

    data class Data(
        val wordQuestionsByQuestionIds: List<WordQuestionsByQuestionId>,
        ): Query.Data

    data class WordQuestionsByQuestionId(
        val questionId: String,
        val wordId: String
    )

    companion object {
        /**
         * ${'$'} puts a literal dollar sign into the raw string, which has no backslash escape.
         * The type [ID!]! rejects a null list or null entries but accepts an empty list.
         */
        fun query(): String = """query GetValteNexWordQuestionsByQuestionIds(${'$'}questionIds: [ID!]!) { wordQuestionsByQuestionIds(questionIds: ${'$'}questionIds) { questionId wordId } }"""
    }
}
