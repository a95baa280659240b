/*
 * Captures the fifteen arguments of BookListSearchScreen.show in final fields and repeats that
 * call each time the object is invoked as a Kotlin two-argument function. Only the Composer and
 * the int change flags are supplied per call. Everything else is fixed at construction, so
 * rendering with different state, callbacks or counts needs a new instance.
 */
package link.prirovex.mikanandroid.ui.book_list_search;

import androidx.compose.runtime.Composer;

import app.homesearch.HomeBookListSearchUiState;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class BookListSearchScreenLambda implements Function2 {
    public final HomeBookListSearchUiState scope;
    public final Function1 onBookSelected;
    public final Function0 onQueryChanged;
    public final Function1 onFilterChanged;
    public final Function2 contentBuilder;
    public final Function1 onBackPressed;
    public final Function0 onSortChanged;
    public final Function0 onRetry;
    public final Function1 onScrollEnd;
    public final Function0 onOpenDetail;
    public final Function0 onDismiss;
    public final List books;
    public final int pageSize;
    public final int totalCount;
    public final int initialPage;

    /**
     * Stores each argument by reference with no copying or null checks, so later changes made to
     * the books list are seen by every subsequent invoke.
     */
    public BookListSearchScreenLambda(HomeBookListSearchUiState scope, Function1 onBookSelected, Function0 onQueryChanged, Function1 onFilterChanged, Function2 contentBuilder, Function1 onBackPressed, Function0 onSortChanged, Function0 onRetry, Function1 onScrollEnd, Function0 onOpenDetail, Function0 onDismiss, List books, int pageSize, int totalCount, int initialPage) {
        this.scope = scope;
        this.onBookSelected = onBookSelected;
        this.onQueryChanged = onQueryChanged;
        this.onFilterChanged = onFilterChanged;
        this.contentBuilder = contentBuilder;
        this.onBackPressed = onBackPressed;
        this.onSortChanged = onSortChanged;
        this.onRetry = onRetry;
        this.onScrollEnd = onScrollEnd;
        this.onOpenDetail = onOpenDetail;
        this.onDismiss = onDismiss;
        this.books = books;
        this.pageSize = pageSize;
        this.totalCount = totalCount;
        this.initialPage = initialPage;
    }

    /**
     * Casts composer to Composer and changed to Integer, so any other argument type throws
     * ClassCastException. It then forwards all fields in constructor order and returns whatever
     * show returns.
     */
    @Override
    public final Object invoke(Object composer, Object changed) {
        return BookListSearchScreen.show(scope, onBookSelected, onQueryChanged, onFilterChanged, contentBuilder, onBackPressed, onSortChanged, onRetry, onScrollEnd, onOpenDetail, onDismiss, books, pageSize, totalCount, initialPage, (Composer) composer, (Integer) changed);
    }
}
