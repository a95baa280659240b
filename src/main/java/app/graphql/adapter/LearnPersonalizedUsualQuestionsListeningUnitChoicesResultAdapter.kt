/*
 * Converts the listening unit result between JSON and ListeningUnitChoicesResult by composing
 * three adapters: StringAdapter for audioUrl, TextTypeItemAdapter for the sentence and
 * LearnPersonalizedUsualQuestionsContentPartAdapter for the translated sentence. fromJson fills
 * nullable locals as keys arrive and builds the value once the loop stops. toJson writes the same
 * three keys with the same adapters, so a written value reads back. Each nested adapter is wrapped
 * in obj(false), which opens and closes the nested JSON object around it.
 */
package app.graphql.adapter

import app.graphql.LearnPersonalizedUsualQuestionsQuery
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.obj
import app.graphql.LearnPersonalizedUsualQuestionsQuery.ListeningUnitChoicesResult
import app.graphql.LearnPersonalizedUsualQuestionsQuery.Sentence
import app.graphql.LearnPersonalizedUsualQuestionsQuery.SentenceTranslated
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Reads the listening result, where audioUrl is required, unlike in GetFourChoicesStudiedWordsFromBookByDateOnWordAdapter.
 */
object LearnPersonalizedUsualQuestionsListeningUnitChoicesResultAdapter : Adapter<ListeningUnitChoicesResult> {
    /**
     * Positions 0, 1 and 2 are the selectName results the when branches rely on; reordering this
     * list alone would send "sentence" into the audioUrl branch.
     */
    private val RESPONSE_NAMES = listOf(
        "audioUrl",
        "sentence",
        "sentenceTranslated"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ListeningUnitChoicesResult {
        var audioUrl: String? = null
        var sentence: LearnPersonalizedUsualQuestionsQuery.SentenceFour? = null
        // LearnPersonalizedUsualQuestionsContentPartAdapter requires both text and type, so a
        // nested object missing either throws before this method returns.
        var sentenceTranslated: LearnPersonalizedUsualQuestionsQuery.SentenceTranslatedOne? = null
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // audioUrl uses StringAdapter here instead of NullableStringAdapter, so a null value cannot pass through
                // the reader.
                0 -> audioUrl =  StringAdapter.fromJson(reader, customScalarAdapters)
                // obj(false) enters the nested object, lets TextTypeItemAdapter read its fields,
                // then leaves the object, so the reader stands at this object's next key.
                1 -> sentence = TextTypeItemAdapter.obj(false).fromJson(reader, customScalarAdapters)
                2 -> sentenceTranslated = LearnPersonalizedUsualQuestionsContentPartAdapter.obj(false).fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // A missing audioUrl, sentence or sentenceTranslated makes the !! throw, so the result
        // never has null parts.
        return ListeningUnitChoicesResult(
            audioUrl!!,
            sentence!!,
            sentenceTranslated!!
        )
    }

    /**
     * Writes only the three name/value pairs; the caller opens the enclosing object, as
     * LearnPersonalizedUsualQuestionsListeningUnitAdapter does through obj().
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ListeningUnitChoicesResult) {
        writer.name("audioUrl")
        StringAdapter.toJson(writer, customScalarAdapters, value.audioUrl)
        writer.name("sentence")
        // This must use the same adapter as fromJson, or the written sentence could not be read
        // back.
        TextTypeItemAdapter.obj(false).toJson(writer, customScalarAdapters, value.sentence)
        writer.name("sentenceTranslated")
        LearnPersonalizedUsualQuestionsContentPartAdapter.obj(false).toJson(writer, customScalarAdapters, value.sentenceTranslated)
    }
}
