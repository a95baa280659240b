/*
 * total is required. listening and reading have no defaults, so leaving one out needs an explicit
 * Optional.Absent.
 */
package app.study.input

import com.apollographql.apollo3.api.Optional

data class ToeicScoreInput(
  val total: Int,
  val listening: Optional<Int>,
  val reading: Optional<Int>
)
