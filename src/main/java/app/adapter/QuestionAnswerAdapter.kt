/*
 * Writes a personalized question answer as the fields of a GraphQL input object; like the other
 * adapters in this package it only serializes and throws on read. Every field is required and
 * written in a fixed order, with the three times as longs and answerResult going through
 * KeyScalarAdapter.
 */
package app.adapter

import app.study.input.SavePersonalizedDalvaZaInput
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.LongAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list

object QuestionAnswerAdapter : Adapter<SavePersonalizedDalvaZaInput> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): SavePersonalizedDalvaZaInput {
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: SavePersonalizedDalvaZaInput
    ) {
        writer.name("questionId")
        StringAdapter.toJson(writer, customScalarAdapters, value.questionId)
        writer.name("selectedChoiceIds")
        // Choice ids go out as a JSON array of strings; an empty list becomes an empty array, not
        // a missing field.
        StringAdapter.list().toJson(writer, customScalarAdapters, value.selectedChoiceIds)
        writer.name("beginDatetimeMs")
        LongAdapter.toJson(writer, customScalarAdapters, value.beginDatetimeMs)
        writer.name("endDatetimeMs")
        LongAdapter.toJson(writer, customScalarAdapters, value.endDatetimeMs)
        writer.name("displayedTimeMs")
        LongAdapter.toJson(writer, customScalarAdapters, value.displayedTimeMs)
        writer.name("answerResult")
        KeyScalarAdapter.toJson(writer, customScalarAdapters, value.answerResult)
    }
}
