package app.graphql.adapter

import app.graphql.SetToeicUserScoreMutation.SetToeicUserScore
import app.graphql.SetToeicUserScoreMutation.SetToeicUserScoreData
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

object SetToeicUserScoreDataAdapter : b_2<SetToeicUserScoreData> {
  /**
   * Single response key, so index 0 is the only branch that stores a value.
   */
  private val RESPONSE_NAMES =
    listOf(
      "setToeicUserScore",
    )

  override fun b(
    reader: f_2,
    customScalarAdapters: q_2,
  ): SetToeicUserScoreData {
    var setToeicUserScore: SetToeicUserScore? = null

    while (true) {
      when (reader.s1(RESPONSE_NAMES)) {
        0 -> {
          // The nested object is parsed by ScoreDataAdapter through d_2.d with false, the same
          // wrapper the writer uses.
          setToeicUserScore = d_2.d(ScoreDataAdapter, false).b(reader, customScalarAdapters)
        }
        else -> break
      }
    }

    // Throws if the response lacked "setToeicUserScore".
    return SetToeicUserScoreData(
      setToeicUserScore = setToeicUserScore!!,
    )
  }

  override fun a(
    writer: g_2,
    customScalarAdapters: q_2,
    value: SetToeicUserScoreData,
  ) {
    writer.p("setToeicUserScore")
    d_2.d(ScoreDataAdapter, false).a(writer, customScalarAdapters, value.setToeicUserScore)
  }
}
