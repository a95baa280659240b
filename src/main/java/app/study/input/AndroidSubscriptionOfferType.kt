/*
 * Defines the subscription offer types, with UNKNOWN__ standing for any string not listed.
 */
package app.study.input

import com.apollographql.apollo3.api.EnumType

enum class AndroidSubscriptionOfferType(val rawValue: String) {
  NEW_LIMITED_OFFER("NEW_LIMITED_OFFER"),
  /**
   * An enum value representing unknown values.
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun fromRawValue(rawValue: String): AndroidSubscriptionOfferType {
      for (item in values()) {
        if (item.rawValue == rawValue) {
          return item
        }
      }
      // Matching is exact and case-sensitive, so "new_limited_offer" falls through to UNKNOWN__
      // here.
      return UNKNOWN__
    }

    private val type: EnumType = EnumType("AndroidSubscriptionOfferType", listOf("NEW_LIMITED_OFFER"))
  }
}
