/*
 * Runs a timed flashcard learning session: words load from Realm on a background thread, then are
 * dealt to a SwipeDeck in rounds of at most the configured card count. While a card is shown, a 10
 * ms Timer counts up toward the time limit and drives the progress bar, and a main-thread Handler
 * posts a timeout hint one second before the card is swiped away as unknown. CardSwipeListener
 * receives each answer and restarts the timer, and when a round's cards run out it saves the
 * learning record and stats. It then shows LearnFinishDialogFragment, whose listener starts
 * another round, opens the test screen or closes the activity. correctCount is shared state: it
 * numbers the current card and decides whether leaving mid-round shows the exit dialog.
 */
package link.mikan.mikanandroid.ui.learn

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import java.util.ArrayList
import java.util.HashSet
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.mikan.mikanandroid.utils.ErrorHandler
import link.mikan.mikanandroid.PrirovexApplication
import link.mikan.mikanandroid.R
import link.prirovex.mikanandroid.legacy.data.firestore.datasource.BookDataSource
import link.mikan.mikanandroid.databinding.ActivityLegacyLearnBinding
import link.prirovex.mikanandroid.domain.model.BookContent
import link.mikan.mikanandroid.legacy.analytics.AnalyticsTracker
import link.mikan.mikanandroid.legacy.model.LearnSummary
import link.mikan.mikanandroid.data.repository.UserManager
import link.mikan.mikanandroid.data.model.ScoreDetail as Word2
import link.mikan.mikanandroid.core.model.stats.RankUpTestStats
import link.mikan.mikanandroid.legacy.model.util.LearnRecordUtils
import link.mikan.mikanandroid.data.model.util.LearningStatus
import link.mikan.mikanandroid.core.model.util.WordCountHelper as WordCountUtils
import link.mikan.mikanandroid.data.model.util.WordUtils
import link.mikan.mikanandroid.notification.local.NotificationLocal
import repository.BookContentRepository
import link.mikan.mikanandroid.ui.test.save
import link.mikan.mikanandroid.ui.test.setListener
import link.mikan.mikanandroid.ui.test.showDialog
import sheet.BottomSheet as ResultDialogFragment
import link.mikan.mikanandroid.ui.learn.card.LearnCardAdapter
import link.mikan.mikanandroid.ui.learn.card.SwipeDeck
import link.mikan.mikanandroid.ui.learn.finish.LearnFinishDialogFragment
import link.mikan.mikanandroid.ui.test.LegacyTestActivity
import link.mikan.mikanandroid.utils.ActivityResultHelper
import util.CrashLogger
import link.mikan.mikanandroid.utils.DebugLog
import link.mikan.mikanandroid.utils.EventBus
import link.mikan.mikanandroid.utils.ProStatus
import link.mikan.mikanandroid.utils.ScreenHelper
import link.mikan.mikanandroid.utils.SoundPreferences
import link.mikan.mikanandroid.utils.StudySettingPrefs
import link.mikan.mikanandroid.utils.SyncHelper

class LegacyLearnActivity : BaseLearnActivity(), LearnButton.Listener, CoroutineScope {

    @Inject lateinit var bookDataSource: BookDataSource
    @Inject lateinit var bookContentRepository: BookContentRepository

    /**
     * Lazy, so the layout is inflated and set as content view on first access, which in onCreate
     * comes only after both intent extras have been checked.
     */
    private val binding by lazy {
        DataBindingUtil.setContentView<ActivityLegacyLearnBinding>(this, R.layout.activity_legacy_learn)
    }

    private var wordsDisposable: Disposable? = null
    // A new job is created on every access.
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + Job()

    private val handler = Handler()
    /**
     * Posted by startTimer to run one second before the time limit, so the hint appears while the
     * card is still up.
     */
    private val timeoutRunnable = Runnable {
        binding.swipeDeck.showTimeout()
    }

    private var userManager = UserManager.getInstance()
    private var studyNotMastery = false

    /**
     * Milliseconds spent on the current card, advanced by tickTimer and reset to 0 by startTimer;
     * guarded by the activity's monitor.
     */
    private var elapsedMillis = 0
    private lateinit var bookId: String
    private lateinit var chapterIds: List<String>
    private var bookContent: BookContent? = null

