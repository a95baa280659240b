package link.mikan.mikanandroid.ui.book_detail.practice

import android.net.Uri
import app.book.mapper.GetBookDetailInfoEntity
import app.data.study.BookDetailUseCaseImpl
import app.home.model.EBookResource
import app.study.input.BookType as BookKind
import app.study.input.Proficiency
import billing.SubscriptionManager
import book.info.ChapterProgress
import link.mikan.mikanandroid.graphql.common.Tag
import link.prirovex.mikanandroid.graphql.common.BookType
import link.prirovex.mikanandroid.graphql.common.PageInfo
import link.prirovex.mikanandroid.graphql.common.TitleInfo
import link.prirovex.mikanandroid.graphql.common.TreeChild
import link.prirovex.mikanandroid.graphql.common.TreeNode
import link.prirovex.mikanandroid.ui.book_detail.EbookUiData
import repository.OfflineRepository
import repository.QuestionUnitStore

// What PracticeBookDetailViewModel reads from the built data layer, under the names it calls them
// (written from its calls): the book detail it fetches, the chapters' counts, the plan, the e-books
// and the question units.

/** A practice book's part of the detail: its progress, plan, tags, contents and e-books. */
class PracticeBook(
    val progress: Progress,
    val isFree: Boolean,
    val hasAudio: Boolean,
    val hasBookReader: Boolean,
    val requiredPlan: BookType,
    val tags: List<Tag>,
    val contents: List<TreeNode>?,
    val ebooks: List<Ebook>,
) {
    class Progress(val learnedCount: Int)
    class Ebook(val title: String, val resourceId: String, val url: String, val thumbnailUrl: String, val fileName: String)
}

suspend fun BookDetailUseCaseImpl.fetchBookDetail(bookId: String) = getBookDetailInfo(bookId)

/** The books this user holds beside a plan (the use case's enabled books). */
fun BookDetailUseCaseImpl.hasBookAccess(bookId: String) = isEnabled(bookId)

val GetBookDetailInfoEntity.bookInfo get() = bookDetail
val GetBookDetailInfoEntity.totalCount get() = getTotalChapterCount()
val GetBookDetailInfoEntity.isPracticeBook get() = bookDetail.bookType == BookKind.QUESTION_BOOK
/** The backend knows no exam book kind. */
val GetBookDetailInfoEntity.isExamBook get() = false
val GetBookDetailInfoEntity.examBook: PracticeBook? get() = null
val GetBookDetailInfoEntity.practiceBook: PracticeBook?
    get() = if (!isPracticeBook) null else PracticeBook(
        PracticeBook.Progress(chapters.sumOf { it.progress.answeredCount }),
        bookDetail.availability == BookType.FREE,
        publishedBook?.hasAudio ?: forSchoolBook?.hasAudio ?: false,
        publishedBook?.hasEbook ?: forSchoolBook?.hasEbook ?: false,
        bookDetail.availability,
        publishedBook?.tags ?: forSchoolBook?.tags ?: emptyList(),
        null,
        // The book repository keeps a download under its file's storage url, the e-book's resource id here.
        (publishedBook?.ebookResources ?: forSchoolBook?.ebookResources).orEmpty()
            .map { PracticeBook.Ebook(it.title, it.fileUrl, it.fileUrl, it.imageUrl, it.fileUrl.substringAfterLast('/')) },
    )

val GetBookDetailInfoEntity.BookDetail.bookId get() = id
val GetBookDetailInfoEntity.BookDetail.planType get() = availability
val BookType.isPremium get() = this == BookType.PRO_PLUS
val BookType.isLite get() = this == BookType.PRO

private fun ChapterProgress.count(vararg levels: Proficiency) =
    proficiencies.filter { it.proficiency in levels }.sumOf { it.totalCount }
val ChapterProgress.answeredCount get() = proficiencies.filter { it.proficiency != Proficiency.NONE }.sumOf { it.totalCount }
val ChapterProgress.rememberedCount get() = count(Proficiency.PERFECT, Proficiency.CERTAIN)
val ChapterProgress.notRememberedCount get() = count(Proficiency.WEAK, Proficiency.UNCERTAIN)

val SubscriptionManager.subscriptionStatus get() = getBillingStore()

suspend fun OfflineRepository.downloadEbook(url: String, resourceId: String, onProgress: suspend (Double) -> Unit) =
    downloadResource(resourceId, url, onProgress)
fun OfflineRepository.getEbookUri(resourceId: String): Result<Uri> = removeDownload(resourceId)

suspend fun QuestionUnitStore.getQuestionUnits(bookId: String, chapterId: String, limit: Int) =
    fetchQuestionUnitsByKey(bookId, chapterId, "all", limit)

val EbookUiData.ebookResource get() = eBookResource
val EBookResource.resourceId get() = id
val EBookResource.url get() = objectPath

// The contents tree on the built tree classes: a title's name, a child's page as its leaf.
val TitleInfo.title get() = name
val TitleInfo.subtitle: String? get() = null
val TreeChild.leaf get() = page
val PageInfo.title get() = name
val PageInfo.totalCount get() = orderNumber
val PageInfo.answeredCount get() = playbackSeconds
val PageInfo.type get() = url
