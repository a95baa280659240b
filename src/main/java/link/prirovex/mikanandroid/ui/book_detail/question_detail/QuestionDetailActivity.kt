/*
 * Shows detail for either a single word or a practice question type, chosen in onCreate from the
 * LearningMode extra and defaulting to word mode. The companion's create functions write the
 * extras that the setup methods, sendResult and onStop read back, so keys and value formats must
 * match on both sides. In word mode the view model loads the word and logs a view when loading
 * finishes, and taps update proficiency. Leaving through either back path reports a changed
 * proficiency to the caller as an activity result. onResume starts the view model's reading timer,
 * and onStop logs a duration for the current mode each time the screen stops.
 */
package link.prirovex.mikanandroid.ui.book_detail.question_detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import analytics.UiElement
import dagger.hilt.android.AndroidEntryPoint
import app.graphql.toProficiency
import app.home.model.QuestionType
import app.util2.toConfidence
import app.study.input.Proficiency
import app.util.UrlLauncher
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.ui.book_detail.LearningMode
import link.prirovex.mikanandroid.ui.book_detail.practice.PracticeListCellItemUiData
import link.mikan.mikanandroid.ui.subscribe.SubscribeActivity

@AndroidEntryPoint
class QuestionDetailActivity : BaseQuestionDetailActivity() {
    private val viewModel: QuestionWordDetailViewModel by viewModels()

    private fun setUpWordContent() {
        val bookId = intent.getStringExtra(KEY_BOOK_ID)
        val chapterId = intent.getStringExtra(KEY_CHAPTER_ID)
        // Only wordId falls back to an empty string here; bookId and chapterId stay nullable and
        // become empty strings at each call site that needs them.
        val wordId = intent.getStringExtra(KEY_WORD_ID) ?: ""
        val isUserGenerated = intent.getBooleanExtra(KEY_IS_USER_GENERATED, false)
        val wordEnglishText = intent.getStringExtra(KEY_WORD_ENGLISH_TEXT) ?: ""
        val wordJapaneseText = intent.getStringExtra(KEY_WORD_JAPANESE_TEXT) ?: ""

        // A missing proficiency extra gives null, which load receives as the starting state;
        // createWordIntent writes this extra as the rawValue string.
        val initialProficiency = intent.getStringExtra(KEY_PROFICIENCY)?.toProficiency()

        // The trailing lambda runs when load finishes and logs the view; onRetry repeats this
        // exact call, so any change to load's arguments must be made in both places.
        viewModel.load(wordId, wordEnglishText, wordJapaneseText, initialProficiency, isUserGenerated) {
            updateWordDetails(bookId, wordId)
        }

        setContent {
            QuestionDetailScreen(
                onBackPress = {
                    sendResult()
                    finish()
                },
                onRetry = { viewModel.load(wordId, wordEnglishText, wordJapaneseText, initialProficiency, isUserGenerated) { updateWordDetails(bookId, wordId) } },
                onSubscribeClick = { startActivity(SubscribeActivity.createIntent(this, UiElement.WORD_DETAILS, null)) },
                weblioSearchButtonOnTap = {
                    if (viewModel.uiState.weblioUrl.isNullOrEmpty()) {
                        // With no weblioUrl in the state, a search URL is built by formatting the
                        // English text into a string resource and opened in a custom tab;
                        // otherwise the view model handles the tap.
                        UrlLauncher(getString(R.string.word_search_url, wordEnglishText)).openInCustomTab(this)
                    } else {
                        viewModel.showWeblio()
                    }
                },
                updateProficiencyButtonOnTap = { proficiencyType ->
                    viewModel.playWordAudio()
                    viewModel.updateProficiency(bookId ?: "", chapterId ?: "", proficiencyType)
                }
            )
        }
    }

    private fun updateWordDetails(bookId: String?, wordId: String) {
        viewModel.logWordDetailView(bookId = bookId ?: "", wordId = wordId)
    }

    // Reports the proficiency back to the caller only when it changed on this screen
    private fun sendResult() {
        val uiState = viewModel.uiState
        val wordId = uiState.wordId
        val lastProficiency = intent.getStringExtra(KEY_PROFICIENCY)?.toProficiency()
        val updatedProficiency = uiState.proficiencyType.toConfidence()
        // An early return leaves no result set, so the caller gets the default cancelled result
        // with no data; because the comparison is against the launch extra, changing the level and
        // then changing it back reports nothing.
        if (updatedProficiency == lastProficiency) return

        // This local shadows the activity's intent, so inside apply the extras go onto the new
        // result Intent, not the launch one.
        val intent = Intent().apply {
            putExtra(KEY_WORD_ID, wordId)
            putExtra(KEY_UPDATED_PROFICIENCY, updatedProficiency.rawValue)
        }
        setResult(Activity.RESULT_OK, intent)
    }

