/*
 * Shows the outcome of a vocabulary test. The launching screen passes the tested words, a
 * not-mastery flag, a book id and chapter ids as intent extras. The activity reads these in
 * onCreate, starts the view model, and builds the screen in setupContent each time the view
 * model's result emits. That build step sorts and lists the words, records whether every word was
 * remembered, and adds a header that can restart study in the saved learn mode. It then runs the
 * step-based tutorial kept by AchievementNavigator, and afterwards shows at most one suggestion
 * dialog.
 */
package link.prirovex.mikanandroid.ui.test

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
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
import androidx.lifecycle.Observer
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.EventTracker as AnalyticsTracker
import analytics.EventAction as EventType
import analytics.ExtraKey
import analytics.ProExplainSource
import link.mikan.mikanandroid.data.type.SortMode
import analytics.TutorialEvents as TutorialTracker
import link.prirovex.mikanandroid.legacy.HistoryItem
import data.UserPreferences
import databinding.ActivityTestResultBinding
import decoration.WordDividerDecoration as ItemSpacingDecoration
import onboarding.ui.ReviewDialogFragment as ReviewRequestDialog
import app.util.TutorialProgress as AchievementNavigator
import helper.AchievementStatus
import link.mikan.mikanandroid.utils.RewardPrefs as RewardManager
import link.mikan.mikanandroid.utils.ShareHelper
import util.StudyTypeResolver
import helper.SubscribeResultHandler
import navigation.WordNavigator
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.ui.learn.LearnActivity
import link.prirovex.mikanandroid.ui.speaking.SpeakingExamActivity
import link.prirovex.mikanandroid.ui.subscribe.PrirovexProExplainActivity
import link.prirovex.mikanandroid.ui.user_generated.UgRankSelectActivity
import link.prirovex.mikanandroid.ui.word_list.WordAdapter
import link.prirovex.mikanandroid.ui.word_list.WordListSwipeCallback
import link.prirovex.mikanandroid.utils.DateParser
import notification.LocalNotifier
import app.notification.alarm.ReminderKind as NotificationType
import push.NotificationCategory
import tutorial.TutorialBubble
import link.prirovex.mikanandroid.ui.user_generated.BaseActivity as BaseLoadingActivity

/**
 * テスト結果Activity。
 */
class TestResultActivity : BaseLoadingActivity() {

    companion object {
        /**
         * Both lists are cast to ArrayList so they can go in as Serializable extras, so callers
         * must pass ArrayList instances or the cast throws ClassCastException. The extra keys must
         * match the ones onCreate reads.
         */
        fun createIntent(context: Context, learnedWords: List<HistoryItem>, notMastery: Boolean, bookId: String, chapterIds: List<String>): Intent {
            var intent = Intent(context, TestResultActivity::class.java)
            intent.putExtra("key_learn_words", learnedWords as ArrayList<HistoryItem>)
            intent.putExtra("key_not_mastery", notMastery)
            intent.putExtra("key_book_id", bookId)
            intent.putExtra("key_chapter_ids", chapterIds as ArrayList<String>)
            return intent
        }
    }

    /**
     * The layout is only inflated and set as content view on first access, which is inside
     * setupContent, so nothing is shown until the view model's result first emits.
     */
    private val binding: ActivityTestResultBinding by lazy {
        DataBindingUtil.setContentView<ActivityTestResultBinding>(this, R.layout.activity_test_result)
    }

    private val viewModel: TestResultViewModel by viewModels()
    private lateinit var header: TestResultHeaderView

