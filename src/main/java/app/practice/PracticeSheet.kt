package app.practice

import androidx.compose.runtime.Composable
import app.ixsanex.log.ExplanationDisplayMode
import app.model.RememberLevel

/**
 * The practice sheet's content under the name its caller (app.practice.PrepareForPracticeBottomSheetDialogFragment)
 * uses: PracticeNavGraph (PracticeNavigation.kt), whose sixteen parameters take the caller's
 * sixteen arguments one for one in the same order and types (its review dialog's counts and level, its setting
 * detail's volumes and modes); only the names differ.
 */
object PracticeNavigation {
    @Composable
    fun PracticeNavGraph(
        chapterIndex: Int,
        name: String,
        questionCount: Int,
        practiceCount: Int,
        maxPracticeCount: Int,
        isTodayLearned: Boolean,
        rememberLevel: RememberLevel,
        practiceSettingDetailUiState: PracticeSettingDetailUiState,
        isAlreadyLearnedBook: Boolean,
        setAutoPlayEnabled: (Boolean) -> Unit,
        setEffectVolume: (Float) -> Unit,
        setVoiceVolume: (Float) -> Unit,
        onStart: () -> Unit,
        setProficiency: (RememberLevel) -> Unit,
        setAutoShowDescription: (ExplanationDisplayMode) -> Unit,
        setExpandedState: (Boolean) -> Unit,
    ) = app.practice.PracticeNavGraph(
        chapterIndex, name, questionCount, practiceCount, maxPracticeCount, isTodayLearned, rememberLevel,
        practiceSettingDetailUiState, isAlreadyLearnedBook, setAutoPlayEnabled, setEffectVolume, setVoiceVolume,
        onStart, setProficiency, setAutoShowDescription, setExpandedState,
    )
}
