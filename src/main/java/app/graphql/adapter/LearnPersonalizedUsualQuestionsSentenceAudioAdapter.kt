/*
 * Converts SingleResultSentenceResult, an optional audio URL plus a required sentence object, to
 * and from JSON. The sentence is delegated to LearnPersonalizedUsualQuestionsRichTextItemAdapter
 * wrapped in obj(), which opens and closes the nested object.
 */
package app.graphql.adapter

import app.graphql.LearnPersonalizedUsualQuestionsQuery.SentenceTwo
import app.graphql.LearnPersonalizedUsualQuestionsQuery.SingleResultSentenceResult
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object LearnPersonalizedUsualQuestionsSentenceAudioAdapter : Adapter<SingleResultSentenceResult> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): SingleResultSentenceResult {
        var _audioUrl: String? = null
        var _sentence: SentenceTwo? = null

        while (true) {
            when (reader.selectName(RESPONSE_FIELDS)) {
                // NullableStringAdapter returns null for a JSON null, and audioUrl also stays null
                // if the key is absent; neither case is an error.
                0 -> _audioUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                1 -> _sentence = LearnPersonalizedUsualQuestionsRichTextItemAdapter.obj()
                    .fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Only the sentence is forced with !!, so a response without it throws
        // NullPointerException.
        return SingleResultSentenceResult(
            audioUrl = _audioUrl,
            sentence = _sentence!!,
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
        LearnPersonalizedUsualQuestionsRichTextItemAdapter.obj().toJson(writer, customScalarAdapters, value.sentence)
    }

    /**
     * Although declared after the methods, this is initialized with the object, before any call to
     * fromJson can use it.
     */
    private val RESPONSE_FIELDS = listOf("audioUrl", "sentence")
}
