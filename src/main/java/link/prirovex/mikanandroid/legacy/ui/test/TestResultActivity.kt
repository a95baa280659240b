/*
 * Shows the outcome of a word test as a scored header above a list of the tested words, sorted by
 * id, where the user can toggle each word's mastered checkbox, select words to add to a
 * user-generated book, and share the result. onCreate reads the words, book id, chapter ids and
 * not-mastery flag from the intent, starts an asynchronous load of the book content, builds the
 * adapter and header, then runs the tutorial step and at most one follow-up dialog. Coroutines run
 * on the main dispatcher under one Job, and the Realm instance opened in onCreate is closed in
 * onDestroy after that Job is cancelled. Tutorial progress lives in TutorialPrefs: steps 0 to 3
 * are guided here, each click handler storing the next step and re-entering showTutorialStep,
 * while steps 4 and 5 are the states that allow the dialogs.
 */
package link.prirovex.mikanandroid.legacy.ui.test

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import common.Analytics
import common.AnalyticsEvent
import common.EntryPoint
import common.ExtrasKey
import common.Mode
import common.Tutorial
import data.AccountManager
import data.Word
import databinding.LegacyActivityTestResultBinding
import dialog.ReviewDialogFragment
import helper.AppPrefs
import helper.ProPurchaseHelper
import helper.RewardHelper
import helper.ShareHelper
import helper.SpeechPlayer
import helper.TutorialPrefs
import io.realm.Realm
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.legacy.domain.model.BookContent
import link.prirovex.mikanandroid.legacy.ui.PrirovexProExplainActivity
import link.prirovex.mikanandroid.legacy.ui.UgRankSelectActivity
import link.prirovex.mikanandroid.legacy.ui.home.WordListItemDecoration
import link.prirovex.mikanandroid.legacy.ui.home.menus.word_list.WordListAdapter
import link.prirovex.mikanandroid.legacy.ui.word_list.SwipeCallback
import link.prirovex.mikanandroid.legacy.utils.DateUtil
import link.prirovex.mikanandroid.ui.learn.LearnActivity
import notification.LocalNotifier
import notification.NotificationType
import repository.BookContentRepository
import tutorial.TutorialView
import util.LearningRecords
import util.LocalPush
import util.WordSelector
import util.WordUtils
import java.util.Comparator
import kotlin.coroutines.CoroutineContext

/**
 * Acts as its own CoroutineScope, so every launch here runs on the main thread and is cancelled
 * together when onDestroy cancels job.
 */
class TestResultActivity : LegacyTestBaseActivity(), CoroutineScope {
    /**
     * The first access inflates the layout and sets it as the content view, which happens at
     * setSupportActionBar in onCreate, after the intent checks that may finish the activity.
     */
    private val binding: LegacyActivityTestResultBinding by lazy {
        DataBindingUtil.setContentView<LegacyActivityTestResultBinding>(this, R.layout.legacy_activity_test_result)
    }

    /**
     * Used only to decide through fetchReviews whether the review dialog is shown.
     */
    private val viewModel: TestResultsViewModel by viewModels()

    /**
     * Loads the book content for bookId and chapterIds, and saves the content again after a word's
     * checkbox changes.
     */
    @Inject
    lateinit var bookContentRepository: BookContentRepository
    private lateinit var realm: Realm
    private lateinit var adapter: WordListAdapter
    private lateinit var header: TestResultHeaderView

    /**
     * Set by the first back press during tutorial steps 0 to 3 and cleared 2000 ms later; a second
     * press while it is set leaves the screen.
     */
    private var exitPending = false

    /**
     * Makes the "again" action build the not-mastery variants of the test intents instead of the
     * normal ones.
     */
    private var notMastery = false

    private lateinit var bookId: String
    private lateinit var chapterIds: ArrayList<String>

    /**
     * Stays null until the load started in setupBookContent finishes; onCheckBoxClicked loads and
     * stores it itself if a click comes first.
     */
    private var bookContent: BookContent? = null

    /**
     * The tested words; after onCreate sorts them by id, the ones whose isMastered is true count
     * as correct answers in the score.
     */
    private var learnWords: List<Word> = ArrayList()

