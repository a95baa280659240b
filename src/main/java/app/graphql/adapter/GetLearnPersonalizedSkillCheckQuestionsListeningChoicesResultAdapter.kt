/*
 * Converts ListeningChoicesResult between JSON and its class. audioUrl is a plain string. headline
 * is a nested object read by the Headline4 adapter, and sentence is a nested object read by
 * TextItemAdapter into Sentence5. Both nested adapters are wrapped in obj(), which consumes the
 * inner object's braces around the wrapped adapter. All three fields are required.
 */
package app.graphql.adapter

import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.Headline4
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.ListeningChoicesResult
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.Sentence5
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object GetLearnPersonalizedSkillCheckQuestionsListeningChoicesResultAdapter : Adapter<ListeningChoicesResult> {
    /**
     * Reads from inside an already opened object. Nested values are handed to their own adapters.
     */
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): ListeningChoicesResult {
        var audioUrl: String? = null
        var headline: Headline4? = null
        var sentence: Sentence5? = null
        // Each selectName match reads one field. The loop ends when no listed name remains.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> audioUrl = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> headline =
                    GetLearnPersonalizedSkillCheckQuestionsHeadline4Adapter.obj().fromJson(reader, customScalarAdapters)
                // The Sentence5 value comes from TextItemAdapter, not from a Sentence5-named
                // adapter.
                2 -> sentence =
                    TextItemAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // The arguments are positional in the order audioUrl, headline, sentence. Any field that
        // is missing throws here.
        return ListeningChoicesResult(audioUrl!!, headline!!, sentence!!)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: ListeningChoicesResult
    ) {
        // Writes the three fields in fixed order. The nested ones go through the same
        // obj()-wrapped adapters used for reading.
        writer.name("audioUrl")
        StringAdapter.toJson(writer, customScalarAdapters, value.audioUrl)
        writer.name("headline")
        GetLearnPersonalizedSkillCheckQuestionsHeadline4Adapter.obj().toJson(writer, customScalarAdapters, value.headline)
        writer.name("sentence")
        TextItemAdapter.obj().toJson(writer, customScalarAdapters, value.sentence)
    }

    /**
     * The indices here, audioUrl 0, headline 1 and sentence 2, drive the when in fromJson.
     */
    private val RESPONSE_NAMES = listOf("audioUrl", "headline", "sentence")
}
