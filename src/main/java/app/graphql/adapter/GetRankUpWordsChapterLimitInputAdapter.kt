/*
 * Serializes the chapterId and limit values of GetRankUpWordsQuery as named JSON fields, for
 * sending them as request variables; this type is never parsed back.
 */
package app.graphql.adapter

import app.graphql.GetRankUpWordsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetRankUpWordsChapterLimitInputAdapter : Adapter<GetRankUpWordsQuery> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetRankUpWordsQuery {
        // Every read attempt fails, since this type only ever goes out as input.
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: GetRankUpWordsQuery,
    ) {
        // Names are written in a fixed order: chapterId first, then limit.
        writer.name("chapterId")
        StringAdapter.toJson(writer, customScalarAdapters, value.chapterId)

        writer.name("limit")
        IntAdapter.toJson(writer, customScalarAdapters, value.limit)
    }
}
