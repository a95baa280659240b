/*
 * Builds the data for the Home tab's book rows and publishes it through LiveData. loadingBooks
 * first reads the user's purchased book ids, then the book covers with hidden ones dropped. It
 * groups the covers by recommend tag, resolves the recommended and the three latest studied
 * outlines, and posts a single HomeBookModel to bookModel. updateTagBookScore and
 * updateLatestStudied copy the posted model with one part replaced, so they need loadingBooks to
 * have finished first, and they throw otherwise. selectTag publishes a chosen tag name on its own
 * LiveData.
 */
package link.mikan.mikanandroid.home.book_list

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.mikan.mikanandroid.common.user.AccountType
import link.mikan.mikanandroid.common.user.BookCategory
import link.mikan.mikanandroid.common.user.UserManager
import link.mikan.mikanandroid.common.user.data.UserRepository
import link.mikan.mikanandroid.data.firestore.entity.BookFirebaseModel
import link.mikan.mikanandroid.data.firestore.entity.Tag
import link.mikan.mikanandroid.domain.model.BookCover
import link.mikan.mikanandroid.domain.model.BookOutline
import link.mikan.mikanandroid.home.HomeRecommender
import link.mikan.mikanandroid.infra.repository.BookCoverRepository
import link.mikan.mikanandroid.infra.repository.BookOutlineRepository

/**
 * Homeに表示する書籍チューブのデータを保持するViewModel
 */
