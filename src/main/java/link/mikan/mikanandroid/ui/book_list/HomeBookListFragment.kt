/*
 * Shows the home book list as a Compose screen hosted in a fragment, reading its state from a view
 * model shared across the activity and turning each screen callback into navigation, a view-model
 * update or a subscription launch. onCreate starts the first book load and listens for results
 * from the favourite bottom sheet. It also shows a notice toast whenever the loading-state flow
 * reports true. onResume reloads books and runs the view model's checks each time the screen
 * returns. Several navigation helpers store a title, tag or tag name in the shared view model just
 * before navigating, so that state travels through the view model rather than as navigation
 * arguments.
 */
package link.mikan.mikanandroid.ui.book_list

import analytics.BookListEvents
import analytics.UiElement
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.addCallback
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.navigation.NavigationBarView
import app.home.model.BookTag
import app.home.HomeBookCoverCardUiState
import app.home.HomeBannerUiState
import app.ui.content.HomeBookListScreen
import androidx.compose.foundation.lazy.rememberLazyListState
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.subscribe.SubscribeActivity
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.prirovex.mikanandroid.ui.book_list.BookListFragmentDirections
import link.prirovex.mikanandroid.ui.book_list.FavoriteBottomSheetFragment
import link.prirovex.mikanandroid.ui.book_list.HiltFragment
import kotlinx.coroutines.flow.map
import app.ixsanex.log.ExerciseAnalytics
import app.util.normalizeId

/**
 * HomeBookListFragment is the home book list screen.
 *
 * Unlike many other fragments, this class builds its UI with Jetpack Compose directly.
 * */
