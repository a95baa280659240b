/*
 * Shows the words of a book's chosen chapters as a list, with a side navigation drawer. From the
 * list the user can play a word's speech, mark words studied, archive or unarchive them in bulk,
 * and reorder them. onCreate reads the book id and chapter ids from the intent and builds the
 * Realm, category and adapter. It then sets up the drawer and starts an IO coroutine that fetches
 * the book content before loading the words on the main thread. Checkbox clicks and bulk updates
 * mark words studied in that content, fetching it first if it has not arrived yet, then save it
 * and notify AccountManager. onDestroy releases the coroutine job, the Realm and the Rx
 * subscriptions.
 */
package link.prirovex.mikanandroid.legacy.ui.word_list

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
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.google.android.material.navigation.NavigationView
import com.squareup.picasso.Picasso
import databinding.ActivityWordListBinding
import db.StudyStatistics
import db.WordSelector
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.legacy.domain.model.BookContent
import link.prirovex.mikanandroid.legacy.ui.NavigationListAdapter
import link.prirovex.mikanandroid.legacy.ui.TutorialFragment
import link.prirovex.mikanandroid.legacy.ui.UgRankSelectActivity
import link.prirovex.mikanandroid.legacy.ui.home.SpacingItemDecoration
import link.prirovex.mikanandroid.legacy.ui.home.menus.word_list.WordListAdapter
import model.AccountManager
import model.Category
import model.Word2
import repository.BookContentRepository
import selection.NoOpSelectionStateListener
import util.NavigationHelper
import util.SpeechPlayer
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext

/**
 * Runs its coroutines on Dispatchers.IO by implementing CoroutineScope, so any UI work inside them
 * must switch to Dispatchers.Main.
 */
class LegacyWordListActivity : WordListBaseActivity(), CoroutineScope {

    companion object {
        @JvmStatic
        fun createIntent(context: Context, bookId: String, chapterIds: List<String>): Intent {
            // The returned intent carries the two extras that onCreate requires, under the keys it
            // reads back.
            val intent = Intent(context, LegacyWordListActivity::class.java).apply {
                putExtra("key_book_id", bookId)
                // The given list must really be an ArrayList, because the cast is checked at
                // runtime and throws for other List implementations.
                putExtra("key_chapter_ids", chapterIds as ArrayList<String>)
            }
            return intent
        }
    }

    private lateinit var binding: ActivityWordListBinding
    private lateinit var viewModel: WordListViewModel
    private lateinit var words: List<Word2>
    private lateinit var category: Category
    private lateinit var adapter: WordListAdapter
    private lateinit var realm: Realm

    @Inject
    lateinit var bookContentRepository: BookContentRepository
    private lateinit var bookId: String
    private lateinit var chapterIds: List<String>
    private var bookContent: BookContent? = null

    private val job = SupervisorJob()

    /**
     * All launches share one SupervisorJob, so one failing coroutine does not cancel the others;
     * onDestroy cancels them.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job

    /**
     * Passed as the last bound in "All" mode, so in practice that mode places no cap on how many
     * words load.
     */
    private val loadWordCount = Int.MAX_VALUE

    /**
     * Set as the drawer header's sub text in setupNavigation.
     */
    private val greetingText = "今日も一日頑張ろう！"

    @BindView(R.id.toolbar)
    lateinit var toolbar: Toolbar

    @BindView(R.id.drawer_layout)
    lateinit var drawerLayout: DrawerLayout
    @BindView(R.id.left_drawer)
    lateinit var navListView: ListView
    @BindView(R.id.nav_view)
    lateinit var navigationView: NavigationView
    @BindView(R.id.nav_header)
    lateinit var navHeader: RelativeLayout

    @BindView(R.id.list)
    lateinit var list: RecyclerView

    @BindView(R.id.navigation_footer)
    lateinit var navigationFooter: ImageView

    /**
     * Extra key under which finishWithSelection returns the chosen drawer item id to the caller.
     */
    private val selectDrawerKey = "key_select_drawer"

