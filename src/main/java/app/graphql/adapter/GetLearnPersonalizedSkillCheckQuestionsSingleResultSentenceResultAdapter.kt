/*
 * Converts SingleResultSentenceResult between JSON and its Kotlin class. Its optional audioUrl
 * goes through NullableStringAdapter, and its required sentence goes through the Sentence2 adapter
 * wrapped by obj(), which handles the nested object's braces. Parsing fails only if sentence is
 * missing; audioUrl may be null or absent.
 */
package app.graphql.adapter

import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.Sentence2
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.SingleResultSentenceResult
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object GetLearnPersonalizedSkillCheckQuestionsSingleResultSentenceResultAdapter : Adapter<SingleResultSentenceResult> {
    /**
     * "audioUrl" maps to index 0 and "sentence" to index 1 in fromJson.
     */
    private val RESPONSE_KEYS = listOf("audioUrl", "sentence")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): SingleResultSentenceResult {
        var audioUrl: String? = null
        var sentence: Sentence2? = null

        while (true) {
            when (reader.selectName(RESPONSE_KEYS)) {
                // A JSON null here and a missing key both leave audioUrl null, and either way the
                // result is built with a null audioUrl.
                0 -> audioUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                1 ->
                    sentence =
                        GetLearnPersonalizedSkillCheckQuestionsSentence2Adapter.obj().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Only sentence uses !!, so a response without it throws while one without audioUrl still
        // parses.
        return SingleResultSentenceResult(
            audioUrl = audioUrl,
            sentence = sentence!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: SingleResultSentenceResult
    ) {
        writer.name("audioUrl")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.audioUrl)

        writer.name("sentence")
        // obj() makes the nested Sentence2 appear as its own JSON object, for example "sentence":
        // {"text": ..., "type": ...}.
        GetLearnPersonalizedSkillCheckQuestionsSentence2Adapter.obj().toJson(writer, customScalarAdapters, value.sentence)
    }
}
