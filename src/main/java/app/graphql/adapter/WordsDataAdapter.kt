package app.graphql.adapter

import app.graphql.SavePersonalizedWordFourChoicesStudiedRecordsMutation
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Wraps the words list returned by the record-saving mutation, whose elements are parsed by
 * ProficientQuizWordAdapter.
 */
internal object WordsDataAdapter : Adapter<SavePersonalizedWordFourChoicesStudiedRecordsMutation.SavePersonalizedWordFourChoicesStudiedRecords> {
  private val RESPONSE_NAMES = listOf("words")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SavePersonalizedWordFourChoicesStudiedRecordsMutation.SavePersonalizedWordFourChoicesStudiedRecords {
    var words: List<ProficientQuizWordAdapter.ProficientQuizWord>? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // Each list element is read as a nested object; an empty list is accepted.
        0 -> words =
            Adapters.list(Adapters.obj(ProficientQuizWordAdapter)).fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }
    // The list is required, so a missing field throws a NullPointerException.
    return SavePersonalizedWordFourChoicesStudiedRecordsMutation.SavePersonalizedWordFourChoicesStudiedRecords(
      words = words!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: SavePersonalizedWordFourChoicesStudiedRecordsMutation.SavePersonalizedWordFourChoicesStudiedRecords,
  ) {
    writer.name("words")
    Adapters.list(Adapters.obj(ProficientQuizWordAdapter)).toJson(writer,
        customScalarAdapters, value.words)
  }
}