    /**
     * Kept so that onDestroy can dismiss a tutorial overlay that is still showing.
     */
    private var tutorialView: TutorialView? = null
    private var tutorialHolder: WordListAdapter.ViewHolder? = null
    private var tutorialCheckBox: CheckBox? = null

    /**
     * Parent of every coroutine launched here; cancelling it in onDestroy stops a pending load or
     * save.
     */
    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    companion object Companion {
        /**
         * The extra keys must match the ones read in onCreate, and both lists are cast to
         * ArrayList so they can be stored as Serializable extras, so callers must pass ArrayList
         * instances.
         */
        fun newIntent(context: Context, learnedWords: List<Word>, notMastery: Boolean, bookId: String, chapterIds: List<String>): Intent {
            val intent = Intent(context, TestResultActivity::class.java).apply {
                putExtra("key_learn_words", learnedWords as ArrayList<Word>)
                putExtra("key_not_mastery", notMastery)
                putExtra("key_book_id", bookId)
                putExtra("key_chapter_ids", chapterIds as ArrayList<String>)
            }
            return intent
        }
    }

    /**
     * Fire-and-forget: the assignment runs on the main thread once load returns, and nothing waits
     * for it.
     */
    private fun setupBookContent() {
        launch {
            bookContent = bookContentRepository.load(bookId, chapterIds)
        }
    }

    /**
     * False while bookContent is still loading or the book is not a my-wordbook; otherwise the
     * answer comes from WordUtils for the current realm.
     */
    private fun isMyWordLearnAvailable(): Boolean {
        val cover = bookContent?.bookCover
        return if(cover?.isMyWordbook == true) {
            WordUtils.shouldUserGeneratedLearnAvailable(realm, 1)
        } else false
    }

    /**
     * マイ単語帳の学習を促す問題集が出ている場合はtrue
     */
    fun shouldShowMyWordUpsell(context:Context): Boolean {
        // Checks isPro first, then hasRedesign, then the book, so the same call can give false
        // before bookContent loads and true after.
        return !AccountManager.getInstance().isPro(context) && AccountManager.getInstance().hasRedesign(context) && isMyWordLearnAvailable()
    }

    /**
     * Returns true only when the dialog is actually shown, which tells onCreate to skip the review
     * dialog; it needs tutorial step 4 or 5, no showing yet today, no earlier suggestion from
     * WordSelector, and a low score.
     */
    private fun showLearnSuggestionDialog(learnedCount: Int, masteredCount: Int): Boolean {
        val pref = PreferenceManager.getDefaultSharedPreferences(this)

        // The stored date is compared with DateUtil.today(), which limits this dialog to one
        // showing per day.
        val shownToday = pref.getString("key_date_show_learn_suggestion_dialog_date", "") == DateUtil.today()
        val isTarget = TutorialPrefs.getTutorialStep(this) == 4 || TutorialPrefs.getTutorialStep(this) == 5
        // With 10 words and 3 mastered, 3/10 = 0.3 counts as low, while 4 mastered gives 0.4 and
        // does not; the zero check comes first, so no division happens when nothing is mastered.
        val isLowScore = masteredCount == 0 || masteredCount.toDouble() / learnedCount <= 0.3
        val shown = WordSelector.isLearnSuggestionShown()
        if (!shownToday && isTarget && isLowScore && !shown) {
            // The date is written before the dialog appears, so closing it with the negative
            // button still uses up today's showing.
            pref.edit().putString("key_date_show_learn_suggestion_dialog_date", DateUtil.today()).apply()
            // Accepting sets the recommend step to 3, which onAgainClicked turns into the learn
            // screen, or the not-mastery test when notMastery is set.
            AlertDialog.Builder(this)
                    .setTitle(getString(R.string.dialog_learn_suggestion_title))
                    .setMessage(getString(R.string.dialog_learn_suggestion_message))
                    .setPositiveButton(getString(R.string.dialog_learn_suggestion_positive)) { _, _ ->

                        AppPrefs.setRecommendStep(this, 3)

                        Toast.makeText(this, R.string.toast_learn_suggestion_changed_notification, Toast.LENGTH_SHORT).show()
                    }
                    .setNegativeButton(getString(R.string.dialog_learn_suggestion_negative), null)
                    .show()

            return true
        }

        return false
    }

