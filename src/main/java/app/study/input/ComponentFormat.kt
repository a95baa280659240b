/*
 * Converts between raw format strings and constants; fromRawValue turns any unmatched string,
 * including one in different case, into UNKNOWN__.
 */
package app.study.input

import com.apollographql.apollo3.api.EnumType

enum class ComponentFormat(val rawValue: String) {
  PLAIN_TEXT("PLAIN_TEXT"),
  PARTIAL_HTML("PARTIAL_HTML"),
  HTML("HTML"),
  IMAGE_URL("IMAGE_URL"),

  /**
   * Constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * Registered as StringComponentType. The list leaves out UNKNOWN__, and the triple-quoted
     * first entry is an ordinary string.
     */
    val type: EnumType = EnumType(
      name = "StringComponentType",
      values = listOf("""PLAIN_TEXT""", "PARTIAL_HTML", "HTML", "IMAGE_URL")
    )

    fun fromRawValue(rawValue: String): ComponentFormat = values().find { it.rawValue == rawValue }
        ?: UNKNOWN__
  }
}
