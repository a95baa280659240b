package app.graphql.adapter

import app.graphql.HasNextLearnGeneratedWordsQuery2
import app.adapter.ModeScalarAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.Adapters
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

/**
 * Writes the variables for HasNextLearnGeneratedWordsQuery2. Variables are only ever sent, never
 * read back.
 */
object ProficienciesInputAdapter2 : Adapter<HasNextLearnGeneratedWordsQuery2> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      HasNextLearnGeneratedWordsQuery2 {
    // Reading this type from a response is never valid, so it always throws.
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: HasNextLearnGeneratedWordsQuery2
  ) {
    writer.name("chapterId")
    Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.chapterId)

    writer.name("proficiencies")
    // Every list element goes through ModeScalarAdapter. An empty list is written as [].
    Adapters.list(ModeScalarAdapter).toJson(writer, customScalarAdapters, value.proficiencies)
  }
}
