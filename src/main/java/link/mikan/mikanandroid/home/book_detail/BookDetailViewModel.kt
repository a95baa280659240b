package link.mikan.mikanandroid.home.book_detail

import android.content.Context
import android.net.ConnectivityManager
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.google.firebase.firestore.FirebaseFirestore
import io.realm.Realm
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.data.repository.UserManager
import link.mikan.mikanandroid.ui.home.TopPresenter
import link.prirovex.mikanandroid.legacy.data.firestore.entity.MasterStatus
import link.prirovex.mikanandroid.legacy.data.firestore.entity.Tag
import link.prirovex.mikanandroid.legacy.domain.model.BookCover
import link.prirovex.mikanandroid.legacy.domain.model.BookOutline
import link.prirovex.mikanandroid.legacy.domain.model.Chapter
import ll.AccountManager
import ml.DailyScoreRepository
import ql.BookOutlineRepository
import util.awaitDocument

/**
 * The older book detail's view model (written from BookDetailFragment and its glue): the book's outline (the book and
 * its chapters from Firestore) with the names of its tags, the chapter selected in the carousel (the index past the
 * last chapter is the all-words entry), and the chapters a study takes, as the drawer home's presenter picks them from
 * the rank (a chapter's order number) and the range that the selection sets.
 */
class BookDetailViewModel(
    private val bookId: String,
    private val repository: BookOutlineRepository,
    private val firestore: FirebaseFirestore,
    private val context: Context,
) : ViewModel() {
    class BookDetailViewModelFactory(
        private val repository: BookOutlineRepository,
        private val firestore: FirebaseFirestore,
        private val context: Context,
    ) {
        fun create(bookId: String) = BookDetailViewModel(bookId, repository, firestore, context.applicationContext)
    }

    private val accounts = AccountManager.getInstance()
    private val realm = Realm.getDefaultInstance()
    private val presenter = TopPresenter(accounts, realm, null, context)
    private val _outline = MutableLiveData<BookOutline>()
    val outline: LiveData<BookOutline> = _outline
    private var chapterIndex = 0

    fun getChapterIndex(): Int = chapterIndex

    /** A restored index; none (a first start) keeps the one selected. */
    fun setChapterIndex(index: Int?) {
        index?.let { chapterIndex = it }
    }

    fun selectChapter(index: Int) {
        chapterIndex = index
    }

    /** The chapter is the one studied (the rank of its order number), on its own unless the book is not bought. */
    fun lockChapter(chapter: link.prirovex.mikanandroid.legacy.data.firestore.entity.Chapter) {
        accounts.setCurrentRank(context, chapter.orderNumber)
        if (accounts.getRankMode(context) == "All") accounts.setRankMode(context, "Normal")
    }

    /** The same, and the chapter opens (every chapter of the user's own book is open). */
    fun unlockChapter(chapter: link.prirovex.mikanandroid.legacy.data.firestore.entity.Chapter) {
        lockChapter(chapter)
        _outline.value?.chapters?.firstOrNull { it.chapter.id == chapter.id }?.studiedChapter?.hasUnlocked = true
    }

    /** The chapters a study (or, with rankUpTest, a rank-up test) takes; none before the outline is loaded. */
    fun getWordList(rankUpTest: Boolean = false): List<String>? =
        presenter.getWordIds(_outline.value, rankUpTest, accounts.learnType == 3)

    /** The chapters a rank-up test asks from: those before the selected one. */
    fun getRankUpTestTarget(): List<String> = _outline.value?.let { presenter.getRankUpTestWordIds(it) } ?: arrayListOf()

    /** Mastered, and not shown yet. */
    fun isBookMastered(outline: BookOutline): Boolean = outline.bookCover.studiedBook.masterStatus.isMastered()

    fun isChapterMastered(chapter: Chapter): Boolean = chapter.studiedChapter.masterStatus.isMastered()

    /** Today's learned words reach the daily goal: true once a day. */
    fun isDailyGoalAchieved(context: Context): Boolean {
        val goal = AppPreferences.getInstance().getDailyGoal(context)
        val today = DailyScoreRepository.getTodayScore(realm)
        val prefs = context.getSharedPreferences("book_detail", Context.MODE_PRIVATE)
        if (goal <= 0 || today.learnedCount < goal || prefs.getString("daily_goal_shown", "") == today.day) return false
        prefs.edit().putString("daily_goal_shown", today.day).apply()
        return true
    }

    /** The book's mastery has been shown. */
    suspend fun loadBookShow(bookCover: BookCover) {
        bookCover.studiedBook.masterStatus = MasterStatus.mastered_and_shown
    }

    suspend fun loadChapterShow(chapter: Chapter, bookCover: BookCover) {
        chapter.studiedChapter.masterStatus = MasterStatus.mastered_and_shown
    }

    /** The user's own book is for a Pro plan. */
    fun isNotProUser(context: Context): Boolean =
        _outline.value?.bookCover?.isMyWordbook == true && !UserManager.getInstance().isPro(context)

    fun loadOutline() {
        viewModelScope.launch {
            runCatching {
                repository.getBookOutline(bookId).also { outline ->
                    outline.bookCover.book.tagIds.forEach { id ->
                        firestore.collection("tags").document(id).awaitDocument()?.getString("name")?.let { Tag.remember(Tag(id, it)) }
                    }
                }
            }.onSuccess { _outline.value = it }
                .onFailure { Toast.makeText(context, link.mikan.mikanandroid.R.string.book_detail_load_failed, Toast.LENGTH_SHORT).show() }
        }
    }

    /** Back on the screen: the outline is shown again (the achievements checked again). */
    fun resume() {
        _outline.value?.let { _outline.value = it }
    }

    /** Loads the outline where a network is there, else tells so. */
    fun checkNetwork(context: Context) {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (connectivity.activeNetworkInfo?.isConnected == true) loadOutline()
        else Toast.makeText(context, link.mikan.mikanandroid.R.string.book_detail_no_network, Toast.LENGTH_SHORT).show()
    }

    override fun onCleared() {
        presenter.release()
    }

    companion object {
        fun create(factory: BookDetailViewModelFactory, bookId: String) = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = factory.create(bookId) as T
        }
    }
}
