/*
 * Runs one exam session as a Compose navigation flow, using the book and chapter names passed in
 * intent extras. onCreate records the study start once and collects the exam view model's UI state
 * while the activity is at least STARTED, setting new content for each emitted state. A loading
 * state shows a centered spinner, a state with no screen type shows an error toast and closes the
 * activity, and any other state builds a NavHost starting at that type's route. The phrase and
 * sentence test screens share one stop confirmation dialog whose confirm path finishes the
 * activity, and both result screens route sound effects through the exam view model.
 */
package link.prirovex.mikanandroid.ui.exam

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import dialog.ConfirmDialogFragment
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppFonts
import app.model.RememberLevel
import exam.phrase.ExamPhraseScreen
import exam.phrase.ExamPhraseTestResultScreen
import sentence.ExamSentenceNavHost
import exam.sentence.ExamSentenceTestResultScreen as examSentenceTestResultScreen
import prirovex.ui.testsetting.TestSettingSheetViewModel
import link.mikan.mikanandroid.ui.exam.ExamScreenType
import link.mikan.mikanandroid.ui.exam.ExamViewModel

class ExamActivity : ExamBaseActivity() {
    /**
     * Obtained through viewModels(), so it is scoped to this activity and outlives
     * configuration-change recreation.
     */
    private val examViewModel: ExamViewModel by viewModels()
    /**
     * In this file it is only used for the applyPlaybackMode call in onCreate.
     */
    private val quizViewModel: TestSettingSheetViewModel by viewModels()

    companion object {
        // The same tag is used to show the dialog and to find an attached one, so the duplicate
        // check depends on both sides matching.
        private const val TAG_STOP_CONFIRMATION_DIALOG = "tag_stop_confirmation_dialog_for_exam_learn"

        fun createIntent(
            context: Context,
            bookId: String,
            chapterId: String,
            proficiencyType: RememberLevel,
            chapterIndex: Int,
            bookName: String,
            chapterName: String,
        ): Intent {
            // The book and chapter name keys must match the strings onCreate reads back.
            return Intent(context, ExamActivity::class.java).apply {
                putExtra("key_book_id", bookId)
                putExtra("key_chapter_id", chapterId)
                // Stores the level's proficiency property, not the RememberLevel value itself.
                putExtra("key_proficiency_type", proficiencyType.proficiency)
                putExtra("key_chapter_index", chapterIndex)
                putExtra("key_book_name", bookName)
                putExtra("key_chapter_name", chapterName)
            }
        }
    }

    private fun showStopConfirmationDialog(
        onCanceled: () -> Unit,
        onCloseConfirmed: () -> Unit,
    ) {
        // A second request while the dialog is attached is ignored, so that request's callbacks
        // never run.
        if (isStopConfirmationShown()) return
        val dialog =
            ConfirmDialogFragment.newInstance(0).apply {
                listener =
                    object : ConfirmDialogFragment.Listener {
                        override fun onCancel() {
                            onCanceled()
                        }

                        // The caller's close callback runs before finish(), so its work happens
                        // while the activity is still open.
                        override fun onConfirm() {
                            onCloseConfirmed()
                            finish()
                        }
                    }
            }
        dialog.show(supportFragmentManager, TAG_STOP_CONFIRMATION_DIALOG)
    }

    // Prevents stacking a second confirmation dialog while one is already attached
    private fun isStopConfirmationShown(): Boolean =
        supportFragmentManager.fragments.any { fragment -> fragment.tag in listOf(TAG_STOP_CONFIRMATION_DIALOG) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Unlike trackStudyStarted below, this runs on every onCreate, including recreation.
        quizViewModel.applyPlaybackMode()

        // orEmpty turns a missing extra into an empty string, so the screens always get a non-null
        // name.
        val bookName = intent.getStringExtra("key_book_name").orEmpty()
        val chapterName = intent.getStringExtra("key_chapter_name").orEmpty()

        // Runs only on the first onCreate, so recreation after a configuration change does not
        // track the start again.
        if (savedInstanceState == null) {
            examViewModel.trackStudyStarted()
        }

        lifecycleScope.launch {
            // Collection is cancelled when the activity drops below STARTED and restarted when it
            // returns, so the current state is collected again after each restart.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                examViewModel
                    .uiState
                    .collect { uiState ->
                        setContent {
                            if (uiState.isLoading) {
                                Box(
                                    modifier =
                                        Modifier
                                            .fillMaxWidth(),
                                    contentAlignment = Alignment.Center,
                                ) {
                                    CircularProgressIndicator(
                                        color = AppFonts.localTheme.progressIndicator,
                                    )
                                }
                            } else {
                                val examScreenType = uiState.examScreenType
                                // Without a screen type there is no start route for the NavHost,
                                // so the activity reports an error and closes instead.
                                if (examScreenType == null) {
                                    Toast.makeText(
                                        this@ExamActivity,
                                        getString(ResourceIds.error_message),
                                        Toast.LENGTH_SHORT,
                                    ).show()
                                    finish()
                                } else {
                                    // The single controller is handed to every destination so the
                                    // screens can navigate among these four routes.
                                    val navController: NavHostController = rememberNavController()
                                    NavHost(
                                        navController = navController,
                                        startDestination = examScreenType.routeName,
                                    ) {
                                        composable(ExamScreenType.PHRASE_TEST.routeName) {
                                            ExamPhraseScreen(
                                                navController = navController,
                                                bookName = bookName,
                                                chapterName = chapterName,
                                                handlePauseConfirmation = { onCanceled, onCloseConfirmed ->
                                                    showStopConfirmationDialog(onCanceled, onCloseConfirmed)
                                                },
                                            )
                                        }

                                        composable(ExamScreenType.PHRASE_TEST_RESULT.routeName) {
                                            ExamPhraseTestResultScreen(
                                                navController = navController,
                                                bookName = bookName,
                                                chapterName = chapterName,
                                                onPlaySoundEffect = { soundEffectType ->
                                                    examViewModel.playSoundEffect(soundEffectType)
                                                },
                                            )
                                        }

                                        composable(ExamScreenType.SENTENCE_TEST.routeName) {
                                            ExamSentenceNavHost(
                                                navController = navController,
                                                bookName = bookName,
                                                chapterName = chapterName,
                                                onDismiss = { onCanceled, onCloseConfirmed ->
                                                    showStopConfirmationDialog(onCanceled, onCloseConfirmed)
                                                },
                                            )
                                        }

                                        composable(ExamScreenType.SENTENCE_TEST_RESULT.routeName) {
                                            // The aliased import gives this result screen a
                                            // lowercase name; it is called the same way as the
                                            // phrase result screen.
                                            examSentenceTestResultScreen(
                                                navController = navController,
                                                bookName = bookName,
                                                chapterName = chapterName,
                                                onPlaySoundEffect = { soundEffectType ->
                                                    examViewModel.playSoundEffect(soundEffectType)
                                                },
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
            }
        }
    }
}