    /**
     * Handles three request codes: 2 is a pro purchase result, the UgRankSelectActivity code
     * returns from adding selected words, and 20 reports a finished purchase.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // On success the account is marked pro before onSuccess runs, so anything
            // ProPurchaseHelper does there already sees the pro state.
            2 -> if (resultCode == Activity.RESULT_OK) {
                ProPurchaseHelper.handle(this, data)

                AccountManager.getInstance().setPro(this, true);

                ProPurchaseHelper.onSuccess(this)
            } else {
                ProPurchaseHelper.onFailure(this);
            }
            // Clears the selection and puts back the plain title once the selected words have been
            // handed to UgRankSelectActivity.
            UgRankSelectActivity.requestCode() -> {
                adapter.clearSelection()
                binding.toolbar.setTitle(R.string.nav_title_test_result)

                K()
            }
            // 購入完了
            20 -> {
                // Without extras the method returns; this is the last branch, so nothing is
                // skipped.
                val bundle = data?.extras ?: return
                if (bundle.getBoolean("key_from_purchase", false)) {
                    header.setProBanner(true)
                }
            }
        }
    }

    /**
     * During tutorial steps 0 to 3, leaving needs two presses within two seconds; outside the
     * tutorial, a press first clears any word selection and only a press with nothing selected
     * leaves.
     */
    override fun onBackPressed() {
        // チュートリアル中の場合
        val tutorialStep = TutorialPrefs.getTutorialStep(this)
        if (tutorialStep == 0 || tutorialStep == 1 || tutorialStep == 2 || tutorialStep == 3) {
            if (exitPending) {
                super.onBackPressed()
                return
            }

            exitPending = true
            Toast.makeText(this, R.string.toast_text_back_button_on_tutrial, Toast.LENGTH_SHORT).show()
            // Posts to the main looper; 2000 ms after the first press the flag resets and the next
            // press only shows the toast again.
            Handler().postDelayed({ exitPending = false }, 2000)

            return
        }

        if (adapter.hasSelection()) {
            adapter.clearSelection()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The order matters: realm and the intent data come first, the content load starts before the
     * UI is built, and the tutorial and dialogs run only after the adapter holds the words and the
     * header.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Opened before the adapter and the LearningRecords queries that use it, and closed in
        // onDestroy.
        realm = Realm.getDefaultInstance()

        // LearnWordsを取得
        val wordsFromIntent = intent.getSerializableExtra("key_learn_words") as List<Word>
        learnWords = wordsFromIntent
        notMastery = intent.getBooleanExtra("key_not_mastery", false)
        val bookId = intent.getStringExtra("key_book_id")
        // Finishing here returns before binding is touched, so no layout is inflated for a call
        // that lacks a book id.
        if (bookId == null) {
            finish()
            return
        }
        this.bookId = bookId

        val chapterIds = intent.getSerializableExtra("key_chapter_ids") as ArrayList<String>?
        if (chapterIds == null) {
            finish()
            return
        }
        this.chapterIds = chapterIds

        setupBookContent()

        setSupportActionBar(binding.toolbar)

        // Sorted by ascending id with WordIdComparator before the words go to the adapter.
        learnWords = learnWords.sortedWith(WordIdComparator())
        binding.recyclerView.addItemDecoration(WordListItemDecoration(this))

        adapter = object : WordListAdapter(this, realm, true) {
            // Asks for confirmation first; deselectAll runs only from the positive button.
            override fun showDeselectAllDialog() {
                AlertDialog.Builder(this@TestResultActivity)
                        .setTitle(getString(R.string.dialog_test_result_all_unselect_title))
                        .setMessage(getString(R.string.dialog_test_result_all_unselect_message))
                        .setPositiveButton(getString(R.string.dialog_test_result_all_unselect_positive)) { _, _ -> deselectAll() }
                        .setNegativeButton(R.string.dialog_test_result_all_unselect_negavite, null)
                        .show()
            }

            override
            fun onWordSpeak(word: Word) {
                super.onWordSpeak(word)
                SpeechPlayer.getInstance().play(this@TestResultActivity, word)
            }

            override
            // super handles the click first, then a coroutine saves the change: withUpdatedWords
            // builds updated content for this word, and a null result means nothing is saved,
            // while notifyWordChanged runs in every case.
            fun onCheckBoxClicked(word: Word) {
                super.onCheckBoxClicked(word)
                this@TestResultActivity.launch {
                    // 教材が未取得の場合は取得してから保存する
                    val current = bookContent
                    if (current != null) {
                        current.withUpdatedWords(listOf(word), current.bookCover.isMyWordbook)?.let {
                            bookContentRepository.save(it)
                        }
                    } else {
                        // The content loaded here is also stored in bookContent, so later clicks
                        // reuse it instead of loading again.
                        val loaded = bookContentRepository.load(this@TestResultActivity.bookId, this@TestResultActivity.chapterIds)
                        bookContent = loaded
                        loaded.withUpdatedWords(listOf(word), loaded.bookCover.isMyWordbook)?.let {
                            bookContentRepository.save(it)
                        }
                    }
                    AccountManager.getInstance().notifyWordChanged(this@TestResultActivity)
                }
            }
        }

        binding.recyclerView.adapter = adapter
        // Swipe gestures through SwipeCallback are attached only when the account does not have
        // the redesign.
        if (!AccountManager.getInstance().hasRedesign(this)) {
            ItemTouchHelper(SwipeCallback(this, adapter)).attachToRecyclerView(binding.recyclerView)
        }

        adapter.setWords(learnWords)
        adapter.setMode(Mode.DEFAULT)

        // For 10 words with 7 mastered, the header shows 7 out of 10 and onNotAllLearned plays; an
        // empty list gives 0 == 0 and counts as all learned.
        val totalCount = learnWords.size
        val rightCount = learnWords.count { word -> word.isMastered }

        if (totalCount == rightCount) {
            SpeechPlayer.getInstance().onAllLearned(this)
        } else {
            SpeechPlayer.getInstance().onNotAllLearned(this)
        }

        // The header shows the nickname, the score and the pro banner state, and its two buttons
        // decide where the user goes next.
        header = TestResultHeaderView(this).apply {
            setNickName(AccountManager.getInstance().getNickName(this@TestResultActivity))

            setScore(rightCount, totalCount)

            val isPro = AccountManager.getInstance().isPro(this@TestResultActivity)
            setProBanner(isPro)

            setOnClickListener(object : TestResultHeaderView.ActionListener {
                override
                fun onAgainClicked() {
                    // マイ単語帳の学習を促す問題集が出ている場合
                    if (shouldShowMyWordUpsell(this@TestResultActivity)) {
                        // This dialog takes the place of a new test; the return keeps this screen
                        // open, and only the positive button opens the pro explanation.
                        AlertDialog.Builder(this@TestResultActivity).apply {
                            setTitle(R.string.alert_title_show_pro_subscribe_from_my_vocabulary)
                            setMessage(R.string.alert_description_show_pro_subscribe_from_my_vocabulary)
                            setPositiveButton(R.string.dialog_button_more_detail_text) { _, _ ->
                                startActivity(PrirovexProExplainActivity.createIntent(this@TestResultActivity, EntryPoint.USER_GENERATED_WORDS, null))
                            }
                            setNegativeButton(R.string.cancel) { _, _ ->
                                // なにもしない
                            }
                        }.show()
                        return
                    } else  { // 通常の場合
                        // Recommend step 2 starts the test again and step 3 goes to learning; any
                        // other value starts nothing, but the screen still finishes below.
                        when (AppPrefs.getRecommendStep(this@TestResultActivity)) {
                            2 -> {
                                val isRedesign = AccountManager.getInstance().getEnableRedesign(this@TestResultActivity)
                                // With the redesign, this package's TestActivity is used; without
                                // it, LegacyTestActivity is used.
                                startActivity(if (notMastery) {
                                    if (isRedesign) {
                                        TestActivity.createNotMasteryIntent(this@TestResultActivity, this@TestResultActivity.bookId, this@TestResultActivity.chapterIds)
                                    } else {
                                        LegacyTestActivity.createNotMasteryIntent(this@TestResultActivity, this@TestResultActivity.bookId, this@TestResultActivity.chapterIds)
                                    }
                                } else {
                                    if (isRedesign) {
                                        TestActivity.createIntent(this@TestResultActivity, null, this@TestResultActivity.bookId, this@TestResultActivity.chapterIds)
                                    } else {
                                        LegacyTestActivity.createIntent(this@TestResultActivity, null, this@TestResultActivity.bookId, this@TestResultActivity.chapterIds)
                                    }
                                })
                            }
                            3 -> {
                                val isRedesign = AccountManager.getInstance().getEnableRedesign(this@TestResultActivity)
                                startActivity(if (notMastery) {
                                    if (isRedesign) {
                                        // In step 3 the redesign flag picks the ui.test
                                        // TestActivity, while without it this package's
                                        // TestActivity is used.
                                        link.prirovex.mikanandroid.ui.test.TestActivity.createNotMasteryIntent(this@TestResultActivity, this@TestResultActivity.bookId, this@TestResultActivity.chapterIds)
                                    } else {
                                        TestActivity.createNotMasteryIntent(this@TestResultActivity, this@TestResultActivity.bookId, this@TestResultActivity.chapterIds)
                                    }
                                } else {
                                    if (isRedesign) {
                                        // The imported ui.learn LearnActivity serves the redesign,
                                        // and the legacy.ui.learn one is written out in full for
                                        // the other case.
                                        LearnActivity.createIntent(this@TestResultActivity, this@TestResultActivity.bookId, this@TestResultActivity.chapterIds)
                                    } else {
                                        link.prirovex.mikanandroid.legacy.ui.learn.LearnActivity.createIntent(this@TestResultActivity, this@TestResultActivity.bookId, this@TestResultActivity.chapterIds)
                                    }
                                })
                            }
                            else -> {
                            }
                        }
                        // Finishing after startActivity takes this screen off the back stack, so
                        // back from the new screen does not return here.
                        this@TestResultActivity.finish()
                    }
                }

                override
                fun onBackClicked() {
                    this@TestResultActivity.finish()
                }
            })
        }

        adapter.setHeader(header)
        adapter.setHeader(View.inflate(this, R.layout.header_test_result_word_list, null))

        val localNotifier = LocalNotifier
        localNotifier.init(this@TestResultActivity)

        // Runs after setWords because steps 1 to 3 read adapter positions and view holders of the
        // word rows.
        showTutorialStep()

        localNotifier.init(this@TestResultActivity)

        // Pro未加入でリスニングモードの場合
        val listeningMode = AppPrefs.getListeningMode(this)
        // Only for non-pro users in listening mode: after the reward grant, the mode falls back to
        // EnglishToJapanese whenever RewardHelper does not report "Listening" as granted.
        if (!AccountManager.getInstance().isPro(this) && listeningMode == "Listening") {
            RewardHelper.grant(this, "reward_listening")
            if (!RewardHelper.isGranted(this, "Listening")) {
                AppPrefs.setListeningMode(this, "EnglishToJapanese")
            }
        }

        // At most one dialog appears: other categories first, then the learn suggestion, then the
        // review dialog; thanks to short-circuiting, a later check and the preference it writes
        // are not reached once an earlier dialog shows.
        if (!showOtherCategoriesDialog(totalCount, rightCount) && !showLearnSuggestionDialog(totalCount, rightCount)) {
            showReviewDialog(totalCount, rightCount)
        }

        showNotAchieveNotification()

        // The share text fills the message format with the header's evaluation, its advice and the
        // link string, and the image comes from the header's evaluation image resource.
        binding.shareButton.setOnClickListener {
            val message = String.format(getString(R.string.test_result_share_message),
                    header.geniusEvaluation,
                    header.advice,
                    getString(R.string.onelink_url))
            ShareHelper.share(this,
                    message,
                    getString(R.string.onelink_url),
                    ShareHelper.image(this, header.evaluationImageResource))
        }
    }

    // 件数が10以下ならローカル通知を登録し、それより多ければ通知を止めて以後は表示しない
    private fun showNotAchieveNotification() {
        val pref = PreferenceManager.getDefaultSharedPreferences(this)
        // The flag defaults to true, and once it is set to false below this method returns at once
        // on every later call.
        if (!pref.getBoolean("key_should_show_notification_not_achieve_user_left", true)) return

        // With 10 or fewer not-achieved records, a local push opening NavCategory is scheduled
        // with a delay value of 60; with 11 or more, NOT_ACHIEVE_TARGET is sent instead and the
        // flag is cleared.
        if (LearningRecords.getNotAchieveCount(realm) <= 10) {
            LocalNotifier.notifyLocal(this, "", getString(R.string.local_push_content_text_not_achieve_user), 60, LocalPush.Screen.NavCategory)
        } else {
            LocalNotifier.notify(this, NotificationType.NOT_ACHIEVE_TARGET.value)

            pref.edit().putBoolean("key_should_show_notification_not_achieve_user_left", false).apply()
        }
    }

    /**
     * Only tutorial steps 4 and 5 qualify, and the view model's fetchReviews then decides from the
     * counts whether ReviewDialogFragment is shown.
     */
    private fun showReviewDialog(totalCount: Int, rightCount: Int) {
        val shouldShow = TutorialPrefs.getTutorialStep(this) == 4 || TutorialPrefs.getTutorialStep(this) == 5
        if (!shouldShow) {
            return
        }

        val fetched = viewModel.fetchReviews(this, totalCount, rightCount, false)
        if (fetched) {
            // ダイアログ表示
            ReviewDialogFragment.newInstance().S3(supportFragmentManager, null)
        }
    }

    /**
     * Returns true when the dialog is shown; a boolean preference limits it to one showing ever,
     * and it needs tutorial step 4 or 5 plus at most one category in LearningRecords.
     */
    private fun showOtherCategoriesDialog(totalCount: Int, rightCount: Int): Boolean {
        val pref = PreferenceManager.getDefaultSharedPreferences(this)

        val isShown = pref.getBoolean("key_showd_learn_suggestion_other_category", false)
        val isTarget = TutorialPrefs.getTutorialStep(this) == 4 || TutorialPrefs.getTutorialStep(this) == 5
        // For 10 words, 10 correct gives 1.0 and 3 correct gives 0.3, and both qualify, while 4
        // gives 0.4 and does not; 0 words gives 0/0, which is NaN and fails both comparisons.
        val percent = (rightCount.toDouble() / totalCount)

        // 教材が1つ以下で、すべて正解 もしくは 7割以上間違いの場合
        if (!isShown && isTarget && LearningRecords.getCategories(realm).size <= 1 && (percent >= 0.999 || percent <= 0.3)) {
            // Marked as shown before display, so the dialog does not return even if it is
            // dismissed without a choice.
            pref.edit().putBoolean("key_showd_learn_suggestion_other_category", true).apply()

            AlertDialog.Builder(this)
                    .setTitle("mikanには50を超える教材があります\uD83D\uDCDA")
                    .setMessage("他の教材も見てみますか？\u2708\uFE0F")
                    .setPositiveButton("見てみる") { _, _ ->
                        pref.edit().putBoolean("key_should_show_tutorial_step_test_result_last", true).apply()
                        // Choosing to look sets the tutorial step to 4 and a flag for the last
                        // tutorial step, logs the click, then finishes this screen.
                        TutorialPrefs.setTutorialStep(this, 4)
                        Analytics.log(AnalyticsEvent.CLICK, null, "screen_exam_result", "ok_dialog_recommend_other_categories", null)
                        this.finish()
                    }
                    .setNegativeButton("今はいい") { _, _ ->
                        Analytics.log(AnalyticsEvent.CLICK, null, "screen_exam_result", "cancel_dialog_recommend_other_categories", null)
                    }
                    .show()
            // The impression is logged when the dialog is shown, apart from the two click events.
            Analytics.log(AnalyticsEvent.IMPRESSION, null, "screen_exam_result", "dialog_recommend_other_categories", null)

            return true
        }

        return false
    }

    /**
     * Each step points a TutorialView at one target: step 0 at the header, step 1 at the first
     * word row, steps 2 and 3 at the checkbox in adapter position 2. A click stores the next step
     * and calls this method again, and a step whose target row is missing skips to 4.
     */
    private fun showTutorialStep() {
        when (TutorialPrefs.getTutorialStep(this)) {
            0 -> {
                Tutorial.first()

                // The share button stays hidden for the whole tutorial and comes back only when
                // step 3 completes.
                binding.shareButton.visibility = View.GONE
                tutorialView = TutorialView.show(this, header, getString(R.string.text_label_test_result_tutorial_first), object : TutorialView.Listener {
                    override fun onTargetClick(viewLegacy: TutorialView) {
                        TutorialPrefs.setTutorialStep(this@TestResultActivity, 1)
                        showTutorialStep()
                    }

                    override fun onTargetCancel(viewLegacy: TutorialView) {
                    }
                })
                tutorialView?.start()

                // The pro banner is shown during step 0 whatever the account's pro status.
                header.setProBanner(true)
            }
            1 -> {
                Tutorial.second()
                binding.shareButton.visibility = View.GONE

                // With no words there is no row to point at, so the tutorial jumps to step 4
                // without guiding anything more in this visit.
                if (adapter.wordCount == 0) {
                    TutorialPrefs.setTutorialStep(this, 4)
                    return
                }
                // Waits for the list to stop scrolling so that the row at firstWordPosition is
                // laid out; the listener removes itself once that holder is found and stays
                // attached until then.
                binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        // スクロールが止まったら対象の行を案内する
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            tutorialHolder = binding.recyclerView.findViewHolderForAdapterPosition(adapter.firstWordPosition) as? WordListAdapter.ViewHolder
                            val holder = tutorialHolder
                            if (holder != null) {
                                tutorialView = TutorialView.show(this@TestResultActivity, holder.itemView, getString(R.string.text_label_test_result_tutorial_second), object : TutorialView.Listener {
                                    override fun onTargetClick(viewLegacy: TutorialView) {
                                        holder.itemView.performClick()
                                        TutorialPrefs.setTutorialStep(this@TestResultActivity, 2)
                                        showTutorialStep()
                                    }

                                    override fun onTargetCancel(viewLegacy: TutorialView) {
                                    }
                                })
                                tutorialView?.start()
                                binding.recyclerView.removeOnScrollListener(this)
                            }
                        }
                    }
                })

