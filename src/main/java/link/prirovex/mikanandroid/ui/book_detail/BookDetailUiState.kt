/*
 * Holds the screen state for the book detail screen as one sealed hierarchy with three immutable
 * variants: a word book, a practice book, and a book the user made. Every constructor parameter
 * has a default, so a no-argument instance is a complete initial state, and later changes are made
 * by copying an instance with some fields replaced. The variants share many field names but are
 * separate data classes, so code that updates state must first match the current variant and then
 * copy within it. Pending one-off UI actions are carried as values in the state: the `Event`
 * wrapper in `showDialogEvent`, the `event` field, and flags such as `hasPendingToast`. The only
 * `var` fields are the ebook lists, so those two can be reassigned on an existing instance; every
 * other field changes only through a copy.
 */
package link.prirovex.mikanandroid.ui.book_detail

import app.book.mapper.GetBookDetailInfoEntity
import app.content.PlanTier
import app.home.model.BookTag
import app.practice.PracticeSettingDetailUiState
import app.study.input.SubscriptionStatus
import app.ui.components.SortOrder
import app.word.entity.Book
import app.worddetail.ui.WordSettingDetailUiState
import db.Pair2
import event.Event
import event.EventFactory
import link.mikan.mikanandroid.ui.book_detail.AchieveType
import link.mikan.mikanandroid.ui.book_detail.ContentType
import link.mikan.mikanandroid.ui.book_detail.GeneratedWordImportUiState
import link.mikan.mikanandroid.ui.book_detail.PrepareSheetUiState
import link.prirovex.mikanandroid.graphql.common.BookType
import link.prirovex.mikanandroid.ui.book_detail.practice.PracticeListCellItemUiData

/**
 * The base class declares no fields, so a shared name such as `isFavorite` or `chapters` can only
 * be read after matching the variant, and a `when` over this class must cover all three
 * subclasses. The variants use different types for the same idea: the user-made variant takes
 * `Book.BookDetail` and `Book.Chapter` where the others take `GetBookDetailInfoEntity` types. Its
 * `bookAvailabilityStatus` is a `PlanTier`, while in the others it is a `BookType`. The user-made
 * variant is also the only one where `isLearningFeatureAvailable` defaults to true. The practice
 * variant names its ebook list `ebookUiData`, while the other two use `eBookUiData`.
 */
