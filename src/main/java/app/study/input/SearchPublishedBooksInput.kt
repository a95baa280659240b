package app.study.input

import api.ApiValue

/**
 * Each filter defaults to Absent, so a filter stays Absent unless the caller sets it.
 */
data class SearchPublishedBooksInput(
  val keyword: ApiValue<String> = ApiValue.Absent,
  val bookFeatures: ApiValue<List<BookFeature>> = ApiValue.Absent,
  val bookTagIds: ApiValue<List<String>> = ApiValue.Absent,
  val availabilities: ApiValue<List<Availability>> = ApiValue.Absent
)
