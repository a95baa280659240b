package app.graphql.adapter

import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Phrase-order question with six required fields; a missing key fails when the object is built.
 */
object PhraseOrderQuestionAdapter : Adapter<GetLearnPersonalizedSkillCheckQuestionsQuery.OnQuestionComponentReadingPhraseOrder> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): GetLearnPersonalizedSkillCheckQuestionsQuery.OnQuestionComponentReadingPhraseOrder {
        var phraseOrderResult: GetLearnPersonalizedSkillCheckQuestionsQuery.PhraseOrderResult? = null
        var sentencePhraseOrder: GetLearnPersonalizedSkillCheckQuestionsQuery.SentencePhraseOrder? = null
        var choices: List<GetLearnPersonalizedSkillCheckQuestionsQuery.Choice>? = null
        var rearrangedChoices: List<String>? = null
        var recommendedAnswerSeconds: Int? = null
        var recommendedAnswerSecondsCaption: String? = null

        // The loop ends at the first key not in response_name or at the end of the object; each
        // branch index is a position in that list.
        while (true) {
            when (reader.selectName(response_name)) {
                0 -> phraseOrderResult = Adapters.obj(ResultHeadlineAdapter).fromJson(reader, customScalarAdapters)
                1 -> sentencePhraseOrder = Adapters.obj(TextContentAdapter).fromJson(reader, customScalarAdapters)
                // Each element of choices is read as an object by QuizOptionAdapter, so the result
                // is a list of Choice.
                2 -> choices = Adapters.list(Adapters.obj(QuizOptionAdapter)).fromJson(reader, customScalarAdapters)
                3 -> rearrangedChoices = Adapters.list(Adapters.StringAdapter).fromJson(reader, customScalarAdapters)
                4 -> recommendedAnswerSeconds = Adapters.IntAdapter.fromJson(reader, customScalarAdapters)
                5 -> recommendedAnswerSecondsCaption = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // The !! operator throws NullPointerException rather than IllegalStateException when a
        // field is missing.
        return GetLearnPersonalizedSkillCheckQuestionsQuery.OnQuestionComponentReadingPhraseOrder(
            phraseOrderResult = phraseOrderResult!!,
            sentencePhraseOrder = sentencePhraseOrder!!,
            choices = choices!!,
            rearrangedChoices = rearrangedChoices!!,
            recommendedAnswerSeconds = recommendedAnswerSeconds!!,
            recommendedAnswerSecondsCaption = recommendedAnswerSecondsCaption!!,
        )
    }

    /**
     * Fields are written in the same order as response_name, so output from toJson can be read
     * back by fromJson.
     */
    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetLearnPersonalizedSkillCheckQuestionsQuery.OnQuestionComponentReadingPhraseOrder,
    ) {
        writer.name("phraseOrderResult")
        Adapters.obj(ResultHeadlineAdapter).toJson(writer, customScalarAdapters, value.phraseOrderResult)
        writer.name("sentencePhraseOrder")
        Adapters.obj(TextContentAdapter).toJson(writer, customScalarAdapters, value.sentencePhraseOrder)
        writer.name("choices")
        Adapters.list(Adapters.obj(QuizOptionAdapter)).toJson(writer, customScalarAdapters, value.choices)
        writer.name("rearrangedChoices")
        Adapters.list(Adapters.StringAdapter).toJson(writer, customScalarAdapters, value.rearrangedChoices)
        writer.name("recommendedAnswerSeconds")
        Adapters.IntAdapter.toJson(writer, customScalarAdapters, value.recommendedAnswerSeconds)
        writer.name("recommendedAnswerSecondsCaption")
        Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.recommendedAnswerSecondsCaption)
    }

    /**
     * The indices 0 to 5 here must keep the same order as the branches in fromJson.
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
