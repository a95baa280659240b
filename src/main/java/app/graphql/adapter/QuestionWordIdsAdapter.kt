/*
 * Maps a QuestionWordIds entry, made of three string identifiers, between JSON and the query
 * model. Fields are read in any order and written back in a fixed order.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import app.graphql.ValteNexWordQuestionsByWordIdsQuery.QuestionWordIds
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal object QuestionWordIdsAdapter : Adapter<QuestionWordIds> {
  /**
   * The index selectName returns is the position in this list: questionId is 0, questionUnitId is
   * 1 and wordId is 2, matching the when branches below.
   */
  private val RESPONSE_NAMES = listOf("questionId", "questionUnitId", "wordId")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): QuestionWordIds {
    var questionId: String? = null
    var questionUnitId: String? = null
    var wordId: String? = null
    // The loop ends once selectName reports no further listed field. Each hit overwrites its
    // variable, so a duplicate key keeps the later value.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> questionId = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> questionUnitId = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> wordId = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // All three ids are required, and any one that is missing or null makes its !! throw.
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
    StringAdapter.toJson(writer, customScalarAdapters, value.questionId)
    writer.name("questionUnitId")
    StringAdapter.toJson(writer, customScalarAdapters, value.questionUnitId)
    writer.name("wordId")
    StringAdapter.toJson(writer, customScalarAdapters, value.wordId)
  }
}
