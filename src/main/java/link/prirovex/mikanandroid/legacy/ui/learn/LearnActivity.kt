/*
 * Runs a timed flashcard learning session for one book and a set of chapters. Launch extras go to
 * LearnViewModel. Each emitted state loads the word pool from Realm on an IO thread and then fills
 * a SwipeDeck with a batch capped by the daily goal. Every card gets a countdown driven by a
 * java.util.Timer ticking every 10 ms, and running out of time swipes the card left. When the deck
 * empties, progress goes to Realm, analytics are logged, and book content is updated in a
 * coroutine before a finish dialog offers another batch, a test or leaving. learnWords is drained
 * batch by batch into sessionWords, and answeredCount decides whether back or stop pauses the
 * session or simply leaves.
 */
package link.prirovex.mikanandroid.legacy.ui.learn

import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.google.firebase.perf.FirebasePerformance
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.prirovex.mikanandroid.PrirovexApplication
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.legacy.Toaster
import link.prirovex.mikanandroid.legacy.data.firestore.datasource.BookDataSource
import link.prirovex.mikanandroid.legacy.domain.model.BookContent
import link.prirovex.mikanandroid.legacy.ui.learn.card.SwipeDeck
import link.prirovex.mikanandroid.legacy.ui.learn.finish.LearnFinishDialogFragment
import link.prirovex.mikanandroid.legacy.ui.test.TestActivity
import adapter.CardAdapter
import analytics.TestAnalytics
import databinding.LegacyActivityLearnBinding
import db.CategoryRepository
import db.LearnSessionLoader
import db.WordProgressUpdater
import db.WordUtils
import dialog.QuitLearnDialogFragment
import model.AccountManager
import model.LearnSession
import model.Word2
import repository.BookContentRepository
import review.ReviewPrompt
import stats.Stopwatch
import util.AppPrefs
import link.prirovex.mikanandroid.legacy.ErrorReporter
import util.Features
import util.Logger
import util.SoundPrefs
import util.SpeechPlayer
import util.StudyPrefs
import util.TimerPrefs
import util.TtsHelper
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext

/**
 * Serves as the LearnButton listener for the next and previous buttons, through onPressed, and as
 * the CoroutineScope behind the launch call in cardsDepleted.
 */
class LearnActivity : BaseLearnActivity(), LearnButton.Listener, CoroutineScope {
    /**
     * The first access inflates the layout and sets it as the content view. onCreate never touches
     * binding, so the layout is only set when onViewModelState runs for the first state.
     */
    private val binding: LegacyActivityLearnBinding by lazy {
        DataBindingUtil.setContentView<LegacyActivityLearnBinding>(this, R.layout.legacy_activity_learn)
    }

    private val viewModel by viewModels<LearnViewModel>()

    /**
     * Read from the intent in setup. It makes loadWords query not-mastered words and makes the
     * finish dialog open the not-mastery test.
     */
    private var studyNotMastery: Boolean = false
    private var finishDialog: LearnFinishDialogFragment? = null
    private var userManager: AccountManager = AccountManager.getInstance()
    /**
     * Built during construction, so hideSwipeTask is posted to the main thread's looper.
     */
    private val handler: Handler = Handler()
    /**
     * Hides the swipe hint. startTimer posts it one second before the card's time limit.
     */
    private val hideSwipeTask = Runnable { binding.swipeDeck.hideSwipe() }

    private var timer: Timer? = null

    /**
     * Pool of words not yet shown. setLearnSession removes each batch from its front.
     */
    private var learnWords: MutableList<Word2> = ArrayList()
    /**
     * Current batch, bound to the CardAdapter. Its size is the denominator of the card counter.
     */
    private var sessionWords: List<Word2> = ArrayList()
    /**
     * Grows across every batch of this activity and feeds the finish dialog and the test intent.
     */
    private val completedWords = mutableListOf<Word2>()
    /**
     * Milliseconds spent on the current card, 10 per tick. Both startTimer and advanceTimer change
     * it while holding this activity's monitor.
     */
    private var elapsedMillis: Int = 0
    /**
     * One id per activity instance, attached to every card log.
     */
    private val sessionId = UUID.randomUUID().toString()
    /**
     * Used only until setup replaces it with the TimerPrefs value.
     */
    private var timeLimitMillis: Int = 5000
    /**
     * Set before super.onCreate, so the load time given to trackLoadTime also covers base-class
     * creation.
     */
    private var startedAt = -1L
    /**
     * Reset for each batch in setLearnSession. cardsDepleted measures the batch duration from it.
     */
    private var startTime: Long = 0L
    /**
     * Correct answers in the current batch. cardsDepleted resets it to 0, and back, stop and
     * resume all branch on it.
     */
    private var answeredCount: Int = 0
    /**
     * Lets only the first observed state launch load-time tracking. The launched block, and
     * onDestroy, clear it.
     */
    private var active: Boolean = true
    private var learnSession: LearnSession? = null
    private var pauseDialog: QuitLearnDialogFragment? = null

