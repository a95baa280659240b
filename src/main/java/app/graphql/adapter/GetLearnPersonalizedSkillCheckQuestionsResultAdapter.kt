/*
 * Converts the skill check query's Result object between JSON and its Kotlin class. Each of three
 * keys is paired with a delegate adapter: audioUrl goes through StringAdapter, while headline and
 * sentence go through adapters wrapped by obj(), which open and close their own nested JSON
 * object. Both directions work on the fields of an object the caller has already opened.
 */
package app.graphql.adapter

import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetLearnPersonalizedSkillCheckQuestionsResultAdapter : Adapter<GetLearnPersonalizedSkillCheckQuestionsQuery.Result> {
    /**
     * A name's position here is the index selectName returns, so the list must stay in step with
     * the when branches; "headline", for example, is 1.
     */
    private val RESPONSE_NAMES = listOf("audioUrl", "headline", "sentence")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetLearnPersonalizedSkillCheckQuestionsQuery.Result {
        var audioUrl: String? = null
        var headline: GetLearnPersonalizedSkillCheckQuestionsQuery.Headline5? = null
        var sentence: GetLearnPersonalizedSkillCheckQuestionsQuery.Sentence6? = null

        // Keys may arrive in any order, and a repeated key overwrites the earlier value; the loop
        // stops once selectName gives an index other than 0, 1 or 2.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> audioUrl = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> headline = GetLearnPersonalizedSkillCheckQuestionsHeadline5Adapter.obj().fromJson(reader, customScalarAdapters)
                2 -> sentence = RichTextItemAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // All three fields are required: a key absent from the JSON leaves its variable null, and
        // the !! throws a NullPointerException rather than building a partial Result.
        return GetLearnPersonalizedSkillCheckQuestionsQuery.Result(
            audioUrl = audioUrl!!,
            headline = headline!!,
            sentence = sentence!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetLearnPersonalizedSkillCheckQuestionsQuery.Result) {
        writer.name("audioUrl")
        StringAdapter.toJson(writer, customScalarAdapters, value.audioUrl)

        writer.name("headline")
        GetLearnPersonalizedSkillCheckQuestionsHeadline5Adapter.obj().toJson(writer, customScalarAdapters, value.headline)

        writer.name("sentence")
        RichTextItemAdapter.obj().toJson(writer, customScalarAdapters, value.sentence)

    }
}
