/*
 * Turns the RelearnWordsQuery response data, a single "relearnWords" array, into
 * RelearnWordsQuery.Data and writes it back out.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import app.graphql.RelearnWordsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Reads and writes the "relearnWords" list, with each element passed to RelearnWordsWordAdapter.
 */
internal object RelearnWordsAdapter : Adapter<RelearnWordsQuery.Data> {
  private val RESPONSE_KEYS = listOf("relearnWords")

  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters
  ): RelearnWordsQuery.Data {
    var _relearnWords: List<RelearnWordsQuery.RelearnWordItem>? = null

    while (true) {
      when (reader.selectName(RESPONSE_KEYS)) {
        // obj().list() reads the array one element at a time, each element being an object read by
        // RelearnWordsWordAdapter. An empty array [] gives an empty list, not null, so it passes
        // the !! below.
        0 -> _relearnWords =
          RelearnWordsWordAdapter.obj().list().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // Only an absent "relearnWords" key leaves _relearnWords null and makes !! throw.
    return RelearnWordsQuery.Data(
      relearnWords = _relearnWords!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: RelearnWordsQuery.Data
  ) {
    writer.name("relearnWords")
    // Writing uses the same obj().list() wrapping, so each element is written as a JSON object
    // inside one array.
    RelearnWordsWordAdapter.obj().list().toJson(writer, customScalarAdapters, value.relearnWords)
  }
}
