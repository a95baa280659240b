package app.graphql.adapter

import app.graphql.LearnPersonalizedUsualQuestionsQuery
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Listening result with audioUrl, headline and resultSentenceListeningUnitChoices, all of which
 * are required.
 */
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
            // Branch numbers are positions in response_name, so reordering that list silently
            // swaps which field gets which value.
            when (reader.selectName(response_name)) {
                0 -> audioUrl = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> headline = Adapters.obj(HeadlineThreeAdapter).fromJson(reader, customScalarAdapters)
                2 -> resultSentenceListeningUnitChoices = Adapters.obj(SecondaryTextTypeAdapter).fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // checkNotNull throws IllegalStateException when any key is missing, instead of building a
        // partial result.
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
        Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.audioUrl)
        writer.name("headline")
        Adapters.obj(HeadlineThreeAdapter).toJson(writer, customScalarAdapters, value.headline)
        writer.name("resultSentenceListeningUnitChoices")
        Adapters.obj(SecondaryTextTypeAdapter).toJson(writer, customScalarAdapters, value.resultSentenceListeningUnitChoices)
    }

    /**
     * Keep these keys in the order the branches in fromJson expect: audioUrl, headline, then
     * choices.
     */
    private val response_name = listOf("audioUrl", "headline", "resultSentenceListeningUnitChoices")
}
