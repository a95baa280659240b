package app.personalize.part6

import app.ixsanex.log.ExplanationDisplayMode

/**
 * Part 6 practice's state (written from its callers, PersonalizeToeicPart6ViewModel and its
 * screen, as no file holds it): the loaded units, the one on screen and the explanation setting.
 */
data class PersonalizeUiState(
    val isLoading: Boolean = false,
    val isAutoDescriptionShow: Boolean,
    val explanationDisplayMode: ExplanationDisplayMode,
    val units: List<PersonalizeToeicPart6QuestionUnitUiState> = emptyList(),
    val currentPageIndex: Int = 0,
) {
    /** The unit on screen, or null before the load or past the last unit. */
    val currentUnit: PersonalizeToeicPart6QuestionUnitUiState?
        get() = units.getOrNull(currentPageIndex)
}