class HomeBookListViewModel(
    private val bookCoverRepository: BookCoverRepository,
    private val bookOutlineRepository: BookOutlineRepository,
    private val context: Context
) : ViewModel() {

    /**
     * Created here rather than injected, and read only by loadingBooks to get the purchased ids.
     */
    private val userRepository = UserRepository()

    /** Homeタブの各表示枠に載せる書籍情報 */
    data class HomeBookModel(
        val allBookCovers: List<BookCover>,
        val tagBookCovers: List<Triple<String, List<BookCover>, Int>>,
        val recommendBookOutlines: List<BookOutline>,
        val latestStudiedBookOutlines: List<BookOutline>,
        val purchasedBookIds: List<String>?
    )

    /**
     * 購入済み、またはTARGET_1900以外で学習済みの書籍なら利用可能
     */
    private fun isAccessible(bookCover: BookCover, purchasedBooks: List<String>?) =
        purchasedBooks?.contains(bookCover.book.id) ?: false
                || (bookCover.userBook.studiedAt != null && bookCover.book.id != BookFirebaseModel.TARGET_1900_ID)

    /**
     * 非表示設定の書籍は利用可能な場合のみ表示する
     */
    private fun isVisibleCover(bookCover: BookCover, purchasedBooks: List<String>?) =
        if (bookCover.book.isInVisible) {
            // A hidden book stays only if it is purchased, or studied and not TARGET_1900. When
            // the purchase list is null, the purchase check counts as false and only the studied
            // check decides.
            isAccessible(bookCover, purchasedBooks)
        } else {
            true
        }

    private val bookModelLiveData = MutableLiveData<HomeBookModel>()
    val bookModel: LiveData<HomeBookModel> = bookModelLiveData

    private val tagNameLiveData = MutableLiveData<String>()
    val tagName: LiveData<String> = tagNameLiveData

    var purchasedBookIds: List<String>? = null
    var selectedIndex = 0

    /** 指定したタグ枠の値を差し替える */
    fun updateTagBookScore(index: Int, score: Int) {
        // Throws if no model has been posted yet, for example when called before loadingBooks
        // completes.
        val bookModel = bookModelLiveData.value
            ?: throw IllegalArgumentException("There is no element to update at home. Please review the process.")
        val afterBookCovers = bookModel.tagBookCovers.mapIndexed { i, triple ->
            if (i == index) {
                // Only the score in the third slot changes, and the tag name and covers are kept.
                // An index outside the list matches nothing, so the model is reposted unchanged.
                Triple(triple.first, triple.second, score)
            } else {
                triple
            }
        }
        bookModelLiveData.value = bookModel.copy(tagBookCovers = afterBookCovers)
    }

    /** 学習済みデータの反映 */
    fun updateLatestStudied(newBookOutline: BookOutline) {
        val model = bookModelLiveData.value
            ?: throw IllegalArgumentException("There is no element to update at home. Please review the process.")
        val latestStudied = model.latestStudiedBookOutlines.toMutableList()
        val targetIndex =
            latestStudied.indexOfFirst { it.bookCover.book.id == newBookOutline.bookCover.book.id }

        // Keeps the list at three entries or fewer, newest first. With [A,B,C], a new D gives
        // [D,A,B], while an existing B moves to the front and gives [B,A,C].
        if (targetIndex == -1 && 3 <= latestStudied.size) {
            latestStudied.removeAt(latestStudied.lastIndex)
            latestStudied.add(0, newBookOutline)
        } else if (targetIndex == -1 && latestStudied.size < 3) {
            latestStudied.add(0, newBookOutline)
        } else {
            latestStudied.removeAt(targetIndex)
            latestStudied.add(0, newBookOutline)
        }

        val afterModel = model.copy(
            latestStudiedBookOutlines = latestStudied
        )

        // Index 0 is where the studied book was just placed.
        selectedIndex = 0
        bookModelLiveData.value = afterModel
    }

    fun selectTag(tagName: String) {
        tagNameLiveData.value = tagName
    }

    /**
     * 書籍一覧を読み込み、Home表示用のデータを更新する
     */
    fun loadingBooks(): Job = viewModelScope.launch {
        // Must be set before the filter below, because isVisibleCover reads this field.
        purchasedBookIds =
            withContext(Dispatchers.Default) { userRepository.getUser().purchasedBooks }

        val allBookCovers = withContext(Dispatchers.Default) { bookCoverRepository.getBooks() }
            .filter { it.book.isVisible || isVisibleCover(it, purchasedBookIds) }

        // Null account settings fall back to NONE and OTHERS, so tag order and recommendations
        // still resolve.
        val accountType = UserManager.getInstance().getAccountType(context) ?: AccountType.NONE
        val bookCategory = UserManager.getInstance().getBookCategory(context) ?: BookCategory.OTHERS

        // Runs in viewModelScope alongside the recommendation and history lookups and is awaited
        // only when the model is built.
        val tagBookCovers = async {
            val orderedTag = Tag.orderedRecommendTag(
                accountType,
                UserManager.getInstance().isRecommendTagOrdered(context)
            )
            // A book with several tags appears under each of them. Each row is sorted by ascending
            // availability, and ties go by descending name, so "B" precedes "A". Every row starts
            // with score 0 until updateTagBookScore replaces it.
            orderedTag.map { (tagId, tagName) ->
                allBookCovers
                    .filter { bookCover -> bookCover.book.tagIds.contains(tagId) }
                    .sortedWith(NameTieBreakComparator(AvailabilityComparator()))
                    .toMutableList()
                    .run { Triple(tagName, this, 0) }
            }
        }

        val recommendBooks =
            HomeRecommender()
                .recommend(accountType, bookCategory)
                .map {
                    // One outline lookup for each recommended id, kept in the recommender's order.
                    bookOutlineRepository.getBookOutline(it)
                }

        // Only studied books are kept, newest first, capped at three, which matches the limit
        // updateLatestStudied keeps.
        val latestStudiedBooks = allBookCovers
            .filter { it.userBook.studiedAt != null }
            .sortedWith(StudiedAtComparator())
            .take(3)
            .map { bookOutlineRepository.getBookOutline(it.book.id) }

        // The model is posted once, only after every part is ready, and await suspends until the
        // tag grouping finishes.
        bookModelLiveData.value = HomeBookModel(
            allBookCovers = allBookCovers,
            tagBookCovers = tagBookCovers.await(),
            recommendBookOutlines = recommendBooks,
            latestStudiedBookOutlines = latestStudiedBooks,
            purchasedBookIds = purchasedBookIds
        )
    }

    //-----------
    // Comparator
    //-----------

    /**
     * availability の昇順で並び替え
     */
    private class AvailabilityComparator : Comparator<BookCover> {
        /**
         * compareValues ranks null below any value, so books with null availability sort first.
         */
        override fun compare(o1: BookCover, o2: BookCover): Int =
            compareValues(o1.book.availability, o2.book.availability)
    }

    /**
     * 基準の比較で同順位の場合は名前の降順で並べる
     */
    private class NameTieBreakComparator(
        private val base: Comparator<BookCover>
    ) : Comparator<BookCover> {
        override fun compare(o1: BookCover, o2: BookCover): Int {
            val res = base.compare(o1, o2)
            return if (res == 0) {
                // The arguments are swapped, which makes the name order descending.
                compareValues(o2.book.name, o1.book.name)
            } else {
                res
            }
        }
    }

    /**
     * 学習日時が最新の順で並び替え
     */
    private class StudiedAtComparator : Comparator<BookCover> {
        /**
         * The arguments are swapped, so the newest studiedAt comes first, and a null would sort
         * last.
         */
        override fun compare(o1: BookCover, o2: BookCover): Int =
            compareValues(o2.userBook.studiedAt, o1.userBook.studiedAt)
    }


    companion object
}
