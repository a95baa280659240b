/*
 * Runs a timed rank-up test screen: it reads the book, chapter, question count and mode from the
 * launching Intent, hands them to the AnswerResult2 view model and renders ChooseQuestionLayout in
 * a Compose view driven by the model's uiState and progress flows. Questions are loaded either
 * once the first test state arrives and the screen is resumed, or when the start button is
 * pressed; that start path may first show a notice dialog when the ringer is not in normal mode.
 * The prompt dialog, exit dialog and settings sheet are held in fields so that resume events and
 * onStop can see whether one is showing and keep the test paused. When the model emits completed
 * inputs, the screen opens RankUpTestResultActivity with the same Intent values and finishes
 * itself.
 */
package link.prirovex.mikanandroid.ui.rank_up_test

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.view.View
import analytics.EventLogger
import analytics.UiElement
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.core.view.WindowCompat
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import countdown.ChooseQuestionLayout
import app.databinding.ComposeBinding
import app.databinding.TextImageBinding
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.layout.Difficulty
import link.mikan.mikanandroid.ResourceIds
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.InfoDialogFragment
import link.mikan.mikanandroid.ui.subscribe.SubscribeActivity
import dialog.DialogType
import prirovex.ui.testsetting.TestSettingSheet
import prirovex.ui.testsetting.TestSettingSheetViewModel
import app.util.ConnectivityHelper
import app.util2.setLazyContentViewBinding
import androidx.compose.foundation.layout.systemBarsPadding
import app.garvetro.SaveGarveTroUpDalvaZaInputsEntity

/** ランクアップテスト画面 */
class RankUpTestActivity : Hilt_RankUpTestActivity() {
    private val binding by setLazyContentViewBinding {
        ComposeBinding.inflate(layoutInflater)
    }

    /**
     * Both view models come from viewModels(), so they are scoped to this activity and outlive
     * configuration changes while the activity's fields are rebuilt.
     */
    private val viewModel: AnswerResult2 by viewModels()
    private val sessionViewModel: TestSettingSheetViewModel by viewModels()

    /**
     * Supplies the selected rank for the start and suspend logs and the on/off flag for the ringer
     * notice dialog.
     */
    private var settings: AppPreferences = AppPreferences.getInstance()

    /**
     * The three dialog references are kept so that resumeEvents handling and onStop can check
     * whether a dialog is still on screen before resuming or ending the test.
     */
    private var exitDialog: AlertDialog? = null
    private var promptDialog: AlertDialog? = null
    private var dialogFragment: TestSettingSheet? = null

    private var startTime: Long = 0
    /**
     * Stays -1 until onCreate sets it; it is later divided by 1000 with integer division, so
     * 12_345 ms becomes 12 as the publish second passed to loadQuestions.
     */
    private var startedAtMillis: Long = -1
    private var shouldAutoStart: Boolean = true

    /**
     * Each extra is read on first use; the first access happens in onCreate through
     * viewModel.initialize, so a missing required string extra throws there from requireNotNull.
     */
    private val bookId by lazy { readBookId(intent) }
    private val bookName by lazy { readBookName(intent) }
    private val questionChapterId by lazy { readQuestionChapterId(intent) }
    private val unlockChapterId by lazy { readUnlockChapterId(intent) }
    private val questionChapterName by lazy { readQuestionChapterName(intent) }
    private val unlockChapterNumber by lazy { readUnlockChapterNumber(intent) }
    private val questionChapterNumber by lazy { readQuestionChapterNumber(intent) }
    private val questionCount by lazy { readQuestionCount(intent) }
    private val ticketLeftCount by lazy { readTicketLeftCount(intent) }
    private val gameMode by lazy { readGameMode(intent) }
    private val isMasterTesting by lazy { readIsMasterTesting(intent) }

    private fun initVolumeAndTimer() {
        // While this activity is in front, the hardware volume keys adjust the music stream rather
        // than the ringer.
        setVolumeControlStream(AudioManager.STREAM_MUSIC)

        startTime = System.currentTimeMillis()
    }

