/*
 * Turns raw category strings into constants and back through rawValue, with UNKNOWN__ catching
 * every string that matches no constant.
 */
package app.study.input

import com.apollographql.apollo3.api.EnumType

enum class TutorialCategory(val rawValue: String) {
  DAILY_CONVERSATION("DAILY_CONVERSATION"),
  BUSINESS("BUSINESS"),
  JUNIOR_HIGH_SCHOOL("JUNIOR_HIGH_SCHOOL"),
  HIGH_SCHOOL("HIGH_SCHOOL"),
  HOBBY("HOBBY"),
  TOEFL("TOEFL"),
  NONE("NONE"),

  /**
   * Constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * Keep this list in step with the constants above; it leaves out UNKNOWN__.
     */
    val type: EnumType = EnumType(
      name = "TutorialCategory",
      values =
          listOf("""DAILY_CONVERSATION""", "BUSINESS", "JUNIOR_HIGH_SCHOOL", "HIGH_SCHOOL",
          "HOBBY", "TOEFL", "NONE")
    )

    /**
     * Searches all constants one by one for an exact match: "HOBBY" gives HOBBY, but "hobby" gives
     * UNKNOWN__ because case must match.
     */
    fun fromRawValue(rawValue: String): TutorialCategory = values().find { it.rawValue == rawValue }
        ?: UNKNOWN__
  }
}
