package app.study.input

import com.apollographql.apollo3.api.EnumType

/**
 * 機能制限が必要な対象を表す enum
 *
 * example: FREE
 * example: PRO
 * example: PRO_PLUS
 */
enum class Availability(val rawValue: String) {
  /**
   * 非 Pro 契約時に利用可能
   *
   * example: FREE
   */
  FREE("FREE"),
  /**
   * Pro 契約時に利用可能
   *
   * example: PRO
   */
  PRO("PRO"),
  /**
   * Pro + だとさらに利用可能
   *
   * example: PRO_PLUS
   */
  PRO_PLUS("PRO_PLUS"),
  /**
   * An enum value representing unknown values.
   */
  UNKNOWN__("UNKNOWN__");

  /**
   * Declaration order runs FREE, PRO, PRO_PLUS, but nothing here compares entries by ordinal.
   */
  companion object {
    /**
     * An unknown tier decodes to UNKNOWN__, which callers must not treat as FREE.
     */
    fun fromRawValue(rawValue: String): Availability {
      for (item in values()) {
        if (item.rawValue == rawValue) {
          return item
        }
      }
      return UNKNOWN__
    }

    private val type: EnumType = EnumType("Availability", listOf("FREE","PRO","PRO_PLUS"))
  }
}
