/*
 * Enumerates word study modes, covering card, four-choice, listening, speaking, typing and
 * dictation variants, and turns their raw strings back into constants.
 */
package app.study.input

import com.apollographql.apollo3.api.EnumType

enum class WordStudyType(val rawValue: String) {
  /**
   * Each rawValue equals its constant's name.
   */
  CARD_EN_TO_JA("CARD_EN_TO_JA"),
  CARD_JA_TO_EN("CARD_JA_TO_EN"),
  FOUR_CHOICES_EN_TO_JA("FOUR_CHOICES_EN_TO_JA"),
  FOUR_CHOICES_JA_TO_EN("FOUR_CHOICES_JA_TO_EN"),
  LISTENING_FOUR_CHOICES("LISTENING_FOUR_CHOICES"),
  SHADOWING("SHADOWING"),
  SENTENCE("SENTENCE"),
  REPEATING("REPEATING"),
  SPEAKING_JA_TO_EN("SPEAKING_JA_TO_EN"),
  TYPING_EN("TYPING_EN"),
  TYPING_JA_TO_EN("TYPING_JA_TO_EN"),
  DICTATION("DICTATION"),
  FOR_SCHOOL_TYPING_EN("FOR_SCHOOL_TYPING_EN"),
  FOR_SCHOOL_TYPING_JA_TO_EN("FOR_SCHOOL_TYPING_JA_TO_EN"),
  FOR_SCHOOL_DICTATION("FOR_SCHOOL_DICTATION"),
  PRIROVEX_TYPING_JA_TO_EN("PRIROVEX_TYPING_JA_TO_EN"),
  /**
   * An enum value representing unknown values.
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * Scans all seventeen constants, UNKNOWN__ included, in declaration order; "TYPING_EN" stops
     * at the tenth, while an unlisted string such as "WRITING" reaches the fallback and returns
     * UNKNOWN__.
     */
    fun fromRawValue(rawValue: String): WordStudyType {
      for (item in values()) {
        if (item.rawValue == rawValue) {
          return item
        }
      }
      return UNKNOWN__
    }

    /**
     * Lists the sixteen known names; UNKNOWN__ is left out.
     */
    private val type: EnumType = EnumType("WordStudyType", listOf("CARD_EN_TO_JA","CARD_JA_TO_EN","FOUR_CHOICES_EN_TO_JA","FOUR_CHOICES_JA_TO_EN","LISTENING_FOUR_CHOICES","SHADOWING","SENTENCE","REPEATING","SPEAKING_JA_TO_EN","TYPING_EN","TYPING_JA_TO_EN","DICTATION","FOR_SCHOOL_TYPING_EN","FOR_SCHOOL_TYPING_JA_TO_EN","FOR_SCHOOL_DICTATION","PRIROVEX_TYPING_JA_TO_EN"))
  }
}
