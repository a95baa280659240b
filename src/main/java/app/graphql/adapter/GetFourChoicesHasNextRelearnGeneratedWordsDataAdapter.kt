/*
 * Maps the response of the has-next-relearn query to Data and back, where Data holds one required
 * nested HasNextRelearnGeneratedWords object. Reading loops over the object's names, hands the
 * single known field to the nested adapter, then builds Data. Writing emits the field name
 * followed by the nested object through the same wrapped adapter.
 */
package app.graphql.adapter

import app.graphql.HasNextRelearnGeneratedWordsQuery.Data
import app.graphql.HasNextRelearnGeneratedWordsQuery.HasNextRelearnGeneratedWords
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object GetFourChoicesHasNextRelearnGeneratedWordsDataAdapter : Adapter<Data> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
    var hasNextRelearnGeneratedWords: HasNextRelearnGeneratedWords? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // The nested object is parsed by GetFourChoicesHasNextRelearnGeneratedWordsHasNextAdapter wrapped with obj(false).
        0 -> hasNextRelearnGeneratedWords = GetFourChoicesHasNextRelearnGeneratedWordsHasNextAdapter.obj(false).fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A response without hasNextRelearnGeneratedWords makes !! throw NullPointerException, since
    // no default is supplied.
    return Data(
      hasNextRelearnGeneratedWords = hasNextRelearnGeneratedWords!!
    )
  }

  /**
   * Writes only the name and the nested value with no surrounding braces, so it must run inside an
   * object already opened on writer.
   */
  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: Data) {
    writer.name("hasNextRelearnGeneratedWords")
    GetFourChoicesHasNextRelearnGeneratedWordsHasNextAdapter.obj(false).toJson(writer, customScalarAdapters, value.hasNextRelearnGeneratedWords)
  }

  private val RESPONSE_NAMES = listOf("hasNextRelearnGeneratedWords")
}
