/*
 * Shows the words from a finished speaking exam with a score header, and lets the user mark words
 * as studied, share the result, add selected words to a rank, or start the exam again.
 * createIntent packs the words, book id and chapter ids into extras, and onCreate reads them back.
 * onCreate then builds the adapter, the header and the result sound, and starts loading the book
 * content in the background. The Realm instance, the adapter and the coroutine job are created in
 * onCreate and torn down in onDestroy. The back key, the options menu, onResume and
 * onActivityResult all use the adapter, so they depend on onCreate having built it.
 */
package link.mikan.mikanandroid.legacy.ui.speaking

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import io.realm.Realm
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.R
import databinding.ActivityTestResultBinding
import link.prirovex.mikanandroid.domain.model.BookContent
import link.prirovex.mikanandroid.domain.model.isMyWordbook
import link.prirovex.mikanandroid.domain.model.markStudiedWords
import link.prirovex.mikanandroid.ui.subscribe.PrirovexProExplainActivity
import link.prirovex.mikanandroid.ui.user_generated.UgRankSelectActivity
import decoration.WordDividerDecoration as HomeItemDecoration
import link.prirovex.mikanandroid.ui.test.TestResultHeaderView
import link.prirovex.mikanandroid.ui.test.getImageUri
import link.prirovex.mikanandroid.ui.test.share
import link.prirovex.mikanandroid.ui.speaking.SpeakingBaseActivity
import link.prirovex.mikanandroid.ui.speaking.SpeakingExamActivity
import account.AccountManager
import link.prirovex.mikanandroid.legacy.Word2 as Word
import util.BillingHelper
import link.mikan.mikanandroid.utils.ShareHelper
import util.SpeechPlayer
import app.util.TutorialProgress as TutorialHelper
import helper.WordUtils
import repository.BookContentRepository
import data.DialogHelper
import analytics.ProExplainSource as EntryPoint
import model.ResultListMode
import speech.SpeechEngine
import java.util.ArrayList

/**
 *
 * 暗記学習セッション終了後に学習した単語の一覧を表示する画面です。
 * ユーザーはスコアや学習した単語を確認し、
 * また記録に残すことができます。
 */
class SpeakingExamResultActivity : SpeakingBaseActivity(), CoroutineScope {

    /**
     * A SupervisorJob keeps one failed coroutine from cancelling the others; cancelling it in
     * onDestroy stops any fetch or save still running.
     */
    private val job = SupervisorJob()

    /**
     * Every launch in this activity runs on the main thread and belongs to job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * The layout becomes the content view only on first access, which is setSupportActionBar in
     * onCreate, after the extras have been checked.
     */
    private val binding: ActivityTestResultBinding by lazy {
        DataBindingUtil.setContentView<ActivityTestResultBinding>(
            this,
            R.layout.activity_test_result
        )
    }

    companion object {
        private const val KEY_LEARN_WORDS = "key_learn_words"    // 学習した単語一覧
        private const val KEY_NOT_MASTERY = "key_not_mastery"
        private const val KEY_BOOK_ID = "key_book_id"
        private const val KEY_CHAPTER_IDS = "key_chapter_ids"

        /**
         * Both lists are cast to ArrayList so they can go in as Serializable extras, so callers
         * must pass ArrayList instances or the cast throws.
         */
        fun createIntent(
            context: Context,
            learnedWords: List<Word>,
            notMastery: Boolean,
            bookId: String,
            chapterIds: List<String>
        ): Intent {
            val intent = Intent(context, SpeakingExamResultActivity::class.java)
            intent.putExtra(KEY_LEARN_WORDS, learnedWords as ArrayList<Word>)
            intent.putExtra(KEY_NOT_MASTERY, notMastery)
            intent.putExtra(KEY_BOOK_ID, bookId)
            intent.putExtra(KEY_CHAPTER_IDS, chapterIds as ArrayList<String>)
            return intent
        }
    }

    /**
     * Set by the first back press during tutorial steps 0 to 3 and cleared 2000 ms later; a second
     * press inside that window leaves the screen.
     */
    private var backPressedOnce: Boolean = false

    private var learnedWords: List<Word> = ArrayList()
    private lateinit var realm: Realm
    private lateinit var adapter: WordListAdapter
    private lateinit var header: TestResultHeaderView

