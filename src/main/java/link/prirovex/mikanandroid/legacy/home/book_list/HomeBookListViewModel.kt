/*
 * Builds and holds the home screen's book list state. loadingBooks fetches the user's purchased
 * book ids and all book covers on the IO dispatcher, filters them by visibility, and then combines
 * per-tag lists, recommended outlines and up to three most recently studied outlines into one
 * HomeBookModel published through LiveData. addLatestStudiedBook and updateTagCount publish an
 * edited copy of that model, so they need loadingBooks to have posted it first: the former
 * silently returns and the latter throws. selectTag publishes the chosen tag name on its own
 * LiveData.
 */
package link.prirovex.mikanandroid.legacy.home.book_list

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.prirovex.mikanandroid.legacy.data.firestore.entity.BookFirebaseModel
import link.prirovex.mikanandroid.legacy.data.firestore.entity.Tag
import link.prirovex.mikanandroid.legacy.domain.model.BookCover
import link.prirovex.mikanandroid.legacy.domain.model.BookOutline
import link.prirovex.mikanandroid.legacy.home.HomeRecommender
import account.AccountManager
import account.ExamType
import account.StudyLevel
import userdata.UserRepository
import logdata.LogRepository
import bookdata.BookCoverRepository
import bookdata.BookOutlineRepository

