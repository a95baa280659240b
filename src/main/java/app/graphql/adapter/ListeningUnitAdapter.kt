/*
 * Converts the ListeningUnitResult of GetLearnPersonalizedSkillCheckQuestionsQuery between JSON
 * and Kotlin. It holds a plain audioUrl string and two nested objects: headline, handled by
 * GetLearnPersonalizedSkillCheckQuestionsHeadline3Adapter, and resultSentenceListeningUnitChoices,
 * handled by TextBlockAdapter. fromJson fills nullable locals as the keys arrive and then builds
 * the result, and toJson writes the three keys back in list order.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.obj
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Adapter of [GetLearnPersonalizedSkillCheckQuestionsQuery.ListeningUnitResult] for Apollo */
object ListeningUnitAdapter :
    Adapter<GetLearnPersonalizedSkillCheckQuestionsQuery.ListeningUnitResult> {
    /**
     * The index of each name is the selectName result that fromJson matches by branch number, so
     * the order here and the branches must agree.
     */
    private val FIELD_NAMES =
        listOf(
            "audioUrl",
            "headline",
            "resultSentenceListeningUnitChoices",
        )

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): GetLearnPersonalizedSkillCheckQuestionsQuery.ListeningUnitResult {
        var audioUrl: String? = null
        var headline: GetLearnPersonalizedSkillCheckQuestionsQuery.Headline3? = null
        var resultSentenceListeningUnitChoices:
            GetLearnPersonalizedSkillCheckQuestionsQuery.ResultSentenceListeningUnitChoices? = null

        while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                0 -> audioUrl = StringAdapter.fromJson(reader, customScalarAdapters)
                // obj(false) reads the nested object's braces around the inner adapter, which
                // reads only the fields inside them.
                1 ->
                    headline =
                        GetLearnPersonalizedSkillCheckQuestionsHeadline3Adapter.obj(false)
                            .fromJson(reader, customScalarAdapters)
                // All three fields are required. Once the reader reports no further listed key,
                // any field still null makes !! throw NullPointerException instead of returning a
                // partial result.
                2 ->
                    resultSentenceListeningUnitChoices =
                        TextBlockAdapter.obj(false).fromJson(reader, customScalarAdapters)
                else ->
                    return GetLearnPersonalizedSkillCheckQuestionsQuery.ListeningUnitResult(
                        audioUrl = audioUrl!!,
                        headline = headline!!,
                        resultSentenceListeningUnitChoices = resultSentenceListeningUnitChoices!!,
                    )
            }
        }
    }

    /**
     * Writes the fields without the outer braces, which the caller's obj() wrapper adds, and wraps
     * each nested value in obj(false) to give it its own braces.
     */
    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetLearnPersonalizedSkillCheckQuestionsQuery.ListeningUnitResult,
    ) {
        writer.name("audioUrl")
        StringAdapter.toJson(writer, customScalarAdapters, value.audioUrl)
        writer.name("headline")
        GetLearnPersonalizedSkillCheckQuestionsHeadline3Adapter.obj(false)
            .toJson(writer, customScalarAdapters, value.headline)
        writer.name("resultSentenceListeningUnitChoices")
        TextBlockAdapter.obj(false)
            .toJson(writer, customScalarAdapters, value.resultSentenceListeningUnitChoices)
    }
}
