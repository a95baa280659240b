/*
 * Lists the words of a book's chapters, whose ids arrive in the intent, and lets the user open,
 * select, sort and bulk-check them. onCreate reads the book and chapter ids, finishing if either
 * is missing, then asks WordListViewModel to load them and observes its state; each state update
 * stores the words and hands them to the adapter through showWords. The adapter's selection count
 * switches the toolbar between its default and select-mode menu groups, and selected words go to
 * UgRankSelectActivity with request code 1. The activity keeps its own copy of the words: sorting
 * replaces that list and reloads the adapter, while checking writes changed items back through
 * viewModel.update.
 */
package link.prirovex.mikanandroid.ui.word_list

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast

import androidx.activity.viewModels
import androidx.core.content.edit
import androidx.core.view.isVisible
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager

import databinding.ActivityWordListBinding
import decoration.WordDividerDecoration
import disposables.DisposableBag
import filter.WordListFilter
import link.prirovex.mikanandroid.legacy.HistoryItem
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.ui.user_generated.UgRankSelectActivity
import navigation.WordNavigator

class WordListActivity : WordListBaseActivity() {
    private lateinit var binding: ActivityWordListBinding

    private val viewModel by viewModels<WordListViewModel>()

    private lateinit var bookId: String
    private lateinit var chapterIds: List<String>
    private var words: List<HistoryItem> = emptyList()
    private val disposables = DisposableBag()
    /**
     * Stays -1 until onCreate records the launch time, which sendViewReadyLog receives on the
     * first state update.
     */
    private var startTime: Long = -1
    /**
     * Created at most once, and only for books that are not official, so swipe handling is
     * attached to the RecyclerView a single time.
     */
    private var touchHelper: ItemTouchHelper? = null

    // ローディングが複数回走った場合のviewReadyは最初の一度だけをトレースしたい
    private var firstLoad = true

    companion object {
        fun createIntent(context: Context, bookId: String, chapterIds: List<String>): Intent {
            return Intent(context, WordListActivity::class.java).apply {
                putExtra("key_book_id", bookId)
                // The list is stored as a Serializable ArrayList, which onCreate reads back with
                // getSerializableExtra under the same key.
                putExtra("key_chapter_ids", chapterIds as ArrayList<String>)
            }
        }
    }

    private val adapter by lazy { WordItemAdapter() }

