package app.study.input

import com.apollographql.apollo3.api.EnumType

/**
 * 単語リストの並び順項目
 *
 * example: PROFICIENCY
 * example: STUDIED_AT
 * example: ORDER_NUMBER
 * example: ENGLISH
 */
enum class WordOrderBy(val rawValue: String) {
  /**
   * 成績順
   *
   * example: PROFICIENCY
   */
  PROFICIENCY("PROFICIENCY"),
  /**
   * 学習日時順
   *
   * example: STUDIED_AT
   */
  STUDIED_AT("STUDIED_AT"),
  /**
   * 登録順
   *
   * example: ORDER_NUMBER
   */
  ORDER_NUMBER("ORDER_NUMBER"),
  /**
   * 英語順
   *
   * example: ENGLISH
   */
  ENGLISH("ENGLISH"),
  /**
   * An enum value representing unknown values.
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * A linear scan over values() is fine for five entries; an unmatched raw value returns
     * UNKNOWN__ instead of failing.
     */
    fun fromRawValue(rawValue: String): WordOrderBy {
      for (item in values()) {
        if (item.rawValue == rawValue) {
          return item
        }
      }
      return UNKNOWN__
    }

    /**
     * UNKNOWN__ is left out of this list, so it must never be sent back as a sort order.
     */
    private val type: EnumType = EnumType("WordOrderBy", listOf("PROFICIENCY","STUDIED_AT","ORDER_NUMBER","ENGLISH"))
  }
}
