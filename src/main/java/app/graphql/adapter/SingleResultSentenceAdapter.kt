/*
 * Maps the OnQuestionUnitComponentReadingUnitChoicesWithSingleResultSentence fragment of
 * GetLearnPersonalizedSkillCheckQuestionsQuery to and from JSON. Two of its fields are nested
 * objects handled by their own adapters through obj, and two are scalars read with IntAdapter and
 * StringAdapter. fromJson collects all four into nullable locals before building the object, and
 * toJson emits them in RESPONSE_NAMES order.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.obj
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object SingleResultSentenceAdapter :
    Adapter<GetLearnPersonalizedSkillCheckQuestionsQuery.OnQuestionUnitComponentReadingUnitChoicesWithSingleResultSentence> {

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetLearnPersonalizedSkillCheckQuestionsQuery.OnQuestionUnitComponentReadingUnitChoicesWithSingleResultSentence {
        // Each local starts null and is set only when selectName matches its key, so the
        // constructor call below can tell when a field was missing.
        var singleResultSentenceResult:
                GetLearnPersonalizedSkillCheckQuestionsQuery.SingleResultSentenceResult? = null
        var sentence: GetLearnPersonalizedSkillCheckQuestionsQuery.Sentence3? = null
        var recommendedAnswerSeconds: Int? = null
        var recommendedAnswerSecondsCaption: String? = null

        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> singleResultSentenceResult =
                    GetLearnPersonalizedSkillCheckQuestionsSingleResultSentenceResultAdapter.obj(false).fromJson(reader, customScalarAdapters)
                1 -> sentence = RichTextAdapter.obj(false).fromJson(reader, customScalarAdapters)
                2 -> recommendedAnswerSeconds = IntAdapter.fromJson(reader, customScalarAdapters)
                3 -> recommendedAnswerSecondsCaption = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // All four fields are required. Arguments are evaluated left to right, so a response
        // holding only sentence and recommendedAnswerSeconds fails first on
        // singleResultSentenceResult!! with a NullPointerException.
        return GetLearnPersonalizedSkillCheckQuestionsQuery.OnQuestionUnitComponentReadingUnitChoicesWithSingleResultSentence(
            singleResultSentenceResult = singleResultSentenceResult!!,
            sentence = sentence!!,
            recommendedAnswerSeconds = recommendedAnswerSeconds!!,
            recommendedAnswerSecondsCaption = recommendedAnswerSecondsCaption!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetLearnPersonalizedSkillCheckQuestionsQuery.OnQuestionUnitComponentReadingUnitChoicesWithSingleResultSentence
    ) {
        writer.name("singleResultSentenceResult")
        GetLearnPersonalizedSkillCheckQuestionsSingleResultSentenceResultAdapter.obj(false).toJson(writer, customScalarAdapters, value.singleResultSentenceResult)
        writer.name("sentence")
        RichTextAdapter.obj(false).toJson(writer, customScalarAdapters, value.sentence)
        writer.name("recommendedAnswerSeconds")
        IntAdapter.toJson(writer, customScalarAdapters, value.recommendedAnswerSeconds)
        writer.name("recommendedAnswerSecondsCaption")
        StringAdapter.toJson(writer, customScalarAdapters, value.recommendedAnswerSecondsCaption)
    }

    /**
     * The position in this list is the index that selectName returns, so entry 2 must stay
     * recommendedAnswerSeconds to match the branch that reads an Int.
     */
    private val RESPONSE_NAMES =
        listOf(
            "singleResultSentenceResult",
            "sentence",
            "recommendedAnswerSeconds",
            "recommendedAnswerSecondsCaption"
        )
}
