/*
 * Converts ReadingResult between JSON and its class. The result holds two nested objects: a
 * headline parsed by the text-block adapter, and resultSentenceReadingUnitChoices parsed by its
 * own adapter. Each nested adapter is wrapped in obj(), so it consumes that inner object's braces,
 * while this adapter relies on its caller for the outer ones. Both fields are required.
 */
package app.graphql.adapter

import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetLearnPersonalizedSkillCheckQuestionsReadingUnitResultAdapter : Adapter<GetLearnPersonalizedSkillCheckQuestionsQuery.ReadingResult> {
    /**
     * The list order gives headline index 0 and resultSentenceReadingUnitChoices index 1 in the
     * when below.
     */
    private val RESPONSE_NAMES = listOf(
        "headline",
        "resultSentenceReadingUnitChoices"
    )

    /**
     * Reads from inside an already opened object and delegates each nested object to its own
     * adapter.
     */
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetLearnPersonalizedSkillCheckQuestionsQuery.ReadingResult {
        // The headline field holds a Headline, produced by the text-block adapter rather than by
        // one of the numbered headline adapters.
        var headline: GetLearnPersonalizedSkillCheckQuestionsQuery.Headline? = null
        var resultSentenceReadingUnitChoices: GetLearnPersonalizedSkillCheckQuestionsQuery.ResultSentenceReadingUnitChoices?= null
        // Loops until selectName returns neither 0 nor 1. If a key repeats, its later object
        // replaces the earlier one.
        while (true) {
            when (reader.selectName(
                RESPONSE_NAMES
            )) {
                // obj() makes the text-block adapter open and close the nested headline object
                // around its own field loop.
                0 -> headline = GetLearnPersonalizedSkillCheckQuestionsTextBlockAdapter.obj().fromJson(reader,customScalarAdapters)
                // This is a single object parsed by GetLearnPersonalizedSkillCheckQuestionsResultSentenceReadingUnitChoicesAdapter, not a list, despite the
                // plural name.
                1 -> resultSentenceReadingUnitChoices = GetLearnPersonalizedSkillCheckQuestionsResultSentenceReadingUnitChoicesAdapter.obj().fromJson(reader,customScalarAdapters)
                else -> break
            }
        }
        // Named arguments are used, and `!!` throws if either nested object never appeared in the
        // response.
        return GetLearnPersonalizedSkillCheckQuestionsQuery.ReadingResult(
            headline = headline!!,
            resultSentenceReadingUnitChoices = resultSentenceReadingUnitChoices!!
        )
    }

    /**
     * Writes headline and then resultSentenceReadingUnitChoices, each with the same obj()-wrapped
     * adapter used for reading. No outer braces are written here.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetLearnPersonalizedSkillCheckQuestionsQuery.ReadingResult) {
        writer.name("headline")
        GetLearnPersonalizedSkillCheckQuestionsTextBlockAdapter.obj().toJson(writer,customScalarAdapters,value.headline)
        writer.name("resultSentenceReadingUnitChoices")
        GetLearnPersonalizedSkillCheckQuestionsResultSentenceReadingUnitChoicesAdapter.obj().toJson(writer,customScalarAdapters,value.resultSentenceReadingUnitChoices)
    }
}