    /**
     * Holds the banner subscription so onDestroy can dispose of it.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWordListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Binding must come after setContentView so that the @BindView fields resolve against the
        // inflated layout.
        ButterKnife.bind(this)

        // set indeterminate progress bar
        binding.progress.visibility = View.VISIBLE

        // With either extra missing, the activity finishes and returns at once, so nothing after
        // this point is set up.
        bookId = intent.getStringExtra("key_book_id") ?: run {
            finish()
            return
        }
        // A missing extra yields null through the nullable cast, which takes the same finish path
        // as a missing book id.
        chapterIds = intent.getSerializableExtra("key_chapter_ids")
            as ArrayList<String>? ?: run {
            finish()
            return
        }
        // Has to run before setupBookContent, whose coroutine later uses the adapter, realm and
        // category that this creates.
        initProperties()

        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }

        setupNavigation()
        setupBookContent()
    }

    private fun initProperties() {
        viewModel = WordListViewModel()
        realm = Realm.getDefaultInstance()
        category = AccountManager.getInstance().getCategory(this)
        // Extends the shared adapter so that a word click also plays its speech, and a checkbox
        // click also updates the book's studied state.
        adapter = object: WordListAdapter(this, realm, false) {
            override fun onWordClick(word: Word2) {
                super.onWordClick(word)
                SpeechPlayer.getInstance().speak(this@LegacyWordListActivity, word)
            }

            override fun onCheckBoxClicked(word: Word2) {
                super.onCheckBoxClicked(word)

                // The property is copied to a local so it can be smart-cast. If setupBookContent
                // has not finished yet, the content is fetched here and cached. When
                // markStudiedWords returns null nothing is saved, but listeners are still
                // notified.
                launch {
                    val bookContent = bookContent
                    if (bookContent != null) {
                        val newContent = bookContent.markStudiedWords(listOf(word))
                        newContent?.let {
                            bookContentRepository.saveBookContent(it)
                        }
                        AccountManager.getInstance().notifyWordsChanged(this@LegacyWordListActivity)
                    } else {
                        val bookContent = bookContentRepository.fetchBookContent(bookId, chapterIds)
                        this@LegacyWordListActivity.bookContent = bookContent
                        val newContent = bookContent.markStudiedWords(listOf(word))
                        newContent?.let {
                            bookContentRepository.saveBookContent(it)
                        }
                        AccountManager.getInstance().notifyWordsChanged(this@LegacyWordListActivity)
                    }
                }
            }
        }
    }

    /**
     * Closes the drawer and hands the selected menu id back to the caller with RESULT_OK before
     * finishing. It returns true so it can serve as a handled-event result.
     */
    private fun finishWithSelection(selectMenuId: Int): Boolean {
        drawerLayout.closeDrawer(Gravity.START)
        val intent = Intent().apply {
            putExtra(selectDrawerKey, selectMenuId)
        }
        setResult(RESULT_OK, intent)
        finish()
        return true
    }

    /**
     * Picks the word set from the selected mode. "Normal" uses the selected rank with null bounds.
     * "All" passes no rank with bounds 0 and loadWordCount. "Free" uses the selected rank with
     * bounds 0 and the category's freeWordCount. "Pay" shows a toast and finishes before the list
     * is touched.
     */
    private fun loadWords() {
        val userManager = AccountManager.getInstance()

        when (userManager.getSelectedMode(this)) {
            "Normal" -> words = WordSelector.getCategoryWords(realm, category, userManager.getSelectedRank(this), null, null)
            "All" -> words = WordSelector.getCategoryWords(realm, category, null, 0, loadWordCount)
            "Pay" -> {
                Toast.makeText(this, "購入したら見ることができるようになります！", Toast.LENGTH_LONG).show()
                finish()
                return
            }
            "Free" -> {
                words =
                    WordSelector.getCategoryWords(
                        realm,
                        category,
                        userManager.getSelectedRank(this),
                        0,
                        category.freeWordCount
                    )
            }
        }

        // UIの更新
        list.addItemDecoration(SpacingItemDecoration(this))
        list.adapter = adapter
        // The swipe gesture is attached only when the user has not disabled swiping.
        if (!userManager.isSwipeDisabled(this)) {
            ItemTouchHelper(SwipeCallback(this, adapter)).attachToRecyclerView(list)
        }
        adapter.setWords(words)
        adapter.setOnSelectionStateListener(NoOpSelectionStateListener)

        showTutorialIfNeeded()
    }

