/*
 * Captures the twenty-three arguments of DebugScreenKt.DebugScreen (a DebugUiState, nineteen
 * function objects and three ints) and repeats that call each time the object is invoked as a
 * Kotlin two-argument function. Only the Composer and the int change flags vary per call. A
 * different state, callback or count needs a new instance.
 */
package link.prirovex.mikanandroid.ui.debug;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class DebugScreenLambda implements Function2 {
    public final DebugUiState viewModelHolder;
    public final Function0 onItemClick;
    public final Function1 onSearch;
    public final Function1 onFilter;
    public final Function0 onSort;
    public final Function0 onRetry;
    public final Function0 onRefresh;
    public final Function0 onScroll;
    public final Function1 onDismiss;
    public final Function0 onSelect;
    public final Function0 onCancel;
    public final Function1 onConfirm;
    public final Function1 onEdit;
    public final Function0 onDelete;
    public final Function1 onOpen;
    public final Function2 contentFactory;
    public final Function1 onBack;
    public final Function1 onShare;
    public final Function1 onAction;
    public final Function1 onReset;
    /**
     * These three ints are passed through unchecked, so negative or out-of-range values reach
     * DebugScreen exactly as given.
     */
    public final int pageCount;
    public final int itemCount;
    public final int selectedIndex;

    /**
     * Assigns every parameter by reference with no null checks, so null values pass straight
     * through to DebugScreen.
     */
    public DebugScreenLambda(DebugUiState viewModelHolder, Function0 onItemClick, Function1 onSearch, Function1 onFilter, Function0 onSort, Function0 onRetry, Function0 onRefresh, Function0 onScroll, Function1 onDismiss, Function0 onSelect, Function0 onCancel, Function1 onConfirm, Function1 onEdit, Function0 onDelete, Function1 onOpen, Function2 contentFactory, Function1 onBack, Function1 onShare, Function1 onAction, Function1 onReset, int pageCount, int itemCount, int selectedIndex) {
        this.viewModelHolder = viewModelHolder;
        this.onItemClick = onItemClick;
        this.onSearch = onSearch;
        this.onFilter = onFilter;
        this.onSort = onSort;
        this.onRetry = onRetry;
        this.onRefresh = onRefresh;
        this.onScroll = onScroll;
        this.onDismiss = onDismiss;
        this.onSelect = onSelect;
        this.onCancel = onCancel;
        this.onConfirm = onConfirm;
        this.onEdit = onEdit;
        this.onDelete = onDelete;
        this.onOpen = onOpen;
        this.contentFactory = contentFactory;
        this.onBack = onBack;
        this.onShare = onShare;
        this.onAction = onAction;
        this.onReset = onReset;
        this.pageCount = pageCount;
        this.itemCount = itemCount;
        this.selectedIndex = selectedIndex;
    }

    /**
     * Casts composer to Composer and changed to Integer, so a wrong argument type throws
     * ClassCastException. It then passes the 23 fields in declaration order, followed by those two
     * values, and returns DebugScreen's result.
     */
    @Override
    public final Object invoke(Object composer, Object changed) {
        return DebugScreenKt.DebugScreen(viewModelHolder, onItemClick, onSearch, onFilter, onSort, onRetry, onRefresh, onScroll, onDismiss, onSelect, onCancel, onConfirm, onEdit, onDelete, onOpen, contentFactory, onBack, onShare, onAction, onReset, pageCount, itemCount, selectedIndex, (Composer) composer, (Integer) changed);
    }
}
