/*
 * Hosts a Compose book search screen and wires its callbacks to two activity-scoped view models.
 * The search view model holds the query and result state, and the home view model supplies
 * favorites and error events. onCreate resets the search top using a flag from the home view
 * model, onCreateView builds the Compose tree, and onStart begins collecting home error events. A
 * back press first steps from results to the search top and only then leaves the screen. Word
 * books and other books open separate detail destinations.
 */
package link.mikan.mikanandroid.ui.book_list_search

import analytics.SearchResultEvents
import android.os.Build
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.NavHostFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.book_list.HomeBookListViewModel
import app.content.Book.WordBook
import app.homesearch.ContentUiState
import app.util.UlidValidator
import java.util.ArrayList
import link.prirovex.mikanandroid.ui.book_list_search.BookListSearchScreen
import link.prirovex.mikanandroid.ui.book_list_search.HomeBookListSearchFragmentBase
import link.prirovex.mikanandroid.ui.book_list_search.HomeBookListSearchFragmentDirections

/**
 * ホーム画面の単語帳検索フラグメント
 * HomeBookListSearchUiStateを使用
 */
class HomeBookListSearchFragment : HomeBookListSearchFragmentBase() {

    // アクティビティと共有するホーム画面のViewModel
    private val homeViewModel: HomeBookListViewModel by activityViewModels()

    // 検索専用ViewModel
    private val searchViewModel: HomeBookListSearchViewModel by activityViewModels()

    /**
     * Resolved on first use, so the lookup runs only when a navigation or back action happens,
     * after the fragment is attached to its host.
     */
    private val navController by lazy { NavHostFragment.findNavController(this) }

    /**
     * Holds the error-collecting coroutine so onStart can cancel the previous one before launching
     * another, keeping at most one collector for this fragment.
     */
    private var errorJob: Job? = null

    // 単語帳詳細画面への遷移
    private fun navigateToBookDetail(bookId: String, caller: String) {
        // Marks the destination as opened from a selected book, and the caller string tells it
        // which interaction led here.
        val dir = HomeBookListSearchFragmentDirections.toBookDetailAction()
            .setBookId(bookId)
            .setCaller(caller)
            .setFromSelectedBook(true)

        val context = requireContext()
        // The preference is written before navigate, so it is already stored when the destination
        // opens.
        AppPreferences.getInstance().setMyWordBookLatestUsed(context, false)
        navController.navigate(dir)
    }

    // 単語帳以外の詳細画面への遷移
    private fun navigateToPracticeBookDetail(bookId: String, caller: String) {
        // Unlike navigateToBookDetail, this sets no from-selected-book flag and writes no
        // preference.
        navController.navigate(
            HomeBookListSearchFragmentDirections.toPracticeBookDetailAction()
                .setBookId(bookId)
                .setCaller(caller)
        )
    }

