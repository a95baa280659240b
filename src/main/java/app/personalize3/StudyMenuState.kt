package app.personalize3

// Held by no file; written from their callers (the weekly mission detail screen and its preview,
// the check-in's menu items, PersonalizeHomeUiState and LastWeeklySummaryUiState).

/** The week's missions by skill category, and the week's period text. */
data class StudyMenuState(
    val items: List<StudyMenuItem> = emptyList(),
    val period: String = "",
)

/** One skill category of the week's missions with its subcategories' progress. */
data class StudyMenuItem(
    val category: SkillCategory = SkillCategory(),
    val details: List<MissionSubCategoryDetails> = emptyList(),
)