    /**
     * Queue of words not yet dealt; startNextRound removes each round's cards from its front.
     */
    private var learnWords: MutableList<Word2> = ArrayList()
    private var currentCards: List<Word2> = ArrayList()
    /**
     * Grows by every depleted round, so after two rounds of 10 it holds 20 words; it is passed to
     * the test screen.
     */
    private val learnedWords: MutableList<Word2> = ArrayList()
    private var finishDialog: LearnFinishDialogFragment? = null

    private var timer: Timer? = null
    /**
     * Default of 5000 ms, replaced in onCreate by ScreenHelper.getTimeLimit before the progress
     * bar max is set from it.
     */
    private var timeLimitMillis = 1000 * 3 + 2000
    /**
     * Known answers in the current round; also read by onStop, onResume and onBackPressed as a
     * sign that the round has progress worth confirming before leaving.
     */
    private var correctCount = 0

    /**
     * Session start, used for the elapsed time passed to RankUpTestStats; startTimeMillis below is
     * per card and used for answer logging.
     */
    private var startTime: Long = 0
    private var learnSummary: LearnSummary? = null
    private var resultDialog: ResultDialogFragment? = null

    /**
     * One id per activity instance, so every answer logged in this screen shares it.
     */
    private val sessionId = UUID.randomUUID().toString()
    private var startTimeMillis: Long = 0

    private var learnTrace: Trace? = null

    /**
     * The session-wide fields sessionId, startTimeMillis and the round size from currentCards are
     * added to the arguments, so a call is only meaningful after startTimer has set
     * startTimeMillis for the card.
     */
    private fun logAnswer(category: String, bookId: String, result: String, index: Int,
                          attemptIndex: Int, practiced: Boolean, elapsedMillis: Int) {
        AnalyticsTracker.logAnswer(this, category, bookId, result, startTimeMillis, System.currentTimeMillis(),
                index, attemptIndex, sessionId, practiced, currentCards.size, elapsedMillis)
    }

    /**
     * Fills the count label with the given number and the round size; callers pass correctCount +
     * 1, so the first card of a 10-card round reads as 1 of 10.
     */
    private fun updateCountText(count: Int) {
        val countTextView = binding.countTextView
        countTextView.text = String.format(getString(R.string.text_labeL_learn_count), count, currentCards.size)
    }

    /**
     * Fetches in the background and may still be null when a round ends; SaveResultCoroutine
     * fetches again in that case.
     */
    private fun setupBookContent() {
        launch {
            this@LegacyLearnActivity.bookContent = bookContentRepository.getBookContent(bookId, chapterIds)
        }
    }

    private fun startTimer() {
        synchronized(this) {
            elapsedMillis = 0
            timer?.cancel()
        }
        // A fresh Timer is needed each time because a cancelled Timer cannot be scheduled again;
        // it fires every 10 ms from time 0.
        timer = Timer(false)
        timer?.schedule(object : TimerTask() {
            override fun run() {
                tickTimer()
            }
        }, 0, 10)

        // Any pending hint from the previous card is removed first; with the 5000 ms default the
        // new hint is due at 4000 ms.
        stopTimeout()
        handler.postDelayed(timeoutRunnable, timeLimitMillis - 1_000.toLong())
        startTimeMillis = System.currentTimeMillis()
    }

    /**
     * Cancels the tick timer and the pending timeout hint, leaving elapsedMillis as it was.
     */
    private fun stopTimer() {
        timer?.cancel()
        stopTimeout()
    }

