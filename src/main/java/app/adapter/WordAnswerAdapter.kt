/*
 * Writes a personalized four-choice answer as GraphQL input fields, serialization only. It sends
 * the same four leading fields as AnswerRecordAdapter in the same order, but has no choices or
 * selectedChoiceIndex, and every field is required.
 */
package app.adapter

import app.study.input.SavePersonalizedWordFourChoicesDalvaZaInput
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.LongAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object WordAnswerAdapter : Adapter<SavePersonalizedWordFourChoicesDalvaZaInput> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): SavePersonalizedWordFourChoicesDalvaZaInput {
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: SavePersonalizedWordFourChoicesDalvaZaInput
    ) {
        writer.name("wordId")
        StringAdapter.toJson(writer, customScalarAdapters, value.wordId)
        writer.name("displayedTimeMs")
        LongAdapter.toJson(writer, customScalarAdapters, value.displayedTimeMs)
        writer.name("answerResult")
        // answerResult and studyType go through KeyScalarAdapter and TextScalarAdapter, which come
        // from this package since they are used without an import.
        KeyScalarAdapter.toJson(writer, customScalarAdapters, value.answerResult)
        writer.name("studyType")
        TextScalarAdapter.toJson(writer, customScalarAdapters, value.studyType)
    }
}
