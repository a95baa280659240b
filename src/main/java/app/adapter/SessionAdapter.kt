/*
 * Serializes only: begin and end are written as plain strings, and reading throws because the type
 * is input-only. The records array uses the same obj().list() pattern as the other session
 * adapters, so ReviewEventAdapter writes just the fields of each record.
 */
package app.adapter

import app.study.input.SaveGeneratedWordCardDalvaZaInputs
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

/**
 * Serializes a session of card records as an object with begin, end and records; each record is
 * written by ReviewEventAdapter as a nested object.
 */
object SessionAdapter : Adapter<SaveGeneratedWordCardDalvaZaInputs> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): SaveGeneratedWordCardDalvaZaInputs {
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: SaveGeneratedWordCardDalvaZaInputs
    ) {
        writer.name("begin")
        StringAdapter.toJson(writer, customScalarAdapters, value.begin)
        writer.name("end")
        StringAdapter.toJson(writer, customScalarAdapters, value.end)
        writer.name("records")
        // An empty records list is written as an empty array; the field is never omitted.
        ReviewEventAdapter.obj().list().toJson(
            writer,
            customScalarAdapters,
            value.records
        )
    }
}
