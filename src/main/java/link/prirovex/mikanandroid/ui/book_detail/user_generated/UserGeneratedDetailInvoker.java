/*
 * Captures the inputs for UserGeneratedBookDetailScreenContentComposable and forwards them when
 * invoked with two arguments. The constructor stores a UserGeneratedBookDetailUiState, fourteen
 * provider values and three ints, unchanged, in public final fields. invoke passes them to the
 * callee in that order, then the first argument cast to M.j_2 and the second cast to Integer, and
 * returns whatever the callee returns.
 */
package link.prirovex.mikanandroid.ui.book_detail.user_generated;

import link.prirovex.mikanandroid.ui.book_detail.BookDetailUiState;

public final class UserGeneratedDetailInvoker implements rb.p_2 {
    /**
     * Fixed at construction, so every invoke forwards this same state; showing a different state
     * needs a new invoker.
     */
    public final BookDetailUiState.UserGeneratedBookDetailUiState parentBuilder;
    public final rb.a_2 repositoryProvider;
    public final rb.l_2 dispatcherProvider;
    public final rb.a_2 userProvider;
    public final rb.a_2 sessionProvider;
    public final rb.l_2 cacheProvider;
    public final rb.l_2 apiProvider;
    public final rb.l_2 storageProvider;
    public final rb.a_2 clockProvider;
    public final rb.a_2 loggerProvider;
    public final rb.a_2 configProvider;
    public final rb.a_2 analyticsProvider;
    public final rb.a_2 contextProvider;
    public final rb.l_2 pageIndexProvider;
    public final rb.a_2 pageCountProvider;
    /**
     * The three ints are forwarded after the providers, exactly as given; nothing here reads,
     * bounds or changes them.
     */
    public final int itemCount;
    public final int refreshKey;
    public final int refreshing;

    /**
     * Parameters are taken in the order invoke forwards them. Many of them share the types rb.a_2
     * or rb.l_2, so a reorder that does not match the callee would swap values silently.
     */
    public UserGeneratedDetailInvoker(BookDetailUiState.UserGeneratedBookDetailUiState parentBuilder, rb.a_2 repositoryProvider, rb.l_2 dispatcherProvider, rb.a_2 userProvider, rb.a_2 sessionProvider, rb.l_2 cacheProvider, rb.l_2 apiProvider, rb.l_2 storageProvider, rb.a_2 clockProvider, rb.a_2 loggerProvider, rb.a_2 configProvider, rb.a_2 analyticsProvider, rb.a_2 contextProvider, rb.l_2 pageIndexProvider, rb.a_2 pageCountProvider, int itemCount, int refreshKey, int refreshing) {
        this.parentBuilder = parentBuilder;
        this.repositoryProvider = repositoryProvider;
        this.dispatcherProvider = dispatcherProvider;
        this.userProvider = userProvider;
        this.sessionProvider = sessionProvider;
        this.cacheProvider = cacheProvider;
        this.apiProvider = apiProvider;
        this.storageProvider = storageProvider;
        this.clockProvider = clockProvider;
        this.loggerProvider = loggerProvider;
        this.configProvider = configProvider;
        this.analyticsProvider = analyticsProvider;
        this.contextProvider = contextProvider;
        this.pageIndexProvider = pageIndexProvider;
        this.pageCountProvider = pageCountProvider;
        this.itemCount = itemCount;
        this.refreshKey = refreshKey;
        this.refreshing = refreshing;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // A ClassCastException follows if the first argument is not an M.j_2 or the second is not
        // an Integer.
        return UserGeneratedBookDetailScreenKt.UserGeneratedBookDetailScreenContentComposable(this.parentBuilder, this.repositoryProvider, this.dispatcherProvider, this.userProvider, this.sessionProvider, this.cacheProvider, this.apiProvider, this.storageProvider, this.clockProvider, this.loggerProvider, this.configProvider, this.analyticsProvider, this.contextProvider, this.pageIndexProvider, this.pageCountProvider, this.itemCount, this.refreshKey, this.refreshing, (M.j_2) composerArg, ((Integer) changedArg));
    }
}
