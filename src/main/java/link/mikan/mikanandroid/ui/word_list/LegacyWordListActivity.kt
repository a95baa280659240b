/*
 * Shows the words of one book's chapters in a list with a navigation drawer, and lets the user
 * archive, sort, select and swipe words. onCreate reads the book id and chapter ids from the
 * launching intent, then builds the adapter and the drawer. setupBookContent then loads the
 * BookContent on the IO dispatcher, and setupWordList fills the list on the main thread. A word
 * change is saved to Realm, the cached bookContent is rebuilt with withUpdatedWords and saved
 * through the repository, and then UserManager is told that the words changed. The Realm instance,
 * the Rx disposables and the shared coroutine Job are all released in onDestroy.
 */
package link.mikan.mikanandroid.ui.word_list

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.content.edit
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.google.android.material.navigation.NavigationView
import com.squareup.picasso.Picasso
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import java.util.ArrayList
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.mikan.mikanandroid.R
import link.prirovex.mikanandroid.domain.model.BookContent
import link.mikan.mikanandroid.ui.NavigationListAdapter
import link.prirovex.mikanandroid.ui.user_generated.UgRankSelectActivity
import ui.places.DividerItemDecoration as WordItemDecoration
import link.mikan.mikanandroid.utils.NavigationHelper
import link.mikan.mikanandroid.utils.EventBus
import link.mikan.mikanandroid.data.repository.UserManager
import link.mikan.mikanandroid.data.model.ScoreDetail as Word2
import link.mikan.mikanandroid.data.local.WordCategory as Category
import link.mikan.mikanandroid.data.model.util.LearningStatus
import link.mikan.mikanandroid.data.model.util.WordUtils
import link.mikan.mikanandroid.data.type.SortMode
import link.mikan.mikanandroid.databinding.ActivityLegacyWordListBinding
import repository.BookContentRepository
import link.mikan.mikanandroid.ui.home.menus.word_list.WordListAdapter
import link.prirovex.mikanandroid.ui.word_list.WordListTutorialFragment as TutorialFragment

class LegacyWordListActivity : WordListBaseActivity(), CoroutineScope {
    companion object {
        @JvmStatic
        fun createIntent(context: Context, bookId: String, chapterIds: List<String>): Intent {
            val intent = Intent(context, LegacyWordListActivity::class.java)
            intent.putExtra("key_book_id", bookId)
            intent.putExtra("key_chapter_ids", chapterIds as ArrayList<String>)
            return intent
        }

        /**
         * Maps a rank name to the minimum score used by updateArchiveOfWords: "EXCELLENT" gives 0,
         * "GREAT" 1000 and "GOOD" 2000. Any other name, "BAD" included, falls back to 2000.
         */
        private fun rankToScore(rank: String): Int =
            when (rank) {
                "EXCELLENT" -> 0
                "GOOD" -> 2000
                "GREAT" -> 1000
                else -> 2000
            }
    }

    /**
     * Request code matched in onActivityResult for a screen that returns a removed word in its
     * "word" extra.
     */
    private val itemDeletionRequestCode = 10

    private lateinit var binding: ActivityLegacyWordListBinding
    private lateinit var viewModel: WordListViewModel
    private lateinit var words: List<Word2>
    private lateinit var category: Category
    private lateinit var adapter: WordListAdapter
    private lateinit var realm: Realm
    private val disposables = CompositeDisposable()
    /**
     * Must be assigned before setupBookContent or a checkbox click runs, since reading an unset
     * lateinit property throws.
     */
    lateinit var bookContentRepository: BookContentRepository
    private lateinit var bookId: String
    private lateinit var chapterIds: List<String>

    /**
     * Cached content for bookId and chapterIds. It stays null until the first load in
     * setupBookContent finishes, so both update paths load it themselves when it is still null.
     */
    private var bookContent: BookContent? = null
    private val job = Job()

    @BindView(R.id.drawer_layout) lateinit var drawerLayout: DrawerLayout
    @BindView(R.id.toolbar) lateinit var toolbar: Toolbar
    @BindView(R.id.list) lateinit var list: RecyclerView
    @BindView(R.id.nav_header) lateinit var navHeader: RelativeLayout
    @BindView(R.id.navigation_footer) lateinit var navigationFooter: ImageView
    @BindView(R.id.navigation_view) lateinit var navigationView: NavigationView
    @BindView(R.id.nav_list_view) lateinit var navListView: ListView

    /**
     * Used as the limit in the "All" mode, so no practical cap applies to how many words are
     * loaded.
     */
    private val loadWordCount = Int.MAX_VALUE
    private val navHeaderSubText = "今日も一日頑張ろう！"
    private val drawerSelectKey = "key_select_drawer"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLegacyWordListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ButterKnife.bind(this)

