/*
 * Shows the rank-up test's result from the extras that createIntent packs. onCreate reads the
 * recorded answers and the test settings, and hands them to the view model's submit. It then draws
 * rankUpTestScreen from the view model's state flow. Most buttons first report to
 * ExamResultSourceHelpers and then act. Retry rebuilds RankUpTestActivity's intent from the same
 * extras and closes this page. getBookId and getBookName answer ExamResultSource from the extras,
 * with an empty string when one is missing.
 */
package link.prirovex.mikanandroid.ui.rank_up_test

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import analytics.exam.ExamResultSource
import analytics.exam.ExamResultSource.ExamResultSourceHelpers
import app.countdown.rankUpTestScreen
import app.garvetro.SaveGarveTroUpDalvaZaInputsEntity
import app.layout.Difficulty
import link.prirovex.mikanandroid.compose.theme.AppTheme

/**
 * The rank-up test's result page (written from RankUpTestActivity, which opens it with the
 * answers and the chapters): rankUpTestScreen over the view model's state. Its views and
 * buttons are tracked as the chapter unlock exam result (analytics/exam).
 */
class RankUpTestResultActivity : Hilt_RankUpTestResultActivity(), ExamResultSource {
    /**
     * viewModels keeps one view model across configuration changes, so submit's guard stops the
     * answers from being graded and saved twice.
     */
    private val viewModel: RankUpTestResultViewModel by viewModels()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The intent must carry the inputs, or this cast fails. The String-only
        // getSerializableExtra is deprecated from API 33, hence the suppression.
        @Suppress("DEPRECATION")
        val inputs = intent.getSerializableExtra(KEY_INPUTS) as SaveGarveTroUpDalvaZaInputsEntity
        // A missing mode passes an empty key to Difficulty.fromKey. createIntent stores the mode's
        // name under this key.
        val gameMode = Difficulty.fromKey(intent.getStringExtra(KEY_GAME_MODE) ?: "")
        // submit runs on every onCreate, and the view model ignores every call after the first.
        // The question chapter id must be present, or requireNotNull throws.
        viewModel.submit(
            inputs,
            requireNotNull(intent.getStringExtra(KEY_QUESTION_CHAPTER_ID)),
            gameMode,
            intent.getIntExtra(KEY_TICKET_LEFT_COUNT, 0),
            intent.getBooleanExtra(KEY_IS_MASTER_TESTING, false),
        )
        // The impression is reported on the first creation only, not when the activity is
        // recreated.
        if (savedInstanceState == null) ExamResultSourceHelpers.reportImpression(this)
        setContent {
            // collectAsState recomposes with each new state, from the loading default to the
            // graded result.
            val uiState by viewModel.uiStateFlow.collectAsState()
            // The result composable: the result header (message, detail, score card and the rank
            // state's button: a failed rank-up retries the test, a pass closes) over the review's word lists.
            AppTheme {
                // Retry passes every extra back in RankUpTestActivity.createIntent's order,
                // including the same session id, then finishes. Close reports the quit before
                // finishing. Relearn-all finishes without reporting. The empty lambdas do nothing
                // on this page.
                rankUpTestScreen(
                    uiState = uiState,
                    onCloseButtonClick = {
                        ExamResultSourceHelpers.reportQuitResult(this)
                        finish()
                    },
                    onClickProficiency = { wordId, _ -> ExamResultSourceHelpers.reportChangeProficiency(this, wordId) },
                    onClickRelearnTest = { ExamResultSourceHelpers.reportWeakAreaView(this) },
                    onClickRelearnTestAll = { finish() },
                    onClickRetryTest = {
                        ExamResultSourceHelpers.reportRetry(this)
                        startActivity(RankUpTestActivity.createIntent(this, intent.getStringExtra(KEY_BOOK_ID) ?: "",
                            intent.getStringExtra(KEY_BOOK_NAME) ?: "", intent.getStringExtra(KEY_QUESTION_CHAPTER_ID) ?: "",
                            intent.getIntExtra(KEY_UNLOCK_CHAPTER_NUMBER, 0), intent.getStringExtra(KEY_UNLOCK_CHAPTER_ID) ?: "",
                            intent.getIntExtra(KEY_QUESTION_CHAPTER_NUMBER, 0), intent.getStringExtra(KEY_QUESTION_CHAPTER_NAME) ?: "",
                            intent.getIntExtra(KEY_QUESTION_COUNT, 0), gameMode, intent.getBooleanExtra(KEY_IS_MASTER_TESTING, false),
                            intent.getIntExtra(KEY_TICKET_LEFT_COUNT, 0), intent.getStringExtra(KEY_SESSION_ID)))
                        finish()
                    },
                    onClickPlayPronunciation = {},
                    onClickWordDetail = { ExamResultSourceHelpers.reportWordDetails(this, it.id) },
                    onCloseDialog = {},
                    onTapDetailSubscription = {},
                    onTapDetailBookMark = {},
                    onCheckedMyWords = {},
                )
            }
        }
    }

    /**
     * The book id comes from the intent extra, with an empty string when it is missing.
     */
    override fun getBookId(): String = intent.getStringExtra(KEY_BOOK_ID) ?: ""

    /**
     * The book name comes from the intent extra, with an empty string when it is missing.
     */
    override fun getBookName(): String = intent.getStringExtra(KEY_BOOK_NAME) ?: ""

    /**
     * These keys are written by createIntent and read back by onCreate, the retry button and the
     * ExamResultSource getters.
     */
    companion object {
        private const val KEY_INPUTS = "key_inputs"
        private const val KEY_BOOK_ID = "key_book_id"
        private const val KEY_BOOK_NAME = "key_book_name"
        private const val KEY_QUESTION_CHAPTER_ID = "key_question_chapter_id"
        private const val KEY_UNLOCK_CHAPTER_NUMBER = "key_unlock_chapter_number"
        private const val KEY_UNLOCK_CHAPTER_ID = "key_unlock_chapter_id"
        private const val KEY_QUESTION_CHAPTER_NUMBER = "key_question_chapter_number"
        private const val KEY_QUESTION_CHAPTER_NAME = "key_question_chapter_name"
        private const val KEY_QUESTION_COUNT = "key_question_count"
        private const val KEY_GAME_MODE = "key_rank_up_settings_game_mode"
        private const val KEY_SESSION_ID = "key_study_session_id"
        private const val KEY_TICKET_LEFT_COUNT = "key_question_chapter_ticket_left_count"
        private const val KEY_IS_MASTER_TESTING = "key_is_master_testing"

        /**
         * Every extra is always written here. The mode is stored as its name for
         * Difficulty.fromKey, and the session id and ticket count go back to the retry intent.
         */
        fun createIntent(
            context: Context,
            inputs: SaveGarveTroUpDalvaZaInputsEntity,
            bookId: String,
            bookName: String,
            questionChapterId: String,
            unlockChapterNumber: Int,
            unlockChapterId: String,
            questionChapterNumber: Int,
            questionChapterName: String,
            questionCount: Int,
            gameMode: Difficulty,
            sessionId: String,
            ticketLeftCount: Int,
            isMasterTesting: Boolean,
        ): Intent = Intent(context, RankUpTestResultActivity::class.java)
            .putExtra(KEY_INPUTS, inputs)
            .putExtra(KEY_BOOK_ID, bookId)
            .putExtra(KEY_BOOK_NAME, bookName)
            .putExtra(KEY_QUESTION_CHAPTER_ID, questionChapterId)
            .putExtra(KEY_UNLOCK_CHAPTER_NUMBER, unlockChapterNumber)
            .putExtra(KEY_UNLOCK_CHAPTER_ID, unlockChapterId)
            .putExtra(KEY_QUESTION_CHAPTER_NUMBER, questionChapterNumber)
            .putExtra(KEY_QUESTION_CHAPTER_NAME, questionChapterName)
            .putExtra(KEY_QUESTION_COUNT, questionCount)
            .putExtra(KEY_GAME_MODE, gameMode.name)
            .putExtra(KEY_SESSION_ID, sessionId)
            .putExtra(KEY_TICKET_LEFT_COUNT, ticketLeftCount)
            .putExtra(KEY_IS_MASTER_TESTING, isMasterTesting)
    }
}
