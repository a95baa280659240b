/*
 * Builds a two-screen navigation host for a practice session. The "prepare" screen shows the
 * review dialog, and the "setting_detail" screen edits explanation display mode, sound-effect and
 * pronunciation volume, and manner mode. Session counts, settings state and change callbacks all
 * come from the caller and are passed straight through. The navigation controller is the only
 * state held here. The prepare screen moves forward by navigating to "setting_detail", and the
 * settings screen returns by popping the back stack.
 */
package app.practice

import androidx.compose.runtime.Composable
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.model.RememberLevel
import app.ixsanex.log.ExplanationDisplayMode
import practice.PrepareForLearnPracticeSettingDetailContent

/////////////////////////////////////////
// NavHost本体
/////////////////////////////////////////

/**
 * PracticeNavGraph は、ReviewDialogContent と SettingDetailContent の遷移をまとめて管理するナビゲーショングラフです。
 */
@Composable
fun PracticeNavGraph(
    pageIndex: Int = 1,
    title: String = "",
    correctCount: Int = 0,
    wrongCount: Int = 0,
    skipCount: Int = 0,
    isReview: Boolean = false,
    rememberLevel: RememberLevel = RememberLevel.UNLEARN,
    uiState: PracticeSettingDetailUiState = PracticeSettingDetailUiState(),
    showDialog: Boolean = false,
    onShowDialog: (Boolean) -> Unit = {},
    onSeVolumeChange: (Float) -> Unit = {},
    onPronounceVolumeChange: (Float) -> Unit = {},
    onDismiss: () -> Unit = {},
    onRememberLevelChange: (RememberLevel) -> Unit = {},
    onAutoSettingChange: (ExplanationDisplayMode) -> Unit = {},
    onManner: (Boolean) -> Unit = {}
) {
    // The controller is remembered across recompositions, so the back stack is kept when the
    // caller passes new counts or settings.
    val navController = rememberNavController()

    // Starting at "prepare" puts it at the bottom of the back stack, so "setting_detail" normally
    // has a previous entry to return to.
    NavHost(
        navController = navController,
        startDestination = "prepare"
    ) {
        // The builder lambda captures the current parameter values, and each destination reads
        // them when it composes.
        addDestinations(
            pageIndex = pageIndex,
            title = title,
            correctCount = correctCount,
            wrongCount = wrongCount,
            skipCount = skipCount,
            rememberLevel = rememberLevel,
            isReview = isReview,
            showDialog = showDialog,
            onDismiss = onDismiss,
            onRememberLevelChange = onRememberLevelChange,
            navController = navController,
            uiState = uiState,
            onAutoSettingChange = onAutoSettingChange,
            onShowDialog = onShowDialog,
            onSeVolumeChange = onSeVolumeChange,
            onPronounceVolumeChange = onPronounceVolumeChange,
            onManner = onManner
        )
    }
}

// "prepare" と "setting_detail" の2画面を登録する
private fun NavGraphBuilder.addDestinations(
    pageIndex: Int,
    title: String,
    correctCount: Int,
    wrongCount: Int,
    skipCount: Int,
    rememberLevel: RememberLevel,
    isReview: Boolean,
    showDialog: Boolean,
    onDismiss: () -> Unit,
    onRememberLevelChange: (RememberLevel) -> Unit,
    navController: NavHostController,
    uiState: PracticeSettingDetailUiState,
    onAutoSettingChange: (ExplanationDisplayMode) -> Unit,
    onShowDialog: (Boolean) -> Unit,
    onSeVolumeChange: (Float) -> Unit,
    onPronounceVolumeChange: (Float) -> Unit,
    onManner: (Boolean) -> Unit
) {
    composable("prepare") {
        ReviewDialog(
            pageIndex,
            title,
            correctCount,
            wrongCount,
            skipCount,
            rememberLevel,
            isReview,
            showDialog,
            onDismiss,
            onRememberLevelChange,
            {
                // This last argument is the forward action, and it pushes the settings screen on
                // top of "prepare".
                navController.navigate("setting_detail")
            }
        )
    }

    composable("setting_detail") {
        // The screen gets plain values copied out of uiState, so a change shows only after the
        // caller supplies a new uiState.
        PrepareForLearnPracticeSettingDetailContent(
            uiState.currentAutoSetting,
            uiState.currentSeVolume,
            uiState.currentPronounceVolume,
            uiState.currentMannerModeEnabled,
            onAutoSettingChange,
            onShowDialog,
            onSeVolumeChange,
            onPronounceVolumeChange,
            {
                // The null check stops popBackStack from removing the only remaining entry, so
                // back does nothing when settings is alone on the stack.
                if (navController.previousBackStackEntry != null) {
                    navController.popBackStack()
                }
            },
            onManner
        )
    }
}
