package app.study.input

import api.ApiValue

/**
 * total is required, while listening and reading can each be left out.
 */
data class ToeicScoreInput(
  val total: Int,
  val listening: ApiValue<Int>,
  val reading: ApiValue<Int>
)