    /**
     * Missing book id or chapter ids end the activity before any view or word loading is set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        volumeControlStream = AudioManager.STREAM_MUSIC
        learnTrace = FirebasePerformance.getInstance().newTrace("start_learn")
        learnTrace?.start()
        // Read before the binding is touched, so progressBar.max below matches the limit that
        // tickTimer counts against.
        timeLimitMillis = ScreenHelper.getTimeLimit(this)
        val bookId = intent.getStringExtra("key_book_id") ?: return finish()
        this@LegacyLearnActivity.bookId = bookId
        @Suppress("UNCHECKED_CAST")
        val chapterIds = intent.getSerializableExtra("key_chapter_ids") as ArrayList<String>? ?: return finish()
        this@LegacyLearnActivity.chapterIds = chapterIds

        // Starts the book content fetch early so it is usually ready by the end of the first
        // round.
        setupBookContent()
        userManager = UserManager.getInstance()

        val progressBar = binding.progressBar
        progressBar.max = timeLimitMillis
        binding.swipeDeck.setHardwareAccelerationEnabled(true)
        // The answer buttons stay disabled until the word load completes and the deck has a
        // callback.
        binding.knownButton.isEnabled = false
        binding.unknownButton.isEnabled = false

        val isSoundOn = SoundPreferences.isSoundOn(this)
        if (isSoundOn) {
            binding.soundButton.background = ContextCompat.getDrawable(this, R.drawable.animation_sound_on)
        } else {
            binding.soundButton.background = ContextCompat.getDrawable(this, R.drawable.icon_sound_off)
        }

        studyNotMastery = intent.getBooleanExtra("key_not_mastery", false)
        startTime = System.currentTimeMillis()
        binding.soundButton.setOnClickListener {
            val toggled = !SoundPreferences.isSoundOn(this@LegacyLearnActivity)
            if (toggled) {
                binding.soundButton.background = ContextCompat.getDrawable(this@LegacyLearnActivity, R.drawable.animation_sound_on)
                (binding.soundButton.background as AnimationDrawable).start()
            } else {
                binding.soundButton.background = ContextCompat.getDrawable(this@LegacyLearnActivity, R.drawable.icon_sound_off)
            }
            SoundPreferences.setSoundOn(this@LegacyLearnActivity, toggled)
        }

        binding.knownButton.setOnClickListener { binding.swipeDeck.showKnown(240) }
        binding.unknownButton.setOnClickListener { binding.swipeDeck.showUnknown(240) }

        // Words are loaded in the background; an item is emitted only when there is nothing to learn.
        wordsDisposable = Observable.create<Any> { subscriber ->
            val realm = Realm.getDefaultInstance()
            // A mode value of 3 loads relearn words for the current category and selected relearn
            // type; otherwise the key_not_mastery extra chooses between not-mastery words and
            // regular learn words.
            learnWords = if (userManager.getMode() == 3) {
                WordUtils.getRelearnWords(this, realm, userManager.getCategory(this), userManager.getSelectedRelearnType())
            } else {
                if (studyNotMastery)
                    WordUtils.getNotMasteryWords(this, realm)
                else
                    WordUtils.getLearnWords(realm, this)
            }

            // The summary is read in the same Realm instance, which is closed on this IO thread
            // where it was opened.
            learnSummary = LearningStatus.getSummary(realm)
            realm.close()
            // An empty list makes the stream emit one item instead of completing, so the onNext
            // handler reports that there are no cards and finishes.
            if (learnWords.isEmpty()) {
                DebugLog.w("learnWords = null or empty")
                learnTrace?.incrementMetric("miss_words", 1)
                subscriber.onNext(Any())
                return@create
            }
            // Completion is the only path that reaches the deck setup below, on the main thread
            // after learnWords has been filled.
            subscriber.onComplete()
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Reached only through the onNext emitted for an empty word list.
                    ErrorHandler.reportNoCard(getString(R.string.error_message_on_no_card_learn_activity))
                    finish()
                }, { e ->
                    e?.let { CrashLogger.log(it) }
                    // Any load error is logged to CrashLogger and the screen is closed.
                    finish()
                }, {
                    // The swipe callback and button listeners are attached only now, so no answer
                    // can arrive before learnWords and the deck are ready.
                    binding.swipeDeck.setEventCallback(CardSwipeListener())
                    binding.knownButton.isEnabled = true
                    binding.unknownButton.isEnabled = true
                    binding.knownButton.setListener(this@LegacyLearnActivity)
                    binding.unknownButton.setListener(this@LegacyLearnActivity)
                    binding.progress.visibility = View.GONE
                    startNextRound()

                    // For Pro users whose first loaded word reports isFirst, sound is switched off
                    // and the button shows the off icon.
                    if (ProStatus.isPro() && learnWords.isNotEmpty() && learnWords[0].isFirst()) {
                        SoundPreferences.setSoundOn(this@LegacyLearnActivity, false)
                        binding.soundButton.background = ContextCompat.getDrawable(this@LegacyLearnActivity, R.drawable.icon_sound_off)
                    }
                    learnTrace?.stop()
                })
    }

    /**
     * Stops the timer, the pending hint and the word load so none of them runs after the activity
     * is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
        stopTimeout()
        wordsDisposable?.dispose()
    }

    override fun onResume() {
        super.onResume()
        // A dialog that was built but is not showing is shown again when the user returns
        // mid-round; with no dialog built the safe call does nothing.
        if (resultDialog?.isAdded != true && correctCount != 0) {
            resultDialog?.showDialog(supportFragmentManager)
        }
    }

    override fun onStop() {
        super.onStop()
        // Leaving with answers in the round builds the exit dialog and stops the timer, and
        // onResume shows it on return.
        if (correctCount > 0) {
            if (resultDialog?.isAdded != true) showExitDialog()
        } else if (finishDialog == null) {
            finish()
        }
    }

    /**
     * Builds the dialog and pauses the card timer but does not show it; onBackPressed and onResume
     * do the showing.
     */
    private fun showExitDialog() {
        stopTimer()
        resultDialog = ResultDialogFragment.newInstance(0)
        // Continue restarts timing for the current card from zero; quit logs the exit with the
        // round size and closes the screen.
        resultDialog?.setListener(object : ResultDialogFragment.Callback {
            override fun onContinue() {
                startTimer()
            }

            override fun onQuit() {
                val category = userManager.getCategory(this@LegacyLearnActivity)
                val categoryName = category.name()
                val rank = userManager.getRank(this@LegacyLearnActivity)
                AnalyticsTracker.logExit(categoryName, rank, currentCards.size, userManager.getStudyType(this@LegacyLearnActivity), this@LegacyLearnActivity)
                finish()
            }
        })
    }

