/*
 * Runs a timed flashcard round: it reads a book id and chapter ids from the intent, asks
 * LearnViewModel to load the study model, and once the model arrives builds a swipe deck from the
 * model's word queue. Each card gets a countdown from a background Timer ticking every 10 ms, and
 * a Handler runnable advances the card one second before the limit. At the limit the card is
 * swiped left automatically and a new countdown starts. Swipes record remembered or forgotten
 * words and log analytics. When the deck finishes, results go to Realm, book content and study
 * records are updated in a coroutine, and a finish dialog offers home, another round or a test.
 * Shared fields such as currentIndex, sessionWords and elapsedMillis tie the lifecycle callbacks,
 * exit sheet and timer together.
 */
package link.prirovex.mikanandroid.ui.learn

import swipe.CardAdapter
import analytics.Analytics
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import countdown.CountdownCallback
import countdown.CountdownDialog
import databinding.ActivityLearnBinding
import databinding.DialogMannerBinding
import di.Injector
import link.prirovex.mikanandroid.legacy.HistoryItem
import data.UserPreferences
import sheet.BottomSheet
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.mikan.mikanandroid.PrirovexApplication
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.ui.learn.card.SwipeDeck
import link.prirovex.mikanandroid.ui.test.TestActivity
import recording.Recorder
import link.mikan.mikanandroid.ui.learn.finish.LearnFinishDialogFragment
import link.prirovex.mikanandroid.ui.test.getCategory
import link.prirovex.mikanandroid.ui.test.getCurrentRank
import link.prirovex.mikanandroid.ui.test.getLearnCount
import link.prirovex.mikanandroid.ui.test.getSelectedMode
import link.prirovex.mikanandroid.ui.test.setMannerDialogShown
import link.prirovex.mikanandroid.ui.test.shouldShowMannerDialog
import link.prirovex.mikanandroid.ui.test.updateLastStudied
import repository.WordStatus
import repository.WordStore
import util.AppLifecycle
import util.AppTracker
import util.ErrorReporter
import util.ErrorToast
import app.ui.ixsanex.FeatureFlags as Flags
import util.Logger
import util.StudyNotifier
import util.Reviews
import util.StudyTypeResolver
import util.AnswerSettings

class LearnActivity : LearnBaseActivity(), LearnButton.TouchListener, CoroutineScope {
    companion object {
        /**
         * The chapter list is stored as an ArrayList so it travels as a Serializable extra;
         * onCreate reads both extras back under these same key strings.
         */
        fun createIntent(context: Context, bookId: String, chapterIds: List<String>): Intent {
            return Intent(context, LearnActivity::class.java).apply {
                putExtra("key_book_id", bookId)
                putExtra("key_chapter_ids", chapterIds as ArrayList<String>)
            }
        }
    }

    lateinit var injector: Injector

    private val viewModel: LearnViewModel by viewModels()
    /**
     * Accessing binding for the first time calls setContentView, so the first member that touches
     * it is the one that inflates the layout.
     */
    private val binding: ActivityLearnBinding by lazy {
        DataBindingUtil.setContentView<ActivityLearnBinding>(this@LearnActivity, R.layout.activity_learn)
    }
    /**
     * Created during construction on the main thread, so resumeRunnable runs on the main thread.
     */
    private val handler = Handler()
    /**
     * Posted by startCountdown and by the countdown dialog callback to advance the current card
     * one second before the time limit; removeTimerCallback cancels it.
     */
    private val resumeRunnable = Runnable { bindDeckStart() }

