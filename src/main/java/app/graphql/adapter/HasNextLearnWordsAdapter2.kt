package app.graphql.adapter

import app.graphql.HasNextLearnWordsQuery2.Data
import app.graphql.HasNextLearnWordsQuery2.HasNextLearnWords
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.Adapters
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

/**
 * Maps the top-level Data of HasNextLearnWordsQuery2, which holds one field.
 */
object HasNextLearnWordsAdapter2 : Adapter<Data> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
    var hasNextLearnWords: HasNextLearnWords? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // The nested object is read through HasNextAdapter6.
        0 -> hasNextLearnWords = Adapters.obj(HasNextAdapter6).fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }
    // The !! throws if hasNextLearnWords was absent from the data.
    return Data(
      hasNextLearnWords = hasNextLearnWords!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: Data
  ) {
    writer.name("hasNextLearnWords")
    Adapters.obj(HasNextAdapter6).toJson(writer, customScalarAdapters, value.hasNextLearnWords)
  }

  private val RESPONSE_NAMES: List<String> = listOf("hasNextLearnWords")
}