sealed class BookDetailUiState {
    /** 単語本UI状態 */
    data class WordBookDetailUiState(
        val bookDetail: GetBookDetailInfoEntity.BookDetail = GetBookDetailInfoEntity.BookDetail(),
        val publishedBook: GetBookDetailInfoEntity.PublishedBook? = null,
        val forSchoolBook: GetBookDetailInfoEntity.ForSchoolBook? = null,
        val chapters: List<GetBookDetailInfoEntity.Chapter> = emptyList(),
        val totalProgress: Int = 0,
        val tags: List<BookTag> = emptyList(),
        val learnTypeTabs: List<ContentType> = emptyList(),
        val topChapterIndex: Int = 0,
        /** 教材を使うことができる **/
        val isLearningFeatureAvailable: Boolean = false,
        val isAudioPlayerAvailable: Boolean = false,
        val isBookReaderAvailable: Boolean = false,
        val isSentenceBook: Boolean = false,
        val isSyunkanBook: Boolean = false,
        val isForSchoolBook: Boolean = false,
        val hasRegisteredForSchoolUser: Boolean = false,
        val isTotalEnabled: Boolean = false,
        val audioTracks: List<AudioTrackData> = emptyList(),
        var eBookUiData: List<EbookUiData>? = null,
        val currentEbookIndex: Int = 0,
        // ３画面目のボトムシートのステータス
        val sheetScreenState: BookDetailPhase = BookDetailPhase.PREPARE,
        // ３画面目のボトムシートで選択されているタブの番号
        val chapterSelectedIndex: Int = 0,
        // テスト想定詳細画面で表示するwordList
        val prepareSheetUiState: PrepareSheetUiState = PrepareSheetUiState(),
        // 単語リスト作成ボトムシートで表示するwordList
        val questionListSheetUiState: QuestionListSheetUiState = QuestionListSheetUiState(),
        // テスト画面へ移動するための単語ID群
        val questionWordDetails: List<QuestionWordDetails> = emptyList(),
        // ユーザーの購買ステータス
        val subscriptionStatus: SubscriptionStatus = SubscriptionStatus.free,
        val shouldShowRankUpDialog: Boolean = false,
        // お気に入りかどうかのフラグ
        val isFavorite: Boolean = false,
        val isAddFavoriteSuccess: Boolean = false,
        val isPurchasedBook: Boolean = false,
        // 単語の全選択フラグ
        val isAllWordSelected: Boolean = false,
        // 選択された単語数
        val selectedWordCount: Int = 0,
        val generatedWordImportUiState: GeneratedWordImportUiState = GeneratedWordImportUiState(),
        val currentSelectSortType: SortOrder = SortOrder.STUDIED_ASC,
        val showInterstitial: AchieveType = AchieveType.NoneAchieveType,
        val isTodayLearned: Boolean = false,
        val wordSettingDetailUiState: WordSettingDetailUiState = WordSettingDetailUiState(),
        /** 画面表示に必要なデータを取得中かどうか */
        val isDataLoading: Boolean = false,
        /** issueQuestion取得フラグ */
        val isQuestionDataLoading: Boolean = false,
        // 点数アップボタン or サポーターズボタンが押されたかどうかを返す
        val isInnerModalSheetShowing: Boolean = false,
        val isFromOnboarding: Boolean = false,
        // 本をすでに学習したかどうかを表すフラグ
        val isAlreadyLearnedBook: Boolean = false,
        val bookAvailabilityStatus: BookType = BookType.FREE,
        val audioPlayerResourceAvailability: BookType = BookType.FREE,
        // 復習モードが表示されたことがあるかのフラグ
        val isTotalReviewWhenLastStudied: Boolean = false,
        // 全復習ダイアログの表示イベント
        val showDialogEvent: Event<Boolean> = EventFactory.create(false),
        val isBusinessCampaign: Boolean = false,
        val shouldShowWhatsOmakase: Boolean = true,
        val completionQuestionCount: Int = 30,
        val dialogType: BookmarkDialogState = BookmarkDialogState.NoShow,
        // 保存単語数の上限がないかどうか（学習前の保存単語チェックが読む）
        val isBookmarkUnlimited: Boolean = false,
        val oneHourTotalReviewWordCount: Int = 0,
        val shouldShowOneHourTotalReviewButton: Boolean = false,
        val currentLearnWordCountForTotalReview: Int = 10,
        val targetWordCounts: List<Pair2<Int, Int>> = emptyList(),
        val isTotalReviewFabAnimation: Boolean = true,
        val hasShownOneHourTotalReviewDialog: Boolean = false,
        // 画面が処理待ちのイベント（ダイアログ・達成画面など）
        val event: BookDetailEvent = BookDetailEvent.None,
        val learnStartPoint: LearnStartPoint = LearnStartPoint.PREPARE,
        val hasPendingToast: Boolean = false,
        val isRankUpTestDisabled: Boolean = false,
        val isAllChaptersUnlocked: Boolean = false,
    ) : BookDetailUiState()

    /** 練習問題本UI状態 */
    data class PracticeBookDetailUiState(
        val bookDetail: GetBookDetailInfoEntity.BookDetail = GetBookDetailInfoEntity.BookDetail(),
        val chapters: List<GetBookDetailInfoEntity.Chapter> = emptyList(),
        val totalProgress: Int = 0,
        val tags: List<BookTag> = emptyList(),
        val learnTypeTabs: List<ContentType> = emptyList(),
        val topChapterIndex: Int = 0,
        /** 教材を使うことができる **/
        val isLearningFeatureAvailable: Boolean = false,
        val isAudioPlayerAvailable: Boolean = false,
        val isBookReaderAvailable: Boolean = false,
        val bookAvailabilityStatus: BookType = BookType.FREE,
        // プラクティスリスト
        val practiceDetails: List<PracticeListCellItemUiData> = emptyList(),
        val audioTracks: List<AudioTrackData> = emptyList(),
        var ebookUiData: List<EbookUiData>? = null,
        val currentEbookIndex: Int = 0,
        // ３画面目のボトムシートのステータス
        val sheetScreenState: BookDetailPhase = BookDetailPhase.PREPARE,
        // ３画面目のボトムシートで選択されているタブの番号
        val chapterSelectedIndex: Int = 0,
        // テスト想定詳細画面で表示するwordList
        val prepareSheetUiState: PrepareSheetUiState = PrepareSheetUiState(),
        // お気に入りかどうかのフラグ
        val isFavorite: Boolean = false,
        val isAddFavoriteSuccess: Boolean = false,
        val isForSchoolBook: Boolean = false,
        // ユーザーの購買ステータス
        val subscriptionStatus: SubscriptionStatus = SubscriptionStatus.free,
        val showInterstitial: AchieveType = AchieveType.NoneAchieveType,
        val isTodayLearned: Boolean = false,
        val practiceSettingDetailUiState: PracticeSettingDetailUiState = PracticeSettingDetailUiState(),
        /** 画面表示に必要なデータを取得中かどうか */
        val isDataLoading: Boolean = false,
        /** issueQuestion取得フラグ */
        val isQuestionDataLoading: Boolean = false,
        // 点数アップボタン or サポーターズボタンが押されたかどうかを返す
        val isInnerModalSheetShowing: Boolean = false,
        val isFromOnboarding: Boolean = false,
        // 本をすでに学習したかどうかを表すフラグ
        val isAlreadyLearnedBook: Boolean = false,
        val audioPlayerResourceAvailability: BookType = BookType.FREE,
        val isBusinessCampaign: Boolean = false,
        // what the practice view model also sets: access, plan, contents, ad, book kind
        val isFreeContent: Boolean = false,
        val hasAccess: Boolean = false,
        val requiredPlan: BookType = BookType.UNKNOWN__,
        val contents: List<link.mikan.mikanandroid.ui.book_detail.TableOfContentsItem> = emptyList(),
        val isExamBook: Boolean = false,
        val shouldShowAd: Boolean = false,
        val hasIncompleteChapter: Boolean = false,
    ) : BookDetailUiState()