class HomeBookListViewModel(
    private val bookCoverRepository: BookCoverRepository,
    private val bookOutlineRepository: BookOutlineRepository,
    private val logRepository: LogRepository,
    private val context: Context
) : ViewModel() {

    private val userRepository = UserRepository()

    private val homeBookModelLiveData = MutableLiveData<HomeBookModel>()

    private val selectedTagNameLiveData = MutableLiveData<String>()

    /**
     * addLatestStudiedBook resets this to 0, because the newest studied book always moves to the
     * front of that list.
     */
    var topBookIndex = 0

    fun sendViewReadyLog(startAt: Long) = viewModelScope.launch {
        logRepository.sendViewLog(startAt, "book_list")
    }
    
    val homeBookModel: LiveData<HomeBookModel>
        get() = homeBookModelLiveData

    val selectedTagName: LiveData<String>
        get() = selectedTagNameLiveData

    /**
     * Null until loadingBooks assigns it; isBookAccessible treats null as owning no books.
     */
    var purchasedBookIds : List<String>? = null

    /**
     * Each tagBookCovers triple holds the tag display name, the covers carrying that tag, and a
     * count that starts at 0 and is replaced through updateTagCount.
     */
    data class HomeBookModel(
        val allBookCovers : List<BookCover>,
        val tagBookCovers : List<Triple<String, List<BookCover>, Int>>,
        val recommendBookOutlines : List<BookOutline>,
        val latestStudiedBookOutlines : List<BookOutline>,
        val purchasedBookIds : List<String>?
    )

    /**
     * Puts the book at the front of the recently studied list, keeping at most 3 entries when the
     * book is new. For example, with [A, B, C], adding D gives [D, A, B], and reopening B gives
     * [B, A, C].
     */
    fun addLatestStudiedBook(newBookOutline: BookOutline) {
        val homeBookModel = homeBookModelLiveData.value ?: return
        var targetIndex = -1
        homeBookModel.latestStudiedBookOutlines.forEachIndexed { index, bookOutline ->
            if (targetIndex == -1 && bookOutline.bookCover.book.id == newBookOutline.bookCover.book.id) {
                targetIndex = index
                return@forEachIndexed
            }
        }
        val newStudiedBookOutlines = homeBookModel.latestStudiedBookOutlines.toMutableList()
        /**
         * A new book on a full list drops the oldest (last) entry. A book already in the list
         * falls to the else branch, which only moves it to the front.
         */
        if (targetIndex == -1 && 3 <= homeBookModel.latestStudiedBookOutlines.size) {
            // 最大表示数を超えている
            newStudiedBookOutlines.removeAt(index = newStudiedBookOutlines.lastIndex)
            newStudiedBookOutlines.add(element = newBookOutline, index = 0)
        } else if (targetIndex == -1 && homeBookModel.latestStudiedBookOutlines.size < 3) {
            // 表示数に達していない
            newStudiedBookOutlines.add(element = newBookOutline, index = 0)
        } else {
            // 既に開いたことがある本
            newStudiedBookOutlines.removeAt(targetIndex)
            newStudiedBookOutlines.add(element = newBookOutline, index = 0)
        }
        val newLiveData = homeBookModel.copy(latestStudiedBookOutlines = newStudiedBookOutlines)
        topBookIndex = 0
        homeBookModelLiveData.value = newLiveData
    }

    /**
     * Replaces only the count of the triple at index. An index outside the list leaves every entry
     * unchanged but still republishes the model.
     */
    fun updateTagCount(index: Int, count: Int) {
        val homeBookModel = homeBookModelLiveData.value
            ?: throw IllegalArgumentException("There is no element to update at home. Please review the process.")
        val newTagBooks = ArrayList(homeBookModel.tagBookCovers.mapIndexed { i, q ->
            if (i == index) { Triple(q.first, q.second, count) }
            else q
        })
        homeBookModelLiveData.value = homeBookModel.copy(tagBookCovers = newTagBooks)
    }

    fun selectTag(tagName: String) {
        selectedTagNameLiveData.value = tagName
    }

    /**
     * Gone books are never shown. Books that are not invisible are shown. Invisible books are
     * shown only when isBookAccessible allows them.
     */
    private fun isBookDisplayable(bookCover: BookCover, purchasedBookIds: List<String>?): Boolean {
        if (bookCover.book.isGone) return false

        return if (bookCover.book.isInVisible) isBookAccessible(bookCover, purchasedBookIds)
        else true // isInVisibleがfalseの本は表示
    }

    /**
     * A book is accessible if its id is among the purchased ids, or if the user has studied it,
     * unless it is the TARGET_1900 book, which needs a purchase.
     */
    private fun isBookAccessible(bookCover: BookCover, purchasedBookIds: List<String>?): Boolean {
        val bookAccess: Boolean = purchasedBookIds?.contains(bookCover.book.id) ?: false
        val userHasStudied = bookCover.studiedBook.studiedAt != null
        val isNotTarget1900 = bookCover.book.id != BookFirebaseModel.TARGET_1900_ID
        return bookAccess || (userHasStudied && isNotTarget1900)
    }
    
    /**
     * Purchased ids are fetched before the covers, because the filter below reads them through
     * isBookDisplayable.
     */
    fun loadingBooks() = viewModelScope.launch {
        purchasedBookIds = withContext(Dispatchers.IO) {
            userRepository.getUser().purchasedBooks
        }
        val bookCovers = withContext(Dispatchers.IO) {
            bookCoverRepository.getBooks()
        }.filter {
            // Visible books pass at once; others go through the gone/invisible rules.
            it.book.isVisible || isBookDisplayable(it, purchasedBookIds)
        }

        val bookAvailabilityComparator = Comparator<BookCover> { o1, o2 ->
            compareValues(o1.book.availability, o2.book.availability)
        }

        // Reversed arguments sort by studiedAt with the newest first.
        val studiedComparator = Comparator<BookCover> { o1, o2 ->
            compareValues(o2.studiedBook.studiedAt, o1.studiedBook.studiedAt)
        }

        // Sorts by availability ascending; ties are ordered by name descending, since book2 is
        // compared before book1.
        val allBooksComparator = Comparator<BookCover> { book1, book2 ->
            val compareScore = bookAvailabilityComparator.compare(book1, book2)
            if (compareScore == 0) compareValues(book2.book.name, book1.book.name)
            else compareScore
        }

        val examType = AccountManager.getInstance().getExamType(context) ?: ExamType.NONE
        val studyLevel = AccountManager.getInstance().getStudyLevel(context) ?: StudyLevel.OTHERS

        // Tag lists are built in a separate coroutine while the recommendation and studied
        // outlines are loaded, and they are awaited only when the model is assembled.
        val deferredTagBooks = async {
            val includeUnstudied = AccountManager.getInstance().isIncludeUnstudied(context)
            val orderedRecommendTag: List<Pair<String, String>> =
                Tag.orderedRecommendTag(examType, includeUnstudied)
            ArrayList<Triple<String, List<BookCover>, Int>>().apply {
                for ((tagId: String, tagName: String) in orderedRecommendTag) {
                    val books = bookCovers.filter { it.book.tagIds.contains(tagId) }
                        .sortedWith(allBooksComparator).toMutableList()
                    add(Triple(tagName, books, 0))
                }
            }
        }

        // Outlines are added in the order the recommender returns the ids.
        val recommendedBookIds = HomeRecommender().recommend(examType, studyLevel)
        val firstRecommendBookOutlines = mutableListOf<BookOutline>().apply {
            recommendedBookIds.forEach { bookId ->
                val bookOutline = bookOutlineRepository.getBookOutline(bookId)
                add(bookOutline)
            }
        }

        // Takes at most 3 of the studied books, newest first, which matches the cap used by
        // addLatestStudiedBook.
        val latestStudiedBookOutlines: List<BookOutline> = mutableListOf<BookOutline>().apply {
            bookCovers.filter {
                it.studiedBook.studiedAt != null
            }.sortedWith(studiedComparator).take(3).forEach { topBooks ->
                val bookOutline = bookOutlineRepository.getBookOutline(bookId = topBooks.book.id)
                add(bookOutline)
            }
        }

        // The model is posted only after the tag lists complete, so observers receive a single
        // complete state.
        homeBookModelLiveData.value = HomeBookModel(
            allBookCovers = bookCovers,
            tagBookCovers = deferredTagBooks.await(),
            recommendBookOutlines = firstRecommendBookOutlines,
            latestStudiedBookOutlines = latestStudiedBookOutlines,
            purchasedBookIds = purchasedBookIds
        )
    }

    companion object

}