    // 注意文言のダイアログを表示する
    private fun showPromptDialog() {
        // The dialog is not cancelable, so tapping the subtitle is its only way out; that tap
        // turns the notice off for later runs, dismisses it and starts the test without calling
        // loadQuestions itself.
        val promptDialogBinding = TextImageBinding.inflate(layoutInflater)
        promptDialog =
            AlertDialog.Builder(this)
                .setView(promptDialogBinding.root)
                .setCancelable(false)
                .create()

        promptDialogBinding.subtitleView.setOnClickListener {
            settings.disableMannerDialog(this)

            promptDialog?.dismiss()
            viewModel.start()
        }
        promptDialog?.show()
    }

    /**
     * Pauses the test before anything else so no time counts while the dialog is open, and
     * dismisses any earlier exit dialog so repeated calls from onBackPressed or onStop do not
     * stack dialogs.
     */
    private fun showExitDialog() {
        viewModel.pause()
        exitDialog?.dismiss()
        exitDialog = AlertDialog.Builder(this)
            .setTitle(ResourceIds.exitDialogTitle)
            .setMessage(ResourceIds.exitDialogMessage)
            .setNegativeButton(ResourceIds.exitDialogQuit) { _: DialogInterface?, _: Int ->
                viewModel.abort()

                // 終了ログを送信
                EventLogger.logSuspendRankupExam(
                    bookName,
                    settings.getSelectedRank(this),
                    viewModel.questions().size,
                    viewModel.answers().count { it.correct },
                    viewModel.answers().sumOf { it.displayedSecond },
                    this,
                )
                // The suspend log above reports the number of loaded questions, how many answers
                // were correct and the sum of displayedSecond over all answers, all read before
                // the activity finishes.
                finish()
            }
            .setPositiveButton(ResourceIds.exitDialogContinue) { _: DialogInterface?, _: Int ->
                if (viewModel.questions().any()) {
                    // With no questions loaded there is nothing to resume, so choosing to continue
                    // closes the screen instead.
                    viewModel.resume()
                } else {
                    finish()
                }
            }
            .setOnCancelListener {
                // Dismissing the dialog with the back key counts as continuing.
                viewModel.resume()
            }
            .create()
        exitDialog?.show()
    }

    private fun startTest() {
        // Loads only the single question chapter; clearing shouldAutoStart again keeps later
        // test-state emissions from scheduling another load.
        viewModel.loadQuestions(
            publishEpochSecond = startedAtMillis / 1000,
            bookId = bookId,
            chapterIds = listOf(questionChapterId),
        )
        shouldAutoStart = false
    }

    private fun onTestStateReady(state: AnswerResult2.State) {
        // shouldAutoStart makes the question load happen at most once. testState() can emit many
        // times, but the flag is cleared before the load is scheduled. withResumed waits until the
        // screen is in the foreground before loading.
        if (shouldAutoStart) {
            shouldAutoStart = false
            lifecycleScope.launch {
                lifecycle.withResumed {
                    startTest()
                }
            }
        }

        // Runs on every testState emission, not only the first, so the Compose view is shown and
        // startTime is reset each time.
        binding.composeView.visibility = View.VISIBLE

        initVolumeAndTimer()
    }

    private fun onDetailsPressed() {
        // Without a current word the method returns before pausing, so the test keeps running.
        val word = viewModel.currentWord() ?: return
        viewModel.pause()

        // Unlike readQuestionChapterName, this read falls back to an empty string instead of
        // throwing.
        val chapterName = intent.getStringExtra(KEY_QUESTION_CHAPTER_NAME) ?: ""
        dialogFragment =
            TestSettingSheet.newInstance(
                bookName, chapterName, word.id
            )
        // The sheet is stored in dialogFragment so resume events and onStop can see it is visible
        // and leave the test paused.
        dialogFragment?.show(supportFragmentManager, null)
    }