    /**
     * Keeps WordAdapter's own click and select behavior through super, then either opens the word
     * detail with the current sort direction or writes the selected word back through the view
     * model.
     */
    private inner class WordItemAdapter : WordAdapter(this@WordListActivity, false) {
        override fun onWordClick(word: HistoryItem) {
            super.onWordClick(word)
            WordNavigator.instance().openWordDetail(this@WordListActivity, word, viewModel.sortReversed)
        }

        override fun onWordSelect(word: HistoryItem) {
            super.onWordSelect(word)
            viewModel.update(listOf(word))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Taken before super.onCreate so the view-ready log measures from the earliest point of
        // creation.
        startTime = System.currentTimeMillis()
        super.onCreate(savedInstanceState)
        binding = ActivityWordListBinding.inflate(layoutInflater)
        this.setContentView(binding.root)
        binding.progressBar.isVisible = true

        // Either missing extra ends the activity right here, before the toolbar is set up or the
        // view model is asked to load anything.
        bookId = intent.getStringExtra("key_book_id") ?: return finish()
        chapterIds = intent.getSerializableExtra("key_chapter_ids") as ArrayList<String>? ?: return finish()

        setupToolbar()

        viewModel.apply {
            load(bookId, chapterIds)
            state.observe(this@WordListActivity) { onStateChanged(this@WordListActivity, it) }
        }
    }

    /**
     * Maps a rank name to the minimum score used by checkWords: "EXCELLENT" gives 0, "GREAT" gives
     * 1000 and any other string gives 2000.
     */
    private fun scoreOf(string: String): Int = when (string) {
        "EXCELLENT" -> 0
        "GREAT" -> 1000
        else -> 2000
    }

    override fun onDestroy() {
        disposables.dispose()
        adapter.clear()
        super.onDestroy()
        firstLoad = false
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.word_list_menu, menu)
        menu.setGroupVisible(R.id.select_mode_group, false)
        // The listener captures this menu instance, so it is registered again each time the menu
        // is created. For example, with 3 items selected the select-mode group shows and the title
        // is formatted with 3; back at 0 the default group and plain title return.
        adapter.setOnSelectionChangedListener { selectedItemCount ->
            val defaultMode = (selectedItemCount == 0)
            menu.setGroupVisible(R.id.default_mode_group, defaultMode)
            menu.setGroupVisible(R.id.select_mode_group, !defaultMode)
            if (defaultMode) {
                binding.toolbar.setTitle(R.string.nav_title_word_list)
            } else {
                binding.toolbar.title = getString(R.string.nav_title_word_list_item_selected, selectedItemCount)
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun selectAllWords() {
        viewModel.sortReversed = true
    }

    override fun deselectAllWords() {
        viewModel.sortReversed = false
    }

    /**
     * While items are selected, back only clears the selection instead of leaving the screen.
     */
    override fun onBackPressed() {
        if (adapter.isSelectionMode()) {
            adapter.clearSelection()
        } else {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        // Pass the currently visible range to the adapter
        val startPosition = binding.recyclerView.layoutManager
                .let { it as? LinearLayoutManager }
                ?.findFirstVisibleItemPosition() ?: return
        val endPosition = binding.recyclerView.layoutManager
                .let { it as? LinearLayoutManager }
                ?.findLastVisibleItemPosition() ?: return
        adapter.updateVisibleRange(startPosition, endPosition)
    }

    /**
     * Copies state.words into the activity's own list, which sortWords and checkWords later work
     * on, and then renders it.
     */
    private fun onStateChanged(activity: WordListActivity, state: WordListViewModel.WordListModel) {
        if (firstLoad) {
            activity.viewModel.sendViewReadyLog(activity.startTime)
            firstLoad = false
        }
        activity.words = state.words
        activity.showWords(activity.words)
    }

    fun showWords(words: List<HistoryItem>) {
        binding.progressBar.isVisible = false
        // The divider decoration and the touch helper are added to the RecyclerView only once.
        if (binding.recyclerView.itemDecorationCount == 0) {
            binding.recyclerView.addItemDecoration(WordDividerDecoration(this@WordListActivity))
        }
        // The adapter is assigned again on every state update; setWords then supplies the new
        // list.
        binding.recyclerView.adapter = adapter

        // Swipe support is wired only when isOfficial is false; a null anywhere in the chain makes
        // the comparison fail, and no touch helper is created.
        if (touchHelper == null && viewModel.state.value?.bookContent?.bookCover?.book?.isOfficial == false) {
            touchHelper = ItemTouchHelper(WordListSwipeCallback(this@WordListActivity, adapter))
            touchHelper?.attachToRecyclerView(binding.recyclerView)
        }

        adapter.setWords(words)
        // Every new list resets the filter to ALL.
        adapter.setFilter(WordListFilter.ALL)
        showTutorialIfNeeded()
    }

    /**
     * The preference flag makes the tutorial appear once: it is set right after the fragment is
     * added, whether or not the user has seen it through.
     */
    private fun showTutorialIfNeeded() {
        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        val isShowed = preferences.getBoolean("showed_user_generated_words_tutorial", false)
        if (isShowed) {
            return
        }
        val dialog = WordListTutorialFragment.newInstance()
        supportFragmentManager
                .beginTransaction()
                .add(R.id.fragment_container, dialog, WordListTutorialFragment.tag)
                .commit()

        preferences.edit {
            putBoolean("showed_user_generated_words_tutorial", true)
        }
    }

    /**
     * True sorts through sortByPriority and false through sortByStudyOrder; the result replaces
     * words, and the adapter is cleared before the new list is set.
     */
    private fun sortWords(byPriority: Boolean) {
        words = if (byPriority) {
            viewModel.sortByPriority(words)
        } else {
            viewModel.sortByStudyOrder(words)
        }
        adapter.clear()
        adapter.setWords(words)
        Toast.makeText(this, R.string.toast_text_word_list_sort_completed, Toast.LENGTH_SHORT).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 is the rank selection started from the add item: whatever its result, the
        // selection is cleared and the default title and menu are restored. Code 10 carries an
        // edited HistoryItem under "word" and is applied only on RESULT_OK.
        when (requestCode) {
            1 -> {
                adapter.clearSelection()
                binding.toolbar.setTitle(R.string.nav_title_word_list)
                invalidateOptionsMenu()
            }
            10 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val word = (data?.getSerializableExtra("word") as? HistoryItem) ?: return
                    adapter.updateWord(word)
                }
            }
        }
    }

    /**
     * Picks words by rank and sets their checked flag. For "BAD" it takes every word that is not
     * remembered; otherwise it takes each word whose getScore() is at least scoreOf(rank), so
     * "EXCELLENT" (0) takes every word with a non-negative score and "GREAT" takes scores of 1000
     * or more. The matching items are changed in place, sent to viewModel.update, and the whole
     * adapter is redrawn.
     */
    private fun checkWords(checked: Boolean, rank: String) {
        Toast.makeText(this, R.string.toast_text_word_list_check_processing, Toast.LENGTH_SHORT).show()
        val score = scoreOf(rank)
        words.filter {
            if (rank == "BAD") {
                !it.isRemembered()
            } else {
                it.getScore() >= score
            }
        }.map {
            it.setChecked(checked)
            it
        }.apply {
            viewModel.update(this)
        }
        adapter.notifyDataSetChanged()

        Toast.makeText(this, R.string.toast_text_word_list_check_completed, Toast.LENGTH_SHORT).show()
    }

    override fun onPause() {
        super.onPause()
        adapter.onActivityPause()
    }

    /**
     * Returns true for every item, including ids not listed here, so the menu event is always
     * reported as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.add -> {
                val selectedWords = adapter.getSelectedWords()
                startActivityForResult(UgRankSelectActivity.createIntent(this, selectedWords), 1)
            }
            R.id.archive_order -> sortWords(true)
            R.id.unarchive_order -> sortWords(false)
            R.id.all_check_on -> checkWords(true, "EXCELLENT")
            R.id.all_check_off -> checkWords(false, "EXCELLENT")
        }
        return true
    }
}