    override fun onStop() {
        super.onStop()
        val questionTypeType = intent.getParcelableExtra<LearningMode>(KEY_QUESTION_TYPE)
            ?: LearningMode.Word
        val bookId = intent.getStringExtra(KEY_BOOK_ID)

        if (questionTypeType == LearningMode.Word) {
            val isUserGenerated = intent.getBooleanExtra(KEY_IS_USER_GENERATED, false)
            viewModel.logWordDetailDuration(bookId = bookId ?: "", isUserGenerated = isUserGenerated, questionTypeId = null)
        } else if (questionTypeType == LearningMode.Practice) {
            // A missing or unknown id makes findByTypeId return null, and the duration is then
            // logged with a null questionTypeId.
            val questionType = QuestionType.findByTypeId(intent.getStringExtra(KEY_QUESTION_TYPE_ID) ?: "")
            viewModel.logWordDetailDuration(bookId = bookId ?: "", isUserGenerated = false, questionTypeId = questionType?.questionTypeId)
        }
    }

    private fun setUpQuestionTypeContent() {
        val questionType = QuestionType.findByTypeId(intent.getStringExtra(KEY_QUESTION_TYPE_ID) ?: "")
        // Without a matching question type the activity closes before any content is set; onCreate
        // still goes on to register the back callback afterwards.
        if (questionType == null) {
            finish()
            return
        }
        setContent { QuestionPracticeDetailScreen(questionType) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val questionType = intent.getParcelableExtra<LearningMode>(KEY_QUESTION_TYPE)
            ?: LearningMode.Word
        when (questionType) {
            LearningMode.Word -> setUpWordContent()
            LearningMode.Practice -> setUpQuestionTypeContent()
        }
        // The callback is tied to this activity's lifecycle and enabled from the start, so system
        // back sets the result before finishing, the same as the screen's onBackPress.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                sendResult()
                finish()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the timer restarts each time the screen returns to the
        // foreground, pairing with the duration logged in onStop.
        viewModel.startReadingTimer()
    }

    companion object {
        private const val KEY_BOOK_ID = "key_book_id"
        private const val KEY_CHAPTER_ID = "key_chapter_id"
        private const val KEY_WORD_ID = "key_word_id"
        private const val KEY_WORD_ENGLISH_TEXT = "key_word_english_text"
        private const val KEY_WORD_JAPANESE_TEXT = "key_word_japanese_text"
        private const val KEY_PROFICIENCY = "key_proficiency"
        private const val KEY_IS_USER_GENERATED = "key_is_user_generated"
        private const val KEY_UPDATED_PROFICIENCY = "key_updated_proficiency"
        private const val KEY_QUESTION_TYPE_ID = "key_question_type_id"
        private const val KEY_QUESTION_TYPE = "key_question_type"
        private const val KEY_PRACTICE_LIST_CELL_ITEM_UI_DATA = "key_practice_list_cell_item_ui_data"
        private const val KEY_IS_KINGDOM = "key_is_kingdom"
        /**
         * Proficiency is stored as its rawValue string and read back through toProficiency; a null
         * proficiency stores a null extra, which both readers see as null.
         */
        fun createWordIntent(
            context: Context,
            bookId: String?,
            wordId: String?,
            isUserGenerated: Boolean,
            wordEnglishText: String,
            wordJapaneseText: String,
            proficiency: Proficiency?,
            chapterId: String?
        ): Intent {
            return Intent(context, QuestionDetailActivity::class.java).apply {
                putExtra(KEY_BOOK_ID, bookId)
                putExtra(KEY_WORD_ID, wordId)
                putExtra(KEY_IS_USER_GENERATED, isUserGenerated)
                putExtra(KEY_WORD_ENGLISH_TEXT, wordEnglishText)
                putExtra(KEY_WORD_JAPANESE_TEXT, wordJapaneseText)
                putExtra(KEY_PROFICIENCY, proficiency?.rawValue)
                putExtra(KEY_QUESTION_TYPE, LearningMode.Word)
                putExtra(KEY_CHAPTER_ID, chapterId)
            }
        }

        /**
         * Stores the question type id that setUpQuestionTypeContent and onStop resolve with
         * findByTypeId, and sets the mode to Practice so onCreate routes here.
         */
        fun createPracticeIntent(context: Context, practiceListCellItemUiData: PracticeListCellItemUiData, bookId: String): Intent {
            return Intent(context, QuestionDetailActivity::class.java).apply {
                putExtra(KEY_BOOK_ID, bookId)
                putExtra(KEY_QUESTION_TYPE_ID, practiceListCellItemUiData.questionType.questionTypeId)
                putExtra(KEY_QUESTION_TYPE, LearningMode.Practice)
                putExtra(KEY_PRACTICE_LIST_CELL_ITEM_UI_DATA, practiceListCellItemUiData)
                putExtra(KEY_IS_KINGDOM, true)
            }
        }
    }

}