class HomeBookListFragment :
    HiltFragment(),
    NavigationBarView.OnItemReselectedListener {

    /**
     * Scoped to the activity, so any fragment of the same activity that asks for this type gets
     * this same instance, and values set here outlive this fragment's view.
     */
    private val viewModel: HomeBookListViewModel by activityViewModels()
    /**
     * Lazy, so the NavController lookup happens on first navigation, when the fragment is already
     * attached to its host.
     */
    private val navController by lazy { NavHostFragment.findNavController(this) }
    /**
     * No replay and no buffer: an emission with no active collector in the Compose screen is
     * dropped, and with a collector it suspends until delivered.
     */
    private val scrollEvents = MutableSharedFlow<Unit>()
    /**
     * Tapping the already selected navigation item asks the Compose list to scroll; emission waits
     * until the fragment is RESUMED, so a reselect while paused is held until resume; it is emitted
     * once.
     */
    override fun onNavigationItemReselected(item: MenuItem) {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                scrollEvents.emit(Unit)
                // Cancelling the outer launch ends repeatOnLifecycle; without it, every later
                // pause and resume would emit another scroll. Each reselect starts its own
                // coroutine, so two reselects while paused give two scrolls on resume.
                this@launch.cancel()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back on this screen closes the activity.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            requireActivity().finish()
        }
        // Runs once per fragment creation, unlike reloadBooks in onResume, which runs on every
        // return to the screen.
        viewModel.loadingBooks()
        // The favourite sheet's tap comes back here, also from a sheet recreated with the screen.
        childFragmentManager.setFragmentResultListener(FavoriteBottomSheetFragment.REQUEST_KEY_TOGGLE, this) { _, result ->
            val bookId = result.getString(FavoriteBottomSheetFragment.ARG_BOOK_ID).orEmpty()
            // getBoolean yields false when the key is absent, which is then treated as an add.
            val isFavorite = result.getBoolean(FavoriteBottomSheetFragment.ARG_IS_FAVORITE)
            // isFavorite is kept from when the sheet opened, so confirming toggles relative to
            // that state.
            viewModel.syncFavoriteStatus(bookId, !isFavorite)
            // The view model is updated with the raw id even when normalizeId returns null; only
            // the analytics event is skipped then. Example: a sheet opened with isFavorite false
            // syncs the book to true and logs addToFavorite.
            normalizeId(bookId)?.let {
                if (!isFavorite) {
                    BookListEvents.addToFavorite(bookId = it)
                } else {
                    BookListEvents.removeFromFavorite(bookId = it)
                }
            }
        }
        lifecycleScope.launch {
            // Collection runs only while the fragment is at least STARTED and restarts after each
            // stop, so a true value arriving while stopped is handled on the next start.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                val viewModel = viewModel
                viewModel.loadingStateFlow.collect { open ->
                    if (open) {
                        Toast.makeText(context, R.string.home_notice, Toast.LENGTH_SHORT)
                            .show()
                        val viewModel2 = viewModel
                        // Resetting right after the toast keeps the notice to one showing per true
                        // value, as long as the flow then holds the reset value when collection
                        // restarts.
                        viewModel2.resetLoadingState()
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A ComposeView replaces an inflated layout; the collected states below recompose the
        // screen whenever their flows change.
        return ComposeView(requireContext()).apply {
            setContent {
                // collectAsState without an initial value reads the StateFlow's current value, so
                // the screen has real data on the first frame.
                val listState by viewModel.isLoadingBooks().collectAsState()
                // The state is null until homeState emits for the first time.
                val visibleState by viewModel.homeState.collectAsState(initial = null)
                // Inverts the network flow, so showSyncError is true only while the network flow
                // reports false, and false before its first value.
                val showSyncError by viewModel.getNetworkFlow().map { !it }.collectAsState(initial = false)
                val homeData by viewModel.getHomeDataFlow().collectAsState()
                AppTheme {
                    // For onToggleFilter, a tag is looked up only when question is true. Example:
                    // name "A" with question true and a tag named "A" opens the sort setting for
                    // that tag. Question false, or no matching tag, opens the tag list for "A".
                    // homeData is the value from the latest recomposition.
                    HomeBookListScreen(
                        filterVisible = listState,
                        state = visibleState,
                        listState = rememberLazyListState(),
                        // a long press on a book opens its favourite sheet
                        onCoverClick = { showRegisterDialogFor(it) },
                        // a question book (neither a word book nor the user's own) opens the practice book detail
                        onCategoryClick = { navigateToBookSetId(it.bookId) },
                        // the footer card (the user's generated book) leads back to the home's root
                        onRefreshClick = { navigateToHomeRoot() },
                        onAddBookClick = { navigateToSearchScreen() },
                        onSearch = { navigateToSecondTitled() },
                        onNavigateUp = { navigateToFirstTitled() },
                        // the question books' shelf (true) opens its tag's question book list, a tag shelf its book list
                        onToggleFilter = { name, question ->
                            homeData.bookTags.firstOrNull { question && it.name == name }
                                ?.let { navigateToSortSetting(it) } ?: navigateToTagList(name)
                        },
                        onTagClick = {
                            navigateToBookListFiltered(
                                id = it.bookId,
                                userGenerated = it.isUserGenerated
                            )
                        },
                        // a recommended book opens as the other shelves' books do (the content routes none of them itself)
                        onPublisherClick = {
                            if (it.isWordBook || it.isUserGenerated) navigateToBookListFiltered(it.bookId, it.isUserGenerated)
                            else navigateToBookSetId(it.bookId)
                        },
                        onRecommendClick = {
                            if (it is HomeBannerUiState.HomePremiumBannerUiState) openProPlusBanner() else openProBannerScreen()
                        },
                        scrollerFlow = scrollEvents,
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reload and checks run on every resume, including the first, right after the load started
        // in onCreate.
        viewModel.reloadBooks()
        viewModel.checkForcedEvent()
        // Invalid ids are cleared only when the check returns true.
        if (viewModel.onLoadingCheck(requireContext())) {
            viewModel.clearInvalidCurrentIds()
        }
    }

    private fun showRegisterDialogFor(itemViewState: HomeBookCoverCardUiState) {
        // Assumes home data has loaded.
        val favorites = viewModel.getHomeDataFlow().value.favoriteBooks.map { it.id }
        val isFavorite = favorites.contains(itemViewState.bookId)
        // The sheet hands isFavorite back in its result, where onCreate's listener inverts it.
        val dialog = FavoriteBottomSheetFragment.newInstance(isFavorite, itemViewState.bookId)
        dialog.show(childFragmentManager, dialog.tag)
    }

    private fun navigateToFirstTitled() {
        // Both titled helpers navigate to the same destination and differ only in the title, which
        // is stored before navigating so it is already set when the destination opens.
        viewModel.setListTitle(getString(R.string.first_list_title))
        navController.navigate(R.id.homeBookList)
    }

    private fun navigateToSecondTitled() {
        viewModel.setListTitle(getString(R.string.second_list_title))
        navController.navigate(R.id.homeBookList)
    }

    private fun navigateToSearchScreen() {
        val action = BookListFragmentDirections.actionWithoutArgsFirst()
        navController.navigate(action)
    }

    private fun navigateToTagList(keyword: String) {
        // The keyword goes through the view model, since this action carries no arguments.
        viewModel.setTagName(keyword)
        val action = BookListFragmentDirections.actionWithoutArgsSecond()
        navController.navigate(action)
    }

    private fun navigateToSortSetting(tag: BookTag) {
        // As with the tag name, the selected tag is passed through the shared view model before an
        // argument-free action.
        viewModel.updateSelectedTagBooksByTagId(tag)
        val action = BookListFragmentDirections.actionWithoutArgsThird()
        navController.navigate(action)
    }

    private fun navigateToHomeRoot() {
        navController.navigate(R.id.homeRoot)
    }

    private fun navigateToBookListFiltered(id: String, userGenerated: Boolean) {
        // userGenerated picks the user-generated detail, otherwise the word-book detail; both are
        // marked as opened from a selected book.
        val action = if (userGenerated) {
            BookListFragmentDirections.toUserGeneratedBookDetail()
                .setBookId(id)
                .setIsFromSelectedBook(true)
        } else {
            BookListFragmentDirections.toWordBookDetail()
                .setBookId(id)
                .setIsFromSelectedBook(true)
        }
        // Only the word-book path clears the latest-used flag; opening a user-generated book
        // leaves it as it was.
        if (!userGenerated) AppPreferences.getInstance()
            .setMyWordBookLatestUsed(requireContext(), flag = false)
        navController.navigate(action)
    }

    private fun navigateToBookSetId(id: String) {
        val action = BookListFragmentDirections.toPracticeBookDetail().setBookId(id)
        navController.navigate(action)
        // Logged after navigate, so every practice book detail opened from this screen records
        // this event, whichever shelf it came from.
        ExerciseAnalytics.logExerciseBookBanner()
    }

    private fun openProBannerScreen() {
        val intent =
            SubscribeActivity.createIntent(
                requireContext(),
                from = UiElement.BOOK_LIST_PRO_BANNER,
                null,
                isFromProPlus = false
            )
        // The same click event is tracked for both banners; the two differ only in the source
        // element and isFromProPlus.
        startActivity(intent)
        BookListEvents.trackProBannerClick()
    }

    private fun openProPlusBanner(isYearly: Boolean = false) {
        val intent =
            SubscribeActivity.createIntent(
                requireContext(),
                from = UiElement.BOOK_LIST_PRO_PLUS_BANNER,
                null,
                isFromProPlus = true
            )
        // Launches the subscription screen flagged as coming from the Pro Plus banner.
        startActivity(intent)
        BookListEvents.trackProBannerClick()
    }
}
