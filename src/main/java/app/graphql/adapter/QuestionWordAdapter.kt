/*
 * Maps a WordQuestionsByQuestionId object to and from JSON with two required string fields.
 * fromJson reads the fields in whatever order the reader offers them and then builds the object.
 * toJson writes the same two names as bare name/value pairs and leaves the surrounding object
 * braces to the caller.
 */
package app.graphql.adapter

import app.graphql.GetValteNexWordQuestionsByQuestionIdsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object QuestionWordAdapter : Adapter<GetValteNexWordQuestionsByQuestionIdsQuery.WordQuestionsByQuestionId> {
  private val FIELD_NAMES = listOf(
    "questionId",
    "wordId"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetValteNexWordQuestionsByQuestionIdsQuery.WordQuestionsByQuestionId {
    var _questionId: String? = null
    var _wordId: String? = null
    while (true) {
      // selectName returns the position in FIELD_NAMES, so 0 is "questionId" and 1 is "wordId",
      // and any other result ends the loop; reordering FIELD_NAMES means renumbering these
      // branches.
      when (reader.selectName(FIELD_NAMES)) {
        0 -> _questionId = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> _wordId = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Both fields use !!, so the object is built only when both names were read; if either is
    // missing, a NullPointerException is thrown.
    return GetValteNexWordQuestionsByQuestionIdsQuery.WordQuestionsByQuestionId(
      questionId = _questionId!!,
      wordId = _wordId!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: GetValteNexWordQuestionsByQuestionIdsQuery.WordQuestionsByQuestionId
  ) {
    writer.name("questionId")
    StringAdapter.toJson(writer, customScalarAdapters, value.questionId)
    writer.name("wordId")
    StringAdapter.toJson(writer, customScalarAdapters, value.wordId)
  }
}
