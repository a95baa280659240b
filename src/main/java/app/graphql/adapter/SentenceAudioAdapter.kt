/*
 * Reads and writes the ReadingUnitChoicesResult of LearnPersonalizedUsualQuestionsQuery, which has
 * an optional audioUrl string and two required nested objects, sentence and sentenceTranslated.
 * Each nested object is handled by its own adapter wrapped in obj(). fromJson accepts the keys in
 * any order and builds the result after the loop, while toJson writes them in the order of
 * RESPONSE_NAMES.
 */
package app.graphql.adapter

import app.graphql.LearnPersonalizedUsualQuestionsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object SentenceAudioAdapter : Adapter<LearnPersonalizedUsualQuestionsQuery.ReadingUnitChoicesResult> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): LearnPersonalizedUsualQuestionsQuery.ReadingUnitChoicesResult {
        var audioUrl: String? = null
        var sentence: LearnPersonalizedUsualQuestionsQuery.Sentence? = null
        var sentenceTranslated: LearnPersonalizedUsualQuestionsQuery.SentenceTranslated? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // NullableStringAdapter accepts a JSON null, so audioUrl stays null whether the
                // key is absent or explicitly null.
                0 -> audioUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                1 -> sentence = TextTypeValueAdapter.obj().fromJson(reader, customScalarAdapters)
                2 -> sentenceTranslated =
                    LearnPersonalizedUsualQuestionsTextBlockAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // The arguments are positional, so audioUrl, sentence and sentenceTranslated must follow
        // the constructor's parameter order. Only the two objects are asserted with !!, so a
        // missing one throws NullPointerException.
        return LearnPersonalizedUsualQuestionsQuery.ReadingUnitChoicesResult(audioUrl, sentence!!, sentenceTranslated!!)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: LearnPersonalizedUsualQuestionsQuery.ReadingUnitChoicesResult,
    ) {
        writer.name("audioUrl")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.audioUrl)
        writer.name("sentence")
        TextTypeValueAdapter.obj().toJson(writer, customScalarAdapters, value.sentence)
        writer.name("sentenceTranslated")
        LearnPersonalizedUsualQuestionsTextBlockAdapter.obj().toJson(writer, customScalarAdapters, value.sentenceTranslated)
    }

    private val RESPONSE_NAMES = listOf("audioUrl", "sentence", "sentenceTranslated")
}
