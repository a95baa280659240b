/*
 * Keeps the home screen's book data and turns it into carousel UI state, and also runs the
 * forced-update and maintenance checks, favourite toggles, tag book lookups and impression
 * tracking. loadingBooks first gets a book list key and URL from fetchBookListUseCase, then
 * fetches HomeData with them and stores it in _homeData. homeState skips the empty placeholder and
 * passes each new HomeData through buildHomeState, whose section builders share one order map that
 * numbers the sections. checkForcedEvent reads the remote forced-update flag and the Play update
 * info, then hands off to checkMaintenanceMode, which writes ForcedEventState. Several screens
 * read the same flows through alias properties, so writes from one screen show up in the others.
 */
package link.mikan.mikanandroid.ui.book_list

import analytics.BookListEvents
import android.content.Context
import android.net.ConnectivityManager
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import billing.SubscriptionManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.UpdateAvailability
import app.featureflags.FeatureFlagsRepository
import app.content.Book
import app.content.PlanTier
import app.analytics.events.BookListEvent
import app.model.FeatureFlag
import fetch.FetchBookListUseCase
import app.home.model.BookTag
import app.home.model.HomeData
import app.ui.components.ValueResolver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.data.datasource.remote.api.error.AppError
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.subscribe.isFree
import link.mikan.mikanandroid.ui.subscribe.isPro
import link.mikan.mikanandroid.ui.subscribe.isProExceptBooks
import link.mikan.mikanandroid.ui.subscribe.isProPlus
import app.analytics.ViewReadyLogSender
import repository.FavoriteBookRepository
import repository.ForcedUpdatesRepository
import repository.MaintenanceRepository
import repository.OfflineRepository
import app.study.input.SubscriptionStatus
import app.home.FavoriteBookEmpty
import app.home.ForSchoolBooks
import app.home.GeneratedBookUiState
import app.home.HomeBannerUiState
import app.home.HomeBookCoverCardCarouselUiState
import app.home.HomeBookCoverCardUiState
import app.home.HomeBookCoverCarouselUiState
import app.home.HomeTaggedBookCoverCardCarouselUiState
import app.home.ImageSource
import app.home.PlanType
import app.task.source.TaskDataSource
import app.util.ErrorNotifier
import app.util.Logger
import app.util.SubscribeReminderPolicy

/**
 * The context is used for preferences, string resources, the connectivity service, the Play update
 * manager and feature flag lookups.
 */
