/*
 * Lists the words answered in a finished online test under a header that summarises the test and
 * its result, and lets the user select words to send to UgRankSelectActivity. onCreate reads the
 * test, the result and the answered words from the intent built by newIntent, then opens a Realm
 * for a ResultWordListAdapter. The adapter holds the selection state. onCreateOptionsMenu links it
 * to the select-mode menu group and the toolbar title, a back press clears a selection before
 * leaving, and returning from UgRankSelectActivity resets both. onPause, onResume and onDestroy
 * pass the lifecycle on to the adapter.
 */
package link.mikan.mikanandroid.ui.home.menus.online_exam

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
import io.realm.Realm
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.api.v1.model.OnlineTestResult
import link.mikan.mikanandroid.data.api.v1.model.Test
import link.mikan.mikanandroid.data.model.Word
import link.mikan.mikanandroid.data.type.SortMode
import link.mikan.mikanandroid.databinding.ActivityTestResultBinding
import link.mikan.mikanandroid.ui.UgRankSelectActivity
import link.mikan.mikanandroid.ui.home.RankDividerDecoration
import link.mikan.mikanandroid.ui.home.menus.word_list.WordListAdapter
import link.mikan.mikanandroid.ui.word_list.WordSwipeCallback

class OnlineTestResultActivity : AppCompatActivity() {
    /**
     * The first access to binding, in onCreate after super.onCreate, both inflates the layout and
     * installs it as the content view.
     */
    private val bindingLazy = lazy { DataBindingUtil.setContentView<ActivityTestResultBinding>(this, R.layout.activity_test_result) }
    private lateinit var realm: Realm
    private lateinit var adapter: WordListAdapter

    private val binding: ActivityTestResultBinding by bindingLazy

    companion object {
        fun newIntent(context: Context, answeredWords: List<Word>, test: Test,
                      testResult: OnlineTestResult): Intent {
            return Intent(context, OnlineTestResultActivity::class.java).apply {
                // putExtra needs a Serializable here, so a List that is not an ArrayList makes
                // this cast throw ClassCastException.
                putExtra("key_answered_words", answeredWords as ArrayList<Word>)
                putExtra("test", test)
                putExtra("test_result", testResult)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any resultCode from the rank selection screen clears the selection and restores the
        // title, and invalidateOptionsMenu rebuilds the menu with the select group hidden.
        if (requestCode == UgRankSelectActivity.requestCode) {
            adapter.clearSelection()
            binding.toolbar.title = getString(R.string.nav_title_test_result)
            invalidateOptionsMenu()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // The first back press only leaves select mode, and a second one closes the screen.
        if (adapter.isSelectMode) {
            adapter.clearSelection()
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(binding.toolbar)
        // This activity owns the Realm instance. It is shared with the adapter and closed in
        // onDestroy.
        realm = Realm.getDefaultInstance()

        val test = intent.getSerializableExtra("test") as Test
        val result = intent.getSerializableExtra("test_result") as OnlineTestResult
        val answeredWords = intent.getSerializableExtra("key_answered_words") as List<Word>

        binding.shareButton.visibility = View.GONE
        supportActionBar?.t(true)
        val listView = binding.testResultListView
        listView.addItemDecoration(RankDividerDecoration(this))

        // The activity is passed twice: as the Activity the base adapter needs and as the result
        // screen that word clicks are reported against. The true argument makes rows selectable.
        adapter = ResultWordListAdapter(this, realm, true, this)
        listView.adapter = adapter
        val itemTouchHelper = ItemTouchHelper(WordSwipeCallback(this, adapter))
        itemTouchHelper.attachToRecyclerView(listView)

        // The words and the sort mode are set first. Then the summary header and the column header
        // layout are added, in that order.
        adapter.words = answeredWords
        adapter.sortMode = SortMode.TEST_RESULT
        val header = TestResultHeaderView(this)
        header.test = test
        header.testResult = result
        header.detailScores = answeredWords
        adapter.addHeader(header)
        adapter.addHeader(View.inflate(this, R.layout.header_test_result_word_list, null))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The listener is registered here because it needs the menu. With c = 0 the group is
        // hidden and the plain title returns. With c = 3 the group shows and the title is
        // formatted with 3.
        adapter.setOnSelectionChanged { c ->
            val isUnselected = c == 0
            menu.setGroupVisible(R.id.select_mode_group, !isUnselected)
            binding.toolbar.title = if(isUnselected) getString(R.string.nav_title_test_result) else getString(R.string.nav_title_word_list_item_selected, c)
        }
        menuInflater.inflate(R.menu.test_result_menu, menu)
        // The select group stays hidden until the first selection change reports a nonzero count.
        menu.setGroupVisible(R.id.select_mode_group, false)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        realm.close()
        adapter.release()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            android.R.id.home -> finish()
            R.id.add -> {
                val selectedWords = adapter.selectedWords()
                // The chosen words go to the rank selection screen, and its return is handled in
                // onActivityResult.
                startActivityForResult(UgRankSelectActivity.createIntent(this, selectedWords),
                        UgRankSelectActivity.requestCode)
            }
        }
        // Returns true for every item, including ids not handled above.
        return true
    }

    override fun onPause() {
        super.onPause()
        adapter.pause()
    }

    override fun onResume() {
        super.onResume()
        // Both positions come from a LinearLayoutManager. If the list uses another layout manager,
        // the as? cast gives null and the adapter's visible range is left as it was.
        val firstVisibleItemPos = (binding.testResultListView.layoutManager as? LinearLayoutManager)?.u2()
        val lastVisibleItemPos = (binding.testResultListView.layoutManager as? LinearLayoutManager)?.x2()
        if (firstVisibleItemPos != null && lastVisibleItemPos != null)
            adapter.setVisibleRange(firstVisibleItemPos, lastVisibleItemPos)
    }
}