    private var userManager = UserPreferences.getInstance()
    /**
     * Cards of the current round only, replaced by loadNextCards; its size is the denominator of
     * the card counter and goes into analytics.
     */
    private var sessionWords = mutableListOf<HistoryItem>()
    /**
     * Collects the words of every finished deck in this activity, so the finish dialog and the
     * test intent see all rounds, not just the last.
     */
    private val answeredWords = mutableListOf<HistoryItem>()
    /**
     * Chooses which TestActivity intent onStartTest builds.
     */
    private var notMastery : Boolean = false
    private var finishDialog : LearnFinishDialogFragment? = null
    private var countdownTimer : Timer? = null
    /**
     * Written by the timer thread in onTimerTick and reset in startCountdown, both while holding
     * the activity's monitor.
     */
    private var elapsedMillis = 0
    /**
     * Default of 5000 ms, replaced in setup by the AnswerSettings value.
     */
    private var timeLimitMillis = 5000
    /**
     * Position in the round; 0 means nothing answered yet, which onStop, onResume and
     * onBackPressed use to choose between closing and showing the exit sheet. Only right swipes
     * increment it, and onDeckFinished resets it.
     */
    private var currentIndex = 0
    private var sessionStartTime: Long = 0
    private var exitFragment: BottomSheet? = null
    private var mannerDialog: AlertDialog? = null
    /**
     * One random id per activity instance, sent with every answer event.
     */
    private val sessionId: String = UUID.randomUUID().toString()
    /**
     * When the current countdown began; logAnswerEvent sends it as the card's start time.
     */
    private var lastCardStart: Long = 0
    /**
     * Passed to sendViewReadyLog so the logged delay runs from activity creation to the first
     * model.
     */
    private var activityCreatedAt: Long = -1

    private var countdownFragment: CountdownDialog? = null

    private lateinit var bookId: String
    private lateinit var chapterIds: List<String>
    private lateinit var bookName: String

    private var learnTrace: Trace? = null

    /**
     * Used as a once-flag: onModelLoaded sends the view-ready log only while it is true, and
     * onDestroy clears it so a late emission sends nothing.
     */
    private var active = true

    // Implement CoroutineScope.
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + SupervisorJob()

    /**
     * If either extra is missing the activity finishes before any loading. Otherwise the view
     * model loads, and every emission of learnModel goes to onModelLoaded, so setup can run more
     * than once. A membership type other than 0 is treated as a member.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Taken before super.onCreate so the view-ready delay includes framework setup.
        activityCreatedAt = System.currentTimeMillis()
        super.onCreate(savedInstanceState)
        bookId = intent.getStringExtra("key_book_id") ?: run {
            finish()
            return
        }
        chapterIds = intent.getSerializableExtra("key_chapter_ids") as ArrayList<String>? ?: run {
            finish()
            return
        }
        val isMember = UserPreferences.getInstance().getMembershipType() != 0
        viewModel.load(bookId, chapterIds, isMember)
        viewModel.learnModel.observe(this) { onModelLoaded(it) }
    }

    /**
     * Reads settings, starts the "start_learn" performance trace (stopped at the end of bindDeck),
     * keeps the answer buttons disabled until the deck is bound, wires the clicks, and then checks
     * the word queue off the main thread.
     */
    fun setup(model: LearnViewModel.LearnModel) {
        bookName = model.bookContent.bookCover.book.name

        window.statusBarColor = ContextCompat.getColor(this@LearnActivity, R.color.gray_FAFAFA)
        volumeControlStream = AudioManager.STREAM_MUSIC

        learnTrace = FirebasePerformance.getInstance().newTrace("start_learn")
        learnTrace?.start()

        timeLimitMillis = AnswerSettings.getTimeLimit(this@LearnActivity)
        userManager = UserPreferences.getInstance()
        // The bar counts down: onTimerTick sets progress to the remaining milliseconds, so it
        // starts full and empties at the limit.
        binding.timerProgress.max = timeLimitMillis

        binding.swipeDeck.run {
            hardwareAccelerationEnabled = true
        }
        binding.correctButton.isEnabled = false
        binding.incorrectButton.isEnabled = false

        // createIntent puts no such extra, so this is false unless the caller added it.
        notMastery = intent.getBooleanExtra("key_not_mastery", false)

        binding.correctButton.setOnClickListener { onLargerClick(this@LearnActivity, it) }
        binding.incorrectButton.setOnClickListener { onSmallerClick(this@LearnActivity, it) }
        binding.closeButton.setOnClickListener { onExitClick(this@LearnActivity, it) }
        binding.pauseButton.setOnClickListener { onStartClick(this@LearnActivity, it) }

        // check if cards have been prepared
        // do bindDeck if prepared
        Observable.create<Any> { emitter ->
            // check if words are not null or empty
            val learnWords = viewModel.learnModel.value?.learnWords ?: mutableListOf()
            // An empty queue emits onNext, which shows an error toast and finishes; a non-empty
            // queue only completes, and only onComplete binds the deck. Returning after onNext
            // keeps the outcomes exclusive: 0 words gives a toast, 12 words gives bindDeck.
            if (learnWords.isEmpty()) {
                Logger.log("LearnActivity", "learnWords = null or empty")
                learnTrace?.incrementMetric("miss_words", 1)
                emitter.onNext(Any())
                return@create
            }
            emitter.onComplete()
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { ErrorToast.show(this, getString(R.string.error_message_on_no_card_learn_activity))
                            finish()
                        },
                        { e ->
                            e?.let { ErrorReporter.report(it) }
                            finish()
                        },
                        {
                            bindDeck(model)
                        })
    }

