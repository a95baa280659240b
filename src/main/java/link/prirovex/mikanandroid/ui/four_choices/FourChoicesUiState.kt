/*
 * Holds one immutable snapshot of everything the four-choice quiz screen shows: texts, visibility
 * flags, badges, dialogs, choice buttons and word metadata. As a data class it is changed by
 * building a new value, usually with copy, so every field keeps its current value unless named.
 */
package link.prirovex.mikanandroid.ui.four_choices

import app.content.WordMetadata
import app.ixsanex.log.ExplanationDisplayMode
import learning.button.LearningButtonUiState
import learn.result.LearnNotice

/**
 * Only the two continuous-correct fields must be given. The defaults describe the starting screen:
 * loading shown, question hidden, no choices, buttons disabled, both image ids and the metadata
 * null, no notice (NoShow) and explanations set to ONLY_MISTAKE.
 */
data class FourChoicesUiState(
    val isVisibleContinuousCorrectText: Boolean,
    val continuousCorrectText: String,
    val isVisibleLoading: Boolean = true,
    val progressText: String = "",
    val isVisibleQuestionText: Boolean = false,
    val questionText: String = "",
    val isVisibleRedSheet: Boolean = false,
    val resultImageResId: Int? = null,
    val valuationImageResId: Int? = null,
    val learningButtonsUiData: List<LearningButtonUiState> = emptyList(),
    val buttonEnabled: Boolean = false,
    val isVisibleLiteBadge: Boolean = false,
    val isVisiblePremiumBadge: Boolean = false,
    val isPromotePremiumPlan: Boolean = false,
    val isShowSubscribeDialog: Boolean = false,
    val isUserGenerated: Boolean = false,
    val dialogType: LearnNotice = LearnNotice.NoShow,
    val isBookmarked: Boolean = false,
    val isForSchoolBook: Boolean = false,
    val isPersonalized: Boolean = false,
    val wordMetadataIsVisible: Boolean = false,
    val wordMetadata: WordMetadata? = null,
    val isWordMetadataGuideMode: Boolean = false,
    val isShowWordMetadataDialog: Boolean = false,
    val isShowTopSuspendDialog: Boolean = false,

    val isShowLearnSetting: Boolean = false,
    val currentSettingAutoShow: ExplanationDisplayMode = ExplanationDisplayMode.ONLY_MISTAKE,
    // read by the quiz screen (QuizScreen); no state sets them yet
    val isActionsHidden: Boolean = false,
    val isBookmarkHidden: Boolean = false,
)
