/*
 * Shows the school book list in a Compose screen hosted by a fragment, reading the books and title
 * from an activity-scoped view model. Tapping a book picks the question-book detail route or the
 * general detail route by the book's type. It then sets the my-word-book latest-used preference to
 * false, navigates, and sends an analytics event built by ForSchoolViewModel. The back action is
 * passed as the list's empty-state action.
 */
package link.prirovex.mikanandroid.ui.for_school

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import analytics.BookListEvents
import app.content.Book
import layout.Scaffold
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.book_list.HomeBookListViewModel

class ForSchoolBookListScreenFragment : ForSchoolHiltFragment() {
    private val viewModel: ForSchoolViewModel by activityViewModels()
    /**
     * Both view models are shared with other fragments of the same activity, so the book data must
     * already be loaded before this screen is created.
     */
    private val bookListViewModel: HomeBookListViewModel by activityViewModels()
    private val navController by lazy {
        findNavController()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = ComposeView(requireContext()).apply {
        val onBack: () -> Unit = {
            navController.popBackStack()
        }
        // The title and books are read once when the view is created, so later updates to the view
        // model do not change this list.
        val title = bookListViewModel.title.value
        val books = bookListViewModel.uiState.value.forSchoolBooks
        setContent {
            Scaffold {
                // indexOf gives the first matching position in that snapshot.
                // hasStudiedOneOrMoreWords compares the book id with the latest studied books as
                // they stand at tap time.
                schoolBookList(
                    books = books,
                    emptyAction = onBack,
                    invokeOnClickItem = { book ->
                        val direction = when (book) {
                            is Book.QuestionBook -> {
                                // Only Book.QuestionBook goes to this route. Every other book type
                                // falls through to the general detail route below.
                                ForSchoolBookListScreenDirections.actionToToeicBookDetailFragment()
                                    .setBookId(book.id)
                            }
                            else -> {
                                ForSchoolBookListScreenDirections.actionToBookDetailFragment()
                                    .setBookId(book.id)
                            }
                        }
                        AppPreferences.instance.setMyWordBookLatestUsed(requireContext(), false)
                        navController.navigate(direction)
                        BookListEvents.trackBookListEvent(
                            viewModel.createSchoolBook(
                                book.id,
                                book.name,
                                title,
                                books.indexOf(book),
                                hasStudiedOneOrMoreWords = bookListViewModel.uiState.value.latestStudiedBooks.map { b -> b.id }
                                    .contains(book.id)
                            )
                        )
                    })
            }
        }
    }
}
