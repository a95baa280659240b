/*
 * Captures the inputs of the word book detail screen so the screen function can be run later
 * through a two-argument invoke. The constructor copies the UI state, nineteen further objects and
 * three int measurements into public final fields. invoke forwards all of them unchanged, along
 * with its two arguments after casting, to WordBookDetailScreenKt.WordBookDetailScreen. It returns
 * whatever that call returns. Because the fields are final, every invoke passes the same captured
 * values.
 */
package link.prirovex.mikanandroid.ui.book_detail.word;

import link.prirovex.mikanandroid.ui.book_detail.BookDetailUiState;

import rb.l_2;
import rb.p_2;

public final class WordBookDetailScreenLambda implements p_2 {
    /**
     * Despite its name, this field holds the WordBookDetailUiState, which invoke passes as the
     * screen's first argument.
     */
    public final BookDetailUiState.WordBookDetailUiState $componentProvider;
    public final rb.a_2 $navigatorProvider;
    public final l_2 $repositoryProvider;
    public final l_2 $useCaseProvider;
    public final l_2 $dispatcherProvider;
    public final rb.a_2 $stringProvider;
    public final rb.a_2 $bookProvider;
    public final rb.a_2 $wordProvider;
    public final rb.a_2 $progressProvider;
    public final rb.a_2 $reminderProvider;
    public final rb.a_2 $sessionProvider;
    public final l_2 $clockProvider;
    public final l_2 $preferencesProvider;
    public final l_2 $loggerProvider;
    public final rb.a_2 $analyticsProvider;
    public final rb.a_2 $eventProvider;
    public final l_2 $resourceProvider;
    public final rb.a_2 $cacheProvider;
    public final rb.a_2 $settingsProvider;
    public final rb.a_2 $themeProvider;
    /**
     * The three measurements are fixed at construction and never recomputed, so a new size needs a
     * new instance.
     */
    public final int $screenWidth;
    public final int $screenHeight;
    public final int $density;

    /**
     * Stores each argument in its matching field without any checks, so null is accepted for every
     * reference.
     */
    public WordBookDetailScreenLambda(BookDetailUiState.WordBookDetailUiState componentProvider, rb.a_2 navigatorProvider, l_2 repositoryProvider, l_2 useCaseProvider, l_2 dispatcherProvider, rb.a_2 stringProvider, rb.a_2 bookProvider, rb.a_2 wordProvider, rb.a_2 progressProvider, rb.a_2 reminderProvider, rb.a_2 sessionProvider, l_2 clockProvider, l_2 preferencesProvider, l_2 loggerProvider, rb.a_2 analyticsProvider, rb.a_2 eventProvider, l_2 resourceProvider, rb.a_2 cacheProvider, rb.a_2 settingsProvider, rb.a_2 themeProvider, int screenWidth, int screenHeight, int density) {
        this.$componentProvider = componentProvider;
        this.$navigatorProvider = navigatorProvider;
        this.$repositoryProvider = repositoryProvider;
        this.$useCaseProvider = useCaseProvider;
        this.$dispatcherProvider = dispatcherProvider;
        this.$stringProvider = stringProvider;
        this.$bookProvider = bookProvider;
        this.$wordProvider = wordProvider;
        this.$progressProvider = progressProvider;
        this.$reminderProvider = reminderProvider;
        this.$sessionProvider = sessionProvider;
        this.$clockProvider = clockProvider;
        this.$preferencesProvider = preferencesProvider;
        this.$loggerProvider = loggerProvider;
        this.$analyticsProvider = analyticsProvider;
        this.$eventProvider = eventProvider;
        this.$resourceProvider = resourceProvider;
        this.$cacheProvider = cacheProvider;
        this.$settingsProvider = settingsProvider;
        this.$themeProvider = themeProvider;
        this.$screenWidth = screenWidth;
        this.$screenHeight = screenHeight;
        this.$density = density;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // The casts throw ClassCastException if composer is not an M.j_2 or changed is not an
        // Integer. The argument order must match WordBookDetailScreen's parameters exactly. Many
        // neighbouring parameters share a type, so a swap would still compile.
        return WordBookDetailScreenKt.WordBookDetailScreen(this.$componentProvider, this.$navigatorProvider, this.$repositoryProvider, this.$useCaseProvider, this.$dispatcherProvider, this.$stringProvider, this.$bookProvider, this.$wordProvider, this.$progressProvider, this.$reminderProvider, this.$sessionProvider, this.$clockProvider, this.$preferencesProvider, this.$loggerProvider, this.$analyticsProvider, this.$eventProvider, this.$resourceProvider, this.$cacheProvider, this.$settingsProvider, this.$themeProvider, this.$screenWidth, this.$screenHeight, this.$density, (M.j_2) composer, (Integer) changed);
    }
}