    /**
     * Runs on the Timer thread and shares the activity's monitor with startTimer.
     */
    @Synchronized
    private fun tickTimer() {
        elapsedMillis += 10
        // The bar counts down: with a 5000 ms limit and 1200 ms elapsed it shows 3800 of 5000.
        this@LegacyLearnActivity.binding.progressBar.progress = timeLimitMillis - elapsedMillis
        // At the limit, for example 500 ticks of 10 ms for 5000 ms, the timer stops and the card
        // is sent away as unknown.
        if (elapsedMillis >= timeLimitMillis) {
            timer?.cancel()
            // The deck is a view, so the swipe and the restart are moved to the UI thread.
            runOnUiThread {
                this@LegacyLearnActivity.binding.swipeDeck.showUnknown(180)
                startTimer()
            }
        }
    }

    /**
     * Removes only the pending timeout hint; the Timer keeps running.
     */
    private fun stopTimeout() {
        handler.removeCallbacks(timeoutRunnable)
    }

    /**
     * Clearing finishDialog marks that a round is in progress again, which onStop relies on.
     */
    fun startNextRound() {
        finishDialog = null
        // If fewer words remain than the card count, the round takes all of them: 23 words with a
        // card count of 10 gives 10 cards and leaves 13.
        val count = Math.min(learnWords.size, StudySettingPrefs.getCardCount(this))
        currentCards = ArrayList(learnWords.subList(0, count))
        // Removing from index 0 count times drops exactly the words copied into currentCards.
        for (i in 0 until count) {
            learnWords.removeAt(0)
        }
        val learnCardAdapter = LearnCardAdapter(this, currentCards)
        val category = userManager.getCategory(this)
        learnCardAdapter.setCategory(category.id())
        binding.swipeDeck.setAdapter(learnCardAdapter)
        // correctCount is 0 here at the start of the session or after cardsDepleted reset it, so
        // the label starts at the first card.
        updateCountText(correctCount + 1)
        startTimer()
        val category1 = userManager.getCategory(this)
        val name = category1.name()
        val rank = userManager.getRank(this)
        AnalyticsTracker.logStart(name, rank, currentCards.size, userManager.getStudyType(this), this)
    }

    /**
     * A touch on either LearnButton calls the same showTimeout that the timeout runnable posts.
     */
    override fun onTouched(event: MotionEvent) {
        binding.swipeDeck.showTimeout()
    }

