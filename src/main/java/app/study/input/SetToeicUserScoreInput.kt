package app.study.input

import api.ApiValue

/**
 * goal is required, while current is an ApiValue and can be left out.
 */
data class SetToeicUserScoreInput(
  val goal: ToeicScoreInput,
  val current: ApiValue<ToeicScoreInput>
)