    /**
     * The adapter is lazy because its callbacks use bookId and chapterIds, which are lateinit and
     * only assigned in onCreate. It is first touched in setupContent, after those fields are set.
     */
    private val wordListAdapter: WordAdapter by lazy {
        val activity = this
        object : WordAdapter(activity, true) {
            override fun onUnselectAllRequested() {
                // Asks for confirmation before dropping the whole selection. Only the positive
                // button calls clearSelection, and the negative button just closes the dialog.
                AlertDialog.Builder(activity)
                        .setTitle(getString(R.string.dialog_test_result_all_unselect_title))
                        .setMessage(getString(R.string.dialog_test_result_all_unselect_message))
                        .setPositiveButton(getString(R.string.dialog_test_result_all_unselect_positive)) { _, _ ->
                            clearSelection()
                        }
                        .setNegativeButton(R.string.dialog_test_result_all_unselect_negavite, null)
                        .show()
            }

            override fun onWordClick(word: HistoryItem) {
                super.onWordClick(word)
                // Passes the view model's current learnAvailable flag, which showLoading and
                // hideLoading toggle, to the word detail screen.
                WordNavigator.instance().openWordDetail(activity, word, viewModel.learnAvailable)
            }

            override fun onWordSelect(word: HistoryItem) {
                super.onWordSelect(word)
                // Each selected word is written as study data against the book and chapters this
                // result was opened for.
                viewModel.recordStudyData(bookId, chapterIds, word)
            }
        }
    }

    /**
     * Holds the words from the intent. setupContent replaces it with a copy sorted by sortKey, and
     * remembered counts are computed from that list.
     */
    private var learnedWords: List<HistoryItem> = ArrayList()
    /**
     * When true, the header's again action opens the not-mastery test in modes 2 and 3, instead of
     * the normal test or learn screen.
     */
    private var notMastery = false
    private lateinit var bookId: String
    private lateinit var chapterIds: List<String>

    // チュートリアル
    private var tutorialBubble: TutorialBubble? = null
    /**
     * The row that the tutorial bubble is anchored to in steps 1 to 3.
     */
    private var selectedViewHolder: WordAdapter.WordViewHolder? = null
    /**
     * The check box inside the anchored row. Steps 2 and 3 point at it, and step 2 clicks it when
     * the bubble advances.
     */
    private var tutorialCheckBox: CheckBox? = null
    /**
     * Set by the first back press during the tutorial, and cleared again 2000 ms later, so only a
     * second press inside that window leaves.
     */
    private var backPressArmed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent = getIntent()
        @Suppress("UNCHECKED_CAST")
        learnedWords = intent.getSerializableExtra("key_learn_words") as List<HistoryItem>
        notMastery = intent.getBooleanExtra("key_not_mastery", false)

        // A missing book id or chapter list closes the screen before the view model is
        // initialised, so the lateinit fields are never read unset.
        val nullableBookId = intent.getStringExtra("key_book_id")
        if (nullableBookId == null) {
            finish()
            return
        }
        bookId = nullableBookId

        val nullableChapterIds = intent.getSerializableExtra("key_chapter_ids") as ArrayList<String>?
        if (nullableChapterIds == null) {
            finish()
            return
        }
        chapterIds = nullableChapterIds

        viewModel.init(bookId, chapterIds)

