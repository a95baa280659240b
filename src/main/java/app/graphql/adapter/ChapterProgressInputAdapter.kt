/*
 * Serializes the HasNextLearnGeneratedWordsQuery values as an input object holding a chapterId
 * string and a proficiencies list. It only writes, and any attempt to read one fails at once.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.list
import app.graphql.HasNextLearnGeneratedWordsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ChapterProgressInputAdapter : Adapter<HasNextLearnGeneratedWordsQuery> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): HasNextLearnGeneratedWordsQuery {
      // Input values only travel outward, so parsing one always throws an IllegalStateException.
      error("Input type used in output position")
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: HasNextLearnGeneratedWordsQuery
    ) {
      writer.name("chapterId")
      StringAdapter.toJson(writer, customScalarAdapters, value.chapterId)
      writer.name("proficiencies")
      // list() wraps ModeScalarAdapter so each element of proficiencies is written through it into
      // a JSON array.
      app.adapter.ModeScalarAdapter.list().toJson(writer, customScalarAdapters, value.proficiencies)
    }
  }
