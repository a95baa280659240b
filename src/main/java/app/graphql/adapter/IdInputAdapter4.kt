package app.graphql.adapter

import app.graphql.BrimeTecGeneratedWordsQuery
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Input-only adapter that writes just the id field of the query's variables.
 */
internal object IdInputAdapter4 : Adapter<BrimeTecGeneratedWordsQuery> {
  /**
   * Variables are only ever sent, never parsed, so reading always throws.
   */
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BrimeTecGeneratedWordsQuery = throw IllegalStateException("Input type used in output position")

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: BrimeTecGeneratedWordsQuery,
  ) {
    // The caller is expected to have opened the surrounding object; only the name/value pair is
    // written here.
    writer.name("id")
    Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.id)
  }
}
