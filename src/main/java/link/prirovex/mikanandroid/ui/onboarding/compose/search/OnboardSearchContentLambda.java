/*
 * A Function2 that holds fifteen captured values. When invoked with a Composer and an Integer, it
 * forwards them unchanged to SearchScreenKt.SearchScreen and returns its result.
 */
package link.prirovex.mikanandroid.ui.onboarding.compose.search;

import androidx.compose.runtime.Composer;

import ui.onboard.OnboardSearchUiState;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class OnboardSearchContentLambda implements Function2 {
    /**
     * Every field is public, final and set only by the constructor, so one instance always
     * forwards the same references.
     */
    public final OnboardSearchUiState owner;
    public final Function1 query;
    public final Function0 onQueryChange;
    public final Function1 results;
    public final Function2 resultsContent;
    public final Function1 loading;
    public final Function0 onSelect;
    public final Function0 onDismiss;
    public final Function1 history;
    public final Function0 onHistoryClick;
    public final Function0 onClear;
    public final List tags;
    /**
     * The three ints are forwarded as SearchScreen's last plain arguments, just before the
     * composer and the Integer.
     */
    public final int flags;
    public final int mode;
    public final int limit;

    public OnboardSearchContentLambda(
            OnboardSearchUiState owner,
            Function1 query,
            Function0 onQueryChange,
            Function1 results,
            Function2 resultsContent,
            Function1 loading,
            Function0 onSelect,
            Function0 onDismiss,
            Function1 history,
            Function0 onHistoryClick,
            Function0 onClear,
            List tags,
            int flags,
            int mode,
            int limit) {
        this.owner = owner;
        this.query = query;
        this.onQueryChange = onQueryChange;
        this.results = results;
        this.resultsContent = resultsContent;
        this.loading = loading;
        this.onSelect = onSelect;
        this.onDismiss = onDismiss;
        this.history = history;
        this.onHistoryClick = onHistoryClick;
        this.onClear = onClear;
        this.tags = tags;
        this.flags = flags;
        this.mode = mode;
        this.limit = limit;
    }

    @Override
    public final Object invoke(Object composer0, Object changed) {
        // Both parameters are raw Objects, so a first argument that is not a Composer throws
        // ClassCastException here.
        Composer composer = (Composer) composer0;
        Integer changed1 = (Integer) changed;
        // Argument order follows the constructor's parameter order exactly; reordering fields or
        // parameters would pass values into the wrong SearchScreen slots.
        return SearchScreenKt.SearchScreen(owner, query, onQueryChange, results, resultsContent, loading, onSelect, onDismiss, history, onHistoryClick, onClear, tags, flags, mode, limit, composer, changed1);
    }
}
