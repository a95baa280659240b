/*
 * Writes the variables of ValteNexWordsQuery as JSON fields, in this order: chapterId, limit,
 * proficiencies and orderBy. Reading is not supported, because fromJson always throws
 * IllegalStateException.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.list
import app.graphql.ValteNexWordsQuery
import app.adapter.ModeScalarAdapter
import app.adapter.ValueScalarAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Adapter of [ValteNexWordsQuery] for Apollo */
object ChapterInputAdapter : Adapter<ValteNexWordsQuery> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): ValteNexWordsQuery {
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: ValteNexWordsQuery,
    ) {
        writer.name("chapterId")
        StringAdapter.toJson(writer, customScalarAdapters, value.chapterId)
        writer.name("limit")
        IntAdapter.toJson(writer, customScalarAdapters, value.limit)
        writer.name("proficiencies")
        // Each entry of proficiencies is written through ModeScalarAdapter inside a JSON array, so
        // an empty list is written as an empty array. orderBy is written through
        // ValueScalarAdapter.
        ModeScalarAdapter.list().toJson(writer, customScalarAdapters, value.proficiencies)
        writer.name("orderBy")
        ValueScalarAdapter.toJson(writer, customScalarAdapters, value.orderBy)
    }
}
