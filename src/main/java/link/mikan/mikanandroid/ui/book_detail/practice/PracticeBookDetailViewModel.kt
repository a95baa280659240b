/*
 * Drives the detail screen for a practice or exam book, keeping one immutable
 * `PracticeBookDetailUiState` in Compose state that every method replaces through `setUiState`
 * with a modified copy. `load` fetches the book through `bookDetailUseCase`, works out access,
 * progress, tabs, table of contents, ebook download status and which interstitial to show, then
 * writes all of it in one update. `loadPracticeData` then builds the question list for the chapter
 * at `chapterSelectedIndex`. Most other methods read `bookDetail`, `chapters` or
 * `chapterSelectedIndex` from that state, so they expect a successful `load` to have run first.
 * Two millisecond timers, `studyStartMillis` and `questionStartMillis`, are started by public
 * calls and read later by the duration logs.
 */
package link.mikan.mikanandroid.ui.book_detail.practice

import analytics.AnalyticsLogger
import analytics.LaunchEvents
import android.content.Context
import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import bookinfo.hasPracticeQuestions
import app.home.model.BookTag
import content.ContentChild
import content.ContentNode
import content.ContentTitle
import content.EbookResource
import app.home.model.QuestionType
import app.book.ResourcePart
import counting.countCompleted
import counting.countTotal
import app.ixsanex.log.ExplanationDisplayMode
import download.DownloadStatus
import ebook.WordFilterType
import app.book.mapper.GetBookDetailInfoEntity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.data.model.AppPreferences as UserManager
import link.prirovex.mikanandroid.graphql.common.BookType as PlanType
import link.prirovex.mikanandroid.graphql.common.TreeChild
import link.prirovex.mikanandroid.graphql.common.TreeNode
import link.prirovex.mikanandroid.ui.book_detail.BookDetailUiState.PracticeBookDetailUiState
import link.prirovex.mikanandroid.ui.book_detail.BookDetailPhase as BottomSheetScreenState
import link.mikan.mikanandroid.ui.book_detail.ContentType
import link.prirovex.mikanandroid.ui.book_detail.EbookUiData
import link.mikan.mikanandroid.ui.book_detail.AchieveType as InterstitialType
import link.mikan.mikanandroid.ui.book_detail.TableOfContentsItem
import link.mikan.mikanandroid.ui.subscribe.isFree as isFreePlan
import link.mikan.mikanandroid.ui.subscribe.isProExceptBooks as isLitePlan
import link.mikan.mikanandroid.ui.subscribe.isProPlus as isPremiumPlan
import link.mikan.mikanandroid.ui.subscribe.isPro as isStandardPlan
import app.model.RememberLevel as ProficiencyType
import repository.OfflineRepository as BookRepository
import repository.DailyStudyRecordRepository
import repository.FavoriteBookRepository
import repository.QuestionUnitStore as ToeicRepository
import app.practice.PracticeSettingDetailUiState
import billing.SubscriptionManager as SubscriptionRepository
import app.data.study.BookDetailUseCaseImpl as BookDetailUseCase
import util.BusinessCampaignSchedule
import util.BusinessCampaignStore
import util.DailyGoalPreference
import app.util.Logger
import util.PracticeSettingsStore
import app.util.TutorialProgress
import app.util.isValidId
import app.util.normalizeId
import link.prirovex.mikanandroid.ui.book_detail.practice.PracticeListCellItemUiData

/**
 * Takes every repository and preference store it uses through the constructor; `context` is kept
 * only for `updateLatestStudySettings`, while the other methods that need one receive a `Context`
 * argument.
 */