    @Inject
    lateinit var bookContentRepository: BookContentRepository

    private var trace: com.google.firebase.perf.metrics.Trace? = null

    private var cardStartTime: Long = 0L

    private lateinit var bookId: String
    @Inject
    lateinit var bookDataSource: BookDataSource
    private lateinit var chapterIds: List<String>

    /**
     * Stays null until a state arrives. cardsDepleted fetches the content itself when it is still
     * null.
     */
    private var bookContent: BookContent? = null

    /**
     * Coroutines started with launch run on Dispatchers.IO, and the getter builds a fresh Job on
     * every access.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + Job()

    /**
     * Subscription of the word load, disposed in onDestroy.
     */
    private var wordsDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        startedAt = System.currentTimeMillis()
        super.onCreate(savedInstanceState)
        // Without a book id the activity finishes and returns before anything is loaded.
        bookId = intent.getStringExtra(KEY_BOOK_ID) ?: run { finish(); return }
        // createIntent stores the ids as a serializable ArrayList, which is read back here.
        chapterIds = intent.getSerializableExtra(KEY_CHAPTER_IDS) as ArrayList<String>? ?: run {
            finish()
            return
        }
        viewModel.load(bookId, chapterIds)
        // Every state emission goes through setup, which rebuilds the session.
        viewModel.state.observe(this, ::onViewModelState)
    }

    private fun onViewModelState(state: LearnViewModel.LearnState) {
        if (active) {
            // Waits for the STARTED state before reporting the load time.
            lifecycleScope.launchWhenStarted {
                viewModel.trackLoadTime(startedAt)
                active = false
            }
        }
        // This is the first use of binding, so the layout is inflated at this point.
        binding.progressBar.visibility = View.GONE
        binding.learnLayout.visibility = View.VISIBLE
        bookContent = state.bookContent
        setup(state)
    }

    fun setup(model: LearnViewModel.LearnState) {
        volumeControlStream = AudioManager.STREAM_MUSIC
        // The trace spans word loading and deck setup, and setupSwipeDeck stops it. loadWords adds
        // a miss_words metric when the pool is empty.
        trace = FirebasePerformance.getInstance().newTrace("start_learn")
        trace?.start()

        timeLimitMillis = TimerPrefs.getTimeLimit(this)
        userManager = AccountManager.getInstance()
        // The bar counts down: advanceTimer sets progress to the remaining milliseconds.
        binding.timerBar.max = timeLimitMillis
        binding.swipeDeck.setHardwareAccelerationEnabled(true)
        // The buttons stay disabled until setupSwipeDeck installs the callbacks and enables them.
        binding.btnNext.isEnabled = false
        binding.btnPrev.isEnabled = false
        if (SoundPrefs.isOn(this)) {
            binding.soundButton.background = ContextCompat.getDrawable(this, R.drawable.animation_sound_on)
        } else {
            binding.soundButton.background = ContextCompat.getDrawable(this, R.drawable.ic_sound_off)
        }
        studyNotMastery = intent.getBooleanExtra(KEY_NOT_MASTERY, false)

        binding.soundButton.setOnClickListener { onSoundToggle(it) }
        binding.btnNext.setOnClickListener { onFastForward(it) }
        binding.btnPrev.setOnClickListener { onSlowDown(it) }
        // loadWords runs on an IO thread and the results arrive on the main thread. Exactly one
        // path runs: onNext means no cards, onComplete builds the deck, and an error finishes
        // through onLoadError.
        wordsDisposable = Observable.create<Any> { subscriber -> loadWords(subscriber, model) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onNoCards() }, { throwable -> onLoadError(throwable) }, { setupSwipeDeck() })
    }

    private fun setupSwipeDeck() {
        binding.swipeDeck.setEventCallback(object : SwipeDeck.EventCallback {
            override fun onIncorrect(item: Word2, cardId: Int, adapterIndex: Int) {
                // Logs one more than the stored missCount and adds the elapsed seconds to
                // learnTime (2350 ms adds 2.35). answeredCount is unchanged and the timer
                // restarts.
                logCard(item.id.toString(), item.spelling, "incorrect", cardId, item.missCount + 1, item.isReview, adapterIndex)
                item.learnTime = item.learnTime + elapsedMillis / 1000.0
                startTimer()
            }

            override fun onCorrect(item: Word2, cardId: Int, adapterIndex: Int) {
                logCard(item.id.toString(), item.spelling, "correct", cardId, item.missCount, item.isReview, adapterIndex)
                item.learnTime = item.learnTime + elapsedMillis / 1000.0
                answeredCount += 1
                // With 10 session words, the third correct answer shows 4 of 10. After the last
                // one no timer restarts, leaving the deck to report depletion.
                if (answeredCount < sessionWords.size) {
                    updateCardCount(answeredCount + 1)
                    startTimer()
                }
            }

            override fun cardsDepleted(words: List<Word2>) {
                binding.progressBar.visibility = View.VISIBLE
                // Realm work runs synchronously in the callback. The instance is closed before the
                // dialog is built.
                val realm = Realm.getDefaultInstance()
                // The study mode falls back to "normal" when none is stored.
                WordProgressUpdater.update(realm, words, AppPrefs.getMode(this@LearnActivity, "normal"), false)
                learnSession = LearnSessionLoader.load(realm)
                val masteredCount = CategoryRepository.countMasteredWords(realm)
                realm.close()
                // Grows across batches, so the dialog shows the running total and not just this
                // batch.
                completedWords.addAll(words)
                answeredCount = 0

                var totalTime = 0.0
                var missCount = 0
                // Sums misses and learn time over the finished batch only.
                for (word in words) {
                    missCount += word.missCount
                    totalTime += word.learnTime
                }
                val category = userManager.getCategory(this@LearnActivity).name
                val rank = userManager.getRank(this@LearnActivity)
                TestAnalytics.logLearnFinish(category, rank, sessionWords.size, totalTime, missCount, userManager.getCourse(this@LearnActivity), this@LearnActivity)
                StudyPrefs.setStudying(this@LearnActivity, false)
                SpeechPlayer.getInstance().stop(this@LearnActivity)

                // Works on copies of the stored id sets. A word marked isReview goes only to the
                // reviewed set. An id in both sets counts twice in learnedWordCount.
                val learnedIds = HashSet(learnSession?.learnedIds ?: emptySet())
                val reviewedIds = HashSet(learnSession?.reviewedIds ?: emptySet())
                for (word in words) {
                    if (word.isReview) {
                        reviewedIds.add(word.id)
                        continue
                    }
                    learnedIds.add(word.id)
                }
                // With 30 learned and 5 reviewed ids stored, plus 8 new and 2 reviewed unseen ids
                // in this batch, the count is 38 + 7 = 45.
                val learnedWordCount = learnedIds.size + reviewedIds.size

                val finishDialog = LearnFinishDialogFragment()
                // The remaining target is the target minus learnedWordCount. Misses plus the batch
                // size gives the attempts, so 10 words with 4 misses shows 14.
                finishDialog.setStats(
                        completedWords.size,
                        learnWords.size,
                        learnSession?.dayCount ?: 0,
                        learnedWordCount,
                        userManager.getLearnedWordCount(this@LearnActivity),
                        userManager.getTargetWordCount(this@LearnActivity) - learnedWordCount,
                        missCount + sessionWords.size,
                        totalTime,
                        bookContent?.cover?.isPromoted ?: false
                )
                finishDialog.setListener(object : LearnFinishDialogFragment.LearnFinishListener {
                    override fun onLearnAgain() {
                        // Takes the next batch from learnWords. When the pool is already empty,
                        // the new batch is empty.
                        setLearnSession()
                    }

                    override fun onStartTest() {
                        val intent = if (studyNotMastery) {
                            TestActivity.createNotMasteryIntent(this@LearnActivity, bookId, chapterIds)
                        } else {
                            TestActivity.createIntent(this@LearnActivity, completedWords, bookId, chapterIds)
                        }
                        finishDialog.startActivity(intent)
                        finish()
                    }

                    override fun onHome() {
                        finish()
                    }
                })
                // Stored on the field so onStop knows a finish is pending and setLearnSession can
                // clear it.
                this@LearnActivity.finishDialog = finishDialog
                cancelTimer()
                ReviewPrompt.onLearnFinished(this@LearnActivity)

                // Analytics
                val manager = AccountManager.getInstance()
                val firebaseBundle = Bundle()
                firebaseBundle.putString("current_category", manager.getCategory(this@LearnActivity).name)
                firebaseBundle.putString("current_rank", manager.getRank(applicationContext).toString())
                firebaseBundle.putString("word_amount", completedWords.size.toString())
                firebaseBundle.putString("total_time", totalTime.toString())
                firebaseBundle.putString("total_time", AppPrefs.getTotalTime(this@LearnActivity))
                PrirovexApplication.from(this@LearnActivity).logEvent("learned_card", firebaseBundle)

                val stopwatch = Stopwatch()
                // Milliseconds since this batch started in setLearnSession.
                val elapsed = System.currentTimeMillis() - startTime
                // On the IO dispatcher this records stats, the learning record and the book
                // progress in order, and only then returns to Main to show the dialog.
                launch {
                    stopwatch.record(elapsed, words.size, masteredCount)
                    AccountManager.getInstance().recordLearning(this@LearnActivity)
                    val content = bookContent
                    if (content != null) {
                        // applyLearnedWords may return null, in which case nothing is saved.
                        val updated = content.applyLearnedWords(words, bookContent?.cover?.isPromoted == true)
                        if (updated != null) {
                            bookContentRepository.update(updated)
                        }
                    } else {
                        // Book content was not loaded yet, so fetch it before saving progress
                        val fetched = bookContentRepository.fetch(bookId, chapterIds)
                        val updated = fetched.applyLearnedWords(words, fetched.cover.isPromoted)
                        if (updated != null) {
                            bookContentRepository.update(updated)
                        }
                    }
                    withContext(Dispatchers.Main) {
                        // Once state has been saved the dialog is not shown. The progress bar is
                        // hidden either way.
                        if (!supportFragmentManager.isStateSaved) {
                            this@LearnActivity.finishDialog?.show(supportFragmentManager, FRAGMENT_TAG_LEARN_FINISH)
                        }
                        binding.progressBar.visibility = View.GONE
                    }
                }
            }

            override fun onSwipeEmpty() {
                // Restarts the top card's countdown from zero after the deck resets it.
                cancelTimer()
                binding.swipeDeck.resetTopCard()
                startTimer()
            }
        })
        binding.btnNext.isEnabled = true
        binding.btnPrev.isEnabled = true
        binding.btnNext.setListener(this)
        binding.btnPrev.setListener(this)
        binding.progressBar.visibility = View.GONE
        setLearnSession()
        // By now setLearnSession has already removed the batch, so learnWords[0] is the first word
        // of the next batch, not of the shown one.
        if (Features.isAutoMuteEnabled() && learnWords.size > 0 && learnWords[0].isAutoMute) {
            SoundPrefs.set(this@LearnActivity, false)
            binding.soundButton.background = ContextCompat.getDrawable(this@LearnActivity, R.drawable.ic_sound_off)
        }
        trace?.stop()
    }

    private fun onNoCards() {
        Toaster.show(getString(R.string.error_message_on_no_card_learn_activity))
        finish()
    }

    private fun onSoundToggle(view: View) {
        // Flips the stored preference. Only the on state starts the drawable's animation.
        val shouldTurnOn = !SoundPrefs.isOn(this)
        if (shouldTurnOn) {
            binding.soundButton.background = ContextCompat.getDrawable(this, R.drawable.animation_sound_on)
            val animationDrawable = binding.soundButton.background as AnimationDrawable
            animationDrawable.start()
        } else {
            binding.soundButton.background = ContextCompat.getDrawable(this, R.drawable.ic_sound_off)
        }
        SoundPrefs.set(this, shouldTurnOn)
    }

    private fun onFastForward(view: View) {
        // The next and previous buttons trigger the same deck swipes, right and left, as a gesture
        // does.
        binding.swipeDeck.swipeRight(240)
    }

    private fun onSlowDown(view: View) {
        binding.swipeDeck.swipeLeft(240)
    }

    private fun loadWords(subscriber: ObservableEmitter<Any>, model: LearnViewModel.LearnState) {
        val realm = Realm.getDefaultInstance()
        // Study mode 3 loads relearn words. Otherwise the "All" category uses the state's category
        // ids, and any other category uses the current category. In both of those branches the
        // not-mastery flag takes precedence.
        learnWords = if (userManager.selectedStudyMode == 3) {
            WordUtils.getRelearnWords(this, realm, userManager.selectedRelearnType, model.legacyCategoryIds.toTypedArray(), model.isUserGenerated)
        } else if (userManager.getSelectedCategory(this) == "All") {
            if (studyNotMastery) {
                WordUtils.getNotMasteryWords(this, realm)
            } else WordUtils.getLearnWordsForAll(realm, this, model.legacyCategoryIds.toTypedArray())
        } else {
            if (studyNotMastery) {
                WordUtils.getNotMasteryWords(this, realm)
            } else {
                WordUtils.getLearnWords(realm, this)
            }
        }
        // Loaded here and loaded again after each batch, so the finish stats use current data.
        learnSession = LearnSessionLoader.load(realm)
        realm.close()
        // An empty pool emits onNext and returns without completing, which routes to onNoCards.
        if (learnWords.isEmpty()) {
            Logger.log("learnWords = null or empty")
            trace?.incrementMetric("miss_words", 1)
            subscriber.onNext(Any())
            return
        }
        subscriber.onComplete()
    }

    fun onLoadError(e: Throwable?) {
        if (e != null) {
            ErrorReporter.report(e)
        }
        finish()
    }

    private fun startTimer() {
        // Holds the same monitor as @Synchronized advanceTimer, so a tick in progress never mixes
        // with the reset.
        synchronized(this) {
            elapsedMillis = 0
            timer?.cancel()
        }
        // Each card gets a new non-daemon Timer firing every 10 ms with no delay, so the default
        // 5000 ms limit takes 500 ticks.
        timer = Timer(false)
        timer?.schedule(object : TimerTask() {
            override fun run() {
                advanceTimer()
            }
        }, 0, 10)

        removeHideCallbacks()
        // With the default 5000 ms limit, the hint is hidden after 4000 ms.
        handler.postDelayed(hideSwipeTask, timeLimitMillis - 1000L)
        // Start of the card, used as the first timestamp of each logCard entry.
        cardStartTime = System.currentTimeMillis()
    }

    private fun cancelTimer() {
        timer?.cancel()
        removeHideCallbacks()
    }

    private fun removeHideCallbacks() {
        handler.removeCallbacks(hideSwipeTask)
    }

    override fun onPressed(motionEvent: MotionEvent) {
        binding.swipeDeck.hideSwipe()
    }

    override fun onBackPressed() {
        // Before any correct answer, back leaves at once. Otherwise the timer stops and the quit
        // dialog appears.
        if (answeredCount == 0) {
            super.onBackPressed()
            return
        }
        onBackDuringStudy()
        pauseDialog?.show(supportFragmentManager)
    }

    private fun onBackDuringStudy() {
        cancelTimer()
        // Cancels the countdown and builds the dialog. Continue restarts the card's timer from
        // zero, and quit logs the exit and finishes.
        pauseDialog = QuitLearnDialogFragment.newInstance(0).apply {
            setListener(object : QuitLearnDialogFragment.Listener {
                override fun onContinue() {
                    startTimer()
                }

                override fun onQuit() {
                    val category = userManager.getCategory(this@LearnActivity).name
                    val rank = userManager.getRank(this@LearnActivity)
                    TestAnalytics.logQuit(category, rank, sessionWords.size, userManager.getCourse(this@LearnActivity), this@LearnActivity)
                    finish()
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Shows the dialog prepared by onStop when returning to an unfinished session.
        if (pauseDialog?.isAdded != true) {
            if (answeredCount != 0) {
                pauseDialog?.show(supportFragmentManager)
            }
        }
    }

    @Synchronized
    private fun advanceTimer() {
        // Runs on the Timer thread. The bar shows the remaining time, so 1200 elapsed of 5000
        // gives 3800.
        this.elapsedMillis += 10
        binding.timerBar.progress = timeLimitMillis - elapsedMillis

        invalidateParent()
        // When time runs out, this timer stops and the timeout is handled on the UI thread.
        if (elapsedMillis >= timeLimitMillis) {
            timer?.cancel()
            runOnUiThread(this::onTimeout)
        }
    }

    private fun onTimeout() {
        // A timeout counts as a left swipe, and the next card starts a new countdown.
        binding.swipeDeck.swipeLeft(180)
        startTimer()
    }

    private fun invalidateParent() {
        // Each tick posts an invalidate and a relayout of parent_layout to the UI thread.
        this@LearnActivity.runOnUiThread {
            findViewById<View>(R.id.parent_layout).invalidate()
            findViewById<View>(R.id.parent_layout).requestLayout()
        }
    }

    private fun updateCardCount(count: Int) {
        binding.learnCountText.text = String.format(getString(R.string.text_labeL_learn_count), count, sessionWords.size)
    }

    fun setLearnSession() {
        startTime = System.currentTimeMillis()
        finishDialog = null
        val dailyGoal = AppPrefs.getDailyGoal(this)
        // The batch is the smaller of the pool size and the daily goal. With 47 words and a goal
        // of 20 the batch is 20, leaving 27. With 12 left it is 12.
        val sessionSize = if (learnWords.size > dailyGoal) dailyGoal else learnWords.size
        sessionWords = ArrayList(learnWords.subList(0, sessionSize))
        if (sessionSize > 0) {
            // Removes the copied words from the front one at a time, so the next batch starts
            // after them.
            for (i in 0..sessionSize - 1) {
                learnWords.removeAt(0)
            }
        }

        val adapter = CardAdapter(this, sessionWords)
        adapter.setReversed(userManager.getCategory(this).isReversed)
        binding.swipeDeck.setAdapter(adapter)
        // answeredCount is 0 here on a fresh load and after depletion, so the counter starts at 1.
        updateCardCount(answeredCount + 1)
        startTimer()

        TestAnalytics.logStart(userManager.getCategory(this).name, userManager.getRank(this), sessionWords.size, userManager.getCourse(this), this)
    }

    override fun onStop() {
        super.onStop()
        // Mid-session, this prepares the pause dialog for onResume. With nothing answered and no
        // finish dialog pending, the activity finishes.
        if (answeredCount > 0) {
            if (pauseDialog?.isAdded != true) onBackDuringStudy()
        } else {
            if (finishDialog == null) finish()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The sound animation is restarted whenever focus changes, as long as the on drawable is
        // set.
        if (binding.soundButton.background is AnimationDrawable) {
            val animationDrawable = binding.soundButton.background as AnimationDrawable
            animationDrawable.start()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the ticking timer, the pending hide task and the word load.
        timer?.cancel()
        removeHideCallbacks()
        wordsDisposable?.dispose()
        active = false
    }

    /**
     * Callers fill these slots with the word id, spelling, result, card id, miss count, review
     * flag and adapter index.
     */
    private fun logCard(
            q: String,
            a: String,
            res: String,
            startIndex: Int,
            memorize: Int,
            speaking: Boolean,
            cardCount: Int
    ) {
        TestAnalytics.logCard(
                this,
                q,
                a,
                res,
                cardStartTime,
                System.currentTimeMillis(),
                startIndex,
                memorize,
                sessionId,
                speaking,
                sessionWords.size,
                cardCount
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // A successful TTS check turns speech on for the account. Any other result reports TTS
            // as unavailable.
            REQUEST_CODE_TTS_SETTINGS -> {
                if (resultCode == android.app.Activity.RESULT_OK) {
                    TtsHelper.handleCheckResult(this, data)
                    userManager.setTtsEnabled(this, true)
                    TtsHelper.onTtsReady(this)
                } else {
                    TtsHelper.onTtsUnavailable(this)
                }
            }
        }
    }

    companion object {
        private const val REQUEST_CODE_TTS_SETTINGS = 2
        private const val KEY_NOT_MASTERY = "key_not_mastery"
        private const val KEY_BOOK_ID = "key_book_id"
        private const val KEY_CHAPTER_IDS = "key_chapter_ids"
        private const val FRAGMENT_TAG_LEARN_FINISH = "tag_learn_finish_dialog"

        /**
         * No not-mastery extra is set, so this launch reads it as false.
         */
        @JvmStatic
        fun createIntent(
                context: Context,
                bookId: String,
                chapterIds: List<String>
        ): Intent {
            return Intent(context, LearnActivity::class.java).apply {
                    putExtra(KEY_BOOK_ID, bookId)
                    // The cast needs chapterIds to be an ArrayList at runtime.
                    putExtra(KEY_CHAPTER_IDS, chapterIds as ArrayList<String>)
            }
        }
    }
}
