/*
 * Holds the criteria for a book search. Each list defaults to empty rather than null, so the query
 * mapper sends the lists as present values.
 */
package app.search.books

import app.study.input.Availability
import app.study.input.BookFeature

data class SearchPublishedBooksInput(
  // 検索 keyword
  val keyword: String? = null,
  // 教材の特徴
  val bookFeatures: List<BookFeature> = emptyList(),
  //  タグ
  val bookTagIds: List<String> = emptyList(),
  // 教材の提供モデル
  val availabilities: List<Availability> = emptyList()
)
