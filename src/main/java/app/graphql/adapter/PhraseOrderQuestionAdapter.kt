/*
 * Converts the reading phrase-order question component of
 * GetLearnPersonalizedSkillCheckQuestionsQuery between JSON and its Kotlin type. Six required
 * fields are read into local variables in whatever order the object lists them, then checked and
 * assembled. toJson writes the same six fields in the fixed order of response_name. Nested objects
 * go through ResultHeadlineAdapter and TextContentAdapter, the choices array goes through
 * QuizOptionAdapter, and the scalars go through the built-in string and int adapters.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object PhraseOrderQuestionAdapter : Adapter<GetLearnPersonalizedSkillCheckQuestionsQuery.OnQuestionComponentReadingPhraseOrder> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): GetLearnPersonalizedSkillCheckQuestionsQuery.OnQuestionComponentReadingPhraseOrder {
        var phraseOrderResult: GetLearnPersonalizedSkillCheckQuestionsQuery.PhraseOrderResult? = null
        var sentencePhraseOrder: GetLearnPersonalizedSkillCheckQuestionsQuery.SentencePhraseOrder? = null
        var choices: List<GetLearnPersonalizedSkillCheckQuestionsQuery.Choice2>? = null
        var rearrangedChoices: List<String>? = null
        var recommendedAnswerSeconds: Int? = null
        var recommendedAnswerSecondsCaption: String? = null

        while (true) {
            when (reader.selectName(response_name)) {
                0 -> phraseOrderResult = ResultHeadlineAdapter.obj().fromJson(reader, customScalarAdapters)
                1 -> sentencePhraseOrder = TextContentAdapter.obj().fromJson(reader, customScalarAdapters)
                // list() reads a JSON array and obj() reads each element as an object, so
                // [{...},{...}] becomes a two-element List of Choice2. An empty array gives an
                // empty list, which passes the non-null check.
                2 -> choices = QuizOptionAdapter.obj().list().fromJson(reader, customScalarAdapters)
                // rearrangedChoices is an array of plain strings, so it is read without obj()
                // because its elements are not objects.
                3 -> rearrangedChoices = StringAdapter.list().fromJson(reader, customScalarAdapters)
                4 -> recommendedAnswerSeconds = IntAdapter.fromJson(reader, customScalarAdapters)
                5 -> recommendedAnswerSecondsCaption = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Each !! throws NullPointerException if its field never appeared. Arguments are evaluated
        // top to bottom, so when both choices and rearrangedChoices are missing, the error comes
        // from choices.
        return GetLearnPersonalizedSkillCheckQuestionsQuery.OnQuestionComponentReadingPhraseOrder(
            phraseOrderResult = phraseOrderResult!!,
            sentencePhraseOrder = sentencePhraseOrder!!,
            choices = choices!!,
            rearrangedChoices = rearrangedChoices!!,
            recommendedAnswerSeconds = recommendedAnswerSeconds!!,
            recommendedAnswerSecondsCaption = recommendedAnswerSecondsCaption!!,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetLearnPersonalizedSkillCheckQuestionsQuery.OnQuestionComponentReadingPhraseOrder,
    ) {
        writer.name("phraseOrderResult")
        ResultHeadlineAdapter.obj().toJson(writer, customScalarAdapters, value.phraseOrderResult)
        writer.name("sentencePhraseOrder")
        TextContentAdapter.obj().toJson(writer, customScalarAdapters, value.sentencePhraseOrder)
        writer.name("choices")
        // Writes the choices as a JSON array of objects, the same shape fromJson reads.
        QuizOptionAdapter.obj().list().toJson(writer, customScalarAdapters, value.choices)
        writer.name("rearrangedChoices")
        StringAdapter.list().toJson(writer, customScalarAdapters, value.rearrangedChoices)
        writer.name("recommendedAnswerSeconds")
        IntAdapter.toJson(writer, customScalarAdapters, value.recommendedAnswerSeconds)
        writer.name("recommendedAnswerSecondsCaption")
        StringAdapter.toJson(writer, customScalarAdapters, value.recommendedAnswerSecondsCaption)
    }

    /**
     * Each list position is the index matched in fromJson; recommendedAnswerSeconds, for example,
     * is 4. Entries and branches must change together.
     */
    private val response_name = listOf(
        "phraseOrderResult",
        "sentencePhraseOrder",
        "choices",
        "rearrangedChoices",
        "recommendedAnswerSeconds",
        "recommendedAnswerSecondsCaption",
    )
}