        // The progress bar stays visible until setupBookContent has filled the list and hides it
        // on the main thread.
        binding.progressBar.visibility = View.VISIBLE

        // Without a book id there is nothing to load, so the activity finishes and onCreate
        // returns before any lateinit field is set. The isInitialized checks in onDestroy cover
        // this path.
        bookId = intent.getStringExtra("key_book_id") ?: run {
            finish()
            return
        }

        @Suppress("UNCHECKED_CAST")
        chapterIds = intent.getSerializableExtra("key_chapter_ids") as ArrayList<String>? ?: run {
            finish()
            return
        }

        // Runs before setupNavigation and setupBookContent because the later steps use the realm,
        // category and adapter created here.
        initProperties()

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        setupNavigation()

        setupBookContent()
    }

    private fun setupNavigation() {
        val headerText = navHeader.findViewById<TextView>(R.id.nav_header_text_view)
        headerText.text = String.format(getString(R.string.nav_header_text), UserManager.getInstance().getDisplayName(this))

        val headerSubText = navHeader.findViewById<TextView>(R.id.nav_header_sub_text_view)
        headerSubText.text = navHeaderSubText

        val navigationItems = NavigationHelper.getNavigationItems(this)
        navListView.divider = null

        val navigationListAdapter = NavigationListAdapter(this, navigationItems)
        navListView.adapter = navigationListAdapter

        // A drawer item click ends this screen and hands the item id back to the caller through
        // closeDrawerWithResult.
        navListView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            val item = navigationItems[position]
            closeDrawerWithResult(item.itemId)
        }

        // The banner URL is fetched on the IO scheduler and drawn on the main thread. On error the
        // local banner image is used, and the subscription is kept in disposables so onDestroy can
        // dispose of it.
        disposables.add(
            NavigationHelper.observeBanner(this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bannerUrl ->
                    Picasso.get()
                        .load(bannerUrl)
                        .placeholder(R.drawable.banner_my_vocabulary)
                        .into(navigationFooter)
                }, {
                    navigationFooter.setImageResource(R.drawable.banner_my_vocabulary)
                })
        )
        navigationFooter.setOnClickListener {
            NavigationHelper.openDrawerItem(this, drawerLayout)
        }
        navigationListAdapter.selectItemById(R.id.nav_main)
    }

    private fun initProperties() {
        viewModel = WordListViewModel()
        realm = Realm.getDefaultInstance()
        category = UserManager.getInstance().getCategory(this)
        // The adapter is subclassed so that each checkbox click, after the adapter's own handling,
        // also writes the changed word into the book content on the IO dispatcher. If
        // setupBookContent has not finished yet, the content is loaded first and cached.
        adapter = object : WordListAdapter(this, realm, false) {
            override fun onCheckBoxClicked(word: Word2) {
                super.onCheckBoxClicked(word)
                launch {
                    val currentBookContentVal = bookContent
                    if (currentBookContentVal != null) {
                        val newBookContent =
                            currentBookContentVal.withUpdatedWords(listOf(word))
                        // withUpdatedWords may return null, in which case nothing is saved, but
                        // onWordsUpdated is still called.
                        newBookContent?.let { bookContentRepository.saveBookContent(it) }
                        UserManager.getInstance().onWordsUpdated(this@LegacyWordListActivity)
                    } else {
                        val updatedBookContent =
                            bookContentRepository.getBookContent(bookId, chapterIds)
                        bookContent = updatedBookContent
                        val newBookContent =
                            updatedBookContent.withUpdatedWords(listOf(word))
                        newBookContent?.let { bookContentRepository.saveBookContent(it) }
                        UserManager.getInstance().onWordsUpdated(this@LegacyWordListActivity)
                    }
                }
            }

            override fun onWordSwiped(word: Word2) {
                super.onWordSwiped(word)
                // Publishes the swiped word through the event bus so other subscribers can react
                // to it.
                EventBus.getInstance().notifyWordSwiped(this@LegacyWordListActivity, word)
            }
        }
    }

    /**
     * Returns true for every item, handled or not. Both check actions pass "EXCELLENT", whose
     * threshold of 0 selects every word with a non-negative score.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = run {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.add -> {
                val intent =
                    UgRankSelectActivity.createIntent(this, adapter.getSelectedWords())
                startActivityForResult(intent, UgRankSelectActivity.REQUEST_CODE)
            }
            R.id.all_check_on -> updateArchiveOfWords(true, "EXCELLENT")
            R.id.all_check_off -> updateArchiveOfWords(false, "EXCELLENT")
            R.id.archive_order -> sortWords(true)
            R.id.unarchive_order -> sortWords(false)
        }
        true
    }

    private fun setupWordList() {
        val userManager = UserManager.getInstance()
        // The list mode decides which words load. "All" takes every word of the category with no
        // rank filter, and "Normal" filters by the selected rank with no offset or limit. "Free"
        // takes at most category.freeWordCount words from offset 0, and "Pay" closes the screen
        // with a message.
        val wordMode = userManager.getWordListMode(this)
        when (wordMode) {
            "All" -> {
                words =
                    WordUtils.getCategoryWords(
                        realm,
                        category,
                        null,
                        0,
                        loadWordCount
                    )
            }
            "Normal" -> {
                val wordId = userManager.getSelectedRank(this)
                words =
                    WordUtils.getCategoryWords(
                        realm,
                        category,
                        wordId,
                        null,
                        null
                    )
            }
            "Free" -> {
                val wordId = userManager.getSelectedRank(this)
                val offset = 0
                val limit = category.freeWordCount
                words =
                    WordUtils.getCategoryWords(
                        realm,
                        category,
                        wordId,
                        offset,
                        limit
                    )
            }
            "Pay" -> {
                Toast.makeText(
                    this,
                    "購入したら見ることができるようになります！",
                    Toast.LENGTH_LONG
                ).show()
                finish()
                // Returning here skips attaching the adapter and showing the tutorial, since the
                // activity is already finishing.
                return
            }
        }

        list.addItemDecoration(WordItemDecoration(this))
        list.adapter = adapter

        // The ItemTouchHelper with WordSwipeCallback is attached only when the user has not
        // disabled swiping, so swipe gestures on rows are recognised only in that case.
        if (!userManager.isSwipeDisabled(this)) {
            val wordItemCallback = WordSwipeCallback(this, adapter)
            val helper = ItemTouchHelper(wordItemCallback)
            helper.attachToRecyclerView(list)
        }

        adapter.addWords(words)
        adapter.setSortMode(SortMode.DEFAULT)

        // Called last, after the list has its words, so the tutorial fragment is added over a
        // filled list.
        showTutorialIfNeeded()
    }

    /**
     * Runs the repository read on the IO dispatcher through this activity's scope. It then
     * switches to the main thread, because setupWordList touches views and uses the Realm instance
     * opened on that thread, and Realm instances are confined to their thread.
     */
    private fun setupBookContent() {
        launch {
            val newBookContent = bookContentRepository.getBookContent(bookId, chapterIds)
            bookContent = newBookContent
            withContext(Dispatchers.Main) {
                setupWordList()
                binding.progressBar.visibility = View.GONE
            }
        }
    }

    private fun showTutorialIfNeeded() {
        val pref = PreferenceManager.getDefaultSharedPreferences(this)
        // The flag is written right after the fragment is added, so the tutorial is shown at most
        // once for these preferences.
        if (pref.getBoolean("showed_user_generated_words_tutorial", false)) {
            return
        }
        val fragment = TutorialFragment.newInstance()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.fragment_container, fragment, TutorialFragment.TAG)
        transaction.commit()
        pref.edit {
            putBoolean("showed_user_generated_words_tutorial", true)
        }
    }

    /**
     * 単語をソートしてtoastを出す
     */
    private fun sortWords(isArchiveMode: Boolean) {
        // The sorted list replaces words, so later bulk updates iterate it in the new order. The
        // adapter is cleared before it is refilled so that no word appears twice.
        words = if (isArchiveMode) {
            viewModel.sortArchivedFirst(words)
        } else {
            viewModel.sortUnarchivedFirst(words)
        }

        adapter.clearWords()
        adapter.addWords(words)

        Toast.makeText(this, R.string.toast_text_word_list_sort_completed, Toast.LENGTH_SHORT)
            .show()
    }

    override fun onResume() {
        super.onResume()
        // Visible positions are read only from a LinearLayoutManager; with any other manager, or
        // none, nothing is refreshed. Only the rows from the first to the last visible position
        // are refreshed when the screen returns.
        val layoutManager = list.layoutManager as? LinearLayoutManager ?: return
        val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
        val list1 = list.layoutManager as? LinearLayoutManager ?: return
        adapter.refreshVisibleItems(firstVisiblePosition, list1.findLastVisibleItemPosition())
    }

    override fun onPause() {
        super.onPause()
        adapter.onActivityPause()
    }

    override fun onDestroy() {
        // The Job is cancelled first so that pending coroutines are cancelled before the Realm
        // they use is closed. The isInitialized guards cover an onCreate that finished early.
        job.cancel()
        if (::realm.isInitialized) {
            realm.close()
        }
        disposables.dispose()
        if (::adapter.isInitialized) {
            adapter.clearWords()
        }
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.word_list_menu, menu)
        menu.setGroupVisible(R.id.select_mode_group, false)
        // The listener receives the selected count. A count of 0 shows the default menu group and
        // the plain title. A count of 3 shows the select group and a title formatted with 3.
        adapter.setOnSelectedCountChangedListener { pos ->
            val isDefault = pos == 0
            menu.setGroupVisible(R.id.default_mode_group, isDefault)
            menu.setGroupVisible(R.id.select_mode_group, !isDefault)
            if (isDefault) {
                toolbar.setTitle(R.string.nav_title_word_list)
            } else {
                toolbar.title = getString(R.string.nav_title_word_list_item_selected, pos)
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * カテゴリーの状態をすべて変更し最終的にtoastを出す
     * @param archive　アーカイブ状態に変更したいかどうか
     */
    private fun updateArchiveOfWords(archive: Boolean, ugRework: String) {
        Toast.makeText(this, R.string.toast_text_word_list_check_processing, Toast.LENGTH_SHORT)
            .show()
        // ugRework picks the threshold. For "GREAT" it is 1000, so a word scoring 1500 is changed
        // and one scoring 800 is not. "BAD" ignores the score and selects every word that is not
        // learned.
        val targetScoreValue = rankToScore(ugRework)
        val filteredWords = mutableListOf<Word2>()
        for (word in words) {
            val needChange =
                if (ugRework == "BAD") {
                    !word.isLearned()
                } else {
                    word.getScore() >= targetScoreValue
                }
            if (needChange) {
                filteredWords.add(word)
            }
        }
        val updatedList = mutableListOf<Word2>()
        for (word in filteredWords) {
            // The Word2 objects are changed in place and saved to Realm on the main thread before
            // the book content is updated in the background.
            word.setArchived(archive)
            updatedList.add(word)
        }
        LearningStatus.saveWords(realm, updatedList)
        // Updates the book content on the IO dispatcher the same way as the checkbox path, then
        // returns to the main thread to redraw the rows and show the completion toast.
        launch {
            val currentBookContentVal = bookContent
            if (currentBookContentVal != null) {
                val newBookContent =
                    currentBookContentVal.withUpdatedWords(updatedList)
                newBookContent?.let { bookContentRepository.saveBookContent(it) }
                UserManager.getInstance().onWordsUpdated(this@LegacyWordListActivity)
            } else {
                val updatedBookContent = bookContentRepository.getBookContent(bookId, chapterIds)
                bookContent = updatedBookContent
                val newBookContent =
                    updatedBookContent.withUpdatedWords(updatedList)
                newBookContent?.let { bookContentRepository.saveBookContent(it) }
                UserManager.getInstance().onWordsUpdated(this@LegacyWordListActivity)
            }
            withContext(Dispatchers.Main) {
                adapter.refreshWords()
                Toast.makeText(
                    this@LegacyWordListActivity,
                    R.string.toast_text_word_list_check_completed,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * ドロワーを閉じ、選択された項目を呼び出し元に返して終了する
     */
    private fun closeDrawerWithResult(id: Int): Boolean {
        // Sets RESULT_OK with the item id under drawerSelectKey so the caller can open the chosen
        // screen. The return value is always true.
        drawerLayout.closeDrawer(Gravity.START)

        val intent = Intent()
        intent.putExtra(drawerSelectKey, id)
        setResult(Activity.RESULT_OK, intent)

        finish()
        return true
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For the rank-select screen, any result code leaves select mode and rebuilds the menu. A
        // removal result is used only with RESULT_OK and a Word2 in the "word" extra.
        if (requestCode == UgRankSelectActivity.REQUEST_CODE) {
            adapter.exitSelectMode()
            toolbar.setTitle(R.string.nav_title_word_list)
            supportInvalidateOptionsMenu()
        } else if (requestCode == itemDeletionRequestCode && resultCode == Activity.RESULT_OK) {
            val word = data?.getSerializableExtra("word") as? Word2
            word?.let {
                adapter.removeWord(it)
            }
        }
    }

    override fun onBackPressed() {
        // While words are selected, back only leaves select mode, so closing the screen takes a
        // second press.
        if (adapter.isSelectMode()) {
            adapter.exitSelectMode()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Every launch shares one Job on the IO dispatcher, cancelled in onDestroy; launches run off the main thread
     * and UI work must switch back with withContext(Dispatchers.Main).
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job
}
