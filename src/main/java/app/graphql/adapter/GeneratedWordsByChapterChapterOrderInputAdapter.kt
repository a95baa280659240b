/*
 * Writes the variables of GeneratedWordsByChapterQuery: chapterId as a plain string and orderBy
 * through TagScalarAdapter. Reading is not supported.
 */
package app.graphql.adapter

import app.adapter.TagScalarAdapter
import app.graphql.GeneratedWordsByChapterQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GeneratedWordsByChapterChapterOrderInputAdapter : Adapter<GeneratedWordsByChapterQuery> {
    /**
     * Any attempt to decode this type fails with IllegalStateException; only toJson does work.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GeneratedWordsByChapterQuery =
            throw IllegalStateException("Input type used in output position")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GeneratedWordsByChapterQuery) {
        writer.name("chapterId")
        StringAdapter.toJson(writer, customScalarAdapters, value.chapterId)

        writer.name("orderBy")
        // orderBy is encoded by the project's TagScalarAdapter rather than a built-in adapter, so
        // its JSON form follows that scalar adapter.
        TagScalarAdapter.toJson(writer, customScalarAdapters, value.orderBy)
    }
}
