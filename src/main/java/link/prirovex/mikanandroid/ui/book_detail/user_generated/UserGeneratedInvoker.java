/*
 * Captures the inputs for UserGeneratedBookDetailBodyComposable and forwards them when invoked
 * with two arguments. The constructor stores a UserGeneratedBookDetailUiState, twelve provider
 * values and three ints in public final fields. invoke passes them in that order, then the first
 * argument cast to M.j_2 and the second cast to Integer, and returns the callee's result
 * unchanged.
 */
package link.prirovex.mikanandroid.ui.book_detail.user_generated;

import link.prirovex.mikanandroid.ui.book_detail.BookDetailUiState;

public final class UserGeneratedInvoker implements rb.p_2 {
    public final BookDetailUiState.UserGeneratedBookDetailUiState parentBuilder;
    public final rb.a_2 repositoryProvider;
    public final rb.l_2 dispatcherProvider;
    public final rb.a_2 userProvider;
    public final rb.a_2 sessionProvider;
    /**
     * Field types here differ from UserGeneratedDetailInvoker's at cacheProvider, clockProvider
     * and analyticsProvider, so each field must match this callee's parameters, not that class's.
     */
    public final rb.a_2 cacheProvider;
    public final rb.l_2 apiProvider;
    public final rb.l_2 storageProvider;
    public final rb.l_2 clockProvider;
    public final rb.a_2 loggerProvider;
    public final rb.a_2 configProvider;
    public final rb.l_2 analyticsProvider;
    public final rb.a_2 contextProvider;

    /**
     * Forwarded after the providers exactly as given; this class never reads or checks these
     * values itself.
     */
    public final int repositoryCheck;
    public final int dispatcherCheck;
    public final int userCheck;


    /**
     * Parameter order mirrors the forwarded call. Because several parameters share a type, a
     * reorder that does not match the callee compiles but passes values to the wrong slots.
     */
    public UserGeneratedInvoker(BookDetailUiState.UserGeneratedBookDetailUiState parentBuilder, rb.a_2 repositoryProvider, rb.l_2 dispatcherProvider, rb.a_2 userProvider, rb.a_2 sessionProvider, rb.a_2 cacheProvider, rb.l_2 apiProvider, rb.l_2 storageProvider, rb.l_2 clockProvider, rb.a_2 loggerProvider, rb.a_2 configProvider, rb.l_2 analyticsProvider, rb.a_2 contextProvider, int repositoryCheck, int dispatcherCheck, int userCheck) {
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
        this.repositoryCheck = repositoryCheck;
        this.dispatcherCheck = dispatcherCheck;
        this.userCheck = userCheck;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // A ClassCastException follows if the first argument is not an M.j_2 or the second is not
        // an Integer.
        return UserGeneratedBookDetailScreenKt.UserGeneratedBookDetailBodyComposable(this.parentBuilder, this.repositoryProvider, this.dispatcherProvider, this.userProvider, this.sessionProvider, this.cacheProvider, this.apiProvider, this.storageProvider, this.clockProvider, this.loggerProvider, this.configProvider, this.analyticsProvider, this.contextProvider, this.repositoryCheck, this.dispatcherCheck, this.userCheck, (M.j_2) composerArg, ((Integer) changedArg));
    }
}
