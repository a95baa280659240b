/*
 * Converts the phrase-order result, a headline plus a result sentence, to and from
 * PhraseOrderResult; each part is a nested JSON object, handled by TextComponentAdapter and
 * RichTextAltAdapter through obj().
 */
package app.graphql.adapter

import app.graphql.LearnPersonalizedUsualQuestionsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object LearnPersonalizedUsualQuestionsPhraseOrderResultAdapter : Adapter<LearnPersonalizedUsualQuestionsQuery.PhraseOrderResult> {
    private val RESPONSE_NAMES = listOf(
        "headline",
        "resultSentencePhraseOrder"
    )

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): LearnPersonalizedUsualQuestionsQuery.PhraseOrderResult {
        var headLine: LearnPersonalizedUsualQuestionsQuery.HeadlineTwo?=null
        var resultSentencePhraseOrder: LearnPersonalizedUsualQuestionsQuery.ResultSentencePhraseOrder? = null
        // Loops until selectName returns -1 at the end of the object; keys other than headline and
        // resultSentencePhraseOrder are skipped, and a repeated key overwrites the earlier value.
        while (true) {
            when (reader.selectName(
                RESPONSE_NAMES
            )) {

                0 -> headLine =
                    TextComponentAdapter.obj().fromJson(reader,customScalarAdapters)
                1 -> resultSentencePhraseOrder =
                    RichTextAltAdapter.obj().fromJson(reader,customScalarAdapters)
                else -> break
            }
        }
        // Both parts are required: a missing key leaves its local null, and the !! throws
        // NullPointerException.
        return LearnPersonalizedUsualQuestionsQuery.PhraseOrderResult(
            headline = headLine!!,
            resultSentencePhraseOrder = resultSentencePhraseOrder!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: LearnPersonalizedUsualQuestionsQuery.PhraseOrderResult
    ) {
        // Keys are written in the same order as RESPONSE_NAMES, headline first.
        writer.name("headline")
        TextComponentAdapter.obj().toJson(writer,customScalarAdapters,value.headline)
        writer.name("resultSentencePhraseOrder")
        RichTextAltAdapter.obj().toJson(writer,customScalarAdapters,value.resultSentencePhraseOrder)
    }
}
