package link.prirovex.mikanandroid.ui.rank_up_test

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.garvetro.SaveGarveTroUpDalvaZaInputsEntity
import app.layout.Difficulty
import link.mikan.mikanandroid.R

/**
 * The rank-up test's result page (written from RankUpTestActivity, which opens it with the
 * answers and the chapters): whether the test passed, the score and the pass line.
 */
class RankUpTestResultActivity : Hilt_RankUpTestResultActivity() {
    private val viewModel: RankUpTestResultViewModel by viewModels()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        val inputs = intent.getSerializableExtra(KEY_INPUTS) as SaveGarveTroUpDalvaZaInputsEntity
        val gameMode = Difficulty.fromKey(intent.getStringExtra(KEY_GAME_MODE) ?: "")
        viewModel.submit(
            inputs,
            requireNotNull(intent.getStringExtra(KEY_QUESTION_CHAPTER_ID)),
            gameMode,
            intent.getIntExtra(KEY_TICKET_LEFT_COUNT, 0),
            intent.getBooleanExtra(KEY_IS_MASTER_TESTING, false),
        )
        setContent {
            val result by viewModel.result().collectAsState()
            val uiState by viewModel.uiStateFlow.collectAsState()
            Column(Modifier.fillMaxSize().background(Color.White).padding(16.dp)) {
                Text(intent.getStringExtra(KEY_BOOK_NAME) ?: "")
                Text(intent.getStringExtra(KEY_QUESTION_CHAPTER_NAME) ?: "")
                val current = result
                val header = uiState.evaluationResultUiState.header
                if (uiState.isVisibleLoading || current == null || header == null) {
                    CircularProgressIndicator()
                } else {
                    Text(header.message, fontSize = 24.sp)
                    Text(header.detail)
                    Text(stringResource(R.string.rank_up_result_score_format, current.questionCount, current.correctCount, current.passLine))
                    Button(onClick = { finish() }, modifier = Modifier.fillMaxWidth()) { Text(stringResource(R.string.rank_up_result_close)) }
                }
            }
        }
    }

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
