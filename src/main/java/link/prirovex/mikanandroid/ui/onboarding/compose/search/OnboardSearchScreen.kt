/*
 * Renders the onboarding search screen from an OnboardSearchUiState, choosing one body by the
 * variant of its contentUiState: a centered spinner while loading, PublishedBookListScreen for the
 * search top, showBookList for results, and drawItem with a retry button on failure. The caller
 * owns all state, and every callback is passed straight to a child, defaulting to a no-op.
 * selectedStoreTags goes to both lists as their selected or favorite ids, and onHistoryClick
 * reaches the search top as its onLayoutChange.
 */
package link.prirovex.mikanandroid.ui.onboarding.compose.search

import androidx.compose.ui.text.input.TextFieldValue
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
import app.ui.components.drawItem
import app.homesearch.ContentUiState
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.LoadingIndicatorColor
import app.content.Book
import ui.onboard.OnboardSearchUiState
import app.preview.PublishedBookListScreen
import app.preview.SearchTopAppBar
import app.preview.showBookList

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
    onQueryChange: (TextFieldValue) -> Unit = {},
    onSearch: () -> Unit = {},
    onBookClick: (Book) -> Unit = {},
    onFavoriteToggle: (Book, Boolean) -> Unit = { _, _ -> },
    onBookSelect: (Book) -> Unit = {},
    onDismiss: () -> Unit = {},
    onSubmit: () -> Unit = {},
    onHistoryClick: (TextFieldValue) -> Unit = {},
    onClear: () -> Unit = {},
    onRetry: () -> Unit = {},
    selectedStoreTags: List<String> = emptyList()
) {
    // System bar insets are applied as padding on the Scaffold itself, and the content lambda
    // ignores the padding the Scaffold offers, so the body is not shifted below the top bar here.
    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .padding(WindowInsets.systemBars.asPaddingValues()),
        topBar = {
            // エラー時以外はトップバーを表示
            if (uiState.contentUiState !is ContentUiState.Failed) {
                // The bar's actions are wired across names: its onClear calls onSearch, its
                // onSearch calls onSubmit, and its placeholder click calls onClear, so changing
                // one parameter affects a differently named action. Only results show a back
                // button, and focus is requested only on the search top.
                SearchTopAppBar(
                    keyword = uiState.searchKeyword,
                    showBackButton = uiState.contentUiState is ContentUiState.SearchResult,
                    requestFocus = uiState.contentUiState is ContentUiState.SearchTop,
                    onKeywordChange = onQueryChange,
                    onClear = onSearch,
                    onSearch = onSubmit,
                    onBack = onDismiss,
                    onPlaceholderClick = onClear
                )
            }
        }
    ) { _ ->
        // 検索系コンテンツ
        when (val content = uiState.contentUiState) {
            // Loading is matched by equality, not a type check; any state matched by no branch
            // falls to else and draws nothing.
            ContentUiState.Loading -> {
                // ローディング時のコンテンツ
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    // wrapContentSize keeps the indicator at its natural size so the full-size Box
                    // can center it.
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
                    onLayoutChange = onHistoryClick,
                    onBookClick = onBookClick,
                    onToggle = onFavoriteToggle,
                    selectedIds = selectedStoreTags,
                )
            }

            is ContentUiState.SearchResult -> {
                // 検索結果のコンテンツ
                showBookList(
                    uiState = content,
                    onBookClick = onBookSelect,
                    onFavoriteToggle = onFavoriteToggle,
                    favoriteBookIds = selectedStoreTags
                )
            }

            is ContentUiState.Failed -> {
                // With no top bar in this state, the retry button is the only action left, and it
                // calls onRetry.
                drawItem(
                    subtitle = stringResource(R.string.onboard_search_error),
                    onButtonClick = onRetry
                )
            }

            else -> {}
        }
    }
}