    /**
     * Receives the deck's answer events; the methods below advance the timer and count, and
     * cardsDepleted closes the round.
     */
    private inner class CardSwipeListener : SwipeDeck.EventCallback {

        /**
         * The card's time is added as fractional seconds, so 2340 ms adds 2.34 to what earlier
         * attempts at that word recorded.
         */
        override fun cardKnown(word: Word2, index: Int, attemptIndex: Int) {
            logAnswer(word.getWordId().toString(), word.getText(), "correct", index, word.getMissCount(), word.isLearned(), attemptIndex)
            word.setElapsedSeconds(word.getElapsedSeconds() + (elapsedMillis / 1000.0))
            correctCount++
            if (correctCount < currentCards.size) {
                // The timer is restarted only while cards remain; after the last one it is stopped
                // by cardsDepleted.
                updateCountText(correctCount + 1)
                startTimer()
            }
        }

        /**
         * correctCount is not advanced, so the count label keeps showing the same position, and
         * the logged miss count already includes this miss.
         */
        override fun cardUnknown(word: Word2, index: Int, attemptIndex: Int) {
            logAnswer(word.getWordId().toString(), word.getText(), "incorrect", index, word.getMissCount() + 1, word.isLearned(), attemptIndex)
            word.setElapsedSeconds(word.getElapsedSeconds() + (elapsedMillis / 1000.0))
            startTimer()
        }

        /**
         * Timing is stopped around the undo and restarted from zero for the card that returns.
         */
        override fun cardUndone() {
            stopTimer()
            binding.swipeDeck.undo()
            startTimer()
        }

        /**
         * The record is saved through Realm synchronously here; the stats and book content saving
         * are left to SaveResultCoroutine.
         */
        override fun cardsDepleted(words: List<Word2>) {
            binding.progress.visibility = View.VISIBLE
            val realm = Realm.getDefaultInstance()
            LearnRecordUtils.save(realm, words, StudySettingPrefs.getMode(this@LegacyLearnActivity, "normal"), false)
            learnSummary = LearningStatus.getSummary(realm)
            val total = WordCountUtils.count(realm)
            realm.close()
            // Appended rather than replaced, so the test screen gets every word learned in this
            // activity.
            learnedWords.addAll(words)

            // Resetting to zero stops onStop and onBackPressed from offering the exit dialog while
            // the finish dialog is up.
            correctCount = 0
            var misses = 0
            var elapsedSecond = 0.0
            for (word in words) {
                misses += word.getMissCount()
                elapsedSecond += word.getElapsedSeconds()
            }

            val category = userManager.getCategory(this@LegacyLearnActivity)
            val name = category.name()
            val rank = userManager.getRank(this@LegacyLearnActivity)
            AnalyticsTracker.logFinish(name, rank, currentCards.size, elapsedSecond, misses, userManager.getStudyType(this@LegacyLearnActivity), this@LegacyLearnActivity)
            SyncHelper.refresh(this@LegacyLearnActivity, false)
            EventBus.getInstance().unregister(this@LegacyLearnActivity)
            // The summary's id sets are extended with this round's words split by isLearned; as
            // HashSets, an id already present is not counted twice.
            val known = HashSet(learnSummary?.getKnown() ?: setOf())
            val unknown = HashSet(learnSummary?.getUnknown() ?: setOf())
            for (word in words) {
                if (word.isLearned()) {
                    unknown.add(word.getWordId())
                } else {
                    known.add(word.getWordId())
                }
            }
            // For example, a summary with known {1,2} and unknown {3}, plus words 4 (learned) and
            // 5 (not learned), gives known {1,2,5}, unknown {3,4} and a count of 5.
            val gainedCount = known.size + unknown.size

            finishDialog = LearnFinishDialogFragment()
            // The attempts figure adds misses to the round size, so 10 cards with 3 misses gives
            // 13; the cover flag is false when book content has not loaded.
            finishDialog?.setLearnResult(
                learnedWords.size,
                learnWords.size,
                learnSummary?.getCount() ?: 0,
                gainedCount,
                userManager.getTodayCount(this@LegacyLearnActivity),
                userManager.getTotalCount(this@LegacyLearnActivity) - gainedCount,
                misses + currentCards.size,
                elapsedSecond,
                bookContent?.getCover()?.isShown() ?: false)
            // The non-null assertion holds because finishDialog was assigned just above on the
            // same thread.
            finishDialog?.setListener(FinishDialogListener(finishDialog!!, this, gainedCount, misses, elapsedSecond))

            stopTimer()
            NotificationLocal.cancel(this@LegacyLearnActivity)
            val manager = UserManager.getInstance()
            val bundle = Bundle()
            val category1 = manager.getCategory(this@LegacyLearnActivity)
            bundle.putString("current_category", category1.name())
            bundle.putString("current_rank", manager.getRank(applicationContext).toString())
            bundle.putString("word_amount", learnedWords.size.toString())
            bundle.putString("total_time", elapsedSecond.toString())
            bundle.putString("total_time", StudySettingPrefs.getTimeText(this@LegacyLearnActivity))
            PrirovexApplication.from(this@LegacyLearnActivity).logEvent("learned_card", bundle)

            val stats = RankUpTestStats()
            val time = System.currentTimeMillis() - startTime
            // Runs on Dispatchers.IO with a new Job from coroutineContext.
            launch {
                SaveResultCoroutine(stats, time, words, total).run()
            }
        }

        /**
         * Saves stats and filtered book content off the main thread, then shows the finish dialog
         * built by cardsDepleted.
         */
        private inner class SaveResultCoroutine(
            private val stats: RankUpTestStats,
            private val elapsedTime: Long,
            private val words: List<Word2>,
            private val totalCount: Int
        ) {

            suspend fun run() {
                stats.update(elapsedTime, words.size, totalCount)
                UserManager.getInstance().setLastLearned(this@LegacyLearnActivity)

                // Copied into a local so the nullable property can be smart cast after the null
                // check.
                val bookContent = bookContent
                if (bookContent != null) {
                    val filtered = bookContent.filter(words, UserManager.getInstance().getCategory(this@LegacyLearnActivity).isFilterEnabled())
                    if (filtered != null) {
                        bookContentRepository.save(filtered)
                    }
                } else {
                    // When the early fetch from setupBookContent has not finished, the content is
                    // fetched here before filtering; a null filter result means nothing is saved.
                    val fetched = bookContentRepository.getBookContent(bookId, chapterIds)
                    val filtered = fetched.filter(words, UserManager.getInstance().getCategory(this@LegacyLearnActivity).isFilterEnabled())
                    if (filtered != null) {
                        bookContentRepository.save(filtered)
                    }
                }

                // The dialog and progress view are touched only after switching to the main
                // thread.
                withContext(Dispatchers.Main) {
                    ShowFinishDialogCoroutine().run()
                }
            }

            private inner class ShowFinishDialogCoroutine {

                fun run() {
                    val fragmentManager = supportFragmentManager
                    // Showing a fragment after the state has been saved would throw, so the dialog
                    // is skipped then, but the progress view is still hidden.
                    if (!fragmentManager.isStateSaved) {
                        finishDialog?.show(supportFragmentManager, "tag_learn_finish_dialog")
                    }
                    this@LegacyLearnActivity.binding.progress.visibility = View.GONE
                }
            }
        }
    }

