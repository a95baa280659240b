/*
 * Holds immutable choices for a study session, defaulting to OMAKASE level, CHOICE mode and
 * EN_TO_JA format, alongside per-level word counts.
 */
package link.mikan.mikanandroid.ui.book_detail

import app.model.RememberLevel
import app.model.StudyFormat
import app.model.StudyMode

data class PrepareSheetUiState(
    val selectedProficiencyType: RememberLevel = RememberLevel.OMAKASE,
    val selectedStudyMode: StudyMode = StudyMode.CHOICE,
    val selectedStudyFormat: StudyFormat = StudyFormat.EN_TO_JA,
    val isSelectedTotalLearn: Boolean = false,

    val rememberWordCount: Int = 0,
    val almostRememberWordCount: Int = 0,
    val halfRememberWordCount: Int = 0,
    val notRememberWordCount: Int = 0,
    val unlearnWordCount: Int = 0,
    val bookmarkedWordCount: Int = 0,
) {
    // the practice sheet's counts (app.practice.PrepareForPracticeBottomSheetDialogFragment): the chosen
    // chapter's questions (its counts by remember level together), all of them practised
    val questionCount: Int get() = rememberWordCount + almostRememberWordCount + halfRememberWordCount + notRememberWordCount + unlearnWordCount
    /**
     * Equals questionCount, recomputed on each read; e.g. counts 3, 2, 1, 4 and 5 give 15 for
     * practiceCount and maxCount alike, while bookmarkedWordCount never adds in.
     */
    val practiceCount: Int get() = questionCount
    val maxCount: Int get() = questionCount
}
