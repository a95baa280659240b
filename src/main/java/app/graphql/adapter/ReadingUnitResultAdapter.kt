/*
 * Reads and writes the reading-unit-choices variant of a question unit component in the
 * personalized skill-check questions query. Two of its four fields are nested objects handled by
 * other adapters wrapped in obj(). The other two are a recommended answer time in seconds and its
 * caption text. fromJson accumulates the fields in response order and builds the value only when
 * all four are present; toJson emits them in RESPONSE_KEYS order.
 */
package app.graphql.adapter

import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ReadingUnitResultAdapter :
    Adapter<GetLearnPersonalizedSkillCheckQuestionsQuery.OnQuestionUnitComponentReadingUnitChoices> {

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): GetLearnPersonalizedSkillCheckQuestionsQuery.OnQuestionUnitComponentReadingUnitChoices {
        var readingUnitChoicesResult: GetLearnPersonalizedSkillCheckQuestionsQuery.ReadingUnitChoicesResult? =
            null
        var sentence: GetLearnPersonalizedSkillCheckQuestionsQuery.Sentence1? = null
        var recommendedAnswerSeconds: Int? = null
        var recommendedAnswerSecondsCaption: String? = null

        // Branch numbers 0 to 3 are positions in RESPONSE_KEYS, so adding or reordering a key
        // means renumbering these branches in step.
        while (true) {
            when (reader.selectName(RESPONSE_KEYS)) {
                // obj() consumes the whole nested object from its opening to its closing brace.
                // The reader is therefore back at the next key of this object when selectName runs
                // again.
                0 ->
                    readingUnitChoicesResult =
                        GetLearnPersonalizedSkillCheckQuestionsReadingUnitChoicesResultAdapter.obj().fromJson(reader, customScalarAdapters)
                1 -> sentence = GetLearnPersonalizedSkillCheckQuestionsSentence1Adapter.obj().fromJson(reader, customScalarAdapters)
                // All four fields are required. If any is absent or null when the loop ends, the
                // matching !! throws NullPointerException.
                2 -> recommendedAnswerSeconds = IntAdapter.fromJson(reader, customScalarAdapters)
                3 ->
                    recommendedAnswerSecondsCaption =
                        StringAdapter.fromJson(reader, customScalarAdapters)
                else ->
                    return GetLearnPersonalizedSkillCheckQuestionsQuery.OnQuestionUnitComponentReadingUnitChoices(
                        readingUnitChoicesResult = readingUnitChoicesResult!!,
                        sentence = sentence!!,
                        recommendedAnswerSeconds = recommendedAnswerSeconds!!,
                        recommendedAnswerSecondsCaption = recommendedAnswerSecondsCaption!!,
                    )
            }
        }
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetLearnPersonalizedSkillCheckQuestionsQuery.OnQuestionUnitComponentReadingUnitChoices,
    ) {
        // toJson relies on the caller to open the enclosing object. The two nested values get
        // their own braces from obj().
        writer.name("readingUnitChoicesResult")
        GetLearnPersonalizedSkillCheckQuestionsReadingUnitChoicesResultAdapter.obj().toJson(writer, customScalarAdapters, value.readingUnitChoicesResult)
        writer.name("sentence")
        GetLearnPersonalizedSkillCheckQuestionsSentence1Adapter.obj().toJson(writer, customScalarAdapters, value.sentence)
        writer.name("recommendedAnswerSeconds")
        IntAdapter.toJson(writer, customScalarAdapters, value.recommendedAnswerSeconds)
        writer.name("recommendedAnswerSecondsCaption")
        StringAdapter.toJson(writer, customScalarAdapters, value.recommendedAnswerSecondsCaption)
    }

    private val RESPONSE_KEYS =
        listOf(
            "readingUnitChoicesResult",
            "sentence",
            "recommendedAnswerSeconds",
            "recommendedAnswerSecondsCaption",
        )
}
