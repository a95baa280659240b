/*
 * Reads and writes a ValteNexWordsQuery.LearnWord that carries only its "id" string.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import app.graphql.ValteNexWordsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal object IdDataAdapter : Adapter<ValteNexWordsQuery.LearnWord> {
  private val RESPONSE_KEYS = listOf("id")

  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters
  ): ValteNexWordsQuery.LearnWord {
    var _id: String? = null

    // selectName skips any other keys in the object, so the loop ends only when the object has no
    // more names.
    while (true) {
      when (reader.selectName(RESPONSE_KEYS)) {
        0 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // If "id" never appeared, _id is still null and !! throws.
    return ValteNexWordsQuery.LearnWord(
      id = _id!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: ValteNexWordsQuery.LearnWord
  ) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
  }
}
