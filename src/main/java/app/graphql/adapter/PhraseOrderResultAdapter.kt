/*
 * Converts the phrase-order question component of LearnPersonalizedUsualQuestionsQuery between
 * JSON and OnQuestionComponentReadingPhraseOrder. Six fields are read in any order into nullable
 * locals and passed to the constructor once the loop ends. Two of them are nested objects, one is
 * a list of objects, one is a list of strings and two are scalars. toJson writes the same six
 * fields in the order of RESPONSE_NAMES. Neither method opens or closes the surrounding object, so
 * the caller must.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import app.graphql.LearnPersonalizedUsualQuestionsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object PhraseOrderResultAdapter :
    Adapter<LearnPersonalizedUsualQuestionsQuery.OnQuestionComponentReadingPhraseOrder> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): LearnPersonalizedUsualQuestionsQuery.OnQuestionComponentReadingPhraseOrder {
        var phraseOrderResult: LearnPersonalizedUsualQuestionsQuery.PhraseOrderResult? = null
        var sentencePhraseOrder: LearnPersonalizedUsualQuestionsQuery.SentencePhraseOrder? = null
        var choices: List<LearnPersonalizedUsualQuestionsQuery.ChoiceTwo>? = null
        var rearrangedChoices: List<String>? = null
        var recommendedAnswerSeconds: Int? = null
        var recommendedAnswerSecondsCaption: String? = null

        // Each branch number is the position of the name in RESPONSE_NAMES; for example,
        // recommendedAnswerSeconds at index 4 is read by IntAdapter. Any other result breaks the
        // loop.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> phraseOrderResult =
                    LearnPersonalizedUsualQuestionsPhraseOrderResultAdapter.obj(false).fromJson(reader, customScalarAdapters)
                1 -> sentencePhraseOrder =
                    TextWithTypeAdapter.obj(false).fromJson(reader, customScalarAdapters)
                2 -> choices = LearnPersonalizedUsualQuestionsChoiceTwoAdapter.obj(false).list()
                    .fromJson(reader, customScalarAdapters)
                // Plain strings need no obj wrapper, unlike the choice objects in branch 2.
                3 -> rearrangedChoices = StringAdapter.list()
                    .fromJson(reader, customScalarAdapters)
                4 -> recommendedAnswerSeconds = IntAdapter.fromJson(reader, customScalarAdapters)
                5 -> recommendedAnswerSecondsCaption =
                    StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Arguments are passed by position, so they must follow the constructor's parameter order.
        // Every field is required, and a missing one throws NullPointerException at its !!.
        return LearnPersonalizedUsualQuestionsQuery.OnQuestionComponentReadingPhraseOrder(
            phraseOrderResult!!,
            sentencePhraseOrder!!,
            choices!!,
            rearrangedChoices!!,
            recommendedAnswerSeconds!!,
            recommendedAnswerSecondsCaption!!
        )

    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: LearnPersonalizedUsualQuestionsQuery.OnQuestionComponentReadingPhraseOrder
    ) {
        // These field names must match the RESPONSE_NAMES strings exactly, or JSON written here
        // could not be read back by fromJson.
        writer.name("phraseOrderResult")
        LearnPersonalizedUsualQuestionsPhraseOrderResultAdapter.obj(false).toJson(writer, customScalarAdapters, value.phraseOrderResult)
        writer.name("sentencePhraseOrder")
        TextWithTypeAdapter.obj(false).toJson(writer, customScalarAdapters, value.sentencePhraseOrder)
        writer.name("choices")
        LearnPersonalizedUsualQuestionsChoiceTwoAdapter.obj(false).list().toJson(writer, customScalarAdapters, value.choices)
        writer.name("rearrangedChoices")
        StringAdapter.list().toJson(writer, customScalarAdapters, value.rearrangedChoices)
        writer.name("recommendedAnswerSeconds")
        IntAdapter.toJson(writer, customScalarAdapters, value.recommendedAnswerSeconds)
        writer.name("recommendedAnswerSecondsCaption")
        StringAdapter.toJson(writer, customScalarAdapters, value.recommendedAnswerSecondsCaption)
    }

    /**
     * All six names must stay in the same order as the branches in fromJson.
     */
    private val RESPONSE_NAMES = listOf(
        "phraseOrderResult", "sentencePhraseOrder", "choices",
        "rearrangedChoices", "recommendedAnswerSeconds", "recommendedAnswerSecondsCaption"
    )
}
