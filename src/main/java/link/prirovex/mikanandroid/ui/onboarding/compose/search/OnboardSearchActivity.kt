/*
 * Runs the onboarding book search screen. It loads books on creation, then draws
 * OnboardSearchScreen with callbacks that send search, favorite, selection and back events to
 * OnboardSearchViewModel. While the activity is started, it shows a toast for each true value from
 * the view model's error events. Back from a search result returns to the search top; back from
 * any other state closes the activity. Picking a book closes this activity and opens HomeActivity,
 * using the question-book intent when the book is a Book.QuestionBook.
 */
package link.prirovex.mikanandroid.ui.onboarding.compose.search

import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.content.Book
import app.homesearch.ContentUiState
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.ResourceIds
import link.mikan.mikanandroid.ui.HomeActivity
import link.mikan.mikanandroid.ui.onboarding.compose.search.OnboardSearchViewModel

class OnboardSearchActivity : OnboardSearchActivityBase() {
    private val viewModel: OnboardSearchViewModel by viewModels()
    /**
     * Holds the error collector launched in onStart, so a later onStart can cancel it before
     * starting a new one and only one collector runs.
     */
    private var errorJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every creation, including recreation, before any content is set.
        viewModel.loadBooks()
        setContent {
            // Always enabled, so every system back press goes through onBack instead of closing
            // the activity directly.
            BackHandler(true) { onBack() }
            val keyboardController = LocalSoftwareKeyboardController.current
            val focusManager = LocalFocusManager.current
            val record = viewModel.uiState
            // Only the ids of the current book items are passed to the screen, as the last
            // argument.
            val subscriptionList = viewModel.bookItems.value
                .map { it.id }
            // Arguments are positional, so reordering these lambdas changes which screen event
            // each one handles.
            OnboardSearchScreen(
                    record,
                    { viewModel.setSearchKeyword(it) },
                    { viewModel.clearSearchKeyword() },
                    { book ->
                        navigateHome(book.id, book is Book.QuestionBook)
                    },
                    { book, isOn ->
                        window?.decorView?.performHapticFeedback(
                            HapticFeedbackConstants.CONFIRM
                        )
                        viewModel.syncFavoriteStatus(book, isOn)
                    },
                    { book ->
                        navigateHome(book.id, book is Book.QuestionBook)
                    },
                    { onBack() },
                    {
                        // A keyword of only spaces, such as "  ", trims to empty and shows a toast
                        // instead of searching.
                        if (viewModel.uiState.searchKeyword.text.trim().isEmpty())
                            Toast.makeText(
                                    this,
                                    getString(ResourceIds.search_keyword_empty),
                                    Toast.LENGTH_SHORT
                            ).show()
                        else viewModel.searchBooks()
                    },
                    {
                        // Focus is cleared and the keyboard hidden around this search, which uses
                        // the given keyword instead of the typed one.
                        focusManager.clearFocus()
                        viewModel.setSearchKeyword(it)
                        viewModel.searchBooks(true)
                        keyboardController?.hide()
                    },
                    {
                        // Only the SearchTop state leads to onBack; every other state does nothing
                        // here.
                        when (viewModel.uiState.contentUiState) {
                            is ContentUiState.SearchResult -> {
                            }
                            ContentUiState.Idle,
                            ContentUiState.Failed,
                            ContentUiState.Loading -> {
                            }
                            is ContentUiState.SearchTop -> onBack()
                        }
                    },
                    { viewModel.loadBooks() },
                    subscriptionList
            )
        }
    }

    override fun onStart() {
        super.onStart()
        errorJob?.cancel()
        errorJob = lifecycleScope.launch {
            // Collection runs only while the activity is at least STARTED and stops when it falls
            // below, so a toast is never shown off screen; each later onStart cancels this
            // collector and starts a new one.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.errorEvents.collect {
                    // Only true events show a toast, and clearError runs after each one.
                    if (it) {
                        Toast.makeText(this@OnboardSearchActivity, ResourceIds.error_occurred, Toast.LENGTH_SHORT)
                                .show()
                        viewModel.clearError()
                    }
                }
            }
        }
    }

    private fun onBack() {
        // A search result steps back to the search top with loadSearchTop(false), and every other
        // state finishes the activity.
        if (viewModel.uiState.contentUiState is ContentUiState.SearchResult)
            viewModel.loadSearchTop(false)
        else this.finish()
    }

    private fun navigateHome(
        bookId: String,
        isQuestion: Boolean
    ) {
        // Finishing first removes this screen from the task, so backing out of HomeActivity does
        // not return to onboarding search.
        this.finish()
        startActivity(
                if (isQuestion) HomeActivity.newToeicBookIntent(this, bookId, true, "onboarding")
                else HomeActivity.newBookDetailIntent(this, bookId, true, "onboarding")
        )
    }
}