    /**
     * Installs the deck callbacks, enables the answer buttons and then starts the first round,
     * possibly after the manner dialog.
     */
    private fun bindDeck(model: LearnViewModel.LearnModel) {
        binding.swipeDeck.eventCallback = object : SwipeDeck.CardEventCallback {
            // Runs when every card in the round is done: it persists the words, totals the
            // results, builds the finish dialog and shows it once the book content update
            // finishes.
            override fun onDeckFinished(finishedCards: List<HistoryItem?>) { val words = finishedCards.filterNotNull()
                binding.loadingView.visibility = View.VISIBLE

                // Record swiped card
                val realm = Realm.getDefaultInstance()
                val studyType = StudyTypeResolver.getCategory(this@LearnActivity, "normal")
                WordStore.saveWords(realm, words)
                WordStatus.updateStatus(words, studyType, false)
                realm.close()
                viewModel.ensureInitialized(this@LearnActivity)

                // record learn info
                answeredWords.addAll(words)
                // Reset to 0 while finishDialog is set, so onStop neither shows the exit sheet nor
                // finishes while the dialog is up.
                currentIndex = 0

                // Sums repetition and answerTime over the finished words; repetitions 1, 0, 2 with
                // times 1.5, 2.0, 0.8 give correctCount 3 and totalTime 4.3.
                var correctCount = 0
                var totalTime = 0.0
                words.forEach { word: HistoryItem ->
                    correctCount += word.repetition
                    totalTime += word.answerTime
                }

                // ANALYTICS
                Analytics.logCardsDepleted(bookName, userManager.getCurrentRank(this@LearnActivity),
                        sessionWords.size, totalTime, correctCount, userManager.getLevel(this@LearnActivity), this@LearnActivity)

                AppLifecycle.setActive(this@LearnActivity, false)
                AppTracker.getInstance().onCardsLearned(this@LearnActivity)

                // FRAGMENT
                val oldLearned = viewModel.learnModel.value?.todayDailyStudyRecord?.numberOfWords ?: 0
                // Today's earlier count plus every word answered in this activity; 20 earlier plus
                // 10 answered gives 30, and the dialog also gets the total word count minus 30.
                val learned = oldLearned + answeredWords.size
                // This is the model's queue after loadNextCards removed the cards it took, so its
                // size is what a further round could still use.
                val remainingWords = viewModel.learnModel.value?.learnWords ?: mutableListOf()

                val dialog = LearnFinishDialogFragment(); dialog.setLearnResult(
                    answeredWords.size,
                    remainingWords.size,
                    oldLearned,
                    learned,
                    userManager.getTestedCount(this@LearnActivity),
                    userManager.getTotalWordCount(this@LearnActivity) - learned,
                    correctCount + sessionWords.size,
                    totalTime,
                    model.bookContent.bookCover.book.isCustom
                )
                // Home finishes, learn-again starts the next round from the remaining queue, and
                // start-test opens TestActivity and then finishes this activity.
                dialog.setListener(object : LearnFinishDialogFragment.LearnFinishListener {
                    override fun onHome() { finish() }
                    override fun onLearnAgain() { loadNextCards() }
                    override fun onStartTest() {
                        dialog.startActivity(
                                if (notMastery) TestActivity.createNotMasteryIntent(this@LearnActivity, bookId, chapterIds)
                                else TestActivity.createIntent(this@LearnActivity, answeredWords, bookId, chapterIds))
                        finish()
                    }
                })
                // Kept so onStop knows a finish dialog is pending; loadNextCards clears it for the
                // next round.
                finishDialog = dialog
                // Stopping the timer here prevents an automatic swipe while the results are being
                // saved and shown.
                stopCountdown()
                Recorder.record(this@LearnActivity)

                // ANALYTICS
                UserPreferences.getInstance().run {
                    Bundle().apply {
                        putString("current_category", bookName)
                        putString("current_rank", getCurrentRank(applicationContext).toString())
                        putString("word_amount", answeredWords.size.toString())
                        putString("total_time", totalTime.toString())
                        putString("total_time", StudyTypeResolver.getSelectedMode(this@LearnActivity))
                        PrirovexApplication.getAnalytics(this@LearnActivity).logEvent("learned_card", this)
                    }
                }

                // Measured from the start of this round, which loadNextCards records.
                val studyDuration = System.currentTimeMillis() - sessionStartTime
                // Runs on IO with applyLegacyWords moved to Default. The view model and the
                // last-studied date are updated only when a non-null content comes back, but the
                // dialog step on Main runs either way. Showing a dialog after state is saved would
                // throw, so in that case the dialog is skipped and only the loading view is
                // hidden.
                launch {
                    val content = model.bookContent
                    val updated = withContext(Dispatchers.Default) {
                        content.applyLegacyWords(words, content.bookCover.book.isCustom)
                    }
                    if (updated != null) {
                        viewModel.updateBookContent(updated)
                        viewModel.updateStudyStreakAndStudyRecord(studyDuration, words.size)
                        UserPreferences.getInstance().updateLastStudied(this@LearnActivity)
                    }
                    withContext(Dispatchers.Main){
                        if (!supportFragmentManager.isStateSaved) {
                            finishDialog?.show(supportFragmentManager, "tag_learn_finish_dialog")
                        }
                        binding.loadingView.visibility = View.GONE
                    }
                }
            }

            // Refills the deck and restarts the timer so the next card gets a full countdown.
            override fun onDeckEmpty() {
                stopCountdown()
                binding.swipeDeck.fillCards()
                startCountdown()
            }

            // Records the word as remembered and adds the elapsed time in seconds (2340 ms adds
            // 2.34). Only while cards remain does it update the counter and restart the countdown;
            // after the last of 10 cards currentIndex is 10 and the finish path takes over.
            override fun onCardSwipedRight(word: HistoryItem, index: Int, total: Int) {
                viewModel.recordRememberedWord(word)
                logAnswerEvent(word.wordId.toString(), word.question, "correct", index, word.repetition, word.isCorrect, total)

                word.answerTime = word.answerTime + (elapsedMillis / 1000.0)
                currentIndex++
                if (currentIndex < sessionWords.size) {
                    showCardCount(currentIndex + 1)
                    startCountdown()
                }
            }

            // Records the word as forgotten, logging repetition plus one, and restarts the
            // countdown, but leaves currentIndex unchanged so the counter does not move.
            override fun onCardSwipedLeft(item: HistoryItem?, index: Int, total: Int) { val word = item!!
                viewModel.recordForgottenWord(word)
                logAnswerEvent(word.wordId.toString(), word.question, "incorrect", index, word.repetition + 1, word.isCorrect, total)

                word.answerTime = word.answerTime + (elapsedMillis / 1000.0)
                startCountdown()
            }
        }

        // The buttons are enabled only after the callbacks exist, so their swipes always have a
        // handler.
        binding.correctButton.isEnabled = true
        binding.incorrectButton.isEnabled = true
        binding.correctButton.setListener(this@LearnActivity)
        binding.incorrectButton.setListener(this@LearnActivity)
        binding.loadingView.visibility = View.GONE

        // check manner mode
        val learnWords = viewModel.learnModel.value?.learnWords ?: mutableListOf()
        if (Flags.isEnabled() && learnWords.isNotEmpty()) {
            StudyNotifier.notifyLearned(this@LearnActivity, false)
        }
        // With the ringer silent or on vibrate, the manner dialog may come first and its confirm
        // button starts the round; otherwise the round starts at once.
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (audioManager.ringerMode != AudioManager.RINGER_MODE_NORMAL) {
            if (userManager.shouldShowMannerDialog(this@LearnActivity)) {
                showMannerDialog()
            } else {
                loadNextCards()
            }
        } else {
            loadNextCards()
        }
        // The trace covers setup through the start of the first round.
        learnTrace?.stop()
    }

