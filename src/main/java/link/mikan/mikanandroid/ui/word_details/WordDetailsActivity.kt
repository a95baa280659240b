/*
 * Shows a word's details. It reads the word identifiers and an optional explanation from the
 * launching Intent, and loads only once the network is up. A connectivity observer copies the
 * online flag into the ViewModel state. Each time the network becomes available, it calls
 * loadWordIfNeeded.
 */
package link.mikan.mikanandroid.ui.word_details

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.distinctUntilChanged
import dagger.hilt.android.AndroidEntryPoint
import link.mikan.mikanandroid.ConnectivityLiveData

/**
 * Activity for displaying detailed information about a word
 */
@AndroidEntryPoint
class WordDetailsActivity : BaseActivity() {

    /**
     * ViewModel access via viewModels delegate
     */
    private val viewModel by viewModels<WordDetailsViewModel>()

    /**
     * Loads word definition if not already available
     */
    private fun loadWordIfNeeded(
        bookId: String?,
        chapterId: String?,
        wordId: String?,
        isUserGenerated: Boolean,
        word: String,
        explanationHtml: String
    ) {
        // This guard stops a reload on each reconnect once an explanation is in state. An empty or
        // blank explanation still triggers a new load.
        if (viewModel.state.explanationHtml.isNullOrBlank()) {
            viewModel.load(
                bookId = bookId,
                chapterId = chapterId,
                wordId = wordId,
                isUserGenerated = isUserGenerated,
                word = word,
                explanationHtml = explanationHtml
            )
        }
    }

    /**
     * Observes network connectivity and invokes handler when connected
     */
    private fun observeNetwork(
        lifecycleOwner: AppCompatActivity,
        onConnected: () -> Unit
    ) {

        // distinctUntilChanged drops repeated equal values. For example, true, true, false arrives
        // as true, then false, so the same connected state never starts a second load.
        val connectivityLiveData = ConnectivityLiveData(lifecycleOwner).distinctUntilChanged()

        connectivityLiveData.observe(lifecycleOwner) { isNetworkAvailable ->
            if (isNetworkAvailable) {
                // isOnline must be true before onConnected runs. Otherwise load would mark the
                // lookup as ERROR and skip fetching.
                viewModel.state = viewModel.state.copy(isOnline = true)
                onConnected()
            } else {
                viewModel.state = viewModel.state.copy(isOnline = false)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Get data from Intent extras
        val bookId = intent.getStringExtra(KEY_BOOK_ID)
        val chapterId = intent.getStringExtra(KEY_CHAPTER_ID)
        val wordId = intent.getStringExtra(KEY_WORD_ID)
        val isUserGenerated = intent.getBooleanExtra(KEY_IS_USER_GENERATED, false)
        // A missing word or explanation becomes an empty string. load treats an empty
        // explanationHtml as absent and goes on to the network fetch.
        val word = intent.getStringExtra(KEY_WORD) ?: ""
        val explanationHtml = intent.getStringExtra(KEY_EXPLANATION_HTML) ?: ""

        observeNetwork(this) {
            loadWordIfNeeded(
                bookId = bookId,
                chapterId = chapterId,
                wordId = wordId,
                isUserGenerated = isUserGenerated,
                word = word,
                explanationHtml = explanationHtml
            )
        }

        setContent { WordDetailsContentLambdas.lambda() }
    }

    /**
     * Intent extra keys
     */
    companion object {
        /**
         * bookId, chapterId and wordId may be absent and then arrive as null.
         */
        const val KEY_BOOK_ID = "key_book_id"
        const val KEY_CHAPTER_ID = "key_chapter_id"
        const val KEY_WORD_ID = "key_word_id"
        const val KEY_IS_USER_GENERATED = "key_is_user_generated"
        const val KEY_WORD = "key_word"
        const val KEY_EXPLANATION_HTML = "key_explanation_html"
    }
}
