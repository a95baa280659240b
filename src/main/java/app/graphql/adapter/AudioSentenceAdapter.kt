/*
 * Converts between JSON and LearnPersonalizedUsualQuestionsQuery.Result, an object with a string
 * audioUrl and two nested objects. Reading walks the object's fields by name. It hands the string
 * to StringAdapter and each nested object to its own adapter wrapped by obj(), then builds the
 * result once the loop ends. Writing emits the same three fields in a fixed order through the same
 * adapters.
 */
package app.graphql.adapter

import app.graphql.LearnPersonalizedUsualQuestionsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object AudioSentenceAdapter : Adapter<LearnPersonalizedUsualQuestionsQuery.Result> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LearnPersonalizedUsualQuestionsQuery.Result {
        var audioUrl: String? = null
        var headline: LearnPersonalizedUsualQuestionsQuery.HeadlineFive? = null
        var sentence: LearnPersonalizedUsualQuestionsQuery.SentenceSix? = null

        // Fields may arrive in any order, and each pass stores whichever field the reader matched.
        // The loop ends only when selectName returns an index outside RESPONSE_NAMES.
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> audioUrl = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> headline = LearnPersonalizedUsualQuestionsHeadlineFiveAdapter.obj().fromJson(reader, customScalarAdapters)
                2 -> sentence = LearnPersonalizedUsualQuestionsTextItemAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // Every field is required, so one that never appeared is still null here and its !! throws
        // NullPointerException.
        return LearnPersonalizedUsualQuestionsQuery.Result(
                audioUrl = audioUrl!!,
                headline = headline!!,
                sentence = sentence!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: LearnPersonalizedUsualQuestionsQuery.Result) {
        writer.name("audioUrl")
        StringAdapter.toJson(writer, customScalarAdapters, value.audioUrl)

        writer.name("headline")
        LearnPersonalizedUsualQuestionsHeadlineFiveAdapter.obj().toJson(writer, customScalarAdapters, value.headline)

        writer.name("sentence")
        LearnPersonalizedUsualQuestionsTextItemAdapter.obj().toJson(writer, customScalarAdapters, value.sentence)
    }

    /**
     * Each name's position is the index the when branches above match, so reordering this list
     * without changing those branches would assign values to the wrong fields.
     */
    private val RESPONSE_NAMES = listOf(
            "audioUrl",
            "headline",
            "sentence"
    )
}