    /**
     * Fetches the book content on the IO dispatcher, then moves to the main thread, since
     * loadWords and the progress bar touch views.
     */
    private fun setupBookContent() {
        launch {
            bookContent = bookContentRepository.fetchBookContent(bookId, chapterIds)
            withContext(Dispatchers.Main) {
                loadWords()

                // set indeterminate progress bar visibility gone
                binding.progress.visibility = View.GONE
            }
        }
    }

    /**
     * Shows the tutorial at most once. The flag is written right after the fragment is committed,
     * so it stays off even if the tutorial is dismissed early.
     */
    private fun showTutorialIfNeeded() {
        val shouldShowTutorial = !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("showed_user_generated_words_tutorial", false)
        if (shouldShowTutorial) {
            val fragment = TutorialFragment.newInstance()
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment, TutorialFragment.tag())
                .commit()

            val edit = PreferenceManager.getDefaultSharedPreferences(this).edit()
            edit.putBoolean("showed_user_generated_words_tutorial", true)
            edit.apply()
        }
    }

    /**
     * Returns quietly if the words have not loaded yet, for example when the menu is used before
     * the fetch finishes. The adapter is cleared and then refilled with the reordered list.
     */
    private fun sortWordsByArchive(isArchive: Boolean) {
        if (!::words.isInitialized) return
        words = if (isArchive) {
            viewModel.archiveOrder(words)
        } else {
            viewModel.unarchiveOrder(words)
        }
        adapter.clearWords()
        adapter.setWords(words)
        Toast.makeText(this, R.string.toast_text_word_list_sort_completed, Toast.LENGTH_SHORT)
                .show()
    }

    /**
     * Returns quietly before the words load. Rank "BAD" selects every word not yet archived; any
     * other rank selects words whose level is at least getRankThreshold(rank). For example,
     * "GREAT" gives a threshold of 1000, so a word at level 1500 is updated and one at level 500
     * is not.
     */
    private fun updateArchiveOfWords(isArchive: Boolean, stringRank: String) {
        if (!::words.isInitialized) return
        // show toast
        Toast.makeText(this, R.string.toast_text_word_list_check_processing, Toast.LENGTH_SHORT).show()

        val thresholdRank = getRankThreshold(stringRank)
        // map returns the same word objects with isArchived changed, so the words held by the
        // activity carry the new flag as well.
        val updatingWords: List<Word2> = words
            .filter {
                if (stringRank == "BAD") {
                    !it.isArchived
                } else {
                    it.level >= thresholdRank
                }
            }
            .map { word ->
                word.isArchived = isArchive
                word
            }
        // Saves to Realm on the calling thread, before the coroutine starts its book-content
        // update.
        StudyStatistics.saveWords(realm, updatingWords)

        launch {
            val bookContent = bookContent
            if (bookContent != null) {
                val newContent = bookContent.markStudiedWords(updatingWords)
                newContent?.let {
                    bookContentRepository.saveBookContent(it)
                }
                AccountManager.getInstance().notifyWordsChanged(this@LegacyWordListActivity)
            } else {
                val bookContent = bookContentRepository.fetchBookContent(bookId, chapterIds)
                this@LegacyWordListActivity.bookContent = bookContent
                val newContent = bookContent.markStudiedWords(updatingWords)
                newContent?.let {
                    bookContentRepository.saveBookContent(it)
                }
                AccountManager.getInstance().notifyWordsChanged(this@LegacyWordListActivity)
            }
            // Back on the main thread, the adapter is refreshed and the completion toast is shown
            // once saving and notifying are done.
            withContext(Dispatchers.Main) {
                // notify finished
                adapter.notifyDataSetChanged()
                Toast.makeText(this@LegacyWordListActivity, R.string.toast_text_word_list_check_completed, Toast.LENGTH_SHORT).show()
            }
        }
    }

    // minimum level a word needs to be selected for the given rank
    private fun getRankThreshold(rank: String) = when(rank) {
        "EXCELLENT" -> 0
        "GREAT" -> 1000
        "GOOD" -> 2000
        else -> 2000
    }

    private fun setupNavigation() {
        val navHeaderTextView: TextView = navHeader.findViewById(R.id.nav_header_text_view)

        // Fills the header string's format placeholder with the stored user name.
        val headerText = String.format(getString(R.string.nav_header_text), AccountManager.getInstance().getUserName(this))

        navHeaderTextView.text = headerText

        val subHeaderTextView: TextView = navHeader.findViewById(R.id.nav_header_sub_text_view)
        subHeaderTextView.text = greetingText

        val navigationItems = NavigationHelper.createNavigationItems(this)
        navListView.divider = null
        val navigationListAdapter = NavigationListAdapter(this, navigationItems)
        navListView.adapter = navigationListAdapter
        // Tapping any drawer item ends this screen and returns that item's id through
        // finishWithSelection.
        navListView.onItemClickListener = AdapterView.OnItemClickListener { _, _, index, _ ->
            finishWithSelection(navigationItems[index].id)
        }

        // Loads the banner source on the IO scheduler and applies it on the main thread. The
        // bundled banner image is shown as a placeholder while loading and is also used if loading
        // fails.
        disposables.add(
            NavigationHelper.loadBanner(this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ url ->
                    Picasso.get().load(url).placeholder(R.drawable.banner_my_vocabulary).into(navigationFooter)
                }, { e ->
                    navigationFooter.setImageResource(R.drawable.banner_my_vocabulary)
                })
        )

        navigationFooter.setOnClickListener { _ ->
            NavigationHelper.openDrawer(this, drawerLayout)
        }

        // Marks the main entry as the current selection in the drawer list.
        navigationListAdapter.selectById(R.id.nav_main)
    }

    /**
     * On return from the rank selection screen, any selection is cleared and the title and menu
     * are reset. For request code 10, a word is inserted only when the result is OK and the "word"
     * extra is a Word2.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            UgRankSelectActivity.requestCode -> {
                adapter.clearSelection()
                toolbar.setTitle(R.string.nav_title_word_list)
                updateMenu()
            }
            10 -> {
                if (resultCode == RESULT_OK) {
                    val addedWord = data?.getSerializableExtra("word") as? Word2 ?: return
                    adapter.insertWord(addedWord)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // If the layout manager is not a LinearLayoutManager, the range is not updated.
        val firstVisible = (list.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: return
        val lastVisible = (list.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: return
        adapter.updateVisibleRange(firstVisible, lastVisible)
    }

    override fun onBackPressed() {
        // A back press first leaves selection mode, and only closes the screen when no selection
        // is active.
        if (adapter.isSelectMode) {
            adapter.clearSelection()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.word_list_menu, menu)
        // Starts with only the default group visible. A count of 0 shows the default group and the
        // plain title. A count of 3 shows the selection group and a title formatted with 3.
        menu.setGroupVisible(R.id.select_mode_group, false)
        adapter.setOnSelectionCountChanged { count ->
            val defaultMode = count == 0
            menu.setGroupVisible(R.id.default_mode_group, defaultMode)
            menu.setGroupVisible(R.id.select_mode_group, !defaultMode)
            if (defaultMode) {
                toolbar.setTitle(R.string.nav_title_word_list)
            } else {
                toolbar.title = getString(R.string.nav_title_word_list_item_selected, count)
            }
        }

        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        // Cancels every coroutine launched on this scope before the Realm and subscriptions are
        // released.
        job.cancel()
        realm.close()
        disposables.dispose()
        adapter.clearWords()
        super.onDestroy()
    }

    /**
     * Returns true for every item, including ids it does not handle.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.add -> {
                // Hands the adapter's current word list to the rank selection screen, and
                // onActivityResult resets the selection when that screen returns.
                startActivityForResult(UgRankSelectActivity.createIntent(this, adapter.wordList), UgRankSelectActivity.requestCode)
            }
            R.id.all_check_on -> {
                // "EXCELLENT" gives a threshold of 0, so every word with a non-negative level gets
                // the new archive flag.
                updateArchiveOfWords(true, "EXCELLENT")
            }
            R.id.all_check_off -> {
                updateArchiveOfWords(false, "EXCELLENT")
            }
            R.id.archive_order -> {
                sortWordsByArchive(true)
            }
            R.id.unarchive_order -> {
                sortWordsByArchive(false)
            }
            android.R.id.home -> finish()
        }
        return true
    }

    override fun onPause() {
        super.onPause()
        // Lets the adapter store its state whenever the screen leaves the foreground.
        adapter.saveState()
    }
}
