/*
 * Converts the Data root of the skill-check question query to and from JSON. It holds one required
 * list, and each question in it is delegated to QuestionAdapter as a whole JSON object through the
 * obj().list() wrapping.
 */
package app.graphql.adapter

import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.Data
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

object SkillCheckQuestionsAdapter : Adapter<Data> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
        var _learnPersonalizedSkillCheckQuestions: List<GetLearnPersonalizedSkillCheckQuestionsQuery.LearnPersonalizedSkillCheckQuestion>? = null

        while(true) {
            when (reader.selectName(RESPONSE_FIELDS)) {
                // Index 0 is the questions array; any other result ends the loop.
                0 -> _learnPersonalizedSkillCheckQuestions = QuestionAdapter.obj().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // A response missing this key makes the !! throw rather than yielding an empty list.
        return Data(learnPersonalizedSkillCheckQuestions = _learnPersonalizedSkillCheckQuestions!!)
    }

    /**
     * The field is always written, even when the list is empty, which produces an empty JSON
     * array.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Data) {
        writer.name("learnPersonalizedSkillCheckQuestions")
        QuestionAdapter.obj().list().toJson(writer, customScalarAdapters, value.learnPersonalizedSkillCheckQuestions)
    }

    /**
     * This list's order defines the index matched in fromJson.
     */
    private val RESPONSE_FIELDS = listOf("learnPersonalizedSkillCheckQuestions")
}
