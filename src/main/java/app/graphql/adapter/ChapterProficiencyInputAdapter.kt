/*
 * Serializes HasNextLearnWordsQuery2 as input variables. It only writes, so fromJson always
 * throws, and toJson emits chapterId and then proficiencies.
 */
package app.graphql.adapter

import app.adapter.ModeScalarAdapter
import app.graphql.HasNextLearnWordsQuery2
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ChapterProficiencyInputAdapter : Adapter<HasNextLearnWordsQuery2> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): HasNextLearnWordsQuery2 {
        throw IllegalStateException("Input type used in output position")
    }

    /**
     * Only names and values are written, so the caller must already have opened the enclosing JSON
     * object. proficiencies becomes an array, with each element written by ModeScalarAdapter.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: HasNextLearnWordsQuery2) {
        writer.name("chapterId")
        StringAdapter.toJson(writer, customScalarAdapters, value.chapterId)
        writer.name("proficiencies")
        ModeScalarAdapter.list().toJson(writer, customScalarAdapters, value.proficiencies)
    }
}
