/*
 * Converts the listening-with-sentence question component of the skill-check query between JSON
 * and OnQuestionComponentListeningChoicesWithSentenceHTML. fromJson reads four fields, each
 * through its own adapter: the sentence object, an Int of recommended answer seconds, a list of
 * Choice5 objects and a result object. All four are then required when constructing the value.
 * toJson writes them back in FIELD_NAMES order, so a round trip keeps the same field layout.
 */
package app.graphql.adapter

import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

object SentenceListeningQuestionAdapter : Adapter<GetLearnPersonalizedSkillCheckQuestionsQuery.OnQuestionComponentListeningChoicesWithSentenceHTML> {
    /**
     * selectName returns each name's position in this list, and the when branches below match on
     * that position.
     */
    private val FIELD_NAMES = listOf(
        "sentenceListeningChoicesWithHTML",
        "recommendedAnswerSeconds",
        "choices",
        "result"
    )
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetLearnPersonalizedSkillCheckQuestionsQuery.OnQuestionComponentListeningChoicesWithSentenceHTML {
        var sentenceListeningChoicesWithHTML: GetLearnPersonalizedSkillCheckQuestionsQuery.SentenceListeningChoicesWithHTML? =
            null
        var recommendedAnswerSeconds: Int? = null
        var choices: List<GetLearnPersonalizedSkillCheckQuestionsQuery.Choice5>? =
            null
        var result: GetLearnPersonalizedSkillCheckQuestionsQuery.Result? = null
        // A field seen twice keeps its last value. The loop stops when selectName returns
        // something outside 0..3.
        while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                0 -> sentenceListeningChoicesWithHTML =
                    GetLearnPersonalizedSkillCheckQuestionsSentenceListeningChoicesWithHTMLAdapter.obj().fromJson(reader, customScalarAdapters)
                1 -> recommendedAnswerSeconds = IntAdapter.fromJson(reader, customScalarAdapters)
                // choices is read as a JSON array, with one Choice5Adapter call per element. An
                // empty array decodes to an empty list and still passes the !! check below.
                2 -> choices =
                    GetLearnPersonalizedSkillCheckQuestionsChoice5Adapter.obj().list().fromJson(reader, customScalarAdapters)
                3 -> result = GetLearnPersonalizedSkillCheckQuestionsResultAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // None of the four fields is nullable here, so a missing one leaves its local null and its
        // !! throws a NullPointerException.
        return GetLearnPersonalizedSkillCheckQuestionsQuery.OnQuestionComponentListeningChoicesWithSentenceHTML(
            sentenceListeningChoicesWithHTML = sentenceListeningChoicesWithHTML!!,
            recommendedAnswerSeconds = recommendedAnswerSeconds!!,
            choices = choices!!,
            result = result!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetLearnPersonalizedSkillCheckQuestionsQuery.OnQuestionComponentListeningChoicesWithSentenceHTML
    ) {
        writer.name("sentenceListeningChoicesWithHTML")
        GetLearnPersonalizedSkillCheckQuestionsSentenceListeningChoicesWithHTMLAdapter.obj().toJson(
            writer,
            customScalarAdapters,
            value.sentenceListeningChoicesWithHTML
        )
        writer.name("recommendedAnswerSeconds")
        IntAdapter.toJson(writer, customScalarAdapters, value.recommendedAnswerSeconds)
        writer.name("choices")
        // An empty choices list is written as an empty JSON array, mirroring how it was read.
        GetLearnPersonalizedSkillCheckQuestionsChoice5Adapter.obj().list().toJson(
            writer,
            customScalarAdapters,
            value.choices
        )
        writer.name("result")
        GetLearnPersonalizedSkillCheckQuestionsResultAdapter.obj().toJson(
            writer,
            customScalarAdapters,
            value.result
        )
    }
}