        // setupContent runs on every emission of the result, not just the first, and the emitted
        // model itself is not read here.
        viewModel.result.observe(this, Observer<TestResultViewModel.TestResultModel> { setupContent() })
    }

    fun setupContent() {
        setSupportActionBar(binding.toolbar)

        // キーでソート
        learnedWords = learnedWords.sortedBy { it.sortKey() }

        // RecyclerView設定
        binding.recyclerView.addItemDecoration(ItemSpacingDecoration(this))
        binding.recyclerView.setAdapter(wordListAdapter)

        if (!UserPreferences.getInstance().isSwipeGuideShown(this)) {
            // The swipe handler is attached only while the user preference says the swipe guide
            // has not yet been shown.
            ItemTouchHelper(WordListSwipeCallback(this, wordListAdapter)).attachToRecyclerView(binding.recyclerView)
        }
        wordListAdapter.setWords(learnedWords)
        wordListAdapter.setSortMode(SortMode.DEFAULT)

        // 達成状況
        val wordCount = learnedWords.size
        // Counts the remembered words. For example, 7 remembered out of 10 marks the achievement
        // incomplete, and 10 out of 10 marks it complete. An empty list also counts as complete,
        // since 0 equals 0.
        var rememberedWordCount = 0
        for (word in learnedWords) {
            if (word.isRemembered) {
                rememberedWordCount++
            }
        }
        if (wordCount == rememberedWordCount) {
            AchievementStatus.get().markComplete(this)
        } else {
            AchievementStatus.get().markIncomplete(this)
        }

        // ヘッダー
        header = TestResultHeaderView(this)
        header.setNickName(UserPreferences.getInstance().getNickName(this))
        header.updateResult(rememberedWordCount, wordCount)
        val isProUser = UserPreferences.getInstance().isProUser(this)
        // The pro banner state comes from isProUser. Tutorial step 0 later calls
        // setProBanner(true) on the same header.
        header.setProBanner(isProUser)

        header.setOnClickListener(object : TestResultHeaderView.OnResultActionListener {
            override fun onAgainClick() {
                val activity = this@TestResultActivity
                // A non-pro user whose user-generated learning is available gets a subscription
                // prompt instead of a restart. The return keeps this activity open.
                if (canShowProSubscribePrompt(activity)) {
                    AlertDialog.Builder(activity)
                            .setTitle(R.string.alert_title_show_pro_subscribe_from_my_vocabulary)
                            .setMessage(R.string.alert_description_show_pro_subscribe_from_my_vocabulary)
                            .setPositiveButton(R.string.dialog_button_more_detail_text) { _, _ ->
                                activity.startActivity(
                                        PrirovexProExplainActivity.createIntent(activity, ProExplainSource.USER_GENERATED_WORDS, null))
                            }
                            .setNegativeButton(R.string.cancel) { _, _ -> }
                            .show()
                    return
                }

                // 2: テスト, 3: 学習, 4: スピーキング
                val learnMode = StudyTypeResolver.getLearnMode(activity)
                // A learn mode other than 2, 3 or 4 starts nothing, but the activity still
                // finishes below.
                when (learnMode) {
                    2 -> {
                        val intent = if (notMastery)
                            TestActivity.createNotMasteryIntent(activity, bookId, chapterIds)
                        else
                            TestActivity.createIntent(activity, null, bookId, chapterIds)
                        activity.startActivity(intent)
                    }
                    3 -> {
                        val intent = if (notMastery)
                            TestActivity.createNotMasteryIntent(activity, bookId, chapterIds)
                        else
                            LearnActivity.createIntent(activity, bookId, chapterIds)
                        activity.startActivity(intent)
                    }
                    4 -> {
                        val enableRedesign = UserPreferences.getInstance().getEnableRedesign(activity)
                        if (enableRedesign) {
                            activity.startActivity(SpeakingExamActivity.createIntent(activity, bookId, chapterIds))
                        } else {
                            activity.startActivity(SpeakingExamActivity.createIntent(activity, bookId, chapterIds))
                        }
                    }
                }
                // Closes the result screen once the next study screen has been started.
                activity.finish()
            }

            override fun onBackClick() {
                finish()
            }
        })

        // Two header views are added ahead of the words: the result header first, then the word
        // list header.
        wordListAdapter.addHeaderView(header)
        val wordListHeader = View.inflate(this, R.layout.header_test_result_word_list, null)
        wordListAdapter.addHeaderView(wordListHeader)

        LocalNotifier.cancelAll(this)
        startTutorial()

        LocalNotifier.cancelAll(this)

        // A non-pro user whose quiz type is "Listening" is granted the listening reward. If
        // RewardManager then reports no "Listening" reward, the quiz type falls back to
        // "EnglishToJapanese".
        val quizType = StudyTypeResolver.getQuizType(this)
        if (!UserPreferences.getInstance().isProUser(this) && quizType == "Listening") {
            RewardManager.grant(this, "reward_listening")
            if (!RewardManager.hasReward(this, "Listening")) {
                StudyTypeResolver.setQuizType(this, "EnglishToJapanese")
            }
        }

        // At most one dialog is shown per build. The other-category dialog comes first, then the
        // learn suggestion, then the review request, and each is tried only if the one before it
        // returned false or does not apply.
        if (!showOtherCategoryDialog(wordCount, rememberedWordCount)) {
            if (!showLearnSuggestionDialog(wordCount, rememberedWordCount)) {
                showReviewRequestDialog(wordCount, rememberedWordCount)
            }
        }

        showNotAchieveNotification()

        binding.shareButton.setOnClickListener { this.shareResult() }
        val layoutManager = binding.recyclerView.layoutManager as LinearLayoutManager
        // Hands the adapter whatever range the layout manager reports at this moment, right after
        // the adapter and headers were set.
        val firstViewPosition = layoutManager.findFirstVisibleItemPosition()
        val lastViewPosition = layoutManager.findLastVisibleItemPosition()
        wordListAdapter.updateVisibleRange(firstViewPosition, lastViewPosition)
    }

    /**
     * 目標未達成ユーザー向けの通知を設定する
     */
    private fun showNotAchieveNotification() {
        val preference = PreferenceManager.getDefaultSharedPreferences(this)
        // The flag defaults to true, so the check runs until a user with more than 10 remembered
        // words has been seen once.
        if (!preference.getBoolean("key_should_show_notification_not_achieve_user_left", true)) {
            return
        }
        // With 10 or fewer remembered words, a notification is scheduled with a delay argument of
        // 60 and the flag stays set, so this repeats on later results. Above 10, a
        // not-achieve-target notification is shown and the flag is cleared for good.
        if (viewModel.getTotalRememberWordCount() <= 10) {
            LocalNotifier.schedule(this, "", getString(R.string.local_push_content_text_not_achieve_user), 60, NotificationCategory.NavCategory)
        } else {
            LocalNotifier.show(this, NotificationType.NOT_ACHIEVE_TARGET.key())

            preference.edit()
                    .putBoolean("key_should_show_notification_not_achieve_user_left", false).apply()
        }
    }

    /**
     * True only for non-pro users whose user-generated learning is available. onAgainClick uses it
     * to choose between the prompt and a restart.
     */
    fun canShowProSubscribePrompt(context: Context): Boolean {
        return !UserPreferences.getInstance().isProUser(context) && viewModel.isUserGeneratedLearnAvailable()
    }

    override fun showLoading() {
        viewModel.learnAvailable = true
    }

    override fun hideLoading() {
        viewModel.learnAvailable = false
    }

    private fun shareResult() {
        // The share text is filled from the header's evaluation and advice plus the link string.
        // The same link is also passed as its own URL argument.
        val shareMessage = String.format(getString(R.string.test_result_share_message), header.geniusEvaluation, header.advice, getString(R.string.onelink_url))
        val shareUrl = getString(R.string.onelink_url)
        val shareImageUri = ShareHelper.getImageUri(this, header.evaluationImageResource)
        ShareHelper.share(this, shareMessage, shareUrl, shareImageUri)
    }

    /**
     * Returns true when the dialog was shown, so the caller skips the review request.
     */
    private fun showLearnSuggestionDialog(totalWordCount: Int, rememberedWordCount: Int): Boolean {
        val preference = PreferenceManager.getDefaultSharedPreferences(this)
        // Limits the dialog to once per calendar day by comparing the stored date string with
        // today's.
        val isDateSameAsLastShowDate = (preference.getString("key_date_show_learn_suggestion_dialog_date", "") == DateParser.todayString())
        val isTutorialFinished = AchievementNavigator.getTutorialStep(this) == 4 || AchievementNavigator.getTutorialStep(this) == 5
        val proUser = UserPreferences.getInstance().isProSubscribed(this)

        // 正答率が3割以下なら提案する
        val shouldSuggestMastered = rememberedWordCount == 0 || rememberedWordCount.toDouble() / totalWordCount <= 0.3
        if (!isDateSameAsLastShowDate && isTutorialFinished && shouldSuggestMastered && !proUser) {
            // The date is stored before the dialog shows, so dismissing it still counts as today's
            // showing.
            preference.edit().putString("key_date_show_learn_suggestion_dialog_date", DateParser.todayString()).apply()
            AlertDialog.Builder(this)
                    .setTitle(getString(R.string.dialog_learn_suggestion_title))
                    .setMessage(getString(R.string.dialog_learn_suggestion_message))
                    .setPositiveButton(getString(R.string.dialog_learn_suggestion_positive)) { dialog, which -> this@TestResultActivity.enableLearnSuggestion(dialog, which)
                    }
                    .setNegativeButton(getString(R.string.dialog_learn_suggestion_negative), null)
                    .show()
            return true
        }
        return false
    }

    private fun enableLearnSuggestion(dialog: DialogInterface, which: Int) {
        // Sets learn mode 3, which onAgainClick maps to the learn screen unless the result is in
        // not-mastery mode.
        StudyTypeResolver.setLearnMode(this, 3)
        Toast.makeText(this, R.string.toast_learn_suggestion_changed_notification, Toast.LENGTH_SHORT).show()
    }

    // ステップ0〜3の吹き出しを順に表示し、最後にステップ4（完了）にする
    private fun startTutorial() {
        // Each step's onNext stores the next step and calls this method again, so the steps chain
        // as 0 to 1 to 2 to 3 to 4. Steps 1 to 3 jump straight to 4 when no row can be anchored.
        // Steps 4 and above do nothing.
        when (AchievementNavigator.getTutorialStep(this)) {
            0 -> {
                TutorialTracker.logFirst()
                binding.shareButton.setVisibility(View.GONE)
                tutorialBubble = TutorialBubble.create(this, header, getString(R.string.text_label_test_result_tutorial_first), object : TutorialBubble.Listener {
                    override fun onNext(view: TutorialBubble) {
                        AchievementNavigator.setTutorialStep(this@TestResultActivity, 1)
                        startTutorial()
                    }

                    override fun onTutorialDismissed(view: TutorialBubble) {

                    }
                })
                tutorialBubble?.show()
                header.setProBanner(true)
            }
            1 -> {
                TutorialTracker.logSecond()
                binding.shareButton.setVisibility(View.GONE)

                // With no words there is no row to point at, so the tutorial goes to step 4
                // without any bubble.
                if (wordListAdapter.wordCount() == 0) {
                    AchievementNavigator.setTutorialStep(this, 4)
                } else {
                    // The bubble can only be anchored once the target row is laid out, so the
                    // listener waits for the scroll to settle. It then looks up the first
                    // unlearned position and removes itself after the bubble shows.
                    binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                            super.onScrollStateChanged(recyclerView, newState)
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                selectedViewHolder = binding.recyclerView.findViewHolderForAdapterPosition(wordListAdapter.firstUnlearnedPosition()) as? WordAdapter.WordViewHolder
                                val viewHolder = selectedViewHolder
                                if (viewHolder != null) {
                                    val activity = this@TestResultActivity
                                    tutorialBubble = TutorialBubble.create(activity, viewHolder.itemView, activity.getString(R.string.text_label_test_result_tutorial_second), object : TutorialBubble.Listener {
                                        override fun onNext(view: TutorialBubble) {
                                            // Clicks the anchored row before advancing, so step 2
                                            // starts from the state that click produces.
                                            viewHolder.itemView.performClick()
                                            AchievementNavigator.setTutorialStep(activity, 2)
                                            activity.startTutorial()
                                        }

                                        override fun onTutorialDismissed(view: TutorialBubble) {

                                        }
                                    })
                                    tutorialBubble?.show()
                                    binding.recyclerView.removeOnScrollListener(this)
                                }
                            }
                        }
                    })

                    val layoutManager = binding.recyclerView.getLayoutManager() as? LinearLayoutManager
                    val visibleFirstPosition: Int? = layoutManager?.findFirstCompletelyVisibleItemPosition()
                    // If the first fully visible item is above the first unlearned word, the list
                    // scrolls to that word. Otherwise a 1-pixel scroll is made so the idle
                    // callback still fires.
                    if (visibleFirstPosition != null && visibleFirstPosition < wordListAdapter.firstUnlearnedPosition()) {
                        binding.recyclerView.smoothScrollToPosition(wordListAdapter.firstUnlearnedPosition())
                    } else {
                        binding.recyclerView.smoothScrollBy(0, 1)
                    }
                }
            }
            2 -> {
                TutorialTracker.logThird()
                binding.shareButton.setVisibility(View.GONE)
                // Steps 2 and 3 anchor to the row at fixed adapter position 2. If it is not on
                // screen, the tutorial is closed at step 4.
                selectedViewHolder = binding.recyclerView.findViewHolderForAdapterPosition(2) as? WordAdapter.WordViewHolder

                if (selectedViewHolder == null) {
                    AchievementNavigator.setTutorialStep(this, 4)
                    return
                }
                tutorialCheckBox = selectedViewHolder?.check
                tutorialBubble = TutorialBubble.create(this, tutorialCheckBox, getString(R.string.text_label_test_result_tutorial_third), object : TutorialBubble.Listener {
                    override fun onNext(view: TutorialBubble) {
                        // The step is stored before the click, so startTutorial re-enters at step
                        // 3.
                        AchievementNavigator.setTutorialStep(this@TestResultActivity, 3)
                        tutorialCheckBox?.performClick()
                        startTutorial()
                    }

                    override fun onTutorialDismissed(view: TutorialBubble) {

                    }
                })
                tutorialBubble?.show()

            }
            3 -> {
                TutorialTracker.logLast()
                binding.shareButton.setVisibility(View.GONE)
                selectedViewHolder = binding.recyclerView.findViewHolderForAdapterPosition(2) as? WordAdapter.WordViewHolder
                if (selectedViewHolder == null) {
                    AchievementNavigator.setTutorialStep(this, 4)
                    return
                }
                tutorialCheckBox = selectedViewHolder?.check
                tutorialBubble = TutorialBubble.create(this, tutorialCheckBox, getString(R.string.text_label_test_result_tutorial_last), object : TutorialBubble.Listener {
                    override fun onNext(view: TutorialBubble) {
                        // Completing step 3 ends the tutorial. The step becomes 4, the list
                        // returns to the top and the share button reappears. Non-pro users then
                        // see the pro explanation.
                        TutorialTracker.logFinish()
                        AchievementNavigator.setTutorialStep(this@TestResultActivity, 4)
                        binding.recyclerView.scrollToPosition(0)
                        binding.shareButton.setVisibility(View.VISIBLE)
                        if (!UserPreferences().isProUser(this@TestResultActivity)) {
                            showProExplainFromTutorial()
                        }
                    }

                    override fun onTutorialDismissed(view: TutorialBubble) {

                    }
                })
                tutorialBubble?.show()

            }
            else -> {
            }
        }
    }

    private fun showProExplainFromTutorial() {
        val extra = HashMap<ExtraKey, String>()

        // Sends the scene key and the drawable's resource entry name, not its numeric id, as
        // extras to the pro explanation screen.
        extra[ExtraKey.EXTRA_RECOMMEND_DIALOG_SCENE] = ExtraKey.EXTRA_RECOMMEND_DIALOG_SCENE__AFTER_TUTORIAL.key()
        extra[ExtraKey.EXTRA_RECOMMEND_DIALOG_IMAGE] = resources.getResourceEntryName(R.drawable.img_review_request_dialog)

        startActivity(PrirovexProExplainActivity.createIntent(this, ProExplainSource.AFTER_TUTORIAL, extra))
    }

    private fun showReviewRequestDialog(totalWordCount: Int, rememberedWordCount: Int) {
        // Only users whose tutorial step is 4 or 5 are asked, matching the finished check used by
        // the other two dialogs.
        if (AchievementNavigator.getTutorialStep(this) != 4
                && AchievementNavigator.getTutorialStep(this) != 5) {
            return
        }
        if (viewModel.canReview(this, totalWordCount, rememberedWordCount, false)) {
            ReviewRequestDialog.newInstance().show(supportFragmentManager, null)
        }
    }

    /**
     * Returns true when shown, so the later dialogs are skipped.
     */
    private fun showOtherCategoryDialog(totalWordCount: Int, rememberedWordCount: Int): Boolean {
        val preference = PreferenceManager.getDefaultSharedPreferences(this)
        val alreadyShowd = preference.getBoolean("key_showd_learn_suggestion_other_category", false)
        val isTutorialFinished = AchievementNavigator.getTutorialStep(this) == 4 || AchievementNavigator.getTutorialStep(this) == 5
        // When both counts are zero, 0.0 divided by 0 gives NaN, so both range checks are false
        // and the dialog is not shown.
        val r = rememberedWordCount.toDouble() / totalWordCount

        val isSingleBook = viewModel.isSingleBookCover()
        val isOver99Percent = r >= 0.999
        val isLessThan30Percent = r <= 0.3
        // Shown at most once ever, for a finished tutorial and a single book cover, when the rate
        // is at least 0.999 or at most 0.3. For example, 7 of 10 gives 0.7, which is not shown.
        if (!alreadyShowd && isTutorialFinished && isSingleBook && (isOver99Percent || isLessThan30Percent)) {
            // The shown flag is saved before the dialog appears, so a cancelled dialog never
            // returns.
            preference.edit().putBoolean("key_showd_learn_suggestion_other_category", true).apply()
            AlertDialog.Builder(this)
                    .setTitle("mikanには50を超える教材があります\uD83D\uDCDA")
                    .setMessage("他の教材も見てみますか？\u2708\uFE0F")
                    .setPositiveButton("見てみる") { dialog, which -> onOtherCategoryOk(preference, dialog, which) }
                    .setNegativeButton("今はいい") { dialog, which -> onOtherCategoryCancel(dialog, which) }
                    .show()
            AnalyticsTracker.logEvent(EventType.IMPRESSION, null, "screen_exam_result", "dialog_recommend_other_categories", null)
            return true
        }
        return false
    }

    private fun onOtherCategoryOk(preference: SharedPreferences, dialog: DialogInterface, which: Int) {
        // Accepting sets the test-result-last tutorial flag, forces tutorial step 4, logs the
        // click and closes the screen.
        preference.edit().putBoolean("key_should_show_tutorial_step_test_result_last", true).apply()
        AchievementNavigator.setTutorialStep(this, 4)
        AnalyticsTracker.logEvent(EventType.CLICK, null, "screen_exam_result", "ok_dialog_recommend_other_categories", null)
        finish()
    }

    private fun onOtherCategoryCancel(dialog: DialogInterface, which: Int) {
        AnalyticsTracker.logEvent(EventType.CLICK, null, "screen_exam_result", "cancel_dialog_recommend_other_categories", null)
    }

    override fun onBackPressed() {
        val tutorialStep = AchievementNavigator.getTutorialStep(this)
        when (tutorialStep) {
            // During tutorial steps 0 to 3, leaving needs two back presses within 2000 ms. The
            // first press only shows a toast.
            0, 1, 2, 3 -> {
                if (backPressArmed) {
                    super.onBackPressed()
                } else {
                    backPressArmed = true
                    Toast.makeText(this, R.string.toast_text_back_button_on_tutrial, Toast.LENGTH_SHORT).show()
                    Handler().postDelayed({ this@TestResultActivity.backPressArmed = false }, 2000L)
                }
            }
            else -> if (wordListAdapter.isSelectionMode()) {
                wordListAdapter.clearSelection()
            } else {
                super.onBackPressed()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The listener gets the number of selected words. Zero hides the selection menu group and
        // restores the normal title. Any other count shows the group and puts the count in the
        // title.
        wordListAdapter.setOnSelectionChangedListener({
            val allDeselected = it == 0
            menu.setGroupVisible(R.id.select_mode_group, !allDeselected)
            if (allDeselected) {
                binding.toolbar.setTitle(R.string.nav_title_test_result)
            } else {
                binding.toolbar.setTitle(getString(R.string.nav_title_word_list_item_selected, it))
            }
        })
        val inflater = menuInflater
        inflater.inflate(R.menu.test_result_menu, menu)
        // The selection group starts hidden until the first selection change.
        menu.setGroupVisible(R.id.select_mode_group, false)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (tutorialBubble != null) {
            // Releases any tutorial bubble still held, then clears the adapter.
            tutorialBubble!!.release()
        }
        wordListAdapter.clear()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.add) {
            val selectedWords = wordListAdapter.getSelectedWords()
            // Request code 1 identifies the return from this rank selection in onActivityResult.
            // This method returns true for every menu item.
            startActivityForResult(UgRankSelectActivity.createIntent(this, selectedWords), 1)
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Returning from rank selection clears the selection, resets the title and reloads.
        // Request code 2 passes the subscription result to SubscribeResultHandler, and on
        // RESULT_OK also marks the paywall as seen.
        if (requestCode == 1) {
            wordListAdapter.clearSelection()
            binding.toolbar.setTitle(R.string.nav_title_test_result)
            reload()
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                SubscribeResultHandler.handleResult(this, data)
                UserPreferences.getInstance().setPaywallSeen(this, true)
                SubscribeResultHandler.onSubscribed(this)
            } else {
                SubscribeResultHandler.onSubscribeCancelled(this)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Tells the adapter the activity is pausing.
        wordListAdapter.onActivityPause()
    }
}