    private lateinit var bookId: String
    private lateinit var chapterIds: List<String>
    /**
     * Stays null until loadBookContent finishes or the first checkbox click fetches it;
     * canUseMyWords treats null as false.
     */
    private var bookContent: BookContent? = null

    /**
     * Must be assigned before the coroutine started by loadBookContent in onCreate runs, because
     * that coroutine reads it.
     */
    lateinit var bookContentRepository: BookContentRepository
    lateinit var dialogHelper: DialogHelper


    private fun clearBackPressedFlag() {
        backPressedOnce = false
    }

    /**
     * 学習記録をSNSでシェアします
     */
    private fun shareResult(view: View) {
        // The format string takes three values in order: the genius evaluation, the advice and the
        // link URL, which is also passed as the subject.
        val shareMessage = getString(R.string.test_result_share_message)
        val shareTitle = String.format(
            shareMessage,
            header.geniusEvaluation,
            header.advice,
            getString(R.string.onelink_url)
        )
        val shareSubjct = getString(R.string.onelink_url)
        val imageUri = ShareHelper.getImageUri(this, header.evaluationImageResource)
        ShareHelper.share(
            this,
            shareTitle,
            shareSubjct,
            imageUri
        )
    }

    /**
     * The fetch runs in the background and only replaces bookContent; nothing waits for it, and it
     * is cancelled with job if the activity is destroyed.
     */
    private fun loadBookContent() {
        launch {
            bookContent = bookContentRepository.getBookContent(bookId, chapterIds)
        }
    }

    /**
     * Returns true only when content is loaded, its cover is the user's own wordbook, and the
     * WordUtils check on realm with 1 passes.
     */
    private fun canUseMyWords(): Boolean {
        val mine = bookContent?.bookCover?.isMyWordbook ?: return false
        return if (mine) {
            WordUtils.shouldUserGeneratedLearnAvailable(realm, 1)
        } else {
            false
        }
    }

