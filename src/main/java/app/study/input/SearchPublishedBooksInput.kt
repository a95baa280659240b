/*
 * Every search filter defaults to Optional.Absent, so SearchPublishedBooksInput() sets none of
 * them; callers pass Optional.Present only for the filters they want.
 */
package app.study.input

import com.apollographql.apollo3.api.Optional

data class SearchPublishedBooksInput(
  val keyword: Optional<String> = Optional.Absent,
  val bookFeatures: Optional<List<BookFeature>> = Optional.Absent,
  val bookTagIds: Optional<List<String>> = Optional.Absent,
  val availabilities: Optional<List<Availability>> = Optional.Absent
)
