package link.prirovex.mikanandroid.ui.onboarding

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarHost
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.R
import link.mikan.mikanandroid.ui.HomeActivity
import link.mikan.mikanandroid.ui.onboarding.OnboardingViewModel
import link.prirovex.mikanandroid.ui.onboarding.compose.search.OnboardSearchActivity
import onboarding3.ActivityType
import app.reminder.OnboardingScreen

/**
 * Onboarding host screen: the state lives in the view model and this activity handles navigation,
 * dialogs and messages.
 */
class OnboardingActivity : OnboardingActivityBase() {
    private val viewModel: OnboardingViewModel by viewModels()

    private fun launchHome(bookId: String, isFirstOpen: Boolean) {
        // Finishing before starting Home removes onboarding from the back stack, so Back from Home
        // never returns here.
        finish()
        // On first open the clear-task intent also drops whatever stack is under onboarding;
        // otherwise Home is simply pushed on top.
        if (isFirstOpen) {
            startActivity(HomeActivity.createIntentClearTask(this, bookId, true, from = "onboarding"))
        } else {
            startActivity(HomeActivity.createIntent(this, bookId, true, from = "onboarding"))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model observes this activity's lifecycle, so it gets lifecycle callbacks for as
        // long as the activity lives.
        lifecycle.addObserver(viewModel)
        setContent {
            val scaffoldState = rememberScaffoldState()
            val scope = rememberCoroutineScope()
            Scaffold(
                scaffoldState = scaffoldState,
                snackbarHost = {
                    SnackbarHost(
                        hostState = scaffoldState.snackbarHostState,
                        modifier = Modifier
                            .padding(bottom = 88.dp),
                        snackbar = { Snackbar(snackbarData = it) },
                    )
                },
            ) { contentPadding ->
                LaunchedEffect(viewModel.uiState.isReadyToContinue) {
                    // The effect restarts only when the flag changes, so it stays true across
                    // recompositions without advancing twice; the check skips the run where it
                    // became false.
                    if (viewModel.uiState.isReadyToContinue) {
                        viewModel.moveToNextStep()
                    }
                }

                LaunchedEffect(viewModel.uiState.hasError) {
                    if (viewModel.uiState.hasError) {
                        Toast.makeText(
                            this@OnboardingActivity,
                            R.string.error_network,
                            Toast.LENGTH_SHORT,
                        ).show()
                        // Clearing the flag lets the same error show again later; without it a
                        // second failure would leave hasError true and the effect would not rerun.
                        viewModel.clearError()
                    }
                }
                OnboardingScreen(
                    modifier = Modifier.padding(contentPadding),
                    onboardingUiState = viewModel.uiState,
                    setNickname = { viewModel.setNickname(it) },
                    onWelcomeFinish = { viewModel.advanceOnboardingStep() },
                    onWelcomeCurrentUserLogin = { viewModel.moveToNextStep() },
                    selectGenre = { viewModel.selectGenre(it) },
                    setGoalIndex = { viewModel.setGoalIndex(it) },
                    setTargetIndex = { viewModel.setTargetIndex(it) },
                    setRemindEnabled = { viewModel.disableRemind() },
                    setScoreIndex = { viewModel.setScoreIndex(it) },
                    addRemindTime = { t, b -> viewModel.setRemindTime(t, b) },
                    selectRemindTime = ::showRemindPicker,
                    selectEditRemindTime = ::showEditRemindPicker,
                    completeOnboarding = ::advanceOrWarn,
                    addBook = ::onBookSelected,
                    selectBookSearch = ::openBookSearch,
                    selectBookReset = { viewModel.resetBookSelection() },
                    tapSubscribePush = { viewModel.trackPushNotificationSettings() },
                    onBack = { viewModel.trackOnboardingSkip() },
                    logNotificationClicked = { viewModel.trackOnboardingDone() },
                    logOnboardingStart = { viewModel.trackOnboardingStart() },
                    selectExamHistoryAnswer = { viewModel.selectExamHistoryAnswer(it) },
                    inputModeType = { type, timeAttack ->
                        scope.launch { inputModeMessage(scaffoldState, type, timeAttack) }
                    },
                    enterPart7Section = { part, score -> viewModel.setSectionScore(part, score) },
                    enterPart7All = { viewModel.setToeicScore(it) },
                    pushPart7All = ::onContinue,
                    scaffoldState = scaffoldState,
                )
            }
        }
    }

    private fun advanceOrWarn() {
        // Finishing onboarding needs the network; without it the user is warned and stays on the
        // current step.
        if (viewModel.hasValidatedNetwork()) {
            viewModel.finishOnboarding()
        } else {
            Toast.makeText(this, getText(R.string.network_unavailable), Toast.LENGTH_SHORT).show()
        }
    }

    private fun onBookSelected(bookId: String, isFirstOpen: Boolean) {
        launchHome(bookId, isFirstOpen)
    }

    private fun openBookSearch() {
        // The analytics session is ended before the search screen opens; this activity is not
        // finished here, so it stays on the back stack.
        viewModel.endAnalyticsSession()
        startActivity(Intent(this, OnboardSearchActivity::class.java))
    }

    private fun onContinue() {
        viewModel.moveToNextStep()
    }

    private fun showRemindPicker() {
        with(TimePickerDialogFragment.newInstance(null)) {
            // The fragment is made with no time, so it adds a new reminder; the tag is shared with
            // the edit picker.
            onSaveListener { viewModel.addRemindTime(it) }
            show(supportFragmentManager, "DatetimePickerDialog")
        }
    }

    private fun showEditRemindPicker(rt: RemindTime) {
        // The existing time is passed in so the dialog can edit it or delete it.
        with(TimePickerDialogFragment.newInstance(rt)) {
            onSaveListener { viewModel.addRemindTime(it) }
            onDeleteListener { viewModel.deleteRemindTime(it) }
            show(supportFragmentManager, "DatetimePickerDialog")
        }
    }

    // Shows a snackbar telling which input mode was started.
    private suspend fun inputModeMessage(scaffoldState: ScaffoldState, type: ActivityType, timeAttack: Boolean) {
        val message = when (type) {
            ActivityType.GOAL ->
                if (timeAttack) getString(R.string.invest_started_time_attack) else getString(R.string.invest_started)
            ActivityType.LISTENING, ActivityType.READING ->
                if (timeAttack) getString(R.string.invest_started_time_attack_skill) else getString(R.string.invest_started)
        }
        // This suspends until the snackbar is dismissed, so it is started in its own coroutine
        // from the composable scope.
        scaffoldState.snackbarHostState.showSnackbar(message)
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, OnboardingActivity::class.java)
        }
    }
}