class PracticeBookDetailViewModel(
    private val userManager: UserManager,
    private val toeicRepository: ToeicRepository,
    private val bookRepository: BookRepository,
    private val subscriptionRepository: SubscriptionRepository,
    private val favoriteBookRepository: FavoriteBookRepository,
    private val dailyStudyRecordRepository: DailyStudyRecordRepository,
    private val bookDetailUseCase: BookDetailUseCase,
    private val context: Context
) : ViewModel() {

    /**
     * Start time for `logStudyDuration`, set by `startStudyTimer`; 0 means no timer is running,
     * and it goes back to 0 after each log.
     */
    private var studyStartMillis: Long = 0L
    /**
     * Start time for `sendCompleteLog`, set by `startQuestionTimer`; 0 means nothing is pending,
     * so each start produces at most one duration log.
     */
    private var questionStartMillis: Long = 0L
    /**
     * The running favorite add or remove; `updateFavoriteState` ignores new requests while it is
     * active.
     */
    private var favoriteJob: Job? = null

    /**
     * Compose observes this holder, so each replacement of its value recomposes readers; fields
     * are never mutated in place, only swapped for a new copy.
     */
    private val _uiState = mutableStateOf(PracticeBookDetailUiState())

    /**
     * Returns whatever value is current at the moment of reading, so two reads in one method can
     * differ if another coroutine called `setUiState` in between.
     */
    val uiState: PracticeBookDetailUiState
        get() = _uiState.value

    /**
     * True until the first `load` finishes, whether it succeeded or failed; only that first load
     * waits 500 ms.
     */
    private var loading = true

    /**
     * `planType` is the book's required plan. A non-exam PRO_PLUS book needs the premium plan, and
     * a non-exam PRO book accepts premium or lite. An exam book under either plan unlocks only
     * when it is free and the user is on the standard plan. For example, a PRO exam book with
     * isFree false stays locked for every subscription. Any other plan value, including UNKNOWN__,
     * is always unlocked.
     */
    private fun isContentUnlocked(isFree: Boolean, planType: PlanType, isExamBook: Boolean): Boolean {
        val status = subscriptionRepository.subscriptionStatus
        return when (planType) {
            PlanType.PRO_PLUS -> if (isExamBook) isFree && isStandardPlan(status) else isPremiumPlan(status)
            PlanType.PRO -> if (isExamBook) {
                isFree && isStandardPlan(status)
            } else {
                isPremiumPlan(status) || isLitePlan(status)
            }
            else -> true
        }
    }

    // 期間が終わったキャンペーンの表示状態を戻す
    private fun resetExpiredBusinessCampaign(context: Context) {
        // Acts only when the campaign period is over and the dialog was marked shown; the shown
        // flag and the dialog step are then reset together.
        if (BusinessCampaignSchedule.isCampaignEnded(context) && userManager.isBusinessCampaignShown(context)) {
            userManager.clearBusinessCampaignShown(context)
            userManager.resetBusinessCampaignDialogStep(context)
        }
    }

    /**
     * Launched as a coroutine, so the elapsed time is measured when it runs, not when it is
     * called. The elapsed milliseconds are narrowed with toInt before logging.
     */
    private fun sendCompleteLog() = viewModelScope.launch {
        if (questionStartMillis == 0L) return@launch
        val elapsed = System.currentTimeMillis() - questionStartMillis
        LaunchEvents.logScreenDuration(uiState.bookDetail.bookId, "question", elapsed.toInt())
        questionStartMillis = 0L
    }

    /**
     * The single write point for `_uiState`; every update in this class passes through here.
     */
    private fun setUiState(newState: PracticeBookDetailUiState) {
        _uiState.value = newState
    }

    /**
     * Reached when answers meet or pass the goal and the goal feature is enabled. Example: goal 20
     * and 25 answers gives -5, which is at most 0, so the result is true; a goal of 0 is reached
     * with no answers.
     */
    private fun isDailyGoalReached(context: Context, answerCount: Int): Boolean =
        userManager.getDailyGoal(context) - answerCount <= 0 && DailyGoalPreference.isEnabled(context)

    // 問題のある単元があり、全単元がマスター済みかどうか
    private fun isBookMastered(bookDetail: GetBookDetailInfoEntity): Boolean {
        // Needs at least one chapter with questions and every chapter mastered. Chapter totals [0,
        // 10] with both mastered give true; totals [0, 0] give false even when both are mastered.
        if (bookDetail.chapters.isEmpty()) return false
        return bookDetail.chapters.any { it.totalCount != 0 } &&
            bookDetail.chapters.all { it.progress.isMastered }
    }

    // 最後の未回答単元がマスター済みかどうか
    private fun isLastChapterMastered(bookDetail: GetBookDetailInfoEntity): Boolean {
        if (bookDetail.chapters.isEmpty()) return false
        // Picks the last chapter whose answered count differs from its total. Answered/total
        // [10/10, 3/10, 10/10] picks index 1. When every chapter is fully answered, indexOfLast
        // gives -1, getOrNull returns null and the result is false.
        val index = bookDetail.chapters.indexOfLast { it.progress.answeredCount != it.totalCount }
        val chapter = bookDetail.chapters.getOrNull(index) ?: return false
        // A chapter with no questions never counts as mastered here.
        if (chapter.totalCount == 0) return false
        return chapter.progress.isMastered
    }

    /**
     * True only for a free subscription during the campaign period; used both for the dialog and
     * for the `isBusinessCampaign` flag.
     */
    private fun isBusinessCampaignTarget(context: Context): Boolean =
        isFreePlan(subscriptionRepository.subscriptionStatus) && BusinessCampaignSchedule.isInCampaignPeriod(context)

    /**
     * The expiry reset runs first, so the checks after it read the flag and step as they are after
     * any reset. A stored dialog step of -1 suppresses the dialog.
     */
    private fun checkAndShowBusinessCampaignDialog(context: Context) = viewModelScope.launch {
        resetExpiredBusinessCampaign(context)
        if (userManager.shouldShowBusinessCampaignDialog(context) &&
            BusinessCampaignStore.getDialogStep(context) != -1 &&
            isBusinessCampaignTarget(context)
        ) {
            showInterstitial(InterstitialType.BusinessCampaignType)
        }
    }

    private fun sendLog(isFavorite: Boolean, bookId: String) {
        if (isFavorite) {
            AnalyticsLogger.logAddToFavorite(bookId)
        } else {
            AnalyticsLogger.logDeleteFromFavorite(bookId)
        }
    }

    private fun showInterstitial(type: InterstitialType) {
        setUiState(uiState.copy(showInterstitial = type))
    }

    /**
     * Saved per book, keyed by the bookId in the current state, so it needs a loaded `bookDetail`.
     */
    private fun setProficiency(context: Context, level: ProficiencyType) {
        userManager.setProficiency(
            context,
            uiState.bookDetail.bookId,
            level.proficiency
        )
    }

    /**
     * A null list maps to null. Missing title info becomes empty strings, and children are
     * converted recursively through `toContentChild`.
     */
    private fun toContentNodes(nodes: List<TreeNode>?): List<ContentNode>? = nodes?.map { node ->
        ContentNode(
            ContentTitle(node.titleInfo?.title ?: "", node.titleInfo?.subtitle ?: ""),
            node.children?.map { toContentChild(it) } ?: emptyList()
        )
    }

    /**
     * A child may carry a nested node, a leaf, both or neither, and each part is null when absent.
     * Nested nodes get the same empty-string title defaults as `toContentNodes` and recurse
     * without limit, following the depth of the server tree.
     */
    private fun toContentChild(child: TreeChild): ContentChild {
        val node = child.node?.let { node ->
            ContentNode(
                ContentTitle(node.titleInfo?.title ?: "", node.titleInfo?.subtitle ?: ""),
                node.children?.map { toContentChild(it) } ?: emptyList()
            )
        }
        val part = child.leaf?.let { leaf ->
            ResourcePart(leaf.id, leaf.title, leaf.totalCount, leaf.answeredCount, leaf.type)
        }
        return ContentChild(node, part)
    }

    /**
     * Nodes without a title are dropped first, so the `!!` below cannot throw. Each remaining node
     * becomes one table-of-contents row built from its subtree counts.
     */
    private fun toContentItems(nodes: List<ContentNode>): List<TableOfContentsItem> =
        nodes.filter { it.title != null }.map { node ->
            val header = node.title!!
            // Null children count as 0.
            val total = node.children?.let { countTotal(it) } ?: 0
            // Completed is only counted when the total is non-zero; a subtree with no items shows
            // 0 of 0.
            val completed = if (total != 0) node.children?.let { countCompleted(it) } ?: 0 else 0
            TableOfContentsItem(header.title, header.subtitle, total, completed)
        }

    /**
     * Called only after a successful load, so a failed load leaves the reload flag set.
     */
    private fun clearReloadFlag(context: Context) {
        userManager.setShouldUpdateBookDetail(context, false)
    }

    /**
     * A stored value that is missing or not recognised by `fromProficiency` falls back to UNLEARN.
     */
    private fun getProficiency(context: Context): ProficiencyType {
        val string = userManager.getProficiency(context, uiState.bookDetail.bookId)
        return ProficiencyType.fromProficiency(string) ?: ProficiencyType.UNLEARN
    }

    fun isFirstFlagSet(context: Context): Boolean = TutorialProgress.isFirstFlagSet(context)

    fun isSecondFlagSet(context: Context): Boolean = TutorialProgress.isSecondFlagSet(context)

    fun isThirdFlagSet(context: Context): Boolean = TutorialProgress.isThirdFlagSet(context)

    /**
     * Shows the loading flag, waits 500 ms only on the first call, and resets review state in
     * preferences. It then fetches the book and builds the full screen state in one `setUiState`.
     * After success or failure it may send the question-duration log, clears `loading` and calls
     * `onLoadComplete`. A null `bookId` is treated as an empty string everywhere in this method.
     */
    fun load(
        context: Context,
        bookId: String? = "",
        isOnForegroundEvents: Boolean = false,
        shouldShowAd: Boolean = false,
        onLoadComplete: () -> Unit = {}
    ) = viewModelScope.launch {
        // Set before the delay and the fetch, so the UI shows loading for the whole call.
        setUiState(uiState.copy(isDataLoading = true))
        // 初回読み込み時は少し待つ
        if (loading) {
            delay(500L)
        }

        // 復習処理のリセット処理
        val manager = UserManager.getInstance()
        // These preference resets run before the fetch and happen even when the fetch later fails.
        manager.updateEbookReviewStatus(context, "")
        manager.setLatestChapterBookId(context, bookId ?: "")
        manager.updateMyWordReviewState(context, false)

        val bookDetailResult = bookDetailUseCase.fetchBookDetail(bookId ?: "")

        bookDetailResult.onSuccess { bookDetail ->
            val totalCount = bookDetail.totalCount
            // Only practice and exam books have progress; any other kind, or a missing sub-object,
            // counts 0 learned.
            val learnedCount = if (bookDetail.isPracticeBook) {
                bookDetail.practiceBook?.progress?.learnedCount ?: 0
            } else if (bookDetail.isExamBook) {
                bookDetail.examBook?.progress?.learnedCount ?: 0
            } else {
                0
            }

            // A failed stats call is treated as 0 answers today, which only affects the daily-goal
            // check below.
            val learningStats = bookDetailUseCase.getDailyLearningStats().getOrNull()
            val todayAnswerCount = learningStats?.learningStats?.daily?.totalItemCount ?: 0

            // 前回選択していた単元
            var chapterIndex = bookDetail.chapters.indexOfFirst {
                normalizeId(it.id) == userManager.getSelectedChapterId(
                    context,
                    normalizeId(bookDetail.bookInfo.bookId) ?: ""
                )
            }
            // The stored chapter is matched after normalizing both ids; when no chapter matches,
            // indexOfFirst returns -1 and the first chapter is used. With no chapters the index is
            // still 0, so `chapterId` below becomes an empty string.
            if (chapterIndex == -1) chapterIndex = 0

            // Audio or the book reader is available if either the practice or the exam data says
            // so.
            val hasAudio = bookDetail.practiceBook?.hasAudio == true || bookDetail.examBook?.hasAudio == true
            val hasBookReader =
                bookDetail.practiceBook?.hasBookReader == true || bookDetail.examBook?.hasBookReader == true
            // True when any chapter still has unanswered questions; false for a book with no
            // chapters.
            val hasIncompleteChapter = bookDetail.chapters.any { it.progress.answeredCount != it.totalCount }
            val chapterId = bookDetail.chapters.getOrNull(chapterIndex)?.id ?: ""

            // The branches are checked in order, so a book achievement wins over a chapter
            // achievement, which wins over the daily goal. `shouldShowChapterAchieve` is only
            // consulted when the book branch fails. The result is awaited further down, after the
            // other values are built.
            val interstitialDeferred = async {
                when {
                    isBookMastered(bookDetail) &&
                        userManager.shouldShowBookAchieve(context, bookDetail.bookInfo.bookId) ->
                        InterstitialType.BookAchieveType

                    isLastChapterMastered(bookDetail) &&
                        userManager.shouldShowChapterAchieve(context, chapterId) ->
                        InterstitialType.ChapterAchieveType

                    isDailyGoalReached(context, todayAnswerCount) -> InterstitialType.DailyGoalAchieveType

                    else -> InterstitialType.NoneAchieveType
                }
            }
            // Started here and awaited at the same point as the interstitial, so the two can run
            // alongside the work in between.
            val studyRecordDeferred = async { dailyStudyRecordRepository.isTodayLearned() }

            val subscriptionStatus = subscriptionRepository.subscriptionStatus
            // Neither a practice nor an exam book is never free.
            val isFree = if (bookDetail.isPracticeBook) {
                bookDetail.practiceBook?.isFree == true
            } else if (bookDetail.isExamBook) {
                bookDetail.examBook?.isFree == true
            } else {
                false
            }

            // The standard plan counts as a purchase for every book; otherwise per-book access is
            // checked with the same empty-string fallback for a null id.
            val hasPurchase = isStandardPlan(subscriptionStatus) || bookDetailUseCase.hasBookAccess(bookId ?: "")
            val planTypeOfBook = bookDetail.bookInfo.planType
            // For a book whose plan is neither premium nor lite, exam books need a purchase and
            // practice books only need to be free. For a premium or lite book, a premium
            // subscription is enough, or, for an exam book, a purchase. Example: a free practice
            // book on a standard plan gives hasAccess = isFree = true.
            val hasAccess = if (!planTypeOfBook.isPremium && !planTypeOfBook.isLite) {
                if (bookDetail.isExamBook) hasPurchase else isFree
            } else {
                isPremiumPlan(subscriptionStatus) || (bookDetail.isExamBook && hasPurchase)
            }

            // The trailing elvis also covers an exam book with null `examBook` or null
            // `requiredPlan`; both end as UNKNOWN__, which `isContentUnlocked` treats as unlocked.
            val requiredPlan = if (bookDetail.isPracticeBook) {
                bookDetail.practiceBook?.requiredPlan ?: PlanType.UNKNOWN__
            } else if (!bookDetail.isExamBook) {
                PlanType.UNKNOWN__
            } else {
                bookDetail.examBook?.requiredPlan
            } ?: PlanType.UNKNOWN__

            // Each tag keeps its raw id and also a normalized one; an id that normalizes to null
            // becomes an empty string.
            val tags = if (bookDetail.isPracticeBook) {
                bookDetail.practiceBook?.tags?.map {
                    BookTag(it.id, normalizeId(it.id) ?: "", it.name)
                } ?: emptyList()
            } else if (bookDetail.isExamBook) {
                bookDetail.examBook?.tags?.map {
                    BookTag(it.id, normalizeId(it.id) ?: "", it.name)
                } ?: emptyList()
            } else {
                emptyList()
            }

            // The server tree is converted into content nodes, then flattened to one row per
            // top-level titled node; missing contents give an empty list.
            val contents = if (bookDetail.isPracticeBook) {
                bookDetail.practiceBook?.contents?.let { toContentNodes(it) }?.let { toContentItems(it) }
                    ?: emptyList()
            } else if (bookDetail.isExamBook) {
                bookDetail.examBook?.contents?.let { toContentNodes(it) }?.let { toContentItems(it) }
                    ?: emptyList()
            } else {
                emptyList()
            }

            // Download status is read from disk once, at load time. A practice or exam book whose
            // sub-object or ebook list is null gives null here, while any other kind of book gives
            // an empty list.
            val ebookUiData = if (bookDetail.isPracticeBook) {
                bookDetail.practiceBook?.ebooks?.map {
                    EbookUiData(
                        EbookResource(it.title, it.resourceId, it.url, it.thumbnailUrl, it.fileName),
                        if (bookRepository.isDownloaded(it.resourceId)) DownloadStatus.Downloaded
                        else DownloadStatus.NotDownloaded
                    )
                }
            } else if (!bookDetail.isExamBook) {
                emptyList()
            } else {
                bookDetail.examBook?.ebooks?.map {
                    EbookUiData(
                        EbookResource(it.title, it.resourceId, it.url, it.thumbnailUrl, it.fileName),
                        if (bookRepository.isDownloaded(it.resourceId)) DownloadStatus.Downloaded
                        else DownloadStatus.NotDownloaded
                    )
                }
            }

            val isBusinessCampaignAvailable = isBusinessCampaignTarget(context)
            // This snapshot is what the final copy below is built from, after the two awaits.
            val state = uiState
            // Example: 30 learned of 120 gives 25. With 0 learned of 0 the division is NaN, which
            // toInt turns into 0.
            val progressPercent = (learnedCount.toDouble() / totalCount * 100).toInt()
            // Tabs keep the fixed order question, audio, reader, and absent kinds are filtered
            // out. Chapters plus a reader but no audio give [Question, BookReader].
            val learnTypes = listOf(
                if (bookDetail.chapters.isNotEmpty()) ContentType.QuestionContentType else ContentType.NoneContentType,
                if (hasAudio) ContentType.AudioContentType else ContentType.NoneContentType,
                if (hasBookReader) ContentType.BookReaderContentType else ContentType.NoneContentType
            ).filter { it != ContentType.NoneContentType }
            // This uses the book's required plan, while `hasAccess` above uses
            // `bookInfo.planType`; the two flags are stored separately.
            val isUnlocked = isContentUnlocked(isFree, requiredPlan, bookDetail.isExamBook)
            val planType = bookDetail.bookInfo.planType

            val interstitialType = interstitialDeferred.await()
            val hasStudyRecordToday = studyRecordDeferred.await()

            // Settings are read fresh from preferences on every load, the same way
            // `updateLatestStudySettings` reads them.
            val practiceSetting = PracticeSettingDetailUiState(
                currentAutoSetting = ExplanationDisplayMode.fromKey(userManager.getAutoDescriptionShow(context)),
                currentPronounceVolume = PracticeSettingsStore.getPronounceVolume(context),
                currentSeVolume = PracticeSettingsStore.getSeVolume(context),
                currentMannerModeEnabled = PracticeSettingsStore.isAutoPlayEnabled(context)
            )
            // The same chapter index goes into both `topChapterIndex` and `chapterSelectedIndex`.
            // Later chapter changes update only the selected one.
            setUiState(
                state.copy(
                    bookDetail = bookDetail.bookInfo,
                    chapters = bookDetail.chapters,
                    totalProgress = progressPercent,
                    tags = tags,
                    learnTypeTabs = learnTypes,
                    topChapterIndex = chapterIndex,
                    isFreeContent = isFree,
                    isLearningFeatureAvailable = isUnlocked,
                    hasAccess = hasAccess,
                    bookAvailabilityStatus = planType,
                    contents = contents,
                    ebookUiData = ebookUiData,
                    chapterSelectedIndex = chapterIndex,
                    isFavorite = bookDetail.bookInfo.isFavorite,
                    isExamBook = bookDetail.isExamBook,
                    subscriptionStatus = subscriptionStatus,
                    showInterstitial = interstitialType,
                    isTodayLearned = hasStudyRecordToday,
                    practiceSettingDetailUiState = practiceSetting,
                    isDataLoading = false,
                    shouldShowAd = shouldShowAd,
                    hasIncompleteChapter = hasIncompleteChapter,
                    requiredPlan = requiredPlan,
                    isBusinessCampaign = isBusinessCampaignAvailable
                )
            )
            // Cleared only here, after the new state has been written.
            clearReloadFlag(context)
        }.onFailure {
            // On failure only the loading flag is cleared; any previously loaded data stays on
            // screen.
            Logger.d(it)
            setUiState(uiState.copy(isDataLoading = false))
        }

        // ログ送信
        if (!isOnForegroundEvents)
            // Skipped for foreground-event reloads, so only those leave a started question timer
            // pending.
            sendCompleteLog()

        // Runs after both success and failure, so a failed first load still turns off the initial
        // delay for later calls.
        loading = false
        onLoadComplete()
    }

    /**
     * Needs a loaded book that has practice questions and at least one chapter. It fetches the
     * question units of the selected chapter and replaces `practiceDetails` with one cell per
     * unit.
     */
    fun loadPracticeData() = viewModelScope.launch {
        if (!hasPracticeQuestions(uiState.bookDetail) || uiState.chapters.isEmpty()) return@launch
        setUiState(uiState.copy(isQuestionDataLoading = true))
        // Read inside the coroutine, so it uses the index current when the coroutine runs.
        val chapter = uiState.chapters[uiState.chapterSelectedIndex]
        // The chapter total is passed along with the normalized ids; null ids become empty
        // strings.
        val details = toeicRepository.getQuestionUnits(
            normalizeId(uiState.bookDetail.bookId) ?: "",
            normalizeId(chapter.id) ?: "",
            chapter.totalCount
        ).getOrNull() ?: run {
            // On a failed fetch the previous `practiceDetails` are kept and only the loading flag
            // is cleared.
            setUiState(uiState.copy(isQuestionDataLoading = false))
            return@launch
        }

        // Units with an unknown type id get QuestionType.NONE, but the raw id is also kept on the
        // cell.
        val list = details.questionUnits.map { item ->

            val questionTypeId = QuestionType.findByTypeId(item.questionTypeId) ?: QuestionType.NONE
            val questions = item.questions

            // Questions with display ids 5, 6 and 7 give "Q.5 ~ Q.7"; a single question gives
            // "Q.5"; an empty list gives just "Q.".
            val title = if (questions.size > 1) {
                "Q.${questions.firstOrNull()?.displayId ?: ""} ~ Q.${questions.lastOrNull()?.displayId ?: ""}"
            } else {
                "Q.${questions.firstOrNull()?.displayId ?: ""}"
            }

            // Only the first image URL is kept, and nullable text fields become empty strings;
            // `explanationHtml` and the choices are passed through as they are.
            val questionList = questions.map { question ->
                PracticeListCellItemUiData.QuestionData(
                    imageUrl = question.imageUrls?.firstOrNull() ?: "",
                    questionId = question.questionId,
                    displayId = question.displayId,
                    audioTextEn = question.audioTextEn ?: "",
                    resultSentenceHtml = question.resultSentenceHtml ?: "",
                    audioContextSentenceHtmlEn = question.audioContextSentenceHtmlEn ?: "",
                    audioContextSentenceHtmlJa = question.audioContextSentenceHtmlJa ?: "",
                    audioSentenceEn = question.audioSentenceEn ?: "",
                    audioSentenceJa = question.audioSentenceJa ?: "",
                    resultSentenceHtmlEn = question.resultSentenceHtmlEn ?: "",
                    contextSentenceHtmlJa = question.contextSentenceHtmlJa ?: "",
                    sentenceHtmlEn = question.sentenceHtmlEn ?: "",
                    sentenceEn = question.sentenceEn ?: "",
                    sentenceJa = question.sentenceJa ?: "",
                    resultSentenceEn = question.resultSentenceEn ?: "",
                    questionChoices = question.questionChoices,
                    combinedAudioUrl = question.combinedAudioUrl ?: "",
                    audioUrl = question.audioUrl ?: "",
                    explanationHtml = question.explanationHtml,
                    answerSentencePartialHtml = question.answerSentencePartialHtml ?: "",
                    descriptionJa = question.descriptionJa ?: "",
                    sentenceCommentaryEn = question.sentenceCommentaryEn ?: "",
                    sentenceCommentaryJa = question.sentenceCommentaryJa ?: "",
                )
            }

            PracticeListCellItemUiData(
                bookName = uiState.bookDetail.name,
                chapterName = chapter.name,
                questionType = questionTypeId,
                displayId = title,
                questionTypeId = item.questionTypeId,
                audioTextHtmlEn = item.audioTextHtmlEn ?: "",
                audioTextHtmlJa = item.audioTextHtmlJa ?: "",
                audioContextSentenceHtmlEn = item.audioContextSentenceHtmlEn ?: "",
                audioContextSentenceHtmlJa = item.audioContextSentenceHtmlJa ?: "",
                resultSentenceHtmlEn = item.resultSentenceHtmlEn ?: "",
                resultSentenceHtmlJa = item.resultSentenceHtmlJa ?: "",
                storyAudioUrl = item.audioUrl ?: "",
                questions = questionList
            )
        }

        // The new list replaces the old one entirely rather than being merged into it.
        setUiState(
            uiState.copy(
                practiceDetails = list,
                isQuestionDataLoading = false,
            )
        )
    }

    fun clearAddFavoriteSuccess() {
        setUiState(uiState.copy(isAddFavoriteSuccess = false))
    }

    /**
     * Does nothing when the reset fails. On success it re-enables the book achievement, makes the
     * first chapter the saved selection, re-enables chapter achievements and reloads.
     */
    fun resetBookStudyHistory(context: Context) = viewModelScope.launch {
        val result = bookDetailUseCase.resetBookStudyHistory(uiState.bookDetail.bookId)
        if (result.isSuccess) {
            userManager.updateShowBookAchieveMaster(context, uiState.bookDetail.bookId, true)

            // With no chapters in state, no chapter id is saved.
            val first = uiState.chapters.firstOrNull()
            if (first != null) {
                userManager.setLastSelectedChapterId(
                    context,
                    normalizeId(uiState.bookDetail.bookId) ?: "",
                    normalizeId(first.id) ?: ""
                )
            }

            // Taken from the state loaded before the reset, so it lists the chapters that had
            // answers before their history was cleared.
            val progressChapters = uiState.chapters.filter { chapter ->
                chapter.progress.answeredCount > 0
            }

            progressChapters.forEach {
                userManager.updateShowChapterAchieveMaster(context, it.id, true)
            }

            // 学習状況リフレッシュ
            load(context, uiState.bookDetail.bookId)
        }
    }

    /**
     * Only NOT_REMEMBER and UNLEARN map to a filter; every other level, OMAKASE included, uses
     * ALL.
     */
    fun getWordFilterTypeId(): String = when (uiState.prepareSheetUiState.selectedProficiencyType) {
        ProficiencyType.NOT_REMEMBER -> WordFilterType.NOT_REMEMBERED
        ProficiencyType.UNLEARN -> WordFilterType.NOT_STUDIED
        else -> WordFilterType.ALL
    }.typeId

    fun recordQuestionView(bookId: String) {
        LaunchEvents.logScreenView(bookId, "question")
    }

    /**
     * Does nothing when the timer was not started. The chapter comes from `chapterSelectedIndex`,
     * and the timer is cleared after logging.
     */
    fun logStudyDuration() {
        if (studyStartMillis == 0L) return
        val elapsed = System.currentTimeMillis() - studyStartMillis
        AnalyticsLogger.logStudyDuration(
            uiState.bookDetail.bookId,
            uiState.chapters[uiState.chapterSelectedIndex].id,
            false,
            null,
            elapsed
        )
        studyStartMillis = 0L
    }

    fun isPracticeOptionA(context: Context): Boolean = userManager.isPracticeOptionA(context)

    fun isPracticeOptionB(context: Context): Boolean = userManager.isPracticeOptionB(context)

    /**
     * Consumed by `sendCompleteLog` during the next `load` that is not a foreground event.
     */
    fun startQuestionTimer() {
        questionStartMillis = System.currentTimeMillis()
    }

    fun startStudyTimer() {
        studyStartMillis = System.currentTimeMillis()
    }

    /**
     * Sets the book's achievement flag to false; it runs on the IO dispatcher.
     */
    fun updateBookAchieveMasterAndShow(context: Context) = viewModelScope.launch(Dispatchers.IO) {
        userManager.updateShowBookAchieveMaster(context, uiState.bookDetail.bookId, false)
    }

    /**
     * Selects the chapter at `pageIndex`, derives the counts for the prepare sheet, adjusts the
     * saved proficiency to something the chapter can supply, starts loading that chapter's
     * questions and switches the sheet screen.
     */
    fun updateBottomSheetScreenState(
        context: Context,
        screenState: BottomSheetScreenState,
        pageIndex: Int
    ) = viewModelScope.launch {
        val chapter = uiState.chapters[pageIndex]
        // Written before `loadPracticeData` is launched, so that load reads this chapter.
        setUiState(uiState.copy(chapterSelectedIndex = pageIndex))

        val notRememberedCount = chapter.progress.notRememberedCount
        val rememberedCount = chapter.progress.rememberedCount
        // Example: 20 questions, 5 remembered and 3 not remembered leave 12 unlearned.
        val unlearnedCount = chapter.totalCount - (rememberedCount + notRememberedCount)

        // A saved REMEMBER or NOT_REMEMBER falls back to UNLEARN when the chapter has none of that
        // kind. Any other saved level, such as ALMOST_REMEMBER, also becomes UNLEARN.
        var proficiency = when (getProficiency(context)) {
            ProficiencyType.REMEMBER ->
                if (rememberedCount == 0) ProficiencyType.UNLEARN else ProficiencyType.REMEMBER

            ProficiencyType.NOT_REMEMBER ->
                if (notRememberedCount == 0) ProficiencyType.UNLEARN else ProficiencyType.NOT_REMEMBER

            ProficiencyType.UNLEARN -> ProficiencyType.UNLEARN
            ProficiencyType.OMAKASE -> ProficiencyType.OMAKASE
            else -> ProficiencyType.UNLEARN
        }
        // 未学習の問題がなければおまかせにする
        if (proficiency == ProficiencyType.UNLEARN && unlearnedCount == 0) {
            // Example: all 20 questions answered with a saved UNLEARN gives OMAKASE, so the sheet
            // does not offer an empty selection.
            proficiency = ProficiencyType.OMAKASE
        }

        val prepareSheetUiState = uiState.prepareSheetUiState.copy(
            selectedProficiencyType = proficiency,
            rememberWordCount = rememberedCount,
            notRememberWordCount = notRememberedCount,
            unlearnWordCount = unlearnedCount
        )
        // Launched, not awaited; the question list arrives later through its own state updates.
        loadPracticeData()
        setUiState(
            uiState.copy(
                sheetScreenState = screenState,
                chapterSelectedIndex = pageIndex,
                prepareSheetUiState = prepareSheetUiState
            )
        )
    }

    fun updateBusinessCampaignAvailability(context: Context) {
        setUiState(uiState.copy(isBusinessCampaign = isBusinessCampaignTarget(context)))
    }

    /**
     * Uses `topChapterIndex`, the chapter chosen by `load`, not the currently selected one.
     */
    fun updateChapterAchieveMasterAndShow(context: Context) = viewModelScope.launch(Dispatchers.IO) {
        val chapter = uiState.chapters[uiState.topChapterIndex]
        userManager.updateShowChapterAchieveMaster(context, chapter.id, false)
    }

    fun checkBusinessCampaign(context: Context) {
        checkAndShowBusinessCampaignDialog(context)
    }

    fun setCurrentIndex(index: Int) {
        setUiState(uiState.copy(chapterSelectedIndex = index))
    }

    /**
     * Only the UI state is reset; `loading`, the timers and the favorite job keep their values.
     */
    fun clearUiState() {
        setUiState(PracticeBookDetailUiState())
    }

    fun setPageIndex(page: Int) {
        setUiState(uiState.copy(currentEbookIndex = page))
    }

    fun logBookOpen() = AnalyticsLogger.logBookOpen(uiState.bookDetail.bookId)

    /**
     * An index outside the list changes nothing, and a null ebook list stays null.
     */
    fun updateItemDownloadStatus(index: Int, downloadStatus: DownloadStatus) {
        val old = uiState
        setUiState(
            old.copy(
                ebookUiData = uiState.ebookUiData?.mapIndexed { i, item ->
                    if (i == index) item.copy(downloadStatus = downloadStatus) else item
                }
            )
        )
    }

    /**
     * Not downloaded, canceling and failed all log as "incomplete"; a null status logs nothing.
     */
    fun logEbookDownloadStatus(index: Int) {
        val status = uiState.ebookUiData?.get(index)?.downloadStatus
        val label = when (status) {
            DownloadStatus.NotDownloaded, DownloadStatus.Canceling, DownloadStatus.Failed -> "incomplete"
            DownloadStatus.Downloading -> "in_progress"
            DownloadStatus.Downloaded -> "completed"
            else -> null
        }
        if (label != null) {
            AnalyticsLogger.logEbookDownloadStatus(label)
        }
    }

    fun setAutoShowCommentaryEnabled(context: Context, autoShowDescription: ExplanationDisplayMode) {
        val setting = uiState.practiceSettingDetailUiState.copy(currentAutoSetting = autoShowDescription)
        userManager.setAutoDescriptionShow(context, autoShowDescription.key)
        setUiState(uiState.copy(practiceSettingDetailUiState = setting))
    }

    fun logSessionStart() = AnalyticsLogger.logSessionStart()

    /**
     * Calls made while an earlier favorite job is active are ignored without invoking
     * `onComplete`. The analytics event is sent before the repository call, so it is logged even
     * when that call fails.
     */
    fun updateFavoriteState(isFavorite: Boolean, onComplete: (() -> Unit)?) {
        if (favoriteJob?.isActive == true) return
        favoriteJob = viewModelScope.launch {
            val bookId = uiState.bookDetail.bookId
            var isAdded = false
            // On success, state takes the requested flag, `isAddFavoriteSuccess` is true only for
            // an add, and `onComplete` runs. On failure state stays as it was and `onComplete` is
            // not called.
            runCatching {
                if (isFavorite) {
                    isAdded = true
                    sendLog(true, bookId)
                    favoriteBookRepository.addFavoriteBook(bookId)
                } else {
                    isAdded = false
                    sendLog(false, bookId)
                    favoriteBookRepository.removeFavoriteBook(bookId)
                }
            }.onSuccess {
                setUiState(
                    uiState.copy(
                        isFavorite = isFavorite,
                        isAddFavoriteSuccess = isAdded,
                    )
                )
                onComplete?.invoke()
            }.onFailure {
                isAdded = false
                // The error is only logged; the favorite flag shown on screen keeps its old value.
                Logger.d(it)
            }
        }
    }

    fun setExpandedState(expanded: Boolean) {
        setUiState(uiState.copy(isInnerModalSheetShowing = expanded))
    }

    fun logBookReset() = AnalyticsLogger.logBookReset()

    fun logStudyStatus() {
        val chapter = uiState.chapters[uiState.chapterSelectedIndex]
        val reviewType = when (uiState.prepareSheetUiState.selectedProficiencyType) {
            ProficiencyType.NOT_REMEMBER -> "unarchived"
            ProficiencyType.UNLEARN -> "new"
            ProficiencyType.REMEMBER -> "perfect"
            ProficiencyType.ALMOST_REMEMBER -> "certain"
            ProficiencyType.HALF_REMEMBER -> "uncertain"
            ProficiencyType.BOOKMARKED -> "bookmarked"
            ProficiencyType.OMAKASE -> "all"
        }
        AnalyticsLogger.logStudyStatus(
            uiState.bookDetail.bookId,
            chapter.id,
            chapter.name,
            reviewType,
            false
        )
    }

    /**
     * Uses the constructor `context` and rereads the same four settings as `load`, leaving every
     * other field of the settings state untouched.
     */
    fun updateLatestStudySettings() = viewModelScope.launch {
        val state = uiState
        val setting = uiState.practiceSettingDetailUiState
        val mode = ExplanationDisplayMode.fromKey(userManager.getAutoDescriptionShow(context))
        setUiState(
            state.copy(
                practiceSettingDetailUiState = setting.copy(
                    currentAutoSetting = mode,
                    currentPronounceVolume = PracticeSettingsStore.getPronounceVolume(context),
                    currentSeVolume = PracticeSettingsStore.getSeVolume(context),
                    currentMannerModeEnabled = PracticeSettingsStore.isAutoPlayEnabled(context)
                )
            )
        )
    }

    fun logSessionReset() = AnalyticsLogger.logSessionReset()

    /**
     * The setting is persisted first, and the UI copy is then built from the settings state read
     * before that write.
     */
    fun setAutoPlayLearningEnabled(context: Context, enabled: Boolean) {
        val setting = uiState.practiceSettingDetailUiState.copy(currentMannerModeEnabled = enabled)
        PracticeSettingsStore.setAutoPlayEnabled(context, enabled)
        setUiState(uiState.copy(practiceSettingDetailUiState = setting))
    }

    /**
     * Persisted for the current book, then mirrored into the prepare sheet state.
     */
    fun setProficiencyState(context: Context, selectedProficiencyType: ProficiencyType) {
        val prepareSheetUiState =
            uiState.prepareSheetUiState.copy(selectedProficiencyType = selectedProficiencyType)
        setProficiency(context, selectedProficiencyType)
        setUiState(uiState.copy(prepareSheetUiState = prepareSheetUiState))
    }

    /**
     * Bands are open at the bottom and closed at the top: 0.7 gives "中", 0.71 gives "大", and 0.1
     * or any value above 1.0 gives "消音". Only the label is written to the store here; the numeric
     * value goes into UI state only.
     */
    fun setEffectVolume(context: Context, value: Float) {
        val setting = uiState.practiceSettingDetailUiState.copy(currentSeVolume = value)
        val label = when {
            0.7f < value && value <= 1.0f -> "大"
            0.5f < value && value <= 0.7f -> "中"
            0.1f < value && value <= 0.5f -> "小"
            else -> "消音"
        }
        PracticeSettingsStore.setSeVolumeLabel(context, label)
        setUiState(uiState.copy(practiceSettingDetailUiState = setting))
    }

    fun resetPreferences(context: Context) {
        userManager.clearStudySettings(context)
    }

    /**
     * Uses the same bands as `setEffectVolume`, for example 0.5 gives "小", and writes only the
     * label to the store.
     */
    fun setVoiceVolume(context: Context, value: Float) {
        val setting = uiState.practiceSettingDetailUiState.copy(currentPronounceVolume = value)
        val label = when {
            0.7f < value && value <= 1.0f -> "大"
            0.5f < value && value <= 0.7f -> "中"
            0.1f < value && value <= 0.5f -> "小"
            else -> "消音"
        }
        PracticeSettingsStore.setPronounceVolumeLabel(context, label)
        setUiState(uiState.copy(practiceSettingDetailUiState = setting))
    }

    fun setInterstitialType(interstitialType: InterstitialType) {
        setUiState(uiState.copy(showInterstitial = interstitialType))
    }

    // Ebookのダウンロード
    fun downloadEBook(index: Int) = viewModelScope.launch {
        // Returns at once when there is no ebook list.
        val first = uiState.ebookUiData?.get(index) ?: return@launch

        val state = uiState
        // Marks the item as downloading before the request starts.
        setUiState(
            state.copy(
                ebookUiData = uiState.ebookUiData?.mapIndexed { idx, it ->
                    if (idx == index) it.copy(downloadStatus = DownloadStatus.Downloading) else it
                }
            )
        )

        // Each progress callback copies the latest state, so it updates only that item's progress
        // and keeps other changes.
        val result = bookRepository.downloadEbook(
            first.ebookResource.url,
            first.ebookResource.resourceId
        ) { progress ->
            setUiState(
                uiState.copy(
                    ebookUiData = uiState.ebookUiData?.mapIndexed { idx, it ->
                        if (idx == index) it.copy(eBookDownloadProgress = progress.toFloat()) else it
                    }
                )
            )
        }

        result.onSuccess {
            // A reported success is checked against disk again; if the file is not found, the item
            // goes back to NotDownloaded.
            val doneStatus = if (bookRepository.isDownloaded(first.ebookResource.resourceId))
                DownloadStatus.Downloaded
            else DownloadStatus.NotDownloaded

            val current = uiState
            setUiState(
                current.copy(
                    ebookUiData = uiState.ebookUiData?.mapIndexed { idx, it ->
                        if (idx == index) it.copy(downloadStatus = doneStatus) else it
                    }
                )
            )
        }
            .onFailure { t ->
                Logger.d(t)
                // kotlinx.coroutines.CancellationException is an alias of this type, so a
                // cancelled download is shown as Canceling, not Failed.
                val stopped = if (t is CancellationException) DownloadStatus.Canceling
                else DownloadStatus.Failed

                // A fresh copy of the state is taken here, so changes made during the download are
                // kept.
                val current = uiState
                setUiState(
                    current.copy(
                        ebookUiData = uiState.ebookUiData?.mapIndexed { idx, it ->
                            if (idx == index) it.copy(downloadStatus = stopped) else it
                        }
                    )
                )
            }
    }

    fun isValidBookId(bookId: String): Boolean = isValidId(bookId)

    /**
     * A null list or resource id is looked up as an empty string, and a failed lookup returns
     * null.
     */
    fun getEBookUri(index: Int): Uri? {
        val repository = bookRepository
        val resourceId = uiState.ebookUiData?.get(index)?.ebookResource?.resourceId
        return repository.getEbookUri(resourceId ?: "").getOrNull()
    }

    fun logBookSelected(bookId: String) = AnalyticsLogger.logBookSelected(bookId)

    /**
     * The label sent is always "exam_book", whichever kind of book is loaded; NoneContentType
     * sends nothing.
     */
    fun logLearnTypeSelected(learnType: ContentType) {
        val type = when (learnType) {
            is ContentType.QuestionContentType -> "study"
            is ContentType.AudioContentType -> "audio_player"
            is ContentType.BookReaderContentType -> "book_reader"
            is ContentType.NoneContentType -> ""
        }
        if (type.isNotEmpty()) {
            AnalyticsLogger.logLearnTypeSelected(type, uiState.bookDetail.bookId, "exam_book")
        }
    }

    fun logSessionEnd() = AnalyticsLogger.logSessionEnd()

    /**
     * Does nothing before chapters are loaded; otherwise it logs the chapter at
     * `chapterSelectedIndex`.
     */
    fun logQuestionAction(caller: String) {
        if (uiState.chapters.isEmpty()) return
        val chapter = uiState.chapters[uiState.chapterSelectedIndex]
        AnalyticsLogger.logQuestionAction(
            uiState.bookDetail.bookId,
            chapter.id,
            chapter.name,
            caller
        )
    }

    fun logAudioPlayPressed() {
        if (uiState.chapters.isEmpty()) return
        val chapter = uiState.chapters[uiState.chapterSelectedIndex]
        AnalyticsLogger.logAudioPlayPressed(
            uiState.bookDetail.bookId,
            chapter.id,
            chapter.name,
            false
        )
    }

    fun logClose() = AnalyticsLogger.logClose()
}