    private inner class FinishDialogListener internal constructor(
        private val dialog: LearnFinishDialogFragment,
        private val parent: CardSwipeListener,
        private val gainedWords: Int,
        private val totalWrong: Int,
        private val totalTime: Double
    ) : LearnFinishDialogFragment.LearnFinishListener {

        /**
         * Deals the next round from the words left in learnWords.
         */
        override fun onLearnAgain() {
            startNextRound()
        }

        /**
         * The not-mastery test is chosen by book and chapters alone, while the regular test also
         * gets every learned word.
         */
        override fun onStartTest() {
            val intent = if (studyNotMastery) {
                LegacyTestActivity.createNotMasteryIntent(this@LegacyLearnActivity, bookId, chapterIds)
            } else {
                LegacyTestActivity.createIntent(this@LegacyLearnActivity, learnedWords, bookId, chapterIds)
            }
            // The test screen is started from the dialog fragment, then this activity finishes.
            dialog.startActivity(intent)
            finish()
        }

        override fun onHome() {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Request code 2 marks the user as purchased on RESULT_OK and notifies cancel
            // otherwise; other codes only reach super.
            2 -> {
                if (resultCode == Activity.RESULT_OK) {
                    ActivityResultHelper.onResult(this, data)
                    userManager.setPurchased(this, true)
                    ActivityResultHelper.notifyOk(this)
                } else {
                    ActivityResultHelper.notifyCancel(this)
                }
                return
            }
        }
    }

    /**
     * Starts the sound-on animation once the window has focus, since onCreate only sets the
     * drawable; it runs again on each focus change.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (binding.soundButton.background is AnimationDrawable) {
            (binding.soundButton.background as AnimationDrawable).start()
        }
    }

    /**
     * With answers in the round the exit dialog is built and shown at once; otherwise back behaves
     * as normal.
     */
    override fun onBackPressed() {
        if (correctCount != 0) {
            showExitDialog()
            resultDialog?.showDialog(supportFragmentManager)
        } else {
            super.onBackPressed()
        }
    }

    companion object {

        /**
         * chapterIds must be an ArrayList at runtime because it is cast to be put as a
         * Serializable extra, which onCreate reads back under the same key.
         */
        @JvmStatic
        fun createIntent(context: Context, bookId: String, chapterIds: List<String>): Intent {
            val intent = Intent(context, LegacyLearnActivity::class.java)
            intent.putExtra("key_book_id", bookId)
            intent.putExtra("key_chapter_ids", chapterIds as ArrayList<String>)
            return intent
        }
    }
}
