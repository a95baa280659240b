/*
 * Lists level constants in several groups, each with its name as rawValue. fromRawValue turns a
 * string back into a constant, and type describes the same names to Apollo. Adding a level means
 * adding both a constant and its string in the type list, at the same position.
 */
package app.study.input

import com.apollographql.apollo3.api.EnumType

/**
 * Declaration order sets each constant's ordinal, so inserting a level shifts the ordinal of every
 * later one.
 */
enum class TutorialCategoryLevel(val rawValue: String) {
  SCORE_200("SCORE_200"),
  SCORE_300("SCORE_300"),
  SCORE_400("SCORE_400"),
  SCORE_500("SCORE_500"),
  SCORE_600("SCORE_600"),
  SCORE_700("SCORE_700"),
  SCORE_800("SCORE_800"),
  SCORE_900("SCORE_900"),
  /**
   * The IXSANEX group is declared from 5 down to 1, so within it the ordinals rise as the numbers
   * in the names fall.
   */
  IXSANEX_5("IXSANEX_5"),
  IXSANEX_4("IXSANEX_4"),
  IXSANEX_3("IXSANEX_3"),
  IXSANEX_PRE_2("IXSANEX_PRE_2"),
  IXSANEX_PRE_2_PLUS("IXSANEX_PRE_2_PLUS"),
  IXSANEX_2("IXSANEX_2"),
  IXSANEX_PRE_1("IXSANEX_PRE_1"),
  IXSANEX_1("IXSANEX_1"),
  BEGINNER("BEGINNER"),
  PRE_INTERMEDIATE("PRE_INTERMEDIATE"),
  INTERMEDIATE("INTERMEDIATE"),
  PRE_ADVANCED("PRE_ADVANCED"),
  ADVANCED("ADVANCED"),
  DEVIATION_35("DEVIATION_35"),
  DEVIATION_40("DEVIATION_40"),
  DEVIATION_45("DEVIATION_45"),
  DEVIATION_50("DEVIATION_50"),
  DEVIATION_55("DEVIATION_55"),
  DEVIATION_60("DEVIATION_60"),
  DEVIATION_65("DEVIATION_65"),
  DEVIATION_70("DEVIATION_70"),
  CEFR_J_A1_1("CEFR_J_A1_1"),
  CEFR_J_A1_2("CEFR_J_A1_2"),
  CEFR_J_A1_3("CEFR_J_A1_3"),
  CEFR_J_A2_1("CEFR_J_A2_1"),
  CEFR_J_A2_2("CEFR_J_A2_2"),
  CEFR_J_B1_1("CEFR_J_B1_1"),
  CEFR_J_B1_2("CEFR_J_B1_2"),
  CEFR_J_B2_1("CEFR_J_B2_1"),
  CEFR_J_B2_2("CEFR_J_B2_2"),
  CEFR_J_C1("CEFR_J_C1"),
  IBT_20("IBT_20"),
  IBT_30("IBT_30"),
  IBT_40("IBT_40"),
  IBT_50("IBT_50"),
  IBT_60("IBT_60"),
  IBT_70("IBT_70"),
  IBT_80("IBT_80"),
  IBT_90("IBT_90"),
  IBT_100("IBT_100"),

  /**
   * Constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * The list follows declaration order exactly and leaves out UNKNOWN__, which only stands for
     * strings that match nothing.
     */
    val type: EnumType = EnumType(
      name = "TutorialCategoryLevel",
      values =
          listOf("""SCORE_200""", "SCORE_300", "SCORE_400", "SCORE_500", "SCORE_600", "SCORE_700",
          "SCORE_800", "SCORE_900", "IXSANEX_5", "IXSANEX_4", "IXSANEX_3", "IXSANEX_PRE_2",
          "IXSANEX_PRE_2_PLUS", "IXSANEX_2", "IXSANEX_PRE_1", "IXSANEX_1", "BEGINNER", "PRE_INTERMEDIATE",
          "INTERMEDIATE", "PRE_ADVANCED", "ADVANCED", "DEVIATION_35", "DEVIATION_40",
          "DEVIATION_45", "DEVIATION_50", "DEVIATION_55", "DEVIATION_60", "DEVIATION_65",
          "DEVIATION_70", "CEFR_J_A1_1", "CEFR_J_A1_2", "CEFR_J_A1_3", "CEFR_J_A2_1", "CEFR_J_A2_2",
          "CEFR_J_B1_1", "CEFR_J_B1_2", "CEFR_J_B2_1", "CEFR_J_B2_2", "CEFR_J_C1", "IBT_20",
          "IBT_30", "IBT_40", "IBT_50", "IBT_60", "IBT_70", "IBT_80", "IBT_90", "IBT_100")
    )

    /**
     * Scans all constants, UNKNOWN__ included, for an exact, case-sensitive match: "IBT_60" gives
     * IBT_60, while "IBT_65" or "ibt_60" gives UNKNOWN__.
     */
    fun fromRawValue(rawValue: String): TutorialCategoryLevel = values().find { it.rawValue ==
        rawValue } ?: UNKNOWN__
  }
}
