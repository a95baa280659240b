/*
 * Shows a Compose list of books for the tab picked on the home screen, taking favorites or
 * recently viewed books from the home view model. Both view models are scoped to the activity, so
 * their state is shared with the home screen. An item click picks a detail destination by book
 * type, navigates there, then logs an analytics event. A favorite toggle updates the home view
 * model and logs to analytics. While the fragment is started, it collects home error events and
 * shows a toast for each one.
 */
package link.mikan.mikanandroid.ui.published_book_list

import analytics.BookListEvents
import android.os.Build
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.content.Book
import app.util.normalizeId
import theme.AppTheme
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.book_list.HomeBookListViewModel
import link.prirovex.mikanandroid.ui.published_book_list.BaseHiltFragment
import link.prirovex.mikanandroid.ui.published_book_list.PublishedBookListContent
import link.prirovex.mikanandroid.ui.published_book_list.PublishedBookListFragmentDirections
import link.prirovex.mikanandroid.ui.published_book_list.PublishedBookListViewModel

class PublishedBookListScreenFragment : BaseHiltFragment() {

    /**
     * Activity-scoped, so this is the same instance other fragments in this activity get; here it
     * is used only to build the analytics event on an item click.
     */
    private val publishedViewModel: PublishedBookListViewModel by activityViewModels()
    private val homeViewModel: HomeBookListViewModel by activityViewModels()

    private val navController by lazy { findNavController() }

    /**
     * Holds the error collector started in onStart so that a later start can cancel it.
     */
    private var errorJob: Job? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return ComposeView(requireContext()).apply {
            // The tab and both lists are read once here as current values, so the content is built
            // from a snapshot taken when the view is created.
            val selectedTab: String = homeViewModel.selectedTab.value
            // The tab is matched against localized string resources; any tab other than favorites
            // or recently viewed gives an empty list.
            val filteredBooks: List<Book> = if (selectedTab == getString(R.string.tab_favorites)) {
                homeViewModel.homeData.value.favoriteBooks
            } else {
                if (selectedTab == getString(R.string.tab_recently_viewed)) {
                    homeViewModel.homeData.value.latestStudiedBooks
                } else {
                    listOf()
                }
            }
            val isFavorite: List<Book> = homeViewModel.homeData.value.favoriteBooks
            setContent {
                AppTheme {
                    // On an item click, the event's index is the book's position in filteredBooks,
                    // so the third item gives 2. The studied flag is true when the book's id
                    // appears in latestStudiedBooks.
                    PublishedBookListContent(
                        title = selectedTab,
                        books = filteredBooks,
                        favoriteBooks = isFavorite,
                        userSubscriptionStatus = AppPreferences.instance.getSubscriptionStatus(requireContext()),
                        onBackClick = { navController.popBackStack() },
                        onItemClick = { book ->
                            val isUserGenerated = book is Book.GeneratedBook
                            val action = if (book is Book.GeneratedBook) {
                                // Generated books open the user-generated detail and WordBook
                                // opens the regular detail. Any other Book subtype falls through
                                // to the practice detail.
                                PublishedBookListFragmentDirections
                                    .toUserGeneratedBookDetailAction()
                                    .setBookId(book.id)
                            } else if (book is Book.WordBook) {
                                PublishedBookListFragmentDirections
                                    .toBookDetailAction()
                                    .setBookId(book.id)
                            } else {
                                PublishedBookListFragmentDirections
                                    .toPracticeBookDetailAction()
                                    .setBookId(book.id)
                            }
                            if (!isUserGenerated) {
                                // Cleared before navigating, and only for books that are not user
                                // generated.
                                AppPreferences.instance.setMyWordBookLatestUsed(requireContext(), false)
                            }
                            navController.navigate(action)

                            val isRecentlyViewed = homeViewModel.homeData.value
                                .latestStudiedBooks.map { it.id }.contains(book.id)
                            BookListEvents.trackBookListEvent(
                                bookListEvent = publishedViewModel.createBook(
                                    bookId = book.id,
                                    bookName = book.name,
                                    tagName = selectedTab,
                                    index = filteredBooks.indexOf(book),
                                    tOrFHasBeenStudied = isRecentlyViewed,
                                )
                            )
                        },
                        onFavoriteToggle = { book, newFavoriteState ->
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                // The CONFIRM constant exists only from API 30 (R), hence the
                                // version check; the feedback is performed by this ComposeView.
                                performHapticFeedback(HapticFeedbackConstants.CONFIRM)
                            }
                            homeViewModel.updateFavorite(book.id, newFavoriteState)
                            normalizeId(book.id)?.let {
                                // When normalizeId returns null, no analytics event is sent, but
                                // the favorite update above still happens.
                                if (newFavoriteState) {
                                    BookListEvents.addToFavorite(it)
                                } else {
                                    BookListEvents.removeFromFavorite(it)
                                }
                            }
                        },
                    )
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Collection starts in onStart on the fragment's lifecycle scope; each start cancels the
        // previous collector so only one stays active until the fragment is destroyed.
        errorJob?.cancel()
        errorJob = lifecycleScope.launch {
            launch {
                homeViewModel.errorEvent.collect {
                    // Only a true event shows the toast, and onErrorShown is then called to
                    // acknowledge it; false values are ignored.
                    if (it) {
                        Toast.makeText(context, R.string.server_error, Toast.LENGTH_SHORT).show()
                        homeViewModel.onErrorShown()
                    }
                }
            }
        }
    }
}