class HomeBookListViewModel(
    private val logRepository: ViewReadyLogSender,
    private val homeUseCase: TaskDataSource,
    private val subscriptionRepository: SubscriptionManager,
    private val forcedUpdatesRepository: ForcedUpdatesRepository,
    private val maintenanceRepository: MaintenanceRepository,
    private val bookRepository: OfflineRepository,
    private val favoriteBookRepository: FavoriteBookRepository,
    private val fetchBookListUseCase: FetchBookListUseCase,
    private val featureFlagsRepository: FeatureFlagsRepository,
    private val context: Context
) : ViewModel() {

    // region StateFlows

    private var isTagSelectedForBooks = false

    /**
     * Set only through setForcedEventLoading and read through isForcedUpdate(); it is separate
     * from ForcedEventState.isForcedUpdate, which the maintenance check writes.
     */
    private var isForcedUpdate = false

    /**
     * Starts at the emptyState sentinel, and homeState compares each value against it with ==.
     */
    private val _homeData = MutableStateFlow(emptyState)

    /**
     * Home UI state, built only once real home data has replaced the empty placeholder.
     */
    val homeState: Flow<HomeBookCoverCarouselUiState> =
        _homeData
            .filterNot { it == emptyState }
            .map { buildHomeState(it) }

    /**
     * Evaluated once, while the ViewModel is constructed; later flag changes are not seen until a
     * new instance is made.
     */
    private val isFeatureEnabled = run {
        val featureName = FeatureFlag.Home.BOOK_LIST
        featureFlagsRepository.isEnabled(context, featureName)
    }

    /**
     * Set to true only when syncFavoriteStatus adds a favourite, and set back to false only by
     * resetLoadingState.
     */
    private val _loadingStateFlow = MutableStateFlow(false)

    val loadingStateFlow: StateFlow<Boolean> = _loadingStateFlow

    /**
     * Written by setSearchTitle and cleared by clearSearchState; read through title and
     * getSearchTitleFlow.
     */
    private val _searchTitleFlow = MutableStateFlow("")

    /**
     * Filled only when updateSelectedTagBooksByTagId succeeds, and emptied by clearSearchState.
     */
    private val _bookListsFlow = MutableStateFlow<List<Book>>(emptyList())
    val bookList: StateFlow<List<Book>> = _bookListsFlow

    /**
     * One tag name is shared by tagName, query, getTagNameFlow and the tagBooks lookup, so setting
     * it for one screen changes what the others see.
     */
    private val _tagNameFlow = MutableStateFlow("")

    /**
     * Raised only by forced loads and lowered when the home fetch succeeds or fails.
     */
    private val _booksLoadingStateFlow = MutableStateFlow(false)

    /**
     * Impression keys that have already been tracked.
     */
    private val pendingBookGroup = ArrayList<String>()

    /**
     * Seeded from the connectivity check at construction, then overwritten by the result of each
     * home data fetch.
     */
    private val _networkFlow = MutableStateFlow(checkNetworkConnected())

    /**
     * Written by checkMaintenanceMode and resetForcedEventState; screens observe it through
     * getForcedEventState.
     */
    private val _forcedEventState = MutableStateFlow(ForcedEventState())

    //endregion

    // region Public API

    private fun checkMaintenanceMode(forceUpdate: Boolean): Job =
        viewModelScope.launch {
            // A pending forced update takes priority, so the maintenance request is skipped and
            // maintenance mode is reported as off.
            if (forceUpdate) {
                _forcedEventState.value = _forcedEventState.value.copy(
                    isForcedUpdate = true,
                    isMaintenanceMode = false
                )
                return@launch
            }

            // Each outcome replaces both flags, so a state left over from an earlier check is
            // never mixed with the new one.
            maintenanceRepository
                .getMaintenanceInfo()
                .onSuccess { maintenanceInfo ->
                    when {
                        maintenanceInfo.isEnabled -> {
                            _forcedEventState.value = _forcedEventState.value.copy(
                                isForcedUpdate = false,
                                isMaintenanceMode = true
                            )
                        }

                        else -> {
                            _forcedEventState.value = _forcedEventState.value.copy(
                                isForcedUpdate = false,
                                isMaintenanceMode = false
                            )
                        }
                    }
                }.onFailure {
                    // A failed maintenance lookup is logged and treated as no maintenance, which
                    // lets the app continue.
                    Logger.logError(it)
                    _forcedEventState.value = _forcedEventState.value.copy(
                        isForcedUpdate = false,
                        isMaintenanceMode = false
                    )
                }
        }

    /**
     * Reads the remote forced-update switch, then asks Google Play whether an update exists; every
     * path ends in exactly one checkMaintenanceMode call, which starts its own coroutine.
     */
    fun checkForcedEvent(): Job =
        viewModelScope.launch {
            // Both a failed call and a null result count as "not forced".
            val isForcedUpdateEnabled = forcedUpdatesRepository.isForcedUpdates().getOrNull() ?: false
            // Play Core's appUpdateInfo returns a Task, so the decision is made in its completion
            // listener and not in this coroutine.
            val appInfoManager = AppUpdateManagerFactory.create(context)
            val infoTask = appInfoManager.appUpdateInfo

            // If the update-info task fails, the app goes on to the plain maintenance check.
            infoTask.addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    checkMaintenanceMode(false)
                    return@addOnCompleteListener
                }

                val appInfo = task.result
                val isReadyToUpdate =
                    appInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE

                // Both conditions are needed: for example, an available update with the remote
                // switch off still leads only to the maintenance check.
                if (isReadyToUpdate && isForcedUpdateEnabled) {
                    checkMaintenanceMode(true)
                    return@addOnCompleteListener
                }

                checkMaintenanceMode(false)
            }
        }

    // endregion

    // region Data Operations

    // my page reloads the home books when it resumes
    fun refresh() {
        // A non-forced load, so the books loading indicator is not raised.
        loadingBooks()
    }

    /**
     * Two-step fetch: the use case supplies a key and URL, and homeUseCase.fetchTasks then loads
     * the HomeData that they point to.
     */
    fun loadingBooks(isForcedLoading: Boolean = false): Job =
        viewModelScope.launch {
            val bookListUrlResult = fetchBookListUseCase.execute()
            // A failed or null URL result is reported and the load stops before any flag is
            // touched.
            val bookListUrl =
                if (bookListUrlResult.isSuccess) bookListUrlResult.getOrNull() else null
            if (bookListUrl == null) {
                ErrorNotifier.reportError(context, AppError.BookError.FailedGetRemoteBookError)
                return@launch
            }

            // Only forced loads show the loading indicator, and both outcomes below lower it
            // again.
            if (isForcedLoading) {
                _booksLoadingStateFlow.value = true
            }
            val homeDataResult =
                homeUseCase.fetchTasks(bookListUrl.key, bookListUrl.url)
            // A new HomeData replaces the old one, which makes homeState rebuild the whole UI
            // state and makes tagBooks recompute.
            homeDataResult.onSuccess { homeData ->
                _networkFlow.value = true
                _homeData.value = homeData
                _booksLoadingStateFlow.value = false
            }
            // On failure the error is reported and errorEvent is raised; screens clear it through
            // onErrorShown, onToastShown or clearError.
            homeDataResult.exceptionOrNull()?.let { ex ->
                _networkFlow.value = false
                ErrorNotifier.reportError(context, ex)
                _errorEvent.value = true
                _booksLoadingStateFlow.value = false
            }
        }

    /**
     * homeState drops the empty placeholder, so firstOrNull suspends until real home data exists
     * and builds one UI state on the way; the reload then starts in loadingBooks' own
     * viewModelScope coroutine.
     */
    fun reloadBooks(): Job =
        viewModelScope.launch(Dispatchers.IO) {
            if (homeState.firstOrNull() != null) {
                loadingBooks()
            }
        }

    /**
     * The view-ready log is sent under the fixed location name "book_list".
     */
    fun sendViewReadyLog(startNs: Long): Job =
        viewModelScope.launch {
            logRepository.sendViewReadyLog(
                startTimeMillis = startNs,
                locationName = "book_list"
            )
        }

    /**
     * Adds or removes the favourite, then reloads the home data so that every section's isFavorite
     * reflects the change.
     */
    fun syncFavoriteStatus(
        bookId: String,
        flag: Boolean
    ) {
        // The favorite change runs in its own coroutine. reloadBooks is started once the change
        // has completed.
        viewModelScope.launch {
            // The repository call finishes before reloadBooks runs, because both steps share one
            // coroutine.
            if (flag) {
                favoriteBookRepository.addFavoriteBook(bookId)
            } else {
                favoriteBookRepository.removeFavoriteBook(bookId)
            }
            reloadBooks()
        }
        // Runs right away, before the coroutine above finishes; only additions raise the flag, and
        // resetLoadingState must clear it.
        if (flag) {
            _loadingStateFlow.value = true
        }
    }

    /**
     * Sends the impression event once per impression key.
     */
    fun trackImpressionBookEvent(
        bookEvent: BookListEvent,
        impressionKey: ValueResolver
    ) {
        // The key is the resolved value's toString(). The first time a key is seen it is stored
        // and the event is sent, and later calls with the same key do nothing for the rest of the
        // ViewModel's life.
        if (!pendingBookGroup.contains(impressionKey.resolve().toString())) {
            pendingBookGroup.add(impressionKey.resolve().toString())
            BookListEvents.trackBookListEvent(bookEvent)
            Logger.debug("HomeBookListViewModel", "trackImpressionBookEvent: ${impressionKey.resolve()}")
        }
    }

    // endregion

    fun setSearchTitle(title: String) {
        _searchTitleFlow.value = title
    }

    fun setTagName(tagName: String) {
        _tagNameFlow.value = tagName
    }

    /**
     * The tag flag and tag name change right away, while the tag's book list arrives later from
     * the offline repository.
     */
    fun updateSelectedTagBooksByTagId(tag: BookTag) {
        isTagSelectedForBooks = true
        _tagNameFlow.value = tag.name
        viewModelScope.launch {
            // Books are looked up by the tag's id; the tag's name is only used for display and for
            // the tagBooks lookup.
            val bookListResult =
                bookRepository.fetchQuestions(tag.id)
            // Only success clears the selection flag and publishes the list; on failure the flag
            // stays set, the previous list stays, and the error is only logged.
            if (bookListResult.isSuccess) {
                val firstPage = bookListResult.getOrNull() as List<Book>
                isTagSelectedForBooks = false
                _bookListsFlow.value = firstPage
            }
            bookListResult.exceptionOrNull()?.let { error ->
                Logger.logError(error)
            }
        }
    }

    // region Lifecycle & cleanup

    fun resetLoadingState() {
        // This is the only place that lowers the flag raised by syncFavoriteStatus.
        _loadingStateFlow.value = false
    }

    /**
     * Clears both flags, for example after the screen has handled an update or maintenance prompt.
     */
    fun resetForcedEventState() {
        _forcedEventState.value = _forcedEventState.value.copy(
            isForcedUpdate = false,
            isMaintenanceMode = false
        )
    }

    /**
     * Resets the search title, tag name and tag book list together.
     */
    fun clearSearchState() {
        _searchTitleFlow.value = ""
        _tagNameFlow.value = ""
        _bookListsFlow.value = emptyList()
    }

    // endregion

    // region UI State Building

    private fun buildHomeState(homeData: HomeData): HomeBookCoverCarouselUiState {
        // The subscription status is read again from preferences on every rebuild, so plan labels
        // and banners follow the current plan.
        val status = AppPreferences.getInstance().getSubscriptionStatus(context)

        // One insertion-ordered map for the whole build hands out column indexes in the order the
        // sections first call order(). Cards call it once per book, so a section with no books
        // takes no index: if the latest-studied section has two books it gets 0, an empty
        // favourites section is skipped, and the next section that calls order() gets 1.
        val orderMap = linkedMapOf<String, Int>()
        val order = { key: String -> assignOrder(orderMap, key) }

        val latestStudiedCardsRow =
            buildCardsWithCache(
                booksWithMeta = homeData.latestStudiedBooks,
                cacheList = homeData.favoriteBooks,
                userStatus = status,
                sectionKey = "latestStudiedBookOutlines",
                order = order
            )

        // Passed to the later section builders as their isEmptySection argument.
        val isLatestStudiedCardsEmpty = latestStudiedCardsRow.cardUiStates.isEmpty()

        val favoriteBookEmpty = favoriteBookEmpty()
        val favoriteCardsRow = buildCardsWithoutDetail(
            booksWithMeta = homeData.favoriteBooks,
            userStatus = status,
            sectionKey = "favoriteBookOutlines",
            order = order
        )
        // School books are wrapped as they come, without card building or column ordering.
        val forSchoolCards = ForSchoolBooks(homeData.forSchoolBooks)
        // Null when the home data has no generated book.
        val generatedBook = homeData.generatedBook?.let {
            GeneratedBookUiState(it, "generatedBookBookOutlines")
        }

        // hasMoreBooks is true whenever latest-studied books exist, so the recommended carousel is
        // empty for any user who has studied a book recently.
        val recommendedBookRow = buildTagCards(
            isLatestStudiedCardsEmpty,
            homeData.recommendBooks,
            homeData.favoriteBooks,
            homeData.latestStudiedBooks.isNotEmpty(),
            status,
            "recommendBookOutlines",
            order
        )

        // The banner takes its column index between the recommended and question sections, because
        // order() is called in this sequence.
        val banner = buildBanner(status, order)

        val questionsBookCard = buildQuestionCards(
            isLatestStudiedCardsEmpty,
            homeData.questionBooks,
            homeData.favoriteBooks,
            status,
            "questionBooks",
            order
        )

        val tagBooksRow: List<HomeTaggedBookCoverCardCarouselUiState> =
            buildTagGroupCards(
                isLatestStudiedCardsEmpty,
                homeData.tagBooks,
                homeData.favoriteBooks,
                status,
                "tagBooks",
                order
            )

        // The generated book goes into recommendBookEmpty, the banner into latestBookEmptyState
        // and the question-book carousel into favoriteBookCover.
        return HomeBookCoverCarouselUiState(
            favoriteBookEmpty = favoriteBookEmpty,
            favoriteBookOutlines = favoriteCardsRow,
            latestStudiedBookOutlines = latestStudiedCardsRow,
            forSchoolBooks = forSchoolCards,
            recommendBookEmpty = generatedBook,
            recommendBookOutlines = recommendedBookRow,
            latestBookEmptyState = banner,
            favoriteBookCover = questionsBookCard,
            tagBookCovers = tagBooksRow
        )
    }

    private fun favoriteBookEmpty(): FavoriteBookEmpty {
        return FavoriteBookEmpty(
            screenKey = "favorite_empty"
        )
    }

    /**
     * Returns the order index of [key], giving an unseen key the next free index.
     */
    private fun assignOrder(
        map: MutableMap<String, Int>,
        key: String
    ): Int {
        // Example: starting from an empty map, "a" gets 0 and "b" gets 1, and asking for "a" again
        // returns 0 without changing the map.
        var ord = map[key]
        if (ord == null) {
            Logger.log("assignOrder: key=$key, value=${map.size}")
            ord = map.size
            map[key] = ord
        }
        return ord
    }

    private fun buildBanner(
        status: SubscriptionStatus,
        order: (String) -> Int
    ): HomeBannerUiState? {
        val isProPlus = status.isProPlus()
        // When banners are turned off, a pro_plus user gets no banner at all, not even the
        // seasonal one.
        if (isProPlus && !subscriptionRepository.isProBannerEnabled()) {
            return null
        }

        // The seasonal campaign banner takes precedence over every plan-based banner below.
        if (onLoadingCheck(context)) {
            val key = "seasonal_campaign_banner"
            order(key)
            return HomeBannerUiState.HomeSeasonalCampaignBannerUiState(logImpressionKey = key)
        }

        // free and pro_except_books users are offered the pro banner, and pro users the pro_plus
        // banner.
        return when (status) {
            SubscriptionStatus.free,
            SubscriptionStatus.pro_except_books -> {
                val key = "pro_banner"
                order(key)
                HomeBannerUiState.HomeLiteBannerUiState(logImpressionKey = key)
            }

            SubscriptionStatus.pro -> {
                val key = "pro_plus_banner"
                order(key)
                HomeBannerUiState.HomePremiumBannerUiState(logImpressionKey = key)
            }

            // pro_plus users who reach this point see the pro banner.
            SubscriptionStatus.pro_plus -> {
                if (subscriptionRepository.isProBannerEnabled()) {
                    val key = "pro_banner"
                    order(key)
                    HomeBannerUiState.HomeLiteBannerUiState(logImpressionKey = key)
                } else {
                    null
                }
            }

            else -> null
        }
    }

    /**
     * Cards of [booksWithMeta]; ownership is checked against the same list.
     */
    private fun buildCardsWithoutDetail(
        isEmptySection: Boolean = false,
        booksWithMeta: List<Book>,
        userStatus: SubscriptionStatus,
        sectionKey: String,
        order: (String) -> Int
    ): HomeBookCoverCardCarouselUiState {
        // An empty image URL gives a card with no cover image.
        val rawCards: List<HomeBookCoverCardUiState> =
            booksWithMeta.map { book ->
                HomeBookCoverCardUiState(
                    bookCoverImage = if (book.imageUrl.isNotEmpty()) {
                        ImageSource.Network(
                            imageUrl = book.imageUrl
                        )
                    } else {
                        null
                    },
                    bookLabel = book.availability.toPlanType(userStatus),
                    bookId = book.id,
                    bookName = book.name,
                    isUserGenerated = book is Book.GeneratedBook,
                    isWordBook = book is Book.WordBook,
                    isFavorite = booksWithMeta.map { it.id }.any { it == book.id },
                    logColumnIndex = order(sectionKey),
                )
            }

        // Keys combine section, position and book id: in "favoriteBookOutlines", the book "b7" at
        // index 2 gets "favoriteBookOutlines_2_b7" and row index 2.
        val prefixedCards = rawCards.mapIndexed { index, item ->
            item.copy(
                logImpressionKey = "${sectionKey}_${index}_${item.bookId}",
                logRowIndex = index
            )
        }

        return HomeBookCoverCardCarouselUiState(
            cardUiStates = prefixedCards,
            logImpressionKey = sectionKey
        )
    }

    /**
     * Builds the same cards as buildCardsWithoutDetail, but a book is marked as a favourite only
     * if its id appears in cacheList.
     */
    private fun buildCardsWithCache(
        isEmptySection: Boolean = false,
        booksWithMeta: List<Book>,
        cacheList: List<Book>,
        userStatus: SubscriptionStatus,
        sectionKey: String,
        order: (String) -> Int
    ): HomeBookCoverCardCarouselUiState {
        // Each book becomes one card; its cover follows the same empty-URL rule as
        // buildCardsWithoutDetail.
        val rawCards: List<HomeBookCoverCardUiState> =
            booksWithMeta.map { book ->
                HomeBookCoverCardUiState(
                    bookCoverImage = if (book.imageUrl.isNotEmpty()) {
                        ImageSource.Network(
                            imageUrl = book.imageUrl
                        )
                    } else {
                        null
                    },
                    bookLabel = book.availability.toPlanType(userStatus),
                    bookId = book.id,
                    bookName = book.name,
                    isUserGenerated = book is Book.GeneratedBook,
                    isWordBook = book is Book.WordBook,
                    isFavorite = cacheList.map { it.id }.any { it == book.id },
                    logColumnIndex = order(sectionKey),
                )
            }

        // Positions are assigned after mapping, so row indexes run from 0 in list order.
        val prefixedCards = rawCards.mapIndexed { index, item ->
            item.copy(
                logImpressionKey = "${sectionKey}_${index}_${item.bookId}",
                logRowIndex = index
            )
        }

        return HomeBookCoverCardCarouselUiState(
            cardUiStates = prefixedCards,
            logImpressionKey = sectionKey
        )
    }

    /**
     * Recommended books; the section stays empty while [hasMoreBooks] is set.
     */
    private fun buildTagCards(
        isEmptySection: Boolean,
        booksWithMeta: List<Book>,
        cacheList: List<Book>,
        hasMoreBooks: Boolean,
        userStatus: SubscriptionStatus,
        sectionKey: String,
        order: (String) -> Int
    ): HomeTaggedBookCoverCardCarouselUiState {
        // The shelf title comes from a value stored in preferences, not from a string resource.
        val shelfTitle =
            AppPreferences
                .getInstance()
                .getRecommendShelf(context)
                .text

        // mapNotNull with hasMoreBooks set turns every book into null, which leaves the carousel
        // with no cards but keeps its title and key.
        val rawCards: List<HomeBookCoverCardUiState> =
            booksWithMeta.mapNotNull { book ->
                if (hasMoreBooks) {
                    null
                } else {
                    HomeBookCoverCardUiState(
                        bookCoverImage = when {
                            // Uses isBlank rather than isNotEmpty, so a URL made only of spaces
                            // also gives no cover; the blurred image uses the same URL.
                            book.imageUrl.isBlank() -> {
                                null
                            }

                            else -> {
                                ImageSource.Network(
                                    imageUrl = book.imageUrl,
                                    blurredImageUrl = book.imageUrl
                                )
                            }
                        },
                        bookLabel = book.availability.toPlanType(userStatus),
                        bookId = book.id,
                        bookName = book.name,
                        isUserGenerated = book is Book.GeneratedBook,
                        isWordBook = book is Book.WordBook,
                        isFavorite = cacheList.map { it.id }.any { it == book.id },
                        logColumnIndex = order(sectionKey),
                        logSectionName = context.getString(
                            link.mikan.mikanandroid.R.string.last_read_at
                        )
                    )
                }
            }

        // Row indexes and impression keys are numbered over the kept cards.
        val prefixedCards =
            rawCards.mapIndexed { index, item ->
                item.copy(
                    logImpressionKey = "${sectionKey}_${index}_${item.bookId}",
                    logRowIndex = index
                )
            }

        return HomeTaggedBookCoverCardCarouselUiState(
            tagName = shelfTitle,
            cardUiStates = prefixedCards,
            logImpressionKey = sectionKey
        )
    }

    /**
     * Impression keys and row indexes are set while the cards are built, so no second copy pass is
     * needed.
     */
    private fun buildQuestionCards(
        isEmptySection: Boolean,
        booksWithMeta: List<Book>,
        cacheList: List<Book>,
        userStatus: SubscriptionStatus,
        sectionKey: String,
        order: (String) -> Int
    ): HomeTaggedBookCoverCardCarouselUiState {
        // The title and each card's section name come from the same string resource.
        val shelfTitle = context.getString(link.mikan.mikanandroid.R.string.shelf_title_recent)

        val rawCards: List<HomeBookCoverCardUiState> =
            booksWithMeta.mapIndexed { index, book ->
                HomeBookCoverCardUiState(
                    bookCoverImage = if (book.imageUrl.isNotEmpty()) {
                        ImageSource.Network(
                            imageUrl = book.imageUrl
                        )
                    } else {
                        null
                    },
                    bookLabel = book.availability.toPlanType(userStatus),
                    bookId = book.id,
                    bookName = book.name,
                    isWordBook = book is Book.WordBook,
                    isFavorite = cacheList.map { it.id }.any { it == book.id },
                    logImpressionKey = "${sectionKey}_${index}_${book.id}",
                    logColumnIndex = order(sectionKey),
                    logRowIndex = index,
                    logSectionName = context.getString(
                        link.mikan.mikanandroid.R.string.shelf_title_recent
                    )
                )
            }

        return HomeTaggedBookCoverCardCarouselUiState(
            tagName = shelfTitle,
            cardUiStates = rawCards,
            logImpressionKey = sectionKey
        )
    }

    /**
     * Label table: a lite book gets LITE for free or pro_except_books users, and a premium book
     * gets PREMIUM for free, pro or pro_except_books users. Any combination that matches no
     * branch, such as a lite book for a pro user, gets no label.
     */
    private fun PlanTier.toPlanType(userStatus: SubscriptionStatus): PlanType? {
        return when {
            isLite() && userStatus.isFree() -> {
                PlanType.LITE
            }

            isLite() && userStatus.isProExceptBooks() -> {
                PlanType.LITE
            }

            isPremium() && userStatus.isFree() -> {
                PlanType.PREMIUM
            }

            isPremium() && userStatus.isPro() -> {
                PlanType.PREMIUM
            }

            isPremium() && userStatus.isProExceptBooks() -> {
                PlanType.PREMIUM
            }

            else -> {
                null
            }
        }
    }

    /**
     * One carousel per tag; each entry holds the tag name and its books.
     */
    private fun buildTagGroupCards(
        isEmptySection: Boolean,
        tagBookSections: List<Triple<String, List<Book>, Int>>,
        cacheList: List<Book>,
        userStatus: SubscriptionStatus,
        sectionKey: String,
        order: (String) -> Int
    ): List<HomeTaggedBookCoverCardCarouselUiState> =
        tagBookSections.mapIndexed { sectionIndex, (tagName, books) ->
            val sectionPrefix = "${sectionKey}_$sectionIndex"
            // Each tag group gets the prefix "<sectionKey>_<groupIndex>" and its own column index,
            // so for example book b3 at index 0 of the second group gets the key
            // "tagBooks_1_0_b3". The Triple's third value is not used here.
            val rawCards: List<HomeBookCoverCardUiState> =
                books.mapIndexed { index, book ->
                    HomeBookCoverCardUiState(
                        bookCoverImage =
                            if (book.imageUrl.isBlank()) {
                                // Unlike the other builders, a blank URL falls back to a drawable
                                // resource and not to a missing cover.
                                ImageSource.Resource(
                                    image = link.mikan.mikanandroid.R.drawable.ic_undo_dark_24dp
                                )
                            } else {
                                ImageSource.Network(
                                    imageUrl = book.imageUrl
                                )
                            },
                        bookLabel = book.availability.toPlanType(userStatus),
                        bookId = book.id,
                        bookName = book.name,
                        isUserGenerated = book is Book.GeneratedBook,
                        isWordBook = book is Book.WordBook,
                        isFavorite = cacheList.map { it.id }.any { it == book.id },
                        logImpressionKey = "${sectionPrefix}_${index}_${book.id}",
                        logColumnIndex = order(sectionPrefix),
                        logRowIndex = index,
                        logSectionName = tagName
                    )
                }
            // The carousel's impression key is the group prefix, so it differs from every card key
            // within the group.
            HomeTaggedBookCoverCardCarouselUiState(
                tagName = tagName,
                cardUiStates = rawCards,
                logImpressionKey = sectionPrefix
            )
        }

    // endregion

    private fun containsHyphen(value: String): Boolean {
        // Checks whether the value contains a literal "-" anywhere.
        return Regex("-").containsMatchIn(value)
    }

    /**
     * A device counts as connected whenever the system reports an active network, whatever its
     * state.
     */
    private fun checkNetworkConnected(): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetwork != null
    }

    /**
     * Clears the stored current book id, or else the stored category id, when it contains a hyphen.
     */
    fun clearInvalidCurrentIds() {
        // The category id is examined only when the book id is empty. For example, a book id "a-b"
        // is cleared, while a book id "ab" stops the check without looking at the category id.
        val preferences = AppPreferences.getInstance()
        when {
            preferences.getCurrentBookId(context).isNotEmpty() -> {
                if (containsHyphen(preferences.getCurrentBookId(context))) {
                    preferences.setCurrentBookId(context, "")
                }
            }

            else -> {
                if (preferences.getCurrentCategoryId(context).isNotEmpty() && containsHyphen(
                        preferences.getCurrentCategoryId(context)
                    )
                ) {
                    preferences.setCurrentCategoryId(context, "")
                }
            }
        }
    }

    /**
     * Only stores the value for isForcedUpdate() to return; no flow emits it.
     */
    fun setForcedEventLoading(value: Boolean) {
        isForcedUpdate = value
    }

    fun setTagSelectedFlag(value: Boolean) {
        isTagSelectedForBooks = value
    }

    /**
     * True only for a free billing state when the reminder policy also allows a prompt;
     * buildBanner uses this to choose the seasonal banner.
     */
    fun onLoadingCheck(context: Context): Boolean {
        val promptType = subscriptionRepository.getBillingStore()

        return promptType.isFree() &&
                SubscribeReminderPolicy.shouldShowSubscribePrompt(context)
    }

    fun onSeasonalBannerClick() {
        BookListEvents.trackSeasonalBannerClick()
    }

    fun onSearchBarClick() {
        BookListEvents.trackSearchBarClick()
    }

    fun onProBannerClick() {
        BookListEvents.trackProBannerClick()
    }

    fun isForcedUpdate(): Boolean = isForcedUpdate

    /**
     * Stays false until loadAdminFlag runs.
     */
    private var isAdminUser = false

    /**
     * Emits false until loadAdminFlag reads the feature flag.
     */
    private val _toeicEnabled = MutableStateFlow(false)

    /** Word registration is an admin-only tab; the flag is read from the feature flags. */
    fun loadAdminFlag() {
        // Both flags are read once per call, so callers must call this before isAdmin or
        // isToeicEnabled can report true.
        isAdminUser = featureFlagsRepository.isEnabled(context, FeatureFlag.Home.WORD_REGISTRATION)
        _toeicEnabled.value = featureFlagsRepository.isEnabled(context, FeatureFlag.Home.TOEIC)
    }

    fun isAdmin(): Boolean = isAdminUser

    fun isToeicEnabled(): StateFlow<Boolean> = _toeicEnabled

    fun isTagSelected(): Boolean = isTagSelectedForBooks

    fun getForcedEventState(): StateFlow<ForcedEventState> = _forcedEventState

    fun getFeatureEnabled(): Boolean = isFeatureEnabled

    /**
     * Unlike homeState, this exposes the raw HomeData, including the empty placeholder before the
     * first load.
     */
    fun getHomeDataFlow(): StateFlow<HomeData> = _homeData

    // Read by the published book list (lineup tab): the list it shows (recently viewed until a
    // caller picks another), the home data, favourite toggles and a load error to report once.
    val selectedTab = MutableStateFlow(context.getString(link.mikan.mikanandroid.R.string.tab_recently_viewed))
    /** The home shelf's titled lists (HomeBookListFragment) open that list under their title: the list's selectedTab. */
    fun setListTitle(title: String) { selectedTab.value = title }
    /**
     * Same flow as getHomeDataFlow, exposed under a property name.
     */
    val homeData: StateFlow<HomeData> get() = _homeData
    /**
     * Raised by a failed home fetch and lowered by onErrorShown or its aliases, so each failure is
     * reported once.
     */
    private val _errorEvent = MutableStateFlow(false)
    val errorEvent: StateFlow<Boolean> = _errorEvent
    /**
     * Alias of syncFavoriteStatus, so adding a favourite here also raises loadingStateFlow and
     * reloads the home data.
     */
    fun updateFavorite(bookId: String, isFavorite: Boolean) = syncFavoriteStatus(bookId, isFavorite)
    fun onErrorShown() { _errorEvent.value = false }
    // read by the search screen when it opens, whether it starts from a cleared search top
    val shouldLoadSearchTop = MutableStateFlow(true)
    // read by the tag book list (BookListByTagFragment), opened from a tag shelf's title: the chosen
    // tag's name and that shelf's books from the home data, a load error to report once, the favourite toggle
    // and the way back (the tag is no longer selected)
    val tagName: StateFlow<String> get() = _tagNameFlow
    /**
     * Picks the first tag group whose name equals the current tag name, for example ("Math", [b1,
     * b2], 3) with the tag name "Math" gives [b1, b2]; no match gives an empty list, and with
     * duplicate names the first group wins. It starts eagerly, so the value is current even before
     * any screen collects it.
     */
    val tagBooks: StateFlow<List<Book>> = combine(_homeData, _tagNameFlow) { data, name ->
        data.tagBooks.firstOrNull { it.first == name }?.second.orEmpty()
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    /**
     * Same event as errorEvent under another name, so showing it in one screen also clears it for
     * the others.
     */
    val showToastEvent: StateFlow<Boolean> get() = _errorEvent
    fun onToastShown() = onErrorShown()
    /**
     * A one-time read of the current value, which cannot be observed for changes.
     */
    val isLoading: Boolean get() = _booksLoadingStateFlow.value
    fun onFavoriteClick(bookId: String, isFavorite: Boolean) = syncFavoriteStatus(bookId, isFavorite)
    /**
     * Clears the same flag that updateSelectedTagBooksByTagId sets.
     */
    fun onBackPressed() { isTagSelectedForBooks = false }
    // read by the question book list by tag (QuestionBookListByTagFragment), opened from a tag shelf of
    // question books: the chosen tag's name, a load error to report once and the favourite toggle
    val query: StateFlow<String> get() = _tagNameFlow
    /**
     * Also reads errorEvent; clearError lowers it for every reader.
     */
    val errorState: StateFlow<Boolean> get() = _errorEvent
    fun clearError() = onErrorShown()
    fun setFavorite(bookId: String, isFavorite: Boolean) = syncFavoriteStatus(bookId, isFavorite)
    // read by the for-school book list (ForSchoolBookListScreenFragment): the list's title and the home
    // data (its school books and the books studied lately)
    val title: StateFlow<String> get() = _searchTitleFlow
    /**
     * The raw HomeData again, including the empty placeholder.
     */
    val uiState: StateFlow<HomeData> get() = _homeData

    fun getSearchTitleFlow(): StateFlow<String> = _searchTitleFlow

    fun getTagNameFlow(): StateFlow<String> = _tagNameFlow

    fun getNetworkFlow(): StateFlow<Boolean> = _networkFlow

    fun isLoadingBooks(): StateFlow<Boolean> = _booksLoadingStateFlow

    /**
     * Only the maintenance check and resetForcedEventState write these two flags, and they are
     * never both true.
     */
    data class ForcedEventState(
        val isForcedUpdate: Boolean = false,
        val isMaintenanceMode: Boolean = false
    )

    companion object {

        /**
         * Sentinel home data that homeState filters out with ==, so any fetched HomeData equal to
         * it is never rendered.
         */
        private val emptyState = HomeData(
            emptyList(),
            emptyList(),
            emptyList(),
            emptyList(),
            emptyList(),
            emptyList(),
            emptyList(),
            null,
            emptyList()
        )
    }
}