    /** ユーザ作成学習項目UI状態 */
    data class UserGeneratedBookDetailUiState(
        val bookDetail: Book.BookDetail = Book.BookDetail(),
        val chapters: List<Book.Chapter> = emptyList(),
        val totalProgress: Int = 0,
        val learnTypeTabs: List<ContentType> = emptyList(),
        val topChapterIndex: Int = 0,
        /** 教材を使うことができる **/
        val isLearningFeatureAvailable: Boolean = true,
        val isAudioPlayerAvailable: Boolean = false,
        val isBookReaderAvailable: Boolean = false,
        val isSentenceBook: Boolean = false,
        val isSyunkanBook: Boolean = false,
        val isForSchoolBook: Boolean = false,
        val hasRegisteredForSchoolUser: Boolean = false,
        val isTotalEnabled: Boolean = false,
        val audioTracks: List<AudioTrackData> = emptyList(),
        var eBookUiData: List<EbookUiData>? = null,
        val currentEbookIndex: Int = 0,
        val isShowRelearnCautionDialog: Boolean = false,
        val isShowNotAvailableCautionDialog: Boolean = false,
        val isShowSubscriptionOnlyCautionDialog: Boolean = false,
        // ３画面目のボトムシートのステータス
        val sheetScreenState: BookDetailPhase = BookDetailPhase.PREPARE,
        // ３画面目のボトムシートで選択されているタブの番号
        val chapterSelectedIndex: Int = 0,
        // テスト想定詳細画面で表示するwordList
        val prepareSheetUiState: PrepareSheetUiState = PrepareSheetUiState(),
        // 単語リスト作成ボトムシートで表示するwordList
        val questionListSheetUiState: QuestionListSheetUiState = QuestionListSheetUiState(),
        // テスト画面へ移動するための単語ID群
        val questionWordDetails: List<QuestionWordDetails> = emptyList(),
        // ユーザーの購買ステータス
        val subscriptionStatus: SubscriptionStatus = SubscriptionStatus.free,
        val shouldShowRankUpDialog: Boolean = false,
        // お気に入りかどうかのフラグ
        val isFavorite: Boolean = false,
        val isAddFavoriteSuccess: Boolean = false,
        val isPurchasedBook: Boolean = false,
        val showInterstitial: AchieveType = AchieveType.NoneAchieveType,
        val currentSelectSortType: SortOrder = SortOrder.STUDIED_ASC,
        val isTodayLearned: Boolean = false,
        val wordSettingDetailUiState: WordSettingDetailUiState = WordSettingDetailUiState(),
        /** 画面表示に必要なデータを取得中かどうか */
        val isDataLoading: Boolean = false,
        /** issueQuestion取得フラグ */
        val isQuestionDataLoading: Boolean = false,
        // 点数アップボタン or サポーターズボタンが押されたかどうかを返す
        val isInnerModalSheetShowing: Boolean = false,
        // 本をすでに学習したかどうかを表すフラグ
        val isAlreadyLearnedBook: Boolean = false,
        val bookAvailabilityStatus: PlanTier = PlanTier.FREE,
        // 復習モードが表示されたことがあるかのフラグ
        val isTotalReviewWhenLastStudied: Boolean = false,
        val isBusinessCampaign: Boolean = false,
        val shouldShowWhatsOmakase: Boolean = true,
    ) : BookDetailUiState()
}
