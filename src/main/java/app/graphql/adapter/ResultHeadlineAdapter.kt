/*
 * Converts the PhraseOrderResult object of GetLearnPersonalizedSkillCheckQuestionsQuery to and
 * from JSON. It holds two nested objects, headline and resultSentencePhraseOrder. Each is
 * delegated to its own adapter wrapped by obj, which opens and closes the nested JSON object
 * around that adapter's fields.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.obj
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ResultHeadlineAdapter :
    Adapter<GetLearnPersonalizedSkillCheckQuestionsQuery.PhraseOrderResult> {

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetLearnPersonalizedSkillCheckQuestionsQuery.PhraseOrderResult {
        var headline: GetLearnPersonalizedSkillCheckQuestionsQuery.Headline2? = null
        var resultSentencePhraseOrder:
                GetLearnPersonalizedSkillCheckQuestionsQuery.ResultSentencePhraseOrder? = null

        loop@ while (true) {
            // Index 0 is headline and index 1 is resultSentencePhraseOrder, following
            // RESPONSE_NAMES. If a key appears twice, the later value replaces the earlier one.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> headline = GetLearnPersonalizedSkillCheckQuestionsHeadline2Adapter.obj(false).fromJson(reader, customScalarAdapters)
                1 -> resultSentencePhraseOrder =
                    TextBlockListItemAdapter.obj(false).fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // Both nested objects are required: a missing one leaves its variable null, and its !!
        // throws NullPointerException.
        return GetLearnPersonalizedSkillCheckQuestionsQuery.PhraseOrderResult(
            headline = headline!!,
            resultSentencePhraseOrder = resultSentencePhraseOrder!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetLearnPersonalizedSkillCheckQuestionsQuery.PhraseOrderResult
    ) {
        writer.name("headline")
        GetLearnPersonalizedSkillCheckQuestionsHeadline2Adapter.obj(false).toJson(writer, customScalarAdapters, value.headline)
        // Fields are written in the same order as RESPONSE_NAMES, and each nested object gets its
        // own braces from obj.
        writer.name("resultSentencePhraseOrder")
        TextBlockListItemAdapter.obj(false)
            .toJson(writer, customScalarAdapters, value.resultSentencePhraseOrder)
    }

    private val RESPONSE_NAMES = listOf("headline", "resultSentencePhraseOrder")
}