    private fun onReadAloudChanged(checked: Boolean) {
        val word = viewModel.currentWord() ?: return
        // Both the current word and its id must be present; otherwise the toggle is ignored.
        val wordId = word.id ?: return
        viewModel.setReadAloud(wordId, checked)
    }

    private fun onStartPressed() {
        val audioManager =
            getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // 注意文言を表示する
        if (audioManager.ringerMode != AudioManager.RINGER_MODE_NORMAL && settings.shouldShowMannerDialog(this)) {
            showPromptDialog()
        } else {
            viewModel.loadQuestions(
                publishEpochSecond = startedAtMillis / 1000,
                repeatMistakes = false,
                bookId = bookId,
                chapterIds = listOf(questionChapterId),
            )
            // テスト開始
            viewModel.start()
        }

        // The start log is sent on both paths, even when the test has not started yet because the
        // notice is showing.
        val rankId = settings.getSelectedRank(this)
        EventLogger.logStartRankupExam(bookName, rankId, questionCount, this)
    }

    private fun openResultScreen(inputs: SaveGarveTroUpDalvaZaInputsEntity) {
        // The model is marked complete before its session id is read into the result Intent.
        viewModel.complete()
        val intent =
            RankUpTestResultActivity.createIntent(
                this,
                inputs,
                bookId,
                bookName,
                questionChapterId,
                unlockChapterNumber,
                unlockChapterId,
                questionChapterNumber,
                questionChapterName,
                questionCount,
                gameMode,
                viewModel.sessionId(),
                ticketLeftCount,
                isMasterTesting,
            )
        startActivity(intent)
        // Finishing removes the test from the back stack, so back from the result screen does not
        // return to it.
        finish()
    }

    private fun openSubscribeScreen() {
        val intent =
            SubscribeActivity.createIntent(
                this,
                UiElement.RANKUP_LEARN,
                null,
            )
        // The test activity is not finished here, so returning from the subscribe screen lands
        // back in the test.
        startActivity(intent)
    }

