/*
 * Starts a card learning session from intent extras and shows either the card screen or the learn
 * result on the same activity. buildIntent writes the extras under the companion keys, and
 * BrimeTecViewModel reads them back from its SavedStateHandle. onCreate asks the view model to
 * load once, then the Compose tree follows its uiState. Card taps and swipes call showMeaning or
 * answer. After the last answer is saved, the state gains learnResultParams and the content
 * switches to LearnResultScreen.
 */
package link.prirovex.mikanandroid.ui.learn.card

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.hilt.navigation.compose.hiltViewModel
import app.learning.result.ChangeProficiencyBottomSheetContentUiState
import ui.learn.result.LearnResultScreen
import ui.learn.result.LearnResultViewModel
import link.prirovex.mikanandroid.compose.theme.AppTheme

/**
 * The card learning screen (BrimeTecScreen over [BrimeTecViewModel]), written from its glue
 * (BrimeTecBaseActivity, BrimeTecInjector) and its callers' intents: a chapter's new words, or
 * for a total review the book's words still left weak. At the end it shows the learn result
 * (LearnResultScreen).
 */
class BrimeTecActivity : BrimeTecBaseActivity() {

    /**
     * Each key is read by BrimeTecViewModel with its own fallback. A key left out of the intent
     * gives an empty book id, no chapters, chapter number 0, false flags and 10 questions.
     */
    companion object {
        const val KEY_BOOK_ID = "key_book_id"
        const val KEY_CHAPTER_IDS = "key_chapter_ids"
        const val KEY_CHAPTER_NAME = "key_chapter_name"
        const val KEY_CHAPTER_NUMBER = "key_chapter_number"
        const val KEY_IS_USER_GENERATED = "key_is_user_generated"
        const val KEY_IS_TOTAL_REVIEW = "key_is_total_review"
        const val KEY_QUESTION_COUNT = "key_question_count"

        fun buildIntent(
            context: Context,
            bookId: String,
            chapterIds: List<String> = emptyList(),
            chapterName: String = "",
            isUserGenerated: Boolean = false,
            isTotalReview: Boolean = false,
            chapterNumber: Int = 0,
            questionCount: Int = BrimeTecViewModel.DEFAULT_QUESTION_COUNT,
        ): Intent = Intent(context, BrimeTecActivity::class.java).apply {
            putExtra(KEY_BOOK_ID, bookId)
            // putStringArrayListExtra takes only an ArrayList, hence the copy. The view model uses
            // only the first id for the fetch and the word counts.
            putStringArrayListExtra(KEY_CHAPTER_IDS, ArrayList(chapterIds))
            putExtra(KEY_CHAPTER_NAME, chapterName)
            putExtra(KEY_CHAPTER_NUMBER, chapterNumber)
            putExtra(KEY_IS_USER_GENERATED, isUserGenerated)
            putExtra(KEY_IS_TOTAL_REVIEW, isTotalReview)
            putExtra(KEY_QUESTION_COUNT, questionCount)
        }

        // the word book detail's study start after its learn-start dialog, card mode: the book's review.
        fun createDeclarationIntent(context: Context, bookId: String, isFromBookDetail: Boolean, isUserGenerated: Boolean): Intent =
            buildIntent(context, bookId, isUserGenerated = isUserGenerated, isTotalReview = true)
    }

    /**
     * viewModels() keeps one instance for this activity across configuration changes, so a rotated
     * screen resumes the same session state.
     */
    private val viewModel: BrimeTecViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loading runs only on a fresh start. After recreation the retained view model still holds
        // its session, and calling load again would replace it with a new fetch.
        if (savedInstanceState == null) {
            // capReached runs when the fetch fails or returns no words. It shows a toast and
            // closes the screen before any card is drawn.
            viewModel.load(capReached = {
                Toast.makeText(this, "学習できる単語がありません", Toast.LENGTH_SHORT).show()
                finish()
            })
        }
        setContent {
            AppTheme {
                val uiState by viewModel.uiState.collectAsState()
                val result = uiState.learnResultParams
                // learnResultParams is set by the view model's showLearnResultWrapper. From then
                // on, this branch shows the result instead of the cards.
                if (result != null) {
                    // The learn result: the session's words, their proficiency changed through the result's view model.
                    val learnResultViewModel: LearnResultViewModel = hiltViewModel(this)
                    LearnResultScreen(
                        activity = this,
                        params = result,
                        onAddMyWords = {},
                        onChangeProficiency = { wordId, level ->
                            learnResultViewModel.updateProficiency(ChangeProficiencyBottomSheetContentUiState(true, wordId, level))
                        },
                        onOpenWordDetails = {},
                        onSkipAtTotalReviewDeclaration = { learnResultViewModel.resetAndMarkLoaded() },
                    )
                } else {
                    // The next button and a left swipe both record the card as not known. Only a
                    // right swipe counts it as known.
                    BrimeTecScreen(
                        uiState = uiState,
                        onBackClick = { finish() },
                        onNextClick = { viewModel.answer(known = false) },
                        onCardClick = { viewModel.showMeaning() },
                        onRightAnswer = { viewModel.answer(known = true) },
                        onLeftAnswer = { viewModel.answer(known = false) },
                        onClickBookmark = {},
                        // the manner-mode notice: its confirm turns it off for later sessions, as the rank-up test's does
                        onDialogConfirm = {
                            link.mikan.mikanandroid.data.model.AppPreferences.getInstance().disableMannerDialog(this)
                            viewModel.closeMannerDialog()
                        },
                        onDialogDismiss = { viewModel.closeMannerDialog() },
                        onEventConfirm = { viewModel.retry() },
                        onEventDismiss = { finish() },
                    )
                }
            }
        }
    }
}