    /**
     * 戻るボタン処理
     * 検索結果表示中は検索窓に戻る、それ以外は画面を閉じる
     */
    private fun handleBack() {
        val currentState = searchViewModel.state

        // Also reached from onBackClick, and from onClearHistory while the search top shows; in
        // that case it takes the else branch and leaves the screen.
        when (currentState.contentUiState) {
            is ContentUiState.SearchResult -> {
                // 検索結果表示中 -> 検索窓に戻る
                searchViewModel.loadSearchTop(false)
            }
            else -> {
                // それ以外は画面を閉じる
                navController.navigateUp()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 画面表示時に初期化
        val showKeyboard = homeViewModel.shouldLoadSearchTop.value
        // Runs on every fragment creation, recreation included, so the activity-scoped search
        // state is reset to the search top each time; the keyboard opens only when the home flag
        // is true.
        searchViewModel.loadSearchTop(showKeyboard)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = requireContext()
        val composeView = ComposeView(context)

        // お気に入り単語帳のIDリストを準備
        val favoriteUserWordBookIds = ArrayList<String>(
            homeViewModel.homeData.value.favoriteBooks.size
        ).apply {
            // The list is presized to the favorite count and keeps the order of homeData's
            // favoriteBooks.
            homeViewModel.homeData.value.favoriteBooks.forEach { book ->
                add(book.id)
            }
        }

        // 学校向け単語帳のIDを正規化して準備
        val forSchoolBooks = homeViewModel.homeData.value.forSchoolBooks
        val normalizedFavoriteBookIds = ArrayList<String>().apply {
            // Ids for which normalizeId returns null are dropped, so this list can be shorter than
            // forSchoolBooks.
            forSchoolBooks.forEach { book ->
                val normalized = UlidValidator.normalizeId(book.id)
                if (normalized != null) {
                    add(normalized)
                }
            }
        }

        composeView.setContent {
            // システムの戻るボタンをハンドリング
            BackHandler(enabled = true) {
                // enabled is fixed to true, so every system back press on this screen goes through
                // handleBack instead of the default pop.
                handleBack()
            }

            val keyboardController = LocalSoftwareKeyboardController.current
            val focusManager = LocalFocusManager.current
            val state = searchViewModel.state

            // Word books open the book detail with caller recommend on a click and search_result
            // on a long click, and every other book type goes to the practice detail with the same
            // callers.
            BookListSearchScreen(
                uiState = state,
                onQueryChange = { searchViewModel.updateSearchKeyword(it) },
                onClose = { searchViewModel.clearSearchKeyword() },
                onBookClick = { book ->
                    when (book) {
                        is WordBook -> navigateToBookDetail(book.id, "recommend")
                        else -> navigateToPracticeBookDetail(book.id, "recommend")
                    }
                },
                onBookFavoriteToggle = { book, isFavorite ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // The CONFIRM constant exists only from API 30, so older devices get no
                        // haptic feedback.
                        composeView.performHapticFeedback(HapticFeedbackConstants.CONFIRM)
                    }

                    // お気に入り状態を更新
                    homeViewModel.updateFavorite(book.id, isFavorite)

                    // 分析イベント送信
                    val normalized = UlidValidator.normalizeId(book.id)
                    if (normalized != null) {
                        // The favorite update above runs for any id, but the analytics event is
                        // sent only when the id normalizes to a non-null value.
                        if (isFavorite) {
                            SearchResultEvents.addToFavorite(normalized)
                        } else {
                            SearchResultEvents.removeFromFavorite(normalized)
                        }
                    }
                },
                onBookLongClick = { book ->
                    when (book) {
                        is WordBook -> navigateToBookDetail(book.id, "search_result")
                        else -> navigateToPracticeBookDetail(book.id, "search_result")
                    }
                },
                onBackClick = { handleBack() },
                onDismiss = {
                    if (searchViewModel.state.searchKeyword.text.trim().isEmpty()) {
                        // A keyword made only of spaces is empty after trim, so it shows the toast
                        // instead of searching.
                        Toast.makeText(requireContext(), getString(R.string.empty_search_keyword_message), Toast.LENGTH_SHORT).show()
                    } else {
                        // Unlike onSubmit, this search passes no isHistory flag and leaves focus
                        // and the keyboard as they are.
                        searchViewModel.searchBooks()
                    }
                },
                onSubmit = {
                    focusManager.clearFocus()
                    searchViewModel.updateSearchKeyword(it)
                    searchViewModel.searchBooks(isHistory = true)
                    keyboardController?.hide()
                },
                onClearHistory = {
                    // 検索トップ表示中のみ戻る処理を行い、それ以外の状態では何もしない
                    when (searchViewModel.state.contentUiState) {
                        is ContentUiState.SearchTop -> handleBack()
                        else -> Unit
                    }
                },
                onRetry = {
                    if (searchViewModel.state.searchKeyword.text.trim().isEmpty()) {
                        // Uses the same blank check as onDismiss, so a retry reruns the search
                        // with the current keyword only when it has text.
                        Toast.makeText(requireContext(), getString(R.string.empty_search_keyword_message), Toast.LENGTH_SHORT).show()
                    } else {
                        searchViewModel.searchBooks()
                    }
                },
                searchBarHistory = favoriteUserWordBookIds
            )
        }

        return composeView
    }

    override fun onStart() {
        super.onStart()

        // ホーム画面VMからのトーストリクエストを収集
        errorJob?.cancel()
        errorJob = lifecycleScope.launch {
            // repeatOnLifecycle stops collecting when the fragment drops below STARTED and resumes
            // on the next start.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                homeViewModel.errorEvent.collect { requested ->
                    if (requested) {
                        // onErrorShown is called after each toast that is shown, and a false value
                        // shows nothing.
                        Toast.makeText(context, R.string.home_book_list_notice, Toast.LENGTH_SHORT).show()
                        homeViewModel.onErrorShown()
                    }
                }
            }
        }
    }
}
