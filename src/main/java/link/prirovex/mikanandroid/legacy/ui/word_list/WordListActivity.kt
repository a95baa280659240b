/*
 * Shows the words of a book's selected chapters in a list, where the user can play, check, sort,
 * select and add words, and records study progress. onCreate reads the book and chapter IDs from
 * the intent, and initProperties builds the Realm-backed adapter. loadBookContent then loads the
 * book content on the IO dispatcher and switches to the main thread to fill the list and set up
 * the toolbar. Check actions change the words first and then, in a coroutine, mark them as studied
 * in the book content and save it. The coroutine context and the Realm instance last until
 * onDestroy, which cancels the first and closes the second.
 */
package link.prirovex.mikanandroid.legacy.ui.word_list

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import rx.DisposableBag
import databinding.ActivityWordListBinding
import sort.SortOrder
import io.realm.Realm
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.legacy.domain.model.BookContent
import link.prirovex.mikanandroid.legacy.ui.TutorialFragment
import link.prirovex.mikanandroid.legacy.ui.UgRankSelectActivity
import link.prirovex.mikanandroid.legacy.ui.home.WordItemDecoration
import link.prirovex.mikanandroid.legacy.ui.home.menus.word_list.WordListAdapter
import core.AccountManager
import core.Category
import core.Word2
import speech.SpeechPlayer
import util.StudyStatistics
import util.WordSelector
import log.LogRepository
import repository.BookContentRepository

class WordListActivity : LegacyBaseActivity(), CoroutineScope {
    companion object {
        /**
         * The extra keys match the ones onCreate reads. The chapter list is cast to ArrayList so
         * it can be stored as a serializable extra, so callers must pass an ArrayList or the cast
         * throws.
         */
        fun createIntent(context: Context, bookId: String, chapterIds: List<String>): Intent =
            Intent(context, WordListActivity::class.java).apply {
                putExtra("key_book_id", bookId)
                putExtra("key_chapter_ids", chapterIds as ArrayList<String>)
            }
    }

    /**
     * The largest Int, passed as the last argument of both word lookups in "All" mode.
     */
    private val loadWordCount = Int.MAX_VALUE
    private lateinit var binding: ActivityWordListBinding
    private lateinit var viewModel: WordListViewModel
    private var words: List<Word2> = emptyList()
    private lateinit var category: Category
    private lateinit var adapter: WordListAdapter
    private lateinit var realm: Realm // FIXME: use repository
    private val disposables = DisposableBag()
    lateinit var bookContentRepository: BookContentRepository
    lateinit var logRepository: LogRepository

    private lateinit var bookId: String
    private lateinit var chapterIds: List<String>
    private var bookContent: BookContent? = null

    /**
     * Every launch in this class runs on the IO dispatcher. The SupervisorJob keeps one failing
     * coroutine from cancelling the others, and onDestroy cancels the whole context.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.IO + SupervisorJob()

    /**
     * Holds only the non-null legacy category IDs of the loaded chapters. populateWordList refills
     * it, and it is empty when the book content is missing.
     */
    private var legacyCategoryIds: Array<Int> = arrayOf()

    /**
     * Set at the very start of onCreate, before the view is inflated, and sent with the
     * "word_list" log in onResume.
     */
    private var startTime:Long = -1

    /**
     * Lets onResume record the log only once: the flag turns false after the log coroutine runs.
     */
    private var needsRefresh: Boolean = true

