/*
 * Shows the result of a rank-up test: the words passed in the launching Intent are listed in a
 * RecyclerView under a summary header and a word-list header. The remembered count decides whether
 * the rank-up dialog and category update run. onCreate reads the Intent extras, opens a Realm
 * instance and starts loading book content on this activity's main-thread coroutine scope; each
 * checkbox click later writes that word back as studied through the repository. The job, Realm and
 * adapter set up in onCreate are released in onDestroy. Selection mode links the adapter, options
 * menu, toolbar title, back key and the result returned from UgRankSelectActivity.
 */
package link.prirovex.mikanandroid.legacy.ui.rank_up_test

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import ll.AccountManager
import link.prirovex.mikanandroid.legacy.Word2 as Word
import databinding.ActivityTestResultBinding
import dialog.RankUpDialog
import filter.WordFilter
import io.realm.Realm
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.legacy.domain.model.BookContent
import link.prirovex.mikanandroid.ui.user_generated.UgRankSelectActivity
import link.prirovex.mikanandroid.legacy.ui.home.SpacingDecoration
import link.mikan.mikanandroid.ui.home.TopFragment
import link.prirovex.mikanandroid.legacy.ui.home.menus.word_list.WordListAdapter
import link.prirovex.mikanandroid.legacy.ui.word_list.WordListSwipeCallback
import ql.BookContentRepository
import util.CategoryUpdater
import util.Reviews as ReviewFlow
import util.SpeechPlayer

/**
 * ランクアップテストの結果画面
 */
class RankUpTestResultActivity : BaseRankUpActivity(), CoroutineScope {

    // コルーチンスコープ
    private val job = SupervisorJob()
    /**
     * A SupervisorJob keeps one failing launched block from cancelling its siblings, and
     * cancelling job in onDestroy stops every coroutine this activity started.
     */
    override val coroutineContext: CoroutineContext get() = Dispatchers.Main + job

    // バインディング
    private val binding: ActivityTestResultBinding by lazy {
        // The first access inflates and sets the content view; setSupportActionBar in onCreate is
        // that first access, so the layout exists before any other view work.
        DataBindingUtil.setContentView<ActivityTestResultBinding>(this, R.layout.activity_test_result)
    }

    companion object {

        // Intent キー
        private const val key_learn_words = "key_learn_words"
        /**
         * createIntent writes and onCreate reads these keys, so both sides must use the same
         * constants.
         */
        private const val key_target_chapter_ids = "key_target_chapter_ids"
        private const val key_scope_chapter_ids = "key_scope_chapter_ids"
        private const val key_book_id = "key_book_id"

        // Intent生成処理
        fun createIntent(
            context: Context,
            learnedWords: List<Word>,
            bookId: String,
            targetChapterIds: List<String>,
            scopeChapterIds: List<String>,
        ): Intent {
            val intent = Intent(context, RankUpTestResultActivity::class.java)
            // Each list argument must really be an ArrayList instance, or the cast throws
            // ClassCastException before the Intent is returned.
            intent.putExtra(key_learn_words, learnedWords as ArrayList)
            intent.putExtra(key_book_id, bookId)
            intent.putExtra(key_target_chapter_ids, targetChapterIds as ArrayList)
            intent.putExtra(key_scope_chapter_ids, scopeChapterIds as ArrayList)
            return intent
        }
    }

    // Realm
    private lateinit var realm: Realm

    // 単語リストアダプター
    private lateinit var adapter: WordListAdapter

    // リポジトリ
    @Inject
    lateinit var bookContentRepository: BookContentRepository

    // 書籍ID
    private lateinit var bookId: String

    // テスト対象の章IDリスト
    private lateinit var targetChapterIds: List<String>

    // 範囲となる章IDリスト
    private lateinit var scopeChapterIds: List<String>

    // 学習した単語リスト
    private var learnedWords: List<Word> = mutableListOf()

    // 書籍コンテンツ
    private var bookContent: BookContent? = null

    /**
     * BookContentの初期化
     */
    private fun setupBookContent() {
        // The load runs asynchronously, so bookContent stays null until it completes; the checkbox
        // handler covers that window by loading again.
        launch {
            bookContent = bookContentRepository.loadBookContent(
                bookId = bookId,
                chapterIds = scopeChapterIds
            )
        }
    }

