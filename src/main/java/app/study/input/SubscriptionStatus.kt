package app.study.input

import com.apollographql.apollo3.api.EnumType

/**
 * 契約ステータス
 *
 * example: free
 * example: pro_except_books
 * example: pro
 * example: pro_plus
 */
enum class SubscriptionStatus(val rawValue: String) {
  /**
   * Raw values are lower snake case, unlike the other enums, and must match the server strings
   * exactly.
   */
  free("free"),
  pro_except_books("pro_except_books"),
  pro("pro"),
  pro_plus("pro_plus"),
  /**
   * An enum value representing unknown values.
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * Any string outside the four listed statuses, including an empty one, maps to UNKNOWN__.
     */
    fun fromRawValue(rawValue: String): SubscriptionStatus {
      for (item in values()) {
        if (item.rawValue == rawValue) {
          return item
        }
      }
      return UNKNOWN__
    }

    private val type: EnumType = EnumType("UserSubscriptionStatus", listOf("free","pro_except_books","pro","pro_plus"))
  }
}
