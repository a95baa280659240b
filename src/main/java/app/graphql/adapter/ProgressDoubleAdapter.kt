package app.graphql.adapter

import app.graphql.ExecuteBraviNexMutation.OnBraviNexInfoExecuting
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Reads the numeric "progress" field of OnBraviNexInfoExecuting using Adapters.c.
 */
internal object ProgressDoubleAdapter :
  Adapter<OnBraviNexInfoExecuting> {
  private val RESPONSE_KEYS = listOf("progress")

  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters
  ): OnBraviNexInfoExecuting {
    var _progress: Double? = null

    while (true) {
      when (reader.s1(RESPONSE_KEYS)) {
        // Adapters.c reads the value as a Double, for example 0.5.
        0 -> _progress = Adapters.c.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // If "progress" is absent, the !! throws instead of defaulting to 0.
    return OnBraviNexInfoExecuting(
      progress = _progress!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: OnBraviNexInfoExecuting
  ) {
    writer.p("progress")
    Adapters.c.toJson(writer, customScalarAdapters, value.progress)
  }
}
