/*
 * Runs the onboarding flow as a Compose screen whose state and step changes live in
 * OnboardingViewModel, while the activity wires UI callbacks to view-model calls and does the
 * Android-side work. The view model observes this activity's lifecycle, and two LaunchedEffect
 * blocks turn its flags into effects: a remote user update advances a step, and a failure shows a
 * toast and is then cleared. Choosing a book finishes this activity and opens HomeActivity, while
 * skipping opens OnboardSearchActivity on top of it. Reminder times are edited through a
 * TimePickerDialog whose listeners write back into the view model.
 */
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
import link.mikan.mikanandroid.ui.onboarding.RemindTime
import link.prirovex.mikanandroid.ui.onboarding.compose.search.OnboardSearchActivity
import onboarding3.ActivityType
import link.mikan.mikanandroid.ui.onboarding.compose.OnboardingScreen

class OnboardingActivity : OnboardingActivityBase() {
    private val viewModel: OnboardingViewModel by viewModels()

    /**
     * Finishes this activity first, so it never stays under the home screen on the back stack.
     */
    private fun launchHome(bookId: String, isFirstOpen: Boolean) {
        finish()
        if (isFirstOpen) {
            // On first open, NEW_TASK with CLEAR_TASK starts HomeActivity in a fresh task and
            // drops every other activity already in that task.
            startActivity(HomeActivity.newBookDetailIntent(this, bookId, true, caller = "onboarding").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        } else {
            startActivity(HomeActivity.newBookDetailIntent(this, bookId, true, caller = "onboarding"))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering the view model as an observer lets it react to this activity's lifecycle
        // events.
        lifecycle.addObserver(viewModel)
        setContent {
            val scaffoldState = rememberScaffoldState()
            val scope = rememberCoroutineScope()
            // The snackbar host is padded 88dp up from the scaffold's bottom edge.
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
                LaunchedEffect(viewModel.getUiState().isRemoteUserUpdated) {
                    // The effect is keyed on this flag, so it reruns only when the flag changes;
                    // this check skips the run caused by a change to false.
                    if (viewModel.getUiState().isRemoteUserUpdated) {
                        viewModel.moveToNextStep()
                    }
                }

                LaunchedEffect(viewModel.getUiState().isFailed) {
                    if (viewModel.getUiState().isFailed) {
                        Toast.makeText(
                            this@OnboardingActivity,
                            R.string.error_network,
                            Toast.LENGTH_SHORT,
                        ).show()
                        // Resetting the flag is needed so a later failure flips the key back to
                        // true and shows the toast again; without it, repeated failures would stay
                        // silent.
                        viewModel.clearError()
                    }
                }
                // Each screen event maps to one view-model call or one activity method; the TOEIC
                // focus callback launches in the remembered composition scope because showSnackbar
                // suspends.
                OnboardingScreen(
                    modifier = Modifier.padding(contentPadding),
                    uiState = viewModel.getUiState(),
                    onNicknameChange = { viewModel.setNickname(it) },
                    onBack = { viewModel.advanceOnboardingStep() },
                    onNicknameNext = { viewModel.moveToNextStep() },
                    onGenreSelect = { viewModel.selectGenre(it) },
                    onGoalSelect = { viewModel.setGoalIndex(it) },
                    onAbilitySelect = { viewModel.setTargetIndex(it) },
                    onReminderClear = { viewModel.disableRemind() },
                    onWordCountSelect = { viewModel.setScoreIndex(it) },
                    onReminderTimeToggle = { t, b -> viewModel.setRemindTime(t, b) },
                    onReminderTimeChange = ::showEditRemindPicker,
                    onReminderNext = ::advanceOrWarn,
                    onFreeTrialStart = ::onBookSelected,
                    onFreeTrialSkip = ::openBookSearch,
                    onOpenSettingsClick = { viewModel.trackPushNotificationSettings() },
                    onRationaleClose = { viewModel.trackOnboardingSkip() },
                    onPermissionGranted = { viewModel.trackOnboardingDone() },
                    onRationaleDispose = { viewModel.trackOnboardingStart() },
                    onExaminationAnswerSelect = { viewModel.setInputScore(it) },
                    onToeicFocusChange = { type, timeAttack ->
                        scope.launch { inputModeMessage(scaffoldState, type, timeAttack) }
                    },
                    onToeicScoreChange = { part, score -> viewModel.setSectionScore(part, score) },
                    onTargetScoreChange = { viewModel.setToeicScore(it) },
                    onToeicNext = ::onContinue,
                    snackbarHostState = scaffoldState.snackbarHostState,
                )
            }
        }
    }

    /**
     * Onboarding finishes only when the view model reports a validated network; otherwise the user
     * gets a toast and stays on the current step.
     */
    private fun advanceOrWarn() {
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
        // The analytics session ends before search opens; this activity is not finished, so back
        // returns here.
        viewModel.endAnalyticsSession()
        startActivity(Intent(this, OnboardSearchActivity::class.java))
    }

    private fun onContinue() {
        viewModel.moveToNextStep()
    }

    private fun showRemindPicker() {
        with(TimePickerDialog.newInstance(null)) {
            setOnSaveListener { viewModel.addRemindTime(it) }
            show(supportFragmentManager, "DatetimePickerDialog")
        }
    }

    /**
     * The dialog opens prefilled with the chosen reminder; saving passes its result to
     * addRemindTime and deleting passes it to deleteRemindTime.
     */
    private fun showEditRemindPicker(rt: RemindTime) {
        with(TimePickerDialog.newInstance(rt)) {
            setOnSaveListener { viewModel.addRemindTime(it) }
            setOnDeleteListener { viewModel.deleteRemindTime(it) }
            show(supportFragmentManager, "DatetimePickerDialog")
        }
    }

    // Shows a snackbar telling which input mode was started.
    private suspend fun inputModeMessage(scaffoldState: ScaffoldState, type: ActivityType, timeAttack: Boolean) {
        // GOAL uses the general time-attack text, LISTENING and READING use the skill variant, and
        // all three share invest_started when time attack is off.
        val message = when (type) {
            ActivityType.GOAL ->
                if (timeAttack) getString(R.string.invest_started_time_attack) else getString(R.string.invest_started)
            ActivityType.LISTENING, ActivityType.READING ->
                if (timeAttack) getString(R.string.invest_started_time_attack_skill) else getString(R.string.invest_started)
        }
        // showSnackbar suspends until the snackbar is dismissed, which is why the caller runs this
        // inside a launched coroutine.
        scaffoldState.snackbarHostState.showSnackbar(message)
    }

    companion object {
        /**
         * The intent carries no extras, so the flow starts with whatever state the view model sets
         * up itself.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, OnboardingActivity::class.java)
        }
    }
}
