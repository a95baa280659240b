package app.graphql.adapter

import app.graphql.QuestionWordIds
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Reads and writes the three required string ids of a QuestionWordIds value.
 */
internal object QuestionWordIdsAdapter : Adapter<QuestionWordIds> {
  private val RESPONSE_NAMES = listOf("questionId", "questionUnitId", "wordId")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): QuestionWordIds {
    var questionId: String? = null
    var questionUnitId: String? = null
    var wordId: String? = null
    while (true) {
      // Index 0 is questionId, 1 questionUnitId and 2 wordId, following RESPONSE_NAMES.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> questionId = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> questionUnitId = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> wordId = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A missing id of any of the three throws a NullPointerException.
    return QuestionWordIds(
      questionId = questionId!!,
      questionUnitId = questionUnitId!!,
      wordId = wordId!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: QuestionWordIds,
  ) {
    writer.name("questionId")
    Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.questionId)
    writer.name("questionUnitId")
    Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.questionUnitId)
    writer.name("wordId")
    Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.wordId)
  }
}
