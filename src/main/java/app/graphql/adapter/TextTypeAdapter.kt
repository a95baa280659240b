package app.graphql.adapter

import app.adapter.KindBookFeatureAdapter
import app.graphql.LearnPersonalizedUsualQuestionsQuery.HeadlineFour
import app.study.input.ComponentFormat
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Pairs a text string with a ComponentFormat, which is converted by KindBookFeatureAdapter.
 */
internal object TextTypeAdapter : Adapter<HeadlineFour> {
  private val RESPONSE_KEYS = listOf("text", "type")

  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters
  ): HeadlineFour {
    var _text: String? = null
    var _type: ComponentFormat? = null

    while (true) {
      when (reader.s1(RESPONSE_KEYS)) {
        0 -> _text = Adapters.a.fromJson(reader, customScalarAdapters)
        // The "type" value goes through KindBookFeatureAdapter, not a built-in scalar adapter.
        1 -> _type = KindBookFeatureAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // Both "text" and "type" must be present, or the !! throws.
    return HeadlineFour(
      text = _text!!,
      type = _type!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: HeadlineFour
  ) {
    writer.p("text")
    Adapters.a.toJson(writer, customScalarAdapters, value.text)
    writer.p("type")
    KindBookFeatureAdapter.toJson(writer, customScalarAdapters, value.type)
  }
}
