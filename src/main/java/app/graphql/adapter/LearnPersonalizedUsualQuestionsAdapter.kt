/*
 * Parses and writes the data object of LearnPersonalizedUsualQuestionsQuery, whose single field is
 * a list of questions. QuestionSectionAdapter reads and writes each list element as an object,
 * with obj() handling the braces and list() the surrounding array.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import app.graphql.LearnPersonalizedUsualQuestionsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object LearnPersonalizedUsualQuestionsAdapter: Adapter<LearnPersonalizedUsualQuestionsQuery.QueryData> {
    override fun fromJson(reader: JsonReader,
                          customScalarAdapters: CustomScalarAdapters):
    LearnPersonalizedUsualQuestionsQuery.QueryData {
        var _learnPersonalizedUsualQuestions:
                List<LearnPersonalizedUsualQuestionsQuery.LearnPersonalizedUsualQuestion>? = null
        while (true) {
            // Index 0 is the only known key; any other selectName result stops reading and goes on
            // to build the result.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _learnPersonalizedUsualQuestions = QuestionSectionAdapter.obj().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // An empty array gives an empty list, but a missing key leaves the variable null, and !!
        // then throws NullPointerException.
        return LearnPersonalizedUsualQuestionsQuery.QueryData(
            _learnPersonalizedUsualQuestions!!,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: LearnPersonalizedUsualQuestionsQuery.QueryData,
    ) {
        writer.name("learnPersonalizedUsualQuestions")
        QuestionSectionAdapter.obj().list().toJson(writer, customScalarAdapters, value.learnPersonalizedUsualQuestions)
    }

    private val RESPONSE_NAMES = listOf<String>(
        "learnPersonalizedUsualQuestions"
    )
}