    /**
     * @return Pro への誘導ダイアログを表示すべき場合は true
     */
    fun shouldShowProPrompt(context: Context): Boolean {
        // Prompts only for a non-Pro, user-generated-limited user whose loaded book is their own
        // wordbook; if content has not loaded yet, retry proceeds without the prompt.
        return !AccountManager.getInstance()
            .isProUser(context) && AccountManager.getInstance().isUserGeneratedLimited(context) && canUseMyWords()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 2 is handled as a purchase result, the rank-selection code as a return from
        // adding words, and 20 by reading key_from_purchase.
        when (requestCode) {
            2 -> {
                // On RESULT_OK the user is marked Pro locally and the completion message is shown;
                // any other result code shows the failure message.
                if (resultCode == Activity.RESULT_OK) {
                    BillingHelper.handlePurchaseResult(this, data)
                    AccountManager.getInstance().setProUser(this, true)
                    BillingHelper.showPurchaseCompleted(this)
                } else {
                    BillingHelper.showPurchaseFailed(this)
                }
            }
            // UGランクに単語を追加した後
            UgRankSelectActivity.getRequestCode() -> {

                // 選択状態のワードを解除
                adapter.clearSelection()

                binding.toolbar.setTitle(R.string.nav_title_test_result)

                invalidateOptionsMenu()
            }
            // The banner is only turned on; missing extras or a false flag leave the header
            // unchanged.
            20 -> {
                val bundle = data?.extras
                if (bundle != null) {
                    val fromPurchase = bundle.getBoolean("key_from_purchase", false)
                    if (fromPurchase) {
                        header.setProBanner(true)
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        // Tutorial steps 0 to 3 need a double press to exit, and later steps first clear any word
        // selection.
        when (TutorialHelper.getTutorialStep(this)) {
            0, 1, 2, 3 -> {
                if (backPressedOnce) {
                    super.onBackPressed()
                    return
                }
                backPressedOnce = true
                Toast.makeText(this, R.string.toast_text_back_button_on_tutrial, Toast.LENGTH_SHORT)
                    .show()
                // Handler() binds to the main looper here, so the flag reset runs on the UI thread
                // after 2000 ms.
                Handler().postDelayed({
                    clearBackPressedFlag()
                }, 2000)
                return
            }
            else -> {

                // ランクに単語登録するアイテムの選択状態のアイテムがあればリセットします
                if (adapter.hasSelection()) {
                    // A back press with selected words only clears the selection and keeps the
                    // screen open.
                    adapter.clearSelection()
                    return
                }

                super.onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Opened here and closed in onDestroy; both the adapter and canUseMyWords read from it.
        realm = Realm.getDefaultInstance()

        val intent = intent
        @Suppress("UNCHECKED_CAST")
        learnedWords = intent.getSerializableExtra(KEY_LEARN_WORDS) as List<Word>
        intent.getBooleanExtra(KEY_NOT_MASTERY, false)
        // A missing book id or chapter list finishes the screen and returns before the layout or
        // adapter is set up.
        bookId = intent.getStringExtra(KEY_BOOK_ID) ?: run { finish(); return }
        @Suppress("UNCHECKED_CAST")
        chapterIds = intent.getSerializableExtra(KEY_CHAPTER_IDS) as ArrayList<String>? ?: run {
            finish(); return
        }

        // Started before the adapter exists, so a checkbox click may still find bookContent null;
        // that click handler covers this case.
        loadBookContent()

        // Toolbar の設定
        setSupportActionBar(binding.toolbar)

        // RecyclerView の設定
        learnedWords = learnedWords.sortedWith(WordComparator())
        binding.recyclerView.addItemDecoration(HomeItemDecoration(this))

        adapter = object : WordListAdapter(this, realm) {

            // チェックボックスが選択されると呼び出されます
            override fun onCheckBoxClicked(word: Word) {
                super.onCheckBoxClicked(word)
                // Each click launches its own coroutine that uses the cached content or fetches it
                // and caches it, marks only this word studied, and saves only when
                // markStudiedWords returns non-null; updateLastStudied is called either way.
                launch {
                    // 選択された単語を学習済みとして保存します
                    val content: BookContent
                    if (bookContent == null) {
                        content = bookContentRepository.getBookContent(bookId, chapterIds)
                        bookContent = content
                    } else {
                        // bookContent is a mutable property and cannot be smart-cast, so the elvis
                        // return only satisfies the type check.
                        content = bookContent ?: return@launch
                    }

                    content.markStudiedWords(
                        listOf(word),
                        content.bookCover.isMyWordbook
                    )?.let { beStudiedContent ->
                        bookContentRepository.saveBookContent(beStudiedContent)
                    }
                    AccountManager.getInstance().updateLastStudied(this@SpeakingExamResultActivity)
                }
            }

            override fun onAllUnselectRequested() {
                // The positive button calls unselectAll, and the negative button just dismisses
                // the dialog.
                AlertDialog
                    .Builder(this@SpeakingExamResultActivity)
                    .setTitle(getString(R.string.dialog_test_result_all_unselect_title))
                    .setMessage(getString(R.string.dialog_test_result_all_unselect_message))
                    .setPositiveButton(getString(R.string.dialog_test_result_all_unselect_positive)) { _, _ -> unselectAll() }
                    .setNegativeButton(R.string.dialog_test_result_all_unselect_negavite, null)
                    .show()
            }

            // リストのひとつひとつのボタンが押された際に音声を再生します
            override fun onSpeakerClicked(word: Word) {
                super.onSpeakerClicked(word)
                SpeechPlayer.getInstance().speak(this@SpeakingExamResultActivity, word)
            }
        }

        // RecyclerView と Adapter のセット
        binding.recyclerView.adapter = adapter

        // 単語アイテムの左右スワイプをセットする
        if (!AccountManager.getInstance().isUserGeneratedLimited(this)) {
            val swipeHandler = WordSwipeCallback(this, adapter)
            ItemTouchHelper(swipeHandler).attachToRecyclerView(binding.recyclerView)
        }

        // 単語データをadapterにセット
        adapter.setWords(learnedWords)

        // リストの表示モードをセット
        adapter.setListMode(ResultListMode.SPEAKING)

        // 学習結果を表示
        val size = learnedWords.size
        // For example, 10 words with 7 correct play the result sound and show 7 of 10; an empty
        // list gives 0 == 0 and plays the all-correct sound.
        val count = learnedWords.count { it.isCorrect() }

        // 結果に応じた音声を再生
        if (size == count) {
            SpeechPlayer.getInstance().playAllCorrectSound(this)
        } else {
            SpeechPlayer.getInstance().playResultSound(this)
        }

        // HeaderViewを設定します
        header = TestResultHeaderView(this)
        header.setNickName(AccountManager.getInstance().getNickName(this))
        header.updateResult(count, size)

        // Pro バナーの表示設定
        val isPro = AccountManager.getInstance().isProUser(this)
        header.setProBanner(isPro)

        header.setOnClickListener(object : TestResultHeaderView.OnResultActionListener {
            override fun onAgainClick() {
                // Proに誘導
                if (shouldShowProPrompt(this@SpeakingExamResultActivity)) {
                    // The positive button opens the Pro explanation with the user-generated-words
                    // entry point, and the return keeps this screen open without restarting the
                    // exam.
                    AlertDialog
                        .Builder(this@SpeakingExamResultActivity)
                        .setTitle(R.string.alert_title_show_pro_subscribe_from_my_vocabulary)
                        .setMessage(R.string.alert_description_show_pro_subscribe_from_my_vocabulary)
                        .setPositiveButton(R.string.dialog_button_more_detail_text) { _, _ ->
                            startActivity(
                                PrirovexProExplainActivity.createIntent(
                                    this@SpeakingExamResultActivity,
                                    EntryPoint.USER_GENERATED_WORDS,
                                    null
                                )
                            )
                        }
                        .setNegativeButton(R.string.cancel) { _, _ -> }
                        .show()
                    return
                }
                val enableRedesign = AccountManager.getInstance()
                    .getEnableRedesign(
                        this@SpeakingExamResultActivity
                    )
                if (enableRedesign) {
                    // Retrying opens a new exam on the same book and chapters, then closes this
                    // result screen.
                    startActivity(
                        SpeakingExamActivity.createIntent(
                            this@SpeakingExamResultActivity,
                            bookId,
                            chapterIds
                        )
                    )
                } else {
                    startActivity(
                        SpeakingExamActivity.createIntent(
                            this@SpeakingExamResultActivity,
                            bookId,
                            chapterIds
                        )
                    )
                }
                finish()
            }

            override fun onBackClick() {
                finish()
            }
        })

        // adapter に HeaderView として設定します
        adapter.addHeader(header)

        val wordListHeader =
            View.inflate(this, R.layout.header_test_result_word_list, null)
        adapter.addHeader(wordListHeader)

        // エンジンを破棄
        SpeechEngine.release(this)

        // The clicked view is passed along, but shareResult builds the message from header alone.
        binding.shareButton.setOnClickListener { shareResult(it) }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        // 選択数に応じてメニューとタイトルを切り替える
        adapter.setOnSelectionCountChangedListener {
            val singleMode = 0 == it
            menu.setGroupVisible(R.id.select_mode_group, !singleMode)

            if (singleMode) {
                binding.toolbar.setTitle(R.string.nav_title_test_result)
            } else {
                binding.toolbar.title = getString(R.string.nav_title_word_list_item_selected, it)
            }
        }

        val mi = menuInflater
        mi.inflate(R.menu.test_result_menu, menu)

        // 選択状態のMenuは最初は非表示にしておく
        menu.setGroupVisible(R.id.select_mode_group, false)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling job stops pending fetches and saves before the Realm and the adapter are
        // released.
        job.cancel()
        realm.close()
        adapter.release()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // Only the add item is handled; it sends the selected words to rank selection, and the
        // result comes back through onActivityResult.
        if (id == R.id.add) {
            val words: List<Word> = adapter.getSelectedWords()
            startActivityForResult(
                UgRankSelectActivity.createIntent(this, words),
                UgRankSelectActivity.getRequestCode()
            )
        }
        // Returning true consumes every item, including ones that are not handled.
        return true
    }

    override fun onPause() {
        super.onPause()
        // Playback pauses here, and onResume passes the visible range back to the adapter.
        adapter.pausePlayback()
    }

    override fun onResume() {
        super.onResume()

        // 表示単語のインデックス値を渡して単語の再生音の再生状態をセットする
        val recycleLayoutManager =
            binding.recyclerView.layoutManager as LinearLayoutManager

        // LinearLayoutManager returns NO_POSITION (-1) when nothing is laid out, and that value
        // goes to the adapter unchanged.
        val startIdx = recycleLayoutManager.findFirstVisibleItemPosition()
        val endIdx = recycleLayoutManager.findLastVisibleItemPosition()

        adapter.setVisibleRange(startIdx, endIdx)
    }

    private class WordComparator : Comparator<Word> {
        override fun compare(o1: Word, o2: Word): Int {
            // Orders words ascending by getSortOrder using compareValues.
            return compareValues(o1.getSortOrder(), o2.getSortOrder())
        }
    }
}
