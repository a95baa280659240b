/*
 * Writes one four-choice answer record as the fields of a GraphQL input object for Apollo; reading
 * is not supported. It writes only names and values, so the braces around each record come from
 * the obj() wrapper that SessionSummaryAdapter puts around it. Fields go out in a fixed order, and
 * selectedChoiceIndex is the only one that may be left out.
 */
package app.adapter

import app.study.input.SaveGeneratedWordFourChoicesDalvaZaInput
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.LongAdapter
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.present

object AnswerRecordAdapter : Adapter<SaveGeneratedWordFourChoicesDalvaZaInput> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): SaveGeneratedWordFourChoicesDalvaZaInput {
        // Input objects are only ever sent, so there is nothing to parse, and any attempt to read
        // one fails at once.
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: SaveGeneratedWordFourChoicesDalvaZaInput
    ) {
        writer.name("wordId")
        StringAdapter.toJson(writer, customScalarAdapters, value.wordId)
        writer.name("displayedTimeMs")
        LongAdapter.toJson(writer, customScalarAdapters, value.displayedTimeMs)
        writer.name("answerResult")
        KeyScalarAdapter.toJson(writer, customScalarAdapters, value.answerResult)
        writer.name("studyType")
        TextScalarAdapter.toJson(writer, customScalarAdapters, value.studyType)
        writer.name("choices")
        StringAdapter.list().toJson(writer, customScalarAdapters, value.choices)
        // Only written when a value is present
        if (value.selectedChoiceIndex is Optional.Present) {
            writer.name("selectedChoiceIndex")
            // Present(null) still writes the key with a JSON null, while Absent leaves the key
            // out, so the server can tell an explicit null apart from no value.
            NullableIntAdapter.present().toJson(
                writer,
                customScalarAdapters,
                value.selectedChoiceIndex as Optional.Present<Int?>
            )
        }
    }
}
