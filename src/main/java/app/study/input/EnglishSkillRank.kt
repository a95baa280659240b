package app.study.input

import com.apollographql.apollo3.api.EnumType

/**
 * example: S_PLUS
 * example: S
 * example: A_PLUS
 * example: A
 * example: B_PLUS
 * example: B
 * example: C_PLUS
 * example: C
 * example: D_PLUS
 * example: D
 * example: E_PLUS
 * example: E
 * example: F_PLUS
 * example: F
 */
enum class EnglishSkillRank(val rawValue: String) {
  /**
   * example: S_PLUS
   */
  S_PLUS("S_PLUS"),
  /**
   * example: S
   */
  S("S"),
  /**
   * example: A_PLUS
   */
  A_PLUS("A_PLUS"),
  /**
   * example: A
   */
  A("A"),
  /**
   * example: B_PLUS
   */
  B_PLUS("B_PLUS"),
  /**
   * example: B
   */
  B("B"),
  /**
   * example: C_PLUS
   */
  C_PLUS("C_PLUS"),
  /**
   * example: C
   */
  C("C"),
  /**
   * example: D_PLUS
   */
  D_PLUS("D_PLUS"),
  /**
   * example: D
   */
  D("D"),
  /**
   * example: E_PLUS
   */
  E_PLUS("E_PLUS"),
  /**
   * example: E
   */
  E("E"),
  /**
   * example: F_PLUS
   */
  F_PLUS("F_PLUS"),
  /**
   * example: F
   */
  F("F"),
  /**
   * An enum value representing unknown values.
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * Matching is exact and case sensitive, so an unrecognised or lower-case rank yields UNKNOWN__
     * rather than throwing.
     */
    fun fromRawValue(rawValue: String): EnglishSkillRank {
      for (item in values()) {
        if (item.rawValue == rawValue) {
          return item
        }
      }
      // Callers must handle UNKNOWN__, since new server ranks land here.
      return UNKNOWN__
    }

    /**
     * The type name differs from the Kotlin class name, and the list omits UNKNOWN__, which is
     * local only.
     */
    private val type: EnumType = EnumType("UserEnglishSkillRank", listOf("S_PLUS","S","A_PLUS","A","B_PLUS","B","C_PLUS","C","D_PLUS","D","E_PLUS","E","F_PLUS","F"))
  }
}
