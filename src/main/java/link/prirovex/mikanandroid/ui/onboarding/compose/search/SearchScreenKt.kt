package link.prirovex.mikanandroid.ui.onboarding.compose.search

import E0.N_2
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import components.drawItem
import app.homesearch.ContentUiState
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.LoadingIndicatorColor
import app.content.Book
import ui.onboard.OnboardSearchUiState
import searchui.PublishedBookListScreen
import searchui.SearchBar
import searchui.showBookList

/**
 * オンボーディング検索画面
 *
 * @param uiState 検索画面の状態
 * @param onQueryChange 検索クエリの変更
 * @param onSearch 検索実行
 * @param onBookClick 書籍クリック
 * @param onFavoriteToggle お気に入りトグル
 * @param onBookSelect 書籍選択
 * @param onDismiss 閉じる
 * @param onSubmit 提出
 * @param onHistoryClick 履歴クリック
 * @param onClear クリア
 * @param onRetry リトライ
 * @param selectedStoreTags 選択されたタグ
 */
@Composable
fun OnboardSearchScreen(
    uiState: OnboardSearchUiState,
    onQueryChange: (N_2) -> Unit = {},
    onSearch: () -> Unit = {},
    onBookClick: (Book) -> Unit = {},
    onFavoriteToggle: (Book, Boolean) -> Unit = { _, _ -> },
    onBookSelect: (Book) -> Unit = {},
    onDismiss: () -> Unit = {},
    onSubmit: () -> Unit = {},
    onHistoryClick: (N_2) -> Unit = {},
    onClear: () -> Unit = {},
    onRetry: () -> Unit = {},
    selectedStoreTags: List<String> = emptyList()
) {
    // System bar insets are applied once on the outer modifier, and the Scaffold's own content
    // padding is ignored, so the content below is not offset by this padding again.
    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .padding(WindowInsets.systemBars.asPaddingValues()),
        topBar = {
            // エラー時以外はトップバーを表示
            if (uiState.contentUiState !is ContentUiState.Failed) {
                // The bar is shown in every state except Failed. Clip appears only on search
                // results and the border only on the search top, so during Loading neither is
                // drawn.
                SearchBar(
                    searchState = uiState.searchKeyword,
                    showClip = uiState.contentUiState is ContentUiState.SearchResult,
                    showBorder = uiState.contentUiState is ContentUiState.SearchTop,
                    onQueryChange = onQueryChange,
                    onSearch = onSearch,
                    onSubmitRequest = onSubmit,
                    onDismissRequest = onDismiss,
                    onClear = onClear
                )
            }
        }
    ) { _ ->
        // 検索系コンテンツ
        when (val content = uiState.contentUiState) {
            // Loading is matched by equality as a single object, while the other states are
            // matched by type. Any state not listed falls through to the empty else branch and
            // renders nothing.
            ContentUiState.Loading -> {
                // ローディング時のコンテンツ
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    // wrapContentSize keeps the indicator at its intrinsic size so the full-size
                    // Box can center it instead of stretching it.
                    CircularProgressIndicator(
                        modifier = Modifier.wrapContentSize(),
                        color = LoadingIndicatorColor
                    )
                }
            }

            is ContentUiState.SearchTop -> {
                // 検索トップ画面のコンテンツ
                PublishedBookListScreen(
                    uiState = content,
                    onHistoryClick = onHistoryClick,
                    onBookClick = onBookClick,
                    onFavoriteToggle = onFavoriteToggle,
                    selectedStoreTags = selectedStoreTags,
                )
            }

            is ContentUiState.SearchResult -> {
                // 検索結果のコンテンツ
                showBookList(
                    searchResult = content,
                    onBookSelect = onBookSelect,
                    onFavoriteToggle = onFavoriteToggle,
                    selectedStoreTags = selectedStoreTags
                )
            }

            is ContentUiState.Failed -> {
                // In the failed state the top bar is hidden, so this error view fills the screen
                // alone. The retry callback is its only action, with the message taken from
                // resources.
                drawItem(
                    errorMessage = stringResource(R.string.onboard_search_error),
                    onRetry = onRetry
                )
            }

            else -> {}
        }
    }
}
