/*
 * Shows the result of an online test: a header with the test, its result and per-word scores, a
 * second header, and then the answered words in a swipeable list. Each tapped word opens its
 * detail screen. When words are selected, a menu group and the toolbar title change, and the add
 * action sends the selected words to UgRankSelectActivity with request code 1. When that activity
 * returns, the selection is cleared and the title is reset. Every extra comes from createIntent. A
 * Realm instance opened in onCreate is closed in onDestroy.
 */
package link.prirovex.mikanandroid.ui.online_exam

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import data.Word
import databinding.ActivityTestResultBinding
import io.realm.Realm
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.OnlineTestResult
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.Test
import link.prirovex.mikanandroid.ui.BaseActivity
import link.prirovex.mikanandroid.ui.user_generated.UgRankSelectActivity
import link.prirovex.mikanandroid.ui.word_list.WordAdapter
import link.prirovex.mikanandroid.ui.word_list.WordListSwipeCallback
import navigation.WordNavigator
import link.mikan.mikanandroid.ui.home.menus.online_exam.OnlineTestResultHeaderView as TestResultHeaderView
import widget.ListDividerDecoration
import wordlist.WordListType

class OnlineTestResultActivity : BaseActivity() {

    /**
     * Lazy, so the first access, which is setSupportActionBar in onCreate, is what sets the
     * content view.
     */
    private val binding: ActivityTestResultBinding by lazy {
        DataBindingUtil.setContentView<ActivityTestResultBinding>(this, R.layout.activity_test_result)
    }

    private lateinit var realm: Realm

    /**
     * Toggled by the BaseActivity selection callbacks below and passed on when a word detail
     * screen is opened.
     */
    private var isSelectionMode = false

    private lateinit var adapter: WordAdapter

    override fun onSelectionModeStarted() {
        isSelectionMode = true
    }

    override fun onSelectionModeEnded() {
        isSelectionMode = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setSupportActionBar(binding.toolbar)

        realm = Realm.getDefaultInstance()

        // These keys must match the ones createIntent writes, and a missing extra makes the
        // non-null cast throw.
        val test = intent.getSerializableExtra("test") as Test
        val testResult = intent.getSerializableExtra("test_result") as OnlineTestResult

        @Suppress("UNCHECKED_CAST")
        val historyItems = intent.getSerializableExtra(KEY_ANSWERED_WORDS) as List<Word>

        binding.emptyView.visibility = View.GONE

        // ActionBar
        supportActionBar?.let { ab -> ab.setDisplayHomeAsUpEnabled(true) }

        // リストビュー
        binding.recyclerView.addItemDecoration(ListDividerDecoration(this))

        // Each word click runs the base adapter's handling first and then navigates, passing the
        // current selection mode.
        adapter = object : WordAdapter(this, true) {
            override fun onWordClick(word: Word) {
                super.onWordClick(word)
                WordNavigator.instance().openWordDetail(this@OnlineTestResultActivity, word, isSelectionMode)
            }
        }
        binding.recyclerView.adapter = adapter

        val callback = WordListSwipeCallback(this, adapter)
        ItemTouchHelper(callback).attachToRecyclerView(binding.recyclerView)

        // The word list is set before the headers are added, and the result header is built from
        // the same answered words.
        adapter.setWords(historyItems)
        adapter.setListType(WordListType.TEST_RESULT)

        // The result header is added first, ahead of the word list heading.
        adapter.addHeaderView(TestResultHeaderView(this).apply {
            setTest(test)
            setTestResult(testResult)
            setDetailScores(historyItems)
        })

        adapter.addHeaderView(View.inflate(this, R.layout.header_test_result_word_list, null))
    }

    override fun onResume() {
        super.onResume()

        // The cast is safe-typed, so with a layout manager other than LinearLayoutManager both
        // values are null and the update is skipped.
        val firstVisible = (binding.recyclerView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()
        val lastVisible = (binding.recyclerView.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition()

        if (firstVisible != null && lastVisible != null) {
            adapter.updateVisibleRange(firstVisible, lastVisible)
        }
    }

    override fun onPause() {
        super.onPause()
        // Lets the adapter react to the pause before the activity is hidden.
        adapter.onActivityPause()
    }

    /**
     * Code 1 comes only from the add action; the selection is cleared and the title is reset
     * whatever the result code is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1) {
            adapter.clearSelection()
            binding.toolbar.title = getString(R.string.nav_title_test_result)
            invalidateOptionsMenu()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Back first leaves selection mode, and only a second press closes the screen.
     */
    override fun onBackPressed() {
        if (adapter.isSelectionMode()) {
            adapter.clearSelection()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        // Registered here because it needs the menu. Example: with 3 words selected, the selection
        // group is shown and the title is formatted with 3; with 0, the group is hidden and the
        // plain title returns.
        adapter.setOnSelectionChangedListener { selectItemNum ->

            val isNotSelected = selectItemNum == 0
            menu.setGroupVisible(R.id.select_mode_group, !isNotSelected)
            binding.toolbar.title = if (isNotSelected) {
                getString(R.string.nav_title_test_result)
            } else {
                getString(R.string.nav_title_word_list_item_selected, selectItemNum)
            }
        }

        menuInflater.inflate(R.menu.test_result_menu, menu)
        // The selection actions stay hidden until the first selection change.
        menu.setGroupVisible(R.id.select_mode_group, false)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.add -> {
                val selectItems = adapter.getSelectedWords()
                startActivityForResult(UgRankSelectActivity.createIntent(this, selectItems), 1)
            }
        }

        // Every item, including unrecognised ones, is reported as handled.
        return true
    }

    override fun onDestroy() {
        // Closes the Realm instance opened in onCreate.
        realm.close()

        adapter.clear()
        super.onDestroy()
    }

    companion object {

        private const val KEY_ANSWERED_WORDS = "key_answered_words"

        fun createIntent(context: Context, answeredWords: List<Word>, test: Test, testResult: OnlineTestResult): Intent {
            return Intent(context, OnlineTestResultActivity::class.java).apply {
                // The cast requires the caller to pass an ArrayList; any other List type throws
                // ClassCastException here.
                putExtra(KEY_ANSWERED_WORDS, answeredWords as ArrayList<Word>)
                putExtra("test", test)
                putExtra("test_result", testResult)
            }
        }
    }
}
