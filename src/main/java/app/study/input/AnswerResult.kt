/*
 * Names the outcome of answering a question (correct, incorrect or skipped), plus UNKNOWN__ for
 * unrecognised strings.
 */
package app.study.input

import com.apollographql.apollo3.api.EnumType

/**
 * 解答結果
 */
enum class AnswerResult(val rawValue: String) {
  /**
   * 正解
   */
  CORRECT("CORRECT"),
  /**
   * 不正解
   */
  INCORRECT("INCORRECT"),
  /**
   * 分からない
   */
  SKIP("SKIP"),
  /**
   * An enum value representing unknown values.
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * Compares rawValue exactly against each constant in declaration order; "SKIP" gives SKIP,
     * while "skip" returns UNKNOWN__.
     */
    fun fromRawValue(rawValue: String): AnswerResult {
      for (item in values()) {
        if (item.rawValue == rawValue) {
          return item
        }
      }
      return UNKNOWN__
    }

    private val type: EnumType = EnumType("AnswerResult", listOf("CORRECT","INCORRECT","SKIP"))
  }
}