    private fun initProperties() {
        viewModel = WordListViewModel()
        realm = Realm.getDefaultInstance()
        category = AccountManager.getInstance().getCategory(this)

        // The adapter gets the same Realm instance that the word lookups use, so it must not be
        // used after onDestroy closes that instance.
        adapter = object : WordListAdapter(this, realm, false) {
            override fun onWordClicked(word: Word2) {
                super.onWordClicked(word)
                SpeechPlayer.instance.play(this@WordListActivity, word)
            }

            override fun onCheckBoxClicked(word: Word2) {
                super.onCheckBoxClicked(word)
                // FIXME: this is not UI thread
                launch {
                    val bcr = bookContent
                    if (bcr != null) {
                        bcr.markStudiedWords(listOf(word), bcr.cover.id)?.let { bookContentRepository.save(it) }
                    } else {
                        val bookContent = bookContentRepository.load(bookId, chapterIds)
                        this@WordListActivity.bookContent = bookContent
                        bookContent.markStudiedWords(listOf(word), bookContent.cover.id)?.let { bookContentRepository.save(it) }
                    }
                    AccountManager.getInstance().refreshCheckStatus(this@WordListActivity)
                }
            }
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun populateWordList() {
        val accountManager = AccountManager.getInstance()
        // Maps each chapter detail to its book content's legacy category ID and drops nulls; a
        // null bookContent gives an empty array.
        legacyCategoryIds = bookContent?.chapterDetails?.map {
            it.chapter.bookContent.legacyCategoryId
        }?.filterNotNull()?.toTypedArray() ?: arrayOf()
        // Picks the word source by mode. In "All" mode with, say, two chapters that both have
        // legacy IDs, the multi-category lookup runs; with zero or one, the single category lookup
        // runs. A mode that matches no branch leaves words as it was.
        when (accountManager.getSelectedMode(this)) {
            "Normal" -> {
                words = WordSelector.getCategoryWords(realm, category, accountManager.getSelectedRank(this), null, null)
            }
            "All" -> {
                if (legacyCategoryIds.size >= 2) {
                    words = WordSelector.getCategoryWords(realm, legacyCategoryIds, 0, loadWordCount)
                } else {
                    words = WordSelector.getCategoryWords(realm, category, null, 0, loadWordCount)
                }
            }
            "Pay" -> {
                // Finishes and returns before any list setup, so the adapter is never attached to
                // the RecyclerView.
                Toast.makeText(this, "購入したら見ることができるようになります！", Toast.LENGTH_LONG).show()
                finish()
                return
            }
            "Free" -> {
                words = WordSelector.getCategoryWords(realm, category, accountManager.getSelectedRank(this), 0, category.freeWordCount)
            }
        }

        // 設定を元にViewを再構築
        binding.recyclerView.addItemDecoration(WordItemDecoration(this))
        binding.recyclerView.adapter = adapter

        // スワイプ機能の付加
        if (!accountManager.isTouchHelperEnabled(this)) {
            // Attached only when isTouchHelperEnabled returns false.
            val touchHelper = ItemTouchHelper(WordSwipeCallback(this, adapter))
            touchHelper.attachToRecyclerView(binding.recyclerView) // このTouchHelperをrecyclerViewに入れる
        }

        // Adapter にデータをセットする
        adapter.setWords(words)
        // Words are set before the sort order, so the default order applies to the full loaded
        // list.
        adapter.setSortOrder(SortOrder.DEFAULT)

        showTutorialIfNeeded()
    }

    private fun loadBookContent() {
        launch {
            // Runs on IO. The view work below must wait for withContext(Dispatchers.Main), because
            // views may be touched only from the main thread.
            val content = bookContentRepository.load(bookId, chapterIds)
            bookContent = content
            withContext(Dispatchers.Main) {
                populateWordList()
                setupToolbar()
                // The progress indicator made visible in onCreate is hidden only after the list is
                // filled.
                binding.progress.visibility = View.GONE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        startTime = System.currentTimeMillis()
        super.onCreate(savedInstanceState)
        binding = ActivityWordListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.progress.visibility = View.VISIBLE

        // Missing extras finish the activity and return before initProperties, so realm and
        // adapter stay uninitialized; onDestroy checks for this.
        bookId = intent.getStringExtra("key_book_id") ?: run { finish(); return }
        chapterIds =
            intent.getSerializableExtra("key_chapter_ids") as ArrayList<String>?
                ?: run { finish(); return }

        initProperties()
        loadBookContent()
    }

    private fun showTutorialIfNeeded() {
        // Show User Generated Words Tutorial
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // The preference flag makes the tutorial appear only once. It is written right after the
        // fragment is committed.
        if (prefs.getBoolean("showed_user_generated_words_tutorial", false)) return

        val tutorialFragment = TutorialFragment.newInstance()
        supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, tutorialFragment, TutorialFragment.TAG)
                .commit()

        prefs.edit().apply {
            putBoolean("showed_user_generated_words_tutorial", true)
            apply()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.word_list_menu, menu)
        // The selection group starts hidden. The listener below swaps the two groups whenever the
        // selected count changes.
        menu.setGroupVisible(R.id.select_mode_group, false)

        // With a count of 0 the default group and plain title return; with 3 selected, the
        // selection group shows and the title is formatted with 3.
        adapter.setSelectionModeListener { itemCount ->
            menu.setGroupVisible(R.id.default_mode_group, itemCount == 0)
            menu.setGroupVisible(R.id.select_mode_group, itemCount != 0)

            if (itemCount == 0) {
                binding.toolbar.setTitle(R.string.nav_title_word_list)
            } else {
                binding.toolbar.title = getString(R.string.nav_title_word_list_item_selected, itemCount)
            }
        }

        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        // Cancels pending coroutines before the Realm instance is closed, so no save begins after
        // the close.
        coroutineContext.cancel()
        // The realm is closed before the adapter is cleared; the adapter was created with it and
        // must not read managed objects afterwards.
        if (::realm.isInitialized) realm.close()
        disposables.dispose()
        if (::adapter.isInitialized) adapter.clearItems()
        super.onDestroy()
        needsRefresh = false
    }

    /**
     * The else branch also returns true, so every menu item is reported as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        android.R.id.home -> {
            finish()
            true
        }
        R.id.unarchive_order -> {
            sortWords(false)
            true
        }
        R.id.archive_order -> {
            sortWords(true)
            true
        }
        R.id.all_check_on -> {
            setWordsChecked(true, "EXCELLENT")
            true
        }
        R.id.all_check_off -> {
            setWordsChecked(false, "EXCELLENT")
            true
        }
        R.id.add -> {
            startActivityForResult(
                    UgRankSelectActivity.createIntent(this, adapter.currentWords()),
                    UgRankSelectActivity.requestCode
            )
            true
        }
        else -> true // item selected
    }

    private fun sortWords(isArchive: Boolean) {
        // Replaces words with the view model's reordered list. The adapter is then cleared and
        // refilled, so it shows the new order.
        words =
            if (isArchive) {
                viewModel.archive(words)
            } else {
                viewModel.unarchive(words)
            }
        adapter.clearItems()
        adapter.setWords(words)
        Toast.makeText(
            this,
            R.string.toast_text_word_list_sort_completed,
            Toast.LENGTH_SHORT
        ).show()
    }

    private fun setWordsChecked(isChecked: Boolean, rank: String) {
        Toast.makeText(
            this,
            R.string.toast_text_word_list_check_processing,
            Toast.LENGTH_SHORT
        ).show()

        // "EXCELLENT" maps to 0, so the filter keeps every word whose score is 0 or more; "GREAT"
        // (1000) keeps scores of at least 1000. "BAD" skips the score test and keeps the words
        // that are not bad. Both menu items pass "EXCELLENT".
        val score = rankToScore(rank)
        val filteredWords =
            words.filter { if (rank == "BAD") !it.isBad else it.score >= score }

        // The archived flag and study statistics are updated on the main thread first. The book
        // content save then runs on IO with the same filtered list.
        filteredWords.forEach { w -> w.isArchived = isChecked }
        StudyStatistics.updateStudyState(realm, filteredWords)

        // FIXME: run on non-ui thread
        launch {
            val bcr = bookContent
            if (bcr != null) {
                bcr.markStudiedWords(filteredWords, bcr.cover.id)?.let { bookContentRepository.save(it) }
            } else {
                // Same load-and-cache fallback as in the checkbox handler, for when the book
                // content has not been loaded yet.
                val bookContent = bookContentRepository.load(bookId, chapterIds)
                this@WordListActivity.bookContent = bookContent
                bookContent.markStudiedWords(filteredWords, bookContent.cover.id)?.let { bookContentRepository.save(it) }
            }
            AccountManager.getInstance().refreshCheckStatus(this@WordListActivity)
            // Returns to the main thread so the adapter redraws the changed check states.
            withContext(Dispatchers.Main) {
                adapter.notifyDataSetChanged()
                Toast.makeText(this@WordListActivity, R.string.toast_text_word_list_check_completed, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun rankToScore(rank: String) = when (rank) {
        "EXCELLENT" -> 0
        "GREAT" -> 1000
        else -> 2000
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After the rank screen returns, with any result, selection mode ends and the menu is
        // rebuilt. For request 10, a word is added only when the result is OK and the "word" extra
        // is a Word2.
        when (requestCode) {
            UgRankSelectActivity.requestCode -> {
                adapter.exitSelectionMode()
                binding.toolbar.setTitle(R.string.nav_title_word_list)
                supportInvalidateOptionsMenu()
            }
            10 -> {
                if (resultCode != Activity.RESULT_OK) return
                val word = data?.getSerializableExtra("word") as? Word2 ?: return
                adapter.addWord(word)
            }
        }
    }

    override fun onBackPressed() {
        // Back leaves selection mode first; only a second press, with no selection, closes the
        // activity.
        if (adapter.isSelectionMode) {
            adapter.exitSelectionMode()
        } else {
            super.onBackPressed()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pending adapter work is flushed whenever the activity leaves the foreground.
        adapter.flushPending()
    }

    override fun onResume() {
        super.onResume()
        if (needsRefresh) {
            // launchWhenResumed holds the log call until the lifecycle is resumed, and then clears
            // the flag.
            lifecycleScope.launchWhenResumed {
                logRepository.recordLog(startTime, "word_list")
                needsRefresh = false
            }
        }
        // If the layout manager is not a LinearLayoutManager, the visible-range update is skipped.
        val lm = binding.recyclerView.layoutManager as? LinearLayoutManager ?: return
        val first = lm.findFirstVisibleItemPosition()
        val last = lm.findLastVisibleItemPosition()
        adapter.updateVisibleRange(first, last)
    }
}
