/*
 * Describes a viewed e-book page; both Optional fields must be passed explicitly.
 */
package app.study.input

import com.apollographql.apollo3.api.Optional

data class UserEbookResourceInput(
  val ebookResourceId: String,
  val pageIndex: Int,
  val displayedTimeMs: Optional<Long>,
  val baseTime: Optional<String>,
)
