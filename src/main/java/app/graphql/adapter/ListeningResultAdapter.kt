/*
 * Maps a ListeningUnitResult of LearnPersonalizedUsualQuestionsQuery to and from JSON. audioUrl is
 * a string, headline goes through LearnPersonalizedUsualQuestionsHeadlineThreeAdapter, and
 * resultSentenceListeningUnitChoices goes through SecondaryTextTypeAdapter. All three fields are
 * required when reading, and toJson writes them back in the same order as response_name.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.obj
import app.graphql.LearnPersonalizedUsualQuestionsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ListeningResultAdapter : Adapter<LearnPersonalizedUsualQuestionsQuery.ListeningUnitResult> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): LearnPersonalizedUsualQuestionsQuery.ListeningUnitResult {
        var audioUrl: String? = null
        var headline: LearnPersonalizedUsualQuestionsQuery.HeadlineThree? = null
        var resultSentenceListeningUnitChoices: LearnPersonalizedUsualQuestionsQuery.ResultSentenceListeningUnitChoices? =
            null

        while (true) {
            // The index is the name's position in response_name. If that list were reordered
            // without changing these branches, a field would go to the wrong adapter, for example
            // audioUrl's string into the headline adapter.
            when (reader.selectName(response_name)) {
                0 -> audioUrl = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> headline = LearnPersonalizedUsualQuestionsHeadlineThreeAdapter.obj().fromJson(reader, customScalarAdapters)
                2 -> resultSentenceListeningUnitChoices = SecondaryTextTypeAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Fields may arrive in any order and are checked only after the loop; the first missing
        // one in argument order raises IllegalStateException.
        return LearnPersonalizedUsualQuestionsQuery.ListeningUnitResult(
            audioUrl = checkNotNull(audioUrl),
            headline = checkNotNull(headline),
            resultSentenceListeningUnitChoices = checkNotNull(resultSentenceListeningUnitChoices),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: LearnPersonalizedUsualQuestionsQuery.ListeningUnitResult,
    ) {
        writer.name("audioUrl")
        StringAdapter.toJson(writer, customScalarAdapters, value.audioUrl)
        writer.name("headline")
        LearnPersonalizedUsualQuestionsHeadlineThreeAdapter.obj().toJson(writer, customScalarAdapters, value.headline)
        writer.name("resultSentenceListeningUnitChoices")
        SecondaryTextTypeAdapter.obj().toJson(writer, customScalarAdapters, value.resultSentenceListeningUnitChoices)
    }

    /**
     * Its order defines the indices 0, 1 and 2 matched in fromJson.
     */
    private val response_name = listOf("audioUrl", "headline", "resultSentenceListeningUnitChoices")
}