                // When v2() gives null or a position at or past firstWordPosition, a one-pixel
                // smooth scroll is still made so the listener gets an idle state; otherwise the
                // list scrolls smoothly to the first word.
                val manager = binding.recyclerView.layoutManager as? LinearLayoutManager
                val visiblePosition = manager?.v2()
                if (visiblePosition == null || visiblePosition >= adapter.firstWordPosition) {
                    binding.recyclerView.smoothScrollBy(0, 1)
                } else {
                    binding.recyclerView.smoothScrollToPosition(adapter.firstWordPosition)
                }
            }
            2 -> {
                Tutorial.third()
                binding.shareButton.visibility = View.GONE

                // Position 2 must already have a bound holder; if it has none, the tutorial goes
                // to step 4 and no overlay is shown.
                tutorialHolder = binding.recyclerView.findViewHolderForAdapterPosition(2) as? WordListAdapter.ViewHolder
                if (tutorialHolder == null) {
                    TutorialPrefs.setTutorialStep(this, 4)
                    return
                }

                // The step is saved as 3 before the checkbox click and the re-entry, so step 3
                // opens on the same checkbox.
                tutorialCheckBox = tutorialHolder?.binding?.checkBox
                tutorialView = TutorialView.show(this, tutorialCheckBox, getString(R.string.text_label_test_result_tutorial_third), object : TutorialView.Listener {
                    override fun onTargetClick(viewLegacy: TutorialView) {
                        TutorialPrefs.setTutorialStep(this@TestResultActivity, 3)
                        tutorialCheckBox?.performClick()
                        showTutorialStep()
                    }

                    override fun onTargetCancel(viewLegacy: TutorialView) {
                    }
                })
                tutorialView?.start()
            }
            3 -> {
                Tutorial.last()
                binding.shareButton.visibility = View.GONE

                tutorialHolder = binding.recyclerView.findViewHolderForAdapterPosition(2) as? WordListAdapter.ViewHolder
                if (tutorialHolder == null) {
                    TutorialPrefs.setTutorialStep(this, 4)
                    return
                }

                tutorialCheckBox = tutorialHolder?.binding?.checkBox
                tutorialView = TutorialView.show(this, tutorialCheckBox, getString(R.string.text_label_test_result_tutorial_last), object : TutorialView.Listener {
                    override fun onTargetClick(viewLegacy: TutorialView) {
                        // Completing the tutorial stores step 4, scrolls back to the top, shows
                        // the share button again and opens the pro explanation.
                        Tutorial.complete()
                        TutorialPrefs.setTutorialStep(this@TestResultActivity, 4)

                        binding.recyclerView.scrollToPosition(0)

                        binding.shareButton.visibility = View.VISIBLE

                        openProExplain()
                    }

                    override fun onTargetCancel(viewLegacy: TutorialView) {
                    }
                })
                tutorialView?.start()
            }
            else -> {
            }
        }
    }

    /**
     * Passes the after-tutorial scene and the review image's resource entry name, a string rather
     * than an id, to the pro explanation screen.
     */
    private fun openProExplain() {
        val extra = HashMap<ExtrasKey, String>()
        extra[ExtrasKey.EXTRA_RECOMMEND_DIALOG_SCENE] = ExtrasKey.EXTRA_RECOMMEND_DIALOG_SCENE__AFTER_TUTORIAL.value
        extra[ExtrasKey.EXTRA_RECOMMEND_DIALOG_IMAGE] = resources.getResourceEntryName(R.drawable.img_review_request_dialog)
        startActivity(PrirovexProExplainActivity.createIntent(this, EntryPoint.AFTER_TUTORIAL, extra))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The listener is set when the menu exists, because it toggles the select_mode_group and
        // writes the selected count into the toolbar title.
        adapter.setSelectionListener { selectedCount ->
            val isNoneSelected = selectedCount == 0
            menu.setGroupVisible(R.id.select_mode_group, !isNoneSelected)
            if (isNoneSelected) {
                binding.toolbar.setTitle(R.string.nav_title_test_result)
            } else {
                binding.toolbar.title = getString(R.string.nav_title_word_list_item_selected, selectedCount)
            }
        }
        menuInflater.inflate(R.menu.test_result_menu, menu)
        // Hidden at first; it only appears once the listener reports at least one selected word.
        menu.setGroupVisible(R.id.select_mode_group, false)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Cancelling job before closing realm stops pending coroutines before the Realm instance goes
     * away.
     */
    override fun onDestroy() {
        super.onDestroy()

        tutorialView?.dismiss()

        job.cancel()
        realm.close()
        adapter.release()
    }

    /**
     * Only R.id.add does anything, but every item returns true and counts as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.add) {
            val selectedWords = adapter.selectedWords
            // The result comes back in onActivityResult, which clears the selection afterwards.
            startActivityForResult(UgRankSelectActivity.createIntent(this, selectedWords), UgRankSelectActivity.requestCode())
        }
        return true
    }

    override
    fun onPause() {
        super.onPause()
        // Lets the adapter save its state each time the screen pauses.
        adapter.saveState()
    }

    override
    fun onResume() {
        super.onResume()

        // Each resume, the two positions from the layout manager's u2() and x2() are passed to
        // updateVisibleRange.
        val firstVisiblePos = (binding.recyclerView.layoutManager as LinearLayoutManager).u2()
        val lastVisiblePos = (binding.recyclerView.layoutManager as LinearLayoutManager).x2()
        adapter.updateVisibleRange(firstVisiblePos, lastVisiblePos)
    }

    private class WordIdComparator : Comparator<Word> {
        /**
         * Orders words by ascending id through compareTo on the id values.
         */
        override fun compare(lhs: Word, rhs: Word): Int = lhs.id compareTo rhs.id
    }
}
