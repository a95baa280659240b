/*
 * Converts RelearnGeneratedWordsQuery.Data between JSON and the model, carrying its one list field
 * through RelearnGeneratedWordsWordAdapter in both directions.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import app.graphql.RelearnGeneratedWordsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Wraps the relearnGeneratedWords list, whose elements are parsed by RelearnGeneratedWordsWordAdapter.
 */
internal object RelearnGeneratedWordsDataAdapter :
    Adapter<RelearnGeneratedWordsQuery.Data> {
  /**
   * Only this entry maps to branch 0, and any other value from selectName ends the read loop.
   */
  private val RESPONSE_NAMES = listOf("relearnGeneratedWords")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RelearnGeneratedWordsQuery.Data {
    var relearnGeneratedWords: List<RelearnGeneratedWordsQuery.RelearnGeneratedWord>? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // Each list element is read as a nested object by RelearnGeneratedWordsWordAdapter; an empty list is
        // accepted.
        0 -> relearnGeneratedWords = RelearnGeneratedWordsWordAdapter.obj().list().fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }
    // A response without relearnGeneratedWords, or with it set to null, fails at the !! with a
    // NullPointerException rather than yielding an empty list.
    return RelearnGeneratedWordsQuery.Data(
      relearnGeneratedWords = relearnGeneratedWords!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: RelearnGeneratedWordsQuery.Data,
  ) {
    // Writing mirrors reading: list() emits the array, and obj() wraps each element's fields in
    // its own object.
    writer.name("relearnGeneratedWords")
    RelearnGeneratedWordsWordAdapter.obj().list().toJson(writer, customScalarAdapters,
        value.relearnGeneratedWords)
  }
}
