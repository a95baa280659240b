/*
 * Shows the words answered in an online test as a selectable list under a score header, and lets
 * the user send chosen words to UgRankSelectActivity. createIntent packs the answered words, test
 * and result as serializable extras, and onCreate reads them back under the same keys. onCreate
 * builds a WordListAdapter over a Realm instance that lives until onDestroy. The adapter's
 * selection count, reported through the listener set in onCreateOptionsMenu, drives the menu
 * group, the toolbar title and the back button. A return from UgRankSelectActivity reloads the
 * adapter and rebuilds the menu.
 */
package link.prirovex.mikanandroid.legacy.ui.home.menus.online_exam

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import databinding.ActivityTestResultBinding
import handler.WordClickHandler
import io.realm.Realm
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.legacy.data.api.v1.model.OnlineTestResult
import link.prirovex.mikanandroid.legacy.data.api.v1.model.Test
import link.prirovex.mikanandroid.legacy.ui.UgRankSelectActivity
import link.prirovex.mikanandroid.legacy.ui.home.ListItemDecoration
import link.prirovex.mikanandroid.legacy.ui.home.menus.word_list.WordListAdapter
import link.prirovex.mikanandroid.legacy.ui.word_list.WordListTouchCallback
import managers.SpeechPlayer
import model.Word

class OnlineTestResultActivity : AppCompatActivity() {
    companion object {
        /**
         * The extra keys here must match the ones read in onCreate; the list is cast to ArrayList,
         * which is Serializable, so putExtra takes the serializable overload.
         */
        fun createIntent(context: Context, answeredWords: List<Word>, test: Test, testResult: OnlineTestResult): Intent {
            return Intent(context, OnlineTestResultActivity::class.java).apply {
                putExtra("key_answered_words", answeredWords as ArrayList<Word>)
                putExtra("test", test)
                putExtra("test_result", testResult)
            }
        }
    }

    /**
     * The first access inflates the layout and sets it as the content view, so whichever line
     * first touches binding decides when that happens.
     */
    private val binding by lazy {
        DataBindingUtil.setContentView<ActivityTestResultBinding>(this,
                R.layout.activity_test_result)
    }

    /**
     * Assigned inside the RecyclerView setup in onCreate; every later callback assumes it is
     * already set.
     */
    private lateinit var adapter: WordListAdapter

    private lateinit var realm: Realm

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ResultTracker()

        setSupportActionBar(binding.toolbar)

        // Opened before the adapter is built, because the adapter is handed this instance; it is
        // closed in onDestroy.
        realm = Realm.getDefaultInstance()

        val test = intent.getSerializableExtra("test") as Test
        val result = intent.getSerializableExtra("test_result") as OnlineTestResult
        val answeredWords = intent.getSerializableExtra("key_answered_words") as List<Word>

        binding.bottomContainer.visibility = View.GONE

        if (supportActionBar != null) {
            supportActionBar?.t(true)
        }

        binding.recyclerView.apply {
            addItemDecoration(ListItemDecoration(this@OnlineTestResultActivity))
            // Inside apply, a bare adapter refers to RecyclerView.adapter; the override plays the
            // word's speech after the default click handling.
            adapter = object : WordListAdapter(this@OnlineTestResultActivity, realm, true) {
                override fun onItemClick(word: Word) {
                    super.onItemClick(word)
                    SpeechPlayer.getInstance().play(this@OnlineTestResultActivity, word)
                }
            }.also {
                // The qualified receiver stores the same instance in the activity's field; this
                // must happen before the touch helper below reads that field.
                this@OnlineTestResultActivity.adapter = it
            }
            ItemTouchHelper(WordListTouchCallback(this@OnlineTestResultActivity, this@OnlineTestResultActivity.adapter)).attachToRecyclerView(this)
        }

        // The answered words and click handler are set after the adapter is attached, using the
        // field stored above.
        adapter.apply {
            setAnsweredWords(answeredWords)
            setWordClickHandler(WordClickHandler)
        }

        // The score header gets the test, the result and the same answered words; it is added
        // before the word-list header inflated below.
        TestResultHeaderView(this).apply {
            this.test = test
            this.testResult = result
            detailScores = answeredWords
            adapter.addHeaderView(this)
        }

        View.inflate(this, R.layout.header_test_result_word_list, null).apply {
            adapter.addHeaderView(this)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The listener is registered here because it needs the menu; for example, 3 selected shows
        // the select group and formats the title with 3, and 0 hides the group and restores the
        // plain title.
        adapter.setSelectionListener { selectedWordCount ->
            menu.setGroupVisible(R.id.select_mode_group, selectedWordCount != 0)
            binding.toolbar.title = if (selectedWordCount == 0) getString(R.string.nav_title_test_result)
            else getString(R.string.nav_title_word_list_item_selected, selectedWordCount)
        }
        menuInflater.inflate(R.menu.test_result_menu, menu)

        // Hidden at first, since no words are selected when the menu is built.
        menu.setGroupVisible(R.id.select_mode_group, false)

        return super.onCreateOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        // Both values come from the LinearLayoutManager; any other layout manager gives null, and
        // the restore is skipped.
        val first = (binding.recyclerView.layoutManager as? LinearLayoutManager)?.u2()
        val last = (binding.recyclerView.layoutManager as? LinearLayoutManager)?.x2()
        if (first != null && last != null) {
            adapter.restoreScrollPosition(first, last)
        }
    }

    override fun onPause() {
        super.onPause()
        adapter.pause()
    }
    override fun onDestroy() {
        realm.close()
        adapter.release()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // While words are selected, back reloads the adapter instead of leaving the screen.
        if (adapter.isSelectionMode()) {
            adapter.reload()
        } else {
            super.onBackPressed()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
            // Sends the currently selected words; the result comes back through onActivityResult
            // under the same request code.
            R.id.add -> {
                val words = adapter.getSelectedWords()
                startActivityForResult(UgRankSelectActivity.createIntent(this, words), UgRankSelectActivity.getRequestCode())
            }
        }
        // Returns true for every item, including ids not handled above.
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Runs whatever the result code is; invalidateOptionsMenu makes onCreateOptionsMenu run
        // again, which re-registers the listener and hides the select group.
        if (requestCode == UgRankSelectActivity.getRequestCode()) {
            adapter.reload()
            binding.toolbar.title = getString(R.string.nav_title_test_result)
            invalidateOptionsMenu()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
