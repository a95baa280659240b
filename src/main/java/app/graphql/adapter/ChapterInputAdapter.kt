package app.graphql.adapter

import app.graphql.ValteNexWordsQuery
import app.adapter.ModeScalarAdapter
import app.adapter.ValueScalarAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.Adapters
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Adapter of [ValteNexWordsQuery] for Apollo */
object ChapterInputAdapter : Adapter<ValteNexWordsQuery> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): ValteNexWordsQuery {
        // Only serialization is supported; this object is written as variables and is never parsed
        // back from a response.
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: ValteNexWordsQuery,
    ) {
        // Every field is written unconditionally, so a null limit or orderBy is sent as an
        // explicit value rather than omitted.
        writer.p("chapterId")
        Adapters.a.toJson(writer, customScalarAdapters, value.chapterId)
        writer.p("limit")
        Adapters.b.toJson(writer, customScalarAdapters, value.limit)
        writer.p("proficiencies")
        // Each list element goes through ModeScalarAdapter, so proficiencies are written in that
        // adapter's scalar form.
        Adapters.a(ModeScalarAdapter).toJson(writer, customScalarAdapters, value.proficiencies)
        writer.p("orderBy")
        ValueScalarAdapter.toJson(writer, customScalarAdapters, value.orderBy)
    }
}
