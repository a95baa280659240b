/*
 * Writes a four-choice answer session as begin, end and records input fields; reading throws
 * because the type is only sent. Each record goes through AnswerRecordAdapter inside obj(), which
 * supplies the braces that adapter does not write itself.
 */
package app.adapter

import app.study.input.SaveGeneratedWordFourChoicesDalvaZaInputs
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

object SessionSummaryAdapter : Adapter<SaveGeneratedWordFourChoicesDalvaZaInputs> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): SaveGeneratedWordFourChoicesDalvaZaInputs {
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: SaveGeneratedWordFourChoicesDalvaZaInputs
    ) {
        // begin and end are written as plain strings, with no parsing or check of their format.
        writer.name("begin")
        StringAdapter.toJson(writer, customScalarAdapters, value.begin)
        writer.name("end")
        StringAdapter.toJson(writer, customScalarAdapters, value.end)
        writer.name("records")
        AnswerRecordAdapter.obj().list().toJson(
            writer,
            customScalarAdapters,
            value.records
        )
    }
}
