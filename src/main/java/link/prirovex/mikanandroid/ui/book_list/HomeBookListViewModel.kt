/*
 * Holds the home book-list screen's state as one HomeBookModel in a StateFlow, and replaces it
 * with an edited copy on every change. loadingBooks reads the user's purchased book IDs and then
 * the book covers. From those it builds the per-tag lists (in a concurrent async block), one
 * recommended outline per recommend tag, and up to three recently studied outlines, then publishes
 * them all in a single state replacement. addRecentBookOutline and updateTagBookCount copy
 * whatever state was last published, so a load that finishes later overwrites their edits.
 * selectedTag, scrollPosition and includeHidden are separate view state, and includeHidden is read
 * while outlines are being fetched.
 */
package link.prirovex.mikanandroid.ui.book_list

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import repository.BookCoverRepository
import repository.BookOutlineRepository
import repository.UserRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first

import link.prirovex.mikanandroid.data.datasource.remote.firestore.entity.TagFirebaseModel
import link.prirovex.mikanandroid.domain.model.BookCover
import link.prirovex.mikanandroid.domain.model.BookOutline

import util.logw

import log.LogRepository

import preference.OrderCategory
import preference.TutorialCategory
import preference.UserPreferences

class HomeBookListViewModel(
    private val bookCoverRepository: BookCoverRepository,
    private val bookOutlineRepository: BookOutlineRepository,
    private val userRepository: UserRepository,
    private val logRepository: LogRepository,
    private val context: Context
) : ViewModel() {
    /**
     * In tagBookCovers each Triple is (tag name, sorted covers, count); loadingBooks sets the
     * count to 0 and only updateTagBookCount changes it. purchasedBookIds is null after a load
     * where the user lookup failed.
     */
    data class HomeBookModel(
        val allBookCovers: List<BookCover>,
        val tagBookCovers: List<Triple<String, List<BookCover>, Int>>,
        val recommendBookOutlines: List<BookOutline>,
        val latestStudiedBookOutlines: List<BookOutline>,
        val purchasedBookIds: List<String>?
    )

    /**
     * Starts as EMPTY_MODEL, so collectors see empty lists before the first load finishes.
     */
    private val mutableUiState: MutableStateFlow<HomeBookModel> = MutableStateFlow(EMPTY_MODEL)
    val uiState: StateFlow<HomeBookModel> get() = mutableUiState

    /**
     * Written by loadingBooks with the user's purchasedBookIds (null if getUser failed) and then
     * passed to getBookCovers.
     */
    var tagNames: List<String>? = null

    var scrollPosition: Int = 0
    // 非表示の本も含めて取得するためのフラグ
    var includeHidden: Boolean = false

    /**
     * Moves the outline to the front of the recently studied list, keeping at most three entries
     * when it starts with three or fewer, then resets scrollPosition so the list is shown from the
     * top.
     */
    fun addRecentBookOutline(newBookOutline: BookOutline) {
        val uiState = this@HomeBookListViewModel.uiState.value
        val studiedBookOutlines = uiState.latestStudiedBookOutlines

        // Matches on book id, so an outline for a book already in the list replaces the old entry
        // instead of adding a duplicate.
        val latestStudiedBookIndex = studiedBookOutlines.indexOfFirst { it.bookCover.book.id == newBookOutline.bookCover.book.id }
        val newOutlines = studiedBookOutlines.toMutableList()
        when {
            // Example: [A,B,C] plus new D gives [D,A,B]; [A,B,C] plus B again goes to the else
            // branch and gives [B,A,C].
            latestStudiedBookIndex == -1 && 3 <= studiedBookOutlines.size -> {
                // 学習履歴にない本 && すでに3つある場合はリストの末尾を削除して先頭に新しい本を追加
                newOutlines.removeAt(newOutlines.lastIndex)
                newOutlines.add(0, newBookOutline)
            }
            latestStudiedBookIndex == -1 && studiedBookOutlines.size < 3 -> {
                // 学習履歴にない本 && まだ3つない場合はリストの先頭に新しい本を追加
                newOutlines.add(0, newBookOutline)
            }
            else -> {
                // 学習履歴にある本の場合は削除して先頭に入れ直す
                newOutlines.removeAt(latestStudiedBookIndex)
                newOutlines.add(0, newBookOutline)
            }
        }

        val newUiState = uiState.copy(latestStudiedBookOutlines = newOutlines)
        // スクロール位置を先頭に戻す
        scrollPosition = 0
        mutableUiState.value = newUiState
    }
    
    // 選択されたタグ名
    private val mutableSelectedTag: MutableStateFlow<String> = MutableStateFlow("")
    val selectedTag: StateFlow<String> get() = mutableSelectedTag


    /**
     * Sets the count in the Triple at index; an index outside the list leaves every entry
     * unchanged but still publishes a new state.
     */
    fun updateTagBookCount(index: Int, readingBookCount: Int){
        val uiState = this@HomeBookListViewModel.uiState.value
        val newTagBookCover = uiState.tagBookCovers.mapIndexed { i, tagBookCover ->
            if (i == index) {
                Triple(tagBookCover.first, tagBookCover.second, readingBookCount)
            } else {
                tagBookCover
            }
        }
        val newUiState = uiState.copy(tagBookCovers = newTagBookCover)
        mutableUiState.value = newUiState
    }

    fun selectTag(tagName: String) {
        mutableSelectedTag.value = tagName
    }

    /**
     * Steps run one after another, except the tag lists. Any exception in the try block is logged
     * by logw and the state is left as it was, so a failed reload keeps showing the old lists.
     */
    fun loadingBooks(reload:Boolean = false) = viewModelScope.launch {
        try {
            tagNames = withContext(Dispatchers.a()) {
                userRepository.getUser().getOrNull()?.purchasedBookIds
            }

            val books = withContext(Dispatchers.a()) {
                bookCoverRepository.getBookCovers(tagNames, reload)
            }
            // Tag lists sort by sortOrder ascending, and books with equal sortOrder fall back to
            // title in descending order.
            val bookCoverComparator = FallbackComparator(BookCoverComparator())
            val tagCategory =
                UserPreferences.getInstance().getTutorialCategory(context) ?: TutorialCategory.NONE
            val orderCategory =
                UserPreferences.getInstance().getOrderCategory(context) ?: OrderCategory.OTHERS

            // タグ毎の書籍リストを並行して作成
            val tagBooks = async {
                val includeInActivateTag = UserPreferences.getInstance().getIncludeInActivateTag(context)
                // Each (tagId, tagName) pair gets the covers whose tagIds contain tagId. A tag
                // with no matching book still gets an entry with an empty list.
                val list = TagFirebaseModel.orderedRecommendTag(tagCategory, includeInActivateTag)
                list.map { (tagId, tagName) ->
                    val bookList = books
                        .filter { bookCover -> bookCover.book.tagIds.contains(tagId) }
                        .sortedWith(bookCoverComparator)
                        .toMutableList()
                    // 件数は0で初期化
                    Triple(tagName, bookList, 0)
                }

            }
            // The recommend tags depend on both the tutorial and the order preference, and both
            // fall back to a default when the preference is unset.
            val recommendTags = TagNameProvider().recommendTags(tagCategory, orderCategory)
            val recommendBookOutlines = mutableListOf<BookOutline>()

            // Takes only the first emission of the flow; a flow that completes without emitting
            // makes first() throw, which ends the load in the catch block.
            suspend fun outlineRepositoryGetRandom(tag: String): BookOutline =
                bookOutlineRepository.getBookOutline(tag, includeHidden = includeHidden).first()

            // The requests are made one after another, so recommendBookOutlines keeps the order of
            // recommendTags.
            recommendTags.forEach {
                val bookOutline = outlineRepositoryGetRandom(it)
                recommendBookOutlines += bookOutline
            }
            
            // 最近学習した本・処理
            // 学習日時のない本を除外し、新しい順に最大3冊
            val latestStudiedBookCovers = books.filter { it.studyRecord.lastStudiedAt != null }
                .sortedWith(BookCoverTitleComparator())
                .take(3)
            
            // 各本についてOutlineを取得
            val latestStudiedBookOutlines = mutableListOf<BookOutline>()
            // The cover titled "my単語帳" is fetched through the separate my-vocabulary call; every
            // other cover is fetched by its book id.
            latestStudiedBookCovers.forEach { bookCover ->
                val bookOutline = if (bookCover.book.title == "my単語帳") {
                    bookOutlineRepository.getMyVocabularyBookOutline(includeHidden = includeHidden).first()
                } else {
                    bookOutlineRepository.getBookOutline(bookCover.book.id, includeHidden = includeHidden).first()
                }
                latestStudiedBookOutlines += bookOutline
            }

            // Reads the state just before writing, but all five fields are replaced, so nothing
            // from an earlier edit survives.
            val currentUiState = uiState.value
            val newUiState = currentUiState.copy(
                allBookCovers = books,   // 常に全書籍を保持
                tagBookCovers = tagBooks.await(),
                recommendBookOutlines = recommendBookOutlines,
                latestStudiedBookOutlines = latestStudiedBookOutlines,
                purchasedBookIds = tagNames,
            )
            mutableUiState.value = newUiState
        } catch (e: Exception) {
            logw(e)
        }
    }

    /**
     * Sends the log in the background; the caller is not made to wait for it.
     */
    fun sendViewReadyLog(startTimestamp: Long) = viewModelScope.launch {
        logRepository.sendViewReadyLog(startTimestamp, "book_list")
    }
    
    /**
     * Arguments are swapped, so later lastStudiedAt values come first, giving newest-first order.
     */
    private class BookCoverTitleComparator : Comparator<BookCover> {
        override fun compare(o1: BookCover, o2: BookCover): Int {
            return compareValues(o2.studyRecord.lastStudiedAt, o1.studyRecord.lastStudiedAt)
        }
    }
    
    private class BookCoverComparator : Comparator<BookCover> {
        override fun compare(o1: BookCover, o2: BookCover): Int {
            return compareValues(o1.book.sortOrder, o2.book.sortOrder)
        }
    }
    
    /**
     * Only when the wrapped comparator reports a tie does it compare titles, with o2 before o1, so
     * titles sort in reverse.
     */
    private class FallbackComparator(val comparator: Comparator<BookCover>) :
        Comparator<BookCover> {
        override fun compare(o1: BookCover, o2: BookCover): Int {
            val compare = comparator.compare(o1, o2)
            return if (compare == 0) {
                compareValues(o2.book.title, o1.book.title)
            } else {
                compare
            }
        }
    }

    companion object {
        /**
         * Unlike a loaded state, purchasedBookIds here is an empty list rather than null.
         */
        private val EMPTY_MODEL = HomeBookModel(
            allBookCovers = emptyList(),
            tagBookCovers = emptyList(),
            recommendBookOutlines = emptyList(),
            latestStudiedBookOutlines = emptyList(),
            purchasedBookIds = emptyList()
        )
    }
}