    /**
     * Takes up to the configured learn count from the front of the model's queue and removes them
     * there, so each round continues where the last stopped: 25 queued with a count of 10 leaves
     * 15, and 4 queued takes all 4.
     */
    fun loadNextCards() {
        sessionStartTime = System.currentTimeMillis()
        finishDialog = null

        val learnWords = viewModel.learnModel.value?.learnWords ?: mutableListOf()
        val gotSize = Math.min(learnWords.size, StudyTypeResolver.getLearnCount(this))
        // Copied before the removals below, so sessionWords keeps its cards while the queue
        // shrinks.
        sessionWords = ArrayList(learnWords.subList(0, gotSize))

        // consume the cards taken for this session
        if (gotSize > 0) {
            for (i in 0 until gotSize) {
                learnWords.removeAt(0)
            }
        }

        val adapter = CardAdapter(this, sessionWords).apply { setBookName(this@LearnActivity.bookName) }
        // estimate padding
        val padding = if (isTablet(this)) {
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80f, resources.displayMetrics).toInt()
        } else {
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, resources.displayMetrics).toInt()
        }
        binding.swipeDeck.bindAdapter(adapter, padding + binding.headerLayout.measuredHeight)
        // currentIndex is 0 at the start of a round, so the counter shows 1 of the round size.
        showCardCount(currentIndex + 1)
        startCountdown()

        // Analytics
        val rankValue = userManager.getCurrentRank(this@LearnActivity)
        Analytics.logStart(bookName, rankValue, sessionWords.size, userManager.getLevel(this@LearnActivity), this@LearnActivity)
    }

    /**
     * Mid-round, builds the exit sheet (which stops the timer) for onResume to show; with no
     * progress and no pending finish dialog, leaving the screen ends the activity.
     */
    override fun onStop() {
        super.onStop()
        if (currentIndex > 0) {
            if (exitFragment?.isAdded != true) prepareExitFragment()
        } else if (finishDialog == null) {
            finish()
        }
    }

    /**
     * When returning mid-round, shows the exit sheet unless the manner dialog, countdown dialog or
     * sheet is already up. On the first resume exitFragment is null, so nothing is shown.
     */
    override fun onResume() {
        super.onResume()
        if (!(mannerDialog != null && mannerDialog!!.isShowing)) {
            if (!(countdownFragment?.isVisible == true || exitFragment?.isAdded == true || currentIndex == 0))
                exitFragment?.showSheet(supportFragmentManager)
        }
    }

    private fun removeTimerCallback() = handler.removeCallbacks(resumeRunnable)

    /**
     * Stops both the tick timer and the pending advance runnable.
     */
    override fun onDestroy() {
        super.onDestroy()

        countdownTimer?.cancel()
        removeTimerCallback()
        active = false
    }

    /**
     * Before any answer, back behaves normally; after that it pauses the timer and offers the exit
     * sheet.
     */
    override fun onBackPressed() {
        if(currentIndex == 0) super.onBackPressed()
        else {
            prepareExitFragment()
            exitFragment?.showSheet(supportFragmentManager)
        }
    }

    private fun logAnswerEvent(wordId: String, question: String, answer: String, cardCount: Int, repetition: Int, correct: Boolean, total: Int) {
        Analytics.logAnswer(this@LearnActivity, bookName,
            wordId, question, answer, lastCardStart, System.currentTimeMillis(), cardCount, repetition, sessionId,
            correct, sessionWords.size, total)
    }

    /**
     * Resets elapsed time under the same lock as onTimerTick, then replaces the timer with a new
     * one that ticks every 10 ms from now. With 5000 ms the card advances at 4000 ms and
     * auto-swipes after 500 ticks. Each call cancels the previous timer, so repeated restarts
     * still leave one timer running.
     */
    private fun startCountdown() {
        synchronized(this) {
            elapsedMillis = 0
            countdownTimer?.cancel()
        }
        countdownTimer = Timer(false).apply {
            schedule(object : TimerTask() {
                override fun run() {
                    onTimerTick()
                }
            }, 0, 10)
        }
        removeTimerCallback()
        handler.postDelayed(resumeRunnable, (timeLimitMillis - 1000).toLong())
        lastCardStart = System.currentTimeMillis()
    }

    private fun stopCountdown() {
        countdownTimer?.cancel()
        removeTimerCallback()
    }

    /**
     * Runs on the Timer thread. Remaining time drives the bar: with a 5000 ms limit, after 120
     * ticks elapsed is 1200 and progress is 3800.
     */
    @Synchronized
    private fun onTimerTick() {
        elapsedMillis += 10
        binding.timerProgress.progress = timeLimitMillis - elapsedMillis
        // Called every tick, so a layout pass is posted to the main thread about 100 times a
        // second.
        refreshLayout()

        if (elapsedMillis >= timeLimitMillis) {
            // Time-up is checked again on the main thread before the timer is cancelled, so one
            // countdown produces at most one automatic swipe. onTimeUp then starts a fresh countdown.
            runOnUiThread {
                if (elapsedMillis >= timeLimitMillis) {
                    countdownTimer?.cancel()
                    onTimeUp(this@LearnActivity)
                }
            }
        }
    }

    /**
     * Swipes left with 180 where the buttons pass 240, then restarts the countdown.
     */
    private fun onTimeUp(activity: LearnActivity) {
        activity.binding.swipeDeck.swipeCardLeft(180)
        activity.startCountdown()
    }

    /**
     * Stops the timer and builds a new sheet on each call without showing it; callers show it.
     * Continue restarts a full countdown, and quit logs the quit and finishes.
     */
    private fun prepareExitFragment() {
        stopCountdown()
        exitFragment = BottomSheet.newInstance(0)
        exitFragment?.setCallback(object : BottomSheet.Callback {
            override fun onContinue() = startCountdown()
            override fun onQuit() {
                val rankValue = userManager.getCurrentRank(this@LearnActivity)
                Analytics.logQuit(bookName, rankValue, sessionWords.size, userManager.getLevel(this@LearnActivity), this@LearnActivity)
                finish()
            }
        })
    }

    /**
     * Posts to the main thread because onTimerTick calls it from the Timer thread.
     */
    private fun refreshLayout() {
        runOnUiThread{
            findViewById<View>(R.id.parent_layout).invalidate()
            findViewById<View>(R.id.parent_layout).requestLayout()
        }
    }

    /**
     * Not cancelable, so only the confirm button closes it. That button records that the dialog
     * was shown and starts the first round.
     */
    private fun showMannerDialog() {
        val view = DialogMannerBinding.inflate(layoutInflater)
        mannerDialog = AlertDialog.Builder(this@LearnActivity)
            .setView(view.root)
            .setCancelable(false)
            .create()
        view.confirmButton.setOnClickListener {
            userManager.setMannerDialogShown(this@LearnActivity)
            mannerDialog?.dismiss()
            loadNextCards()
        }
        mannerDialog?.show()
    }

    private fun isTablet(context: Context): Boolean = context.resources.getBoolean(R.bool.is_tablet)

    /**
     * Fills the label with the one-based card position and the round size, such as 3 and 10.
     */
    private fun showCardCount(progress: Int) {
        binding.countText.apply {
            text = String.format(getString(R.string.text_labeL_learn_count), progress, sessionWords.size)
        }
    }

    /**
     * A touch on either answer button advances the card, the same action the handler runnable
     * takes.
     */
    override fun onTouch(event: MotionEvent) {
        binding.swipeDeck.advanceCard()
    }

    /**
     * Network state is passed to both the view model and the deck.
     */
    override fun onNetworkAvailable() {
        viewModel.setNetworkAvailable(true)
        binding.swipeDeck.networkState = true
    }

    override fun onNetworkLost() {
        viewModel.setNetworkAvailable(false)
        binding.swipeDeck.networkState = false
    }

    /**
     * Only request code 2 is handled: OK passes the result to Reviews and marks the user reviewed;
     * any other result is reported as cancelled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                Reviews.handleResult(this, data)
                userManager.setReviewed(this, true)
                Reviews.onReviewed(this)
            } else {
                Reviews.onReviewCanceled(this)
            }
        }
    }

    /**
     * The view-ready log is sent once per activity; the loading view is hidden and setup runs on
     * every emission.
     */
    private fun onModelLoaded(model: LearnViewModel.LearnModel) {
        if (active) {
            lifecycleScope.launchWhenCreated {
                viewModel.sendViewReadyLog(activityCreatedAt)
                active = false
            }
        }
        binding.loadingView.visibility = View.GONE
        binding.contentLayout.visibility = View.VISIBLE
        setup(model)
    }

    private fun bindDeckStart() {
        binding.swipeDeck.advanceCard()
    }

    /**
     * Pause builds the exit sheet, which stops the timer, and shows a countdown dialog. When it
     * finishes, the tick timer and advance runnable are restarted as in startCountdown but
     * elapsedMillis is not reset, so the bar continues from where it paused.
     */
    private fun onStartClick(activity: LearnActivity, view: View) {
        activity.prepareExitFragment()

        activity.countdownFragment =
            CountdownDialog.newInstance(object : CountdownCallback {
            override fun onCountdownFinished() {
                activity.countdownTimer =
                    Timer(false)
                activity.countdownTimer?.schedule(object : TimerTask() {
                    override fun run() {
                        activity.onTimerTick()
                    }
                }, 0, 10)
                activity.removeTimerCallback()
                activity.handler.postDelayed(activity.resumeRunnable,
                    (activity.timeLimitMillis - 1000).toLong())
                activity.lastCardStart = System.currentTimeMillis()
            }
        }, true)
        activity.countdownFragment?.show(activity.supportFragmentManager, null)
    }

    /**
     * Stops the timer and finishes; the sheet that was built is not shown.
     */
    private fun onExitClick(activity: LearnActivity, view: View) {
        activity.prepareExitFragment()
        activity.finish()
    }

    /**
     * Swipes left with 240, which goes through onCardSwipedLeft like a timed-out card.
     */
    private fun onSmallerClick(activity: LearnActivity, view: View) {
        activity.binding.swipeDeck.swipeCardLeft(240)
    }

    /**
     * Swipes right with 240, which goes through onCardSwipedRight and counts as remembered.
     */
    private fun onLargerClick(activity: LearnActivity, view: View) {
        activity.binding.swipeDeck.swipeCardRight(240)
    }

}