    // ViewModel
    private val viewModel: RankUpTestResultViewModel by viewModels()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Request code 2 goes through ReviewFlow: RESULT_OK handles the data, marks rank-up
            // pending and proceeds, and any other result code retries.
            2 ->
                if (RESULT_OK == resultCode) {
                    ReviewFlow.handleResult(this, data)
                    AccountManager.getInstance().setRankUpPending(this, true)
                    ReviewFlow.proceed(this)
                } else {
                    ReviewFlow.retry(this)
                }

            // Any result from UgRankSelectActivity clears the selection and resets the title;
            // invalidateOptionsMenu makes onCreateOptionsMenu run again so the selection group
            // starts hidden.
            UgRankSelectActivity.requestCode -> {
                // 選択モードをやめる
                adapter.exitSelectMode()
                // ツールバータイトルをリセット
                binding.toolbar.setTitle(R.string.nav_title_test_result)
                invalidateOptionsMenu()
            }
        }
    }

    // 選択モード中は選択モードを解除する
    override fun onBackPressed() {
        // The first back press only leaves selection mode, and only a press outside it finishes
        // the activity.
        if (adapter.isSelectMode) {
            adapter.exitSelectMode()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setSupportActionBar(binding.toolbar)

        // リアルムを初期化
        realm = Realm.getDefaultInstance()

        // The list is built from Intent data, so the loading view is hidden at once rather than
        // waiting for book content.
        binding.loadingView.visibility = View.GONE

        // 学習結果ワードリスト取り出し処理
        @Suppress("UNCHECKED_CAST")
        learnedWords = intent.getSerializableExtra(key_learn_words) as List<Word>
        binding.recyclerView.addItemDecoration(SpacingDecoration(this))

        // A missing book ID, target list or scope list finishes the activity and returns from
        // onCreate before the adapter is built.
        bookId = intent.getStringExtra(key_book_id) ?: run {
            finish()
            return
        }
        targetChapterIds =
            intent.getSerializableExtra(key_target_chapter_ids) as ArrayList<String>? ?: run {
                finish()
                return
            }
        scopeChapterIds =
            intent.getSerializableExtra(key_scope_chapter_ids) as ArrayList<String>? ?: run {
                finish()
                return
            }

        // This must come after bookId and scopeChapterIds are assigned, because the launched block
        // reads both.
        setupBookContent()

        // The anonymous subclass keeps the base click handling and adds speech playback on word
        // taps and persistence on checkbox taps.
        adapter = object : WordListAdapter(this@RankUpTestResultActivity, realm, true) { // リスナーを追加
            override fun onWordClicked(word: Word) {
                super.onWordClicked(word)
                SpeechPlayer.getInstance().speak(this@RankUpTestResultActivity, word)
            }

            override fun onCheckBoxClicked(word: Word) {
                super.onCheckBoxClicked(word)
                // 状態保存処理
                launch {
                    // 単語の学習状態を保存する
                    if (bookContent != null) {
                        // markStudiedWords can return null, and only a non-null result is saved.
                        val book = bookContent!!.markStudiedWords(listOf(word))
                        if (book != null) {
                            bookContentRepository.saveBookContent(book)
                        }
                    } else {
                        // When the first load has not finished, the content is loaded here and
                        // cached, so later clicks skip the reload.
                        bookContent = bookContentRepository.loadBookContent(
                            bookId = bookId,
                            chapterIds = scopeChapterIds
                        )
                        // 単語の学習状態を保存する
                        val book = bookContent!!.markStudiedWords(listOf(word))
                        if (book != null) {
                            bookContentRepository.saveBookContent(book)
                        }
                    }

                    // This runs after the save attempt whether or not a book was saved.
                    AccountManager.getInstance().markRankUpShown(this@RankUpTestResultActivity)
                }

            }
        }
        binding.recyclerView.adapter = adapter
        // The swipe callback shares the adapter with the RecyclerView it is attached to.
        val callback = WordListSwipeCallback(this, adapter)
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(binding.recyclerView)
        adapter.setWords(learnedWords)
        adapter.filter = WordFilter.TEST_RESULT

        // 全て覚えたかの確認
        val wordsCount = learnedWords.size
        // Example: with 10 words and 10 remembered the block below runs, and with 9 it is skipped;
        // an empty list also enters it, since 0 equals 0.
        var rememberedWords = 0
        for (word in learnedWords) {
            if (word.isRemembered) {
                ++rememberedWords
            }
        }
        if (wordsCount == rememberedWords) {
            // 音声系をセットアップ
            SpeechPlayer.getInstance().register(this)

            // Both counts are equal at this point, and the dialog is shown only when the ViewModel
            // returns true.
            if (viewModel.isRankUpReady(wordsCount, rememberedWords)) {
                RankUpDialog.getInstance().show(supportFragmentManager, null)
            }
            CategoryUpdater.updateCategory(
                AccountManager.getInstance().getCategory(this),
                null,
                null
            )
        }

        // ヘッダーとして結果概要を設定
        val summary = ResultSummaryView(this).apply {
            setNickName(AccountManager.getInstance().getNickName(this@RankUpTestResultActivity))
            setProgress(rememberedWords, wordsCount)
            // Captured here so onClose can pass it on after onCreate has returned.
            val isAllRemembered = rememberedWords == wordsCount
            // リスナー実装
            setListener(object : ResultSummaryView.Listener {
                // A fresh test with the same book and chapter lists is started, and this screen
                // finishes so back does not return to it.
                override fun onContinue() {
                    // テスト画面へ遷移
                    val intent: Intent = if (AccountManager.getInstance()
                            .getEnableRedesign(this@RankUpTestResultActivity)) {
                        RankUpTestActivity.createIntent(
                            this@RankUpTestResultActivity,
                            bookId,
                            targetChapterIds,
                            scopeChapterIds
                        )

                    } else {
                        RankUpTestActivity.createIntent(
                            this@RankUpTestResultActivity,
                            bookId,
                            targetChapterIds,
                            scopeChapterIds
                        )
                    }
                    startActivity(intent)
                    finish()
                }

                override fun onClose() {
                    // The all-remembered flag is handed to TopFragment before the screen closes.
                    TopFragment.setShouldRequestReview(isAllRemembered)
                    finish()
                }
            })
        }

        // 結果概要の設定
        adapter.addHeader(summary)

        // 単語リストのヘッダ表示
        val wordListHeader = View.inflate(this, R.layout.header_test_result_word_list, null)
        // Headers appear in the order added: the summary first, then the word-list header.
        adapter.addHeader(wordListHeader)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Example: with 3 checked, inSelectMode is false, the selection group is shown and the
        // title shows the count 3; with 0 checked, the group is hidden and the plain title
        // returns.
        adapter.setSelectionListener { checkedCount ->
            val inSelectMode = checkedCount == 0
            menu.setGroupVisible(R.id.select_mode_group, inSelectMode xor true)
            if (inSelectMode) {
                binding.toolbar.setTitle(R.string.nav_title_test_result)
            } else {
                binding.toolbar.title = getString(
                    R.string.nav_title_word_list_item_selected,
                    checkedCount
                )
            }
        }
        menuInflater.inflate(R.menu.test_result_menu, menu)
        // The selection group stays hidden until the listener reports a nonzero count.
        menu.setGroupVisible(R.id.select_mode_group, false)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        // The job is cancelled first so no launched block touches the repository or Realm after
        // they are released.
        job.cancel()
        realm.close()
        adapter.release()
        super.onDestroy()
    }

    /**
     * Only the add item is acted on, passing the selected words and waiting for the result handled
     * in onActivityResult; true is returned for every item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.add) {
            val words = adapter.getSelectedWords()
            val intent = UgRankSelectActivity.createIntent(this, words)
            startActivityForResult(intent, UgRankSelectActivity.requestCode)
        }
        return true
    }

    override fun onPause() {
        super.onPause()
        // Adapter state is saved on each pause, before the activity may be stopped or destroyed.
        adapter.saveState()
    }

    override fun onResume() {
        super.onResume()
        // Both positions come from the same LinearLayoutManager and are NO_POSITION (-1) when
        // nothing is laid out yet.
        val lm = binding.recyclerView.layoutManager as LinearLayoutManager
        val start = lm.findFirstVisibleItemPosition()
        val end = (binding.recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        adapter.updateVisibleRange(start, end)
    }
}
