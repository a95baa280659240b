/*
 * Maps the Data of SetToeicUserScoreMutation to and from JSON. It has one required field,
 * setToeicUserScore, and ScoreDataAdapter handles that field's content in both directions.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.obj
import app.graphql.SetToeicUserScoreMutation.SetToeicUserScore
import app.graphql.SetToeicUserScoreMutation.Data
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object SetToeicUserScoreDataAdapter : Adapter<Data> {
  /**
   * With a single entry, selectName reports 0 for setToeicUserScore, which is the only branch the
   * when below handles.
   */
  private val RESPONSE_NAMES =
    listOf(
      "setToeicUserScore",
    )

  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters,
  ): Data {
    var setToeicUserScore: SetToeicUserScore? = null

    // Any result other than 0 ends the loop, and if the key occurs twice the second parse replaces
    // the first.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> {
          // The nested object is parsed by ScoreDataAdapter through obj with false, the same
          // wrapper the writer uses.
          setToeicUserScore = ScoreDataAdapter.obj(false).fromJson(reader, customScalarAdapters)
        }
        else -> break
      }
    }

    // A response without setToeicUserScore makes !! throw NullPointerException rather than return
    // Data with a missing field.
    return Data(
      setToeicUserScore = setToeicUserScore!!,
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: Data,
  ) {
    writer.name("setToeicUserScore")
    ScoreDataAdapter.obj(false).toJson(writer, customScalarAdapters, value.setToeicUserScore)
  }
}
