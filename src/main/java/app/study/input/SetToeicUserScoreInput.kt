package app.study.input

import com.apollographql.apollo3.api.Optional

/**
 * goal is required, while current is an Optional and can be left out.
 */
data class SetToeicUserScoreInput(
  val goal: ToeicScoreInput,
  val current: Optional<ToeicScoreInput>
)