    override fun onBackPressed() {
        // While the countdown is visible the default back handling runs; after it, back goes
        // through the exit dialog, which pauses the test.
        if (viewModel.uiState().value.isVisibleCountDown) {
            super.onBackPressed()
        } else {
            // ダイアログを開く
            showExitDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The launch time is captured before super.onCreate and later serves as the question
        // publish time.
        startedAtMillis = System.currentTimeMillis()
        super.onCreate(savedInstanceState)

        WindowCompat.setDecorFitsSystemWindows(window, false)

        // Clearing the model before initialize means a model kept from an earlier configuration
        // starts again from these Intent values.
        viewModel.reset()

        viewModel.initialize(
            bookId = bookId,
            bookName = bookName,
            chapterId = questionChapterId,
            questionWordCount = questionCount,
        )

        // testState is observed with this activity as lifecycle owner, so onTestStateReady runs
        // only while the activity is started.
        viewModel.testState().observe(this) { state ->
            onTestStateReady(state)
        }
        // When the sheet's loading state turns true the test resumes and the flag is cleared
        // straight away, so each true value resumes once; the call below clears any stale value at
        // creation.
        sessionViewModel
            .getLoadingState()
            .onEach {
                if (it) {
                    viewModel.resume()
                    sessionViewModel.hideLoading()
                }
            }.flowWithLifecycle(lifecycle)
            .launchIn(lifecycleScope)
        sessionViewModel.hideLoading()

        binding.composeView.setContent {
            val uiState by viewModel.uiState().collectAsState()
            val progress by viewModel.progress().collectAsState()

            // Runs on each recomposition, so the test stays paused for as long as uiState reports
            // a dialog.
            if (uiState.dialogType != DialogType.None) {
                viewModel.pause()
            }

            ChooseQuestionLayout(
                modifier = Modifier.systemBarsPadding(),
                uiState = uiState,
                progressState = progress,
                onBackClick = ::onBackPressed,
                onDetailsClick = ::onDetailsPressed,
                onAnswerClick = { id, text ->
                    if (uiState.isButtonEnabled()) {
                        // Taps are dropped while uiState says the answer buttons are disabled,
                        // which keeps one question from being answered twice.
                        viewModel.answer(id, text)
                    }
                },
                onNextClick = { viewModel.next() },
                onReadAloudCheckedChange = ::onReadAloudChanged,
                onStartClick = ::onStartPressed,
                onMistakeSelected = { viewModel.selectMistake(it) },
                onSubscribeClick = ::openSubscribeScreen,
                onSpeedChanged = {
                    viewModel.resume()
                    viewModel.refresh()
                },
            )
        }
        // 表示中のダイアログがなければ再開する
        viewModel
            .resumeEvents()
            .onEach {
                // A resume request is ignored while the prompt dialog, settings sheet or exit
                // dialog is on screen; the test then resumes only when that dialog's own handler
                // resumes it.
                val promptDialogFirst = promptDialog
                if (promptDialogFirst != null && promptDialogFirst.isShowing) {
                    return@onEach
                }
                val dialogFragmentFirst = dialogFragment
                if (dialogFragmentFirst != null && dialogFragmentFirst.isVisible) {
                    return@onEach
                }
                val exitDialogFirst = exitDialog
                if (exitDialogFirst != null && exitDialogFirst.isShowing) {
                    return@onEach
                }
                viewModel.resume()
            }
            .flowWithLifecycle(lifecycle)
            .launchIn(lifecycleScope)

        // When the network is down, an info dialog is shown first and the result screen opens only
        // from its callback; otherwise the result screen opens at once.
        viewModel
            .completedInputs()
            .onEach { inputs ->
                if (!ConnectivityHelper.isNetworkAvailable(this)) {
                    val newFragment =
                        InfoDialogFragment.create {
                            openResultScreen(inputs)
                        }
                    newFragment.show(supportFragmentManager, newFragment.tag)
                } else {
                    openResultScreen(inputs)
                }
            }.flowWithLifecycle(lifecycle)
            .launchIn(lifecycleScope)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Showing dialogs are dismissed so they do not outlive the activity window, and the flag
        // stops any pending auto-start from loading questions.
        exitDialog?.dismiss()
        promptDialog?.dismiss()
        shouldAutoStart = false
    }

    override fun onStop() {
        super.onStop()

        // Leaving the screen does nothing while the prompt dialog or settings sheet is showing;
        // the exit dialog is not checked, so if it is open it is dismissed and shown again.
        val promptDialogFirst = promptDialog
        if (promptDialogFirst != null && promptDialogFirst.isShowing) {
            return
        }
        val dialogFragmentFirst = dialogFragment
        if (dialogFragmentFirst != null && dialogFragmentFirst.isVisible) {
            return
        }
        // Before the countdown ends the screen just closes; after it, the exit dialog is shown,
        // which also pauses the test.
        if (viewModel.uiState().value.isVisibleCountDown) {
            // 終了する
            finish()
        } else {
            // それ以外
            showExitDialog()
        }
    }

    companion object {
        /**
         * These keys are shared by createIntent and the read functions below, so renaming one must
         * change both sides.
         */
        private const val KEY_BOOK_ID = "key_book_id"
        private const val KEY_BOOK_NAME = "key_book_name"
        private const val KEY_UNLOCK_CHAPTER_ID = "key_unlock_chapter_id"
        private const val KEY_UNLOCK_CHAPTER_NUMBER = "key_unlock_chapter_number"
        private const val KEY_QUESTION_CHAPTER_ID = "key_question_chapter_id"
        private const val KEY_QUESTION_CHAPTER_NUMBER = "key_question_chapter_number"
        private const val KEY_QUESTION_CHAPTER_NAME = "key_question_chapter_name"
        private const val KEY_QUESTION_COUNT = "key_question_count"
        private const val KEY_RANK_UP_SETTINGS_GAME_MODE = "key_rank_up_settings_game_mode"
        private const val KEY_IS_MASTER_TESTING = "key_is_master_testing"
        private const val KEY_QUESTION_CHAPTER_TICKET_LEFT_COUNT = "key_question_chapter_ticket_left_count"
        private const val KEY_PREVIOUS_STUDY_SESSION_ID = "key_previous_study_session_id"

        private fun readBookId(intent: Intent): String =
            requireNotNull(intent.getStringExtra(KEY_BOOK_ID))

        private fun readBookName(intent: Intent): String =
            requireNotNull(intent.getStringExtra(KEY_BOOK_NAME))

        private fun readQuestionChapterId(intent: Intent): String =
            requireNotNull(intent.getStringExtra(KEY_QUESTION_CHAPTER_ID))

        private fun readQuestionChapterName(intent: Intent): String =
            requireNotNull(intent.getStringExtra(KEY_QUESTION_CHAPTER_NAME))

        private fun readUnlockChapterId(intent: Intent): String =
            requireNotNull(intent.getStringExtra(KEY_UNLOCK_CHAPTER_ID))

        /**
         * Chapter numbers default to 1 and the question count and remaining ticket count to 0 when
         * the extra is absent.
         */
        private fun readUnlockChapterNumber(intent: Intent): Int =
            intent.getIntExtra(KEY_UNLOCK_CHAPTER_NUMBER, 1)

        private fun readQuestionChapterNumber(intent: Intent): Int =
            intent.getIntExtra(KEY_QUESTION_CHAPTER_NUMBER, 1)

        private fun readTicketLeftCount(intent: Intent): Int =
            intent.getIntExtra(KEY_QUESTION_CHAPTER_TICKET_LEFT_COUNT, 0)

        private fun readQuestionCount(intent: Intent): Int =
            intent.getIntExtra(KEY_QUESTION_COUNT, 0)

        /**
         * The game mode is stored as its name and mapped back through Difficulty.fromKey, which matches names.
         */
        private fun readGameMode(intent: Intent): Difficulty =
            Difficulty.fromKey(
                requireNotNull(intent.getStringExtra(KEY_RANK_UP_SETTINGS_GAME_MODE)),
            )

        private fun readIsMasterTesting(intent: Intent): Boolean =
            intent.getBooleanExtra(KEY_IS_MASTER_TESTING, false)

        fun createIntent(
            context: Context,
            bookId: String,
            bookName: String,
            questionChapterId: String,
            unlockChapterNumber: Int,
            unlockChapterId: String,
            questionChapterNumber: Int,
            questionChapterName: String,
            questionCount: Int,
            gameMode: Difficulty,
            isMasterTesting: Boolean?,
            ticketLeftCount: Int?,
            previousStudySessionId: String?,
        ): Intent {
            // Every argument, including the nullable ones, is put into the Intent under its key;
            // the game mode is stored as its enum name for readGameMode to map back.
            val intent = Intent(context, RankUpTestActivity::class.java)
            intent.putExtra(KEY_BOOK_ID, bookId)
            intent.putExtra(KEY_BOOK_NAME, bookName)
            intent.putExtra(KEY_UNLOCK_CHAPTER_ID, unlockChapterId)
            intent.putExtra(KEY_UNLOCK_CHAPTER_NUMBER, unlockChapterNumber)
            intent.putExtra(KEY_QUESTION_CHAPTER_ID, questionChapterId)
            intent.putExtra(KEY_QUESTION_CHAPTER_NUMBER, questionChapterNumber)
            intent.putExtra(KEY_QUESTION_CHAPTER_NAME, questionChapterName)
            intent.putExtra(KEY_QUESTION_COUNT, questionCount)
            intent.putExtra(KEY_RANK_UP_SETTINGS_GAME_MODE, gameMode.name)
            intent.putExtra(KEY_IS_MASTER_TESTING, isMasterTesting)
            intent.putExtra(KEY_QUESTION_CHAPTER_TICKET_LEFT_COUNT, ticketLeftCount)
            intent.putExtra(KEY_PREVIOUS_STUDY_SESSION_ID, previousStudySessionId)
            return intent
        }
    }
}
