/*
 * Runs a timed four-choice vocabulary test. onCreate reads a book id and chapter ids from the
 * intent and asks TestViewModel to load the book content; each bookLoadResult then calls setUp,
 * which takes or selects the word list on a background thread and shows the first question. Each
 * question shuffles four options and starts a 10 ms java.util.Timer that counts elapsedTime toward
 * the time limit. A choice button, the skip button or a timeout ends the question through answer,
 * which writes the result onto the Word2 and hands off to goNextWithCheck. That method either
 * posts the next question on the main looper or, after the last word, saves results, logs events,
 * updates book progress in a coroutine and opens TestResultActivity, while onStop, onBackPressed
 * and onResume route through a pause dialog prepared by startTimerFor.
 */
package link.prirovex.mikanandroid.legacy.ui.test

import analytics.Logger
import analytics.ProExplainSource
import analytics.StudyEventLogger
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.annimon.stream.Stream
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import core.AccountManager
import core.Word2
import databinding.ActivityTestBinding
import dialog.ResultDialogFragment
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.prirovex.mikanandroid.PrirovexApplication
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.legacy.MessageNotifier
import link.prirovex.mikanandroid.legacy.data.firestore.datasource.BookDataSource
import link.prirovex.mikanandroid.legacy.domain.model.BookContent
import link.prirovex.mikanandroid.legacy.ui.PrirovexProExplainActivity
import repository.BookContentRepository
import stats.Stopwatch
import util.AppPrefs
import link.prirovex.mikanandroid.legacy.ErrorReporter
import util.ExceptionLogger
import util.ProRecommendPrefs
import util.SoundPrefs
import util.SpeechPlayer
import util.StudyReminder
import util.TimingPrefs
import words.CategoryRepository
import words.LearnHistoryRecorder
import words.WordResultRepository
import words.WordSelector
import java.util.ArrayList
import java.util.Collections
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext

/**
 * Launch and async calls below use this activity as their scope. They share one Job, which is
 * cancelled when the activity is destroyed.
 */
class TestActivity : BaseActivity(), CoroutineScope {
    /**
     * Coroutines started with this scope run on the IO dispatcher by default, so UI work inside
     * them has to switch to Dispatchers.Main, as goNextWithCheck does before it starts the result
     * screen.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.IO + Job()

    @Inject
    lateinit var bookDataSource: BookDataSource

    @Inject
    lateinit var bookContentRepository: BookContentRepository

    /**
     * Set from each load result; if it is still null when the test ends, goNextWithCheck fetches
     * the content from bookContentRepository instead.
     */
    private var bookContent: BookContent? = null

    /**
     * Inflating through DataBindingUtil.setContentView means that whichever code touches binding
     * first also sets the activity's content view.
     */
    private val binding: ActivityTestBinding by lazy {
        DataBindingUtil.setContentView<ActivityTestBinding>(this, R.layout.legacy_activity_test)
    }
    /**
     * Position i in this list is button number i + 1, the 1-based number that answer,
     * correctChoice and setButtonLabels all use.
     */
    private val testButtons by lazy {
        listOf(binding.choiceButton1, binding.choiceButton2, binding.choiceButton3, binding.choiceButton4)
    }
    private val viewModel: TestViewModel by viewModels()

    /**
     * Holds either the words passed in the intent or the words that setUp selects. answer writes
     * each word's result fields onto these same objects, and the list is then passed to
     * TestResultActivity.
     */
    private var learnedWords: List<Word2> = ArrayList()
    /**
     * Option texts in display order for the current question, filled by showQuestion; index 0
     * belongs to choiceButton1.
     */
    private var choices = ArrayList<String>()

    /**
     * 1-based number of the button that holds the right answer, set in showQuestion. answer
     * receives -1 for a timeout and 5 for a skip, and neither can equal this value.
     */
    private var correctChoice: Int = 0
    /**
     * Position of the current question in learnedWords. goNextWithCheck advances it, and it equals
     * learnedWords.size once every question has been answered.
     */
    private var questionIndex: Int = 0
    /**
     * Loaded from and saved to AccountManager, so the streak carries across sessions. Any wrong,
     * timed-out or skipped answer resets it to zero.
     */
    private var correctStreak: Int = 0

    /**
     * Time limit in milliseconds; setUpTimeLimit replaces it with the TimingPrefs value before the
     * first question.
     */
    private var timeLimitValue = 5000

    private var testMode: String? = null

    private var timer: Timer? = null

    private var preferences = AccountManager.getInstance()

    /**
     * Written every 10 ms by the timer thread and read on the main thread by answer and the
     * time-up check, which is why it is volatile.
     */
    @Volatile
    private var elapsedTime: Int = 0
    private var excellentDrawable: Drawable? = null
    private var greatDrawable: Drawable? = null
    private var goodDrawable: Drawable? = null
    private var wrongDrawable: Drawable? = null
    private var correctDrawable: Drawable? = null
    private var incorrectDrawable: Drawable? = null
    private var resultDialog: ResultDialogFragment? = null
    private var trace: Trace? = null
    private var startTime: Long = 0

    /**
     * Reset at the end of showQuestion and passed to StudyEventLogger.logAnswer as the start of
     * the question.
     */
    private var questionStartTime: Long = 0
    /**
     * Counts calls to answer over the whole session, not per question, and is logged with every
     * answer.
     */
    private var answerCount = 0
    private var notMastery = false

    /**
     * One random id per activity instance. It is attached to every logged answer so that the
     * answers of one test can be grouped together.
     */
    private val sessionId = UUID.randomUUID().toString()

    /**
     * Taken at the very start of onCreate and passed to logLoadingTime once the first load result
     * arrives.
     */
    private var startedAt: Long = -1L

    private lateinit var bookId: String
    private lateinit var chapterIds: List<String>

    /**
     * Makes the loading time be logged only for the first load result; it is cleared after logging
     * and again in onDestroy.
     */
    private var active = true

    /**
     * Reached only when setUp's observable emits onNext, which it does only when no words could be
     * selected.
     */
    private fun onNoWords() {
        MessageNotifier.show(getString(R.string.error_message_on_no_card_learn_activity))
        finish()
    }

    private fun onLoadError(e: Throwable?) {
        if (e != null) {
            ErrorReporter.report(e)
        }
        finish()
    }

    /**
     * Runs on the main thread once the word list is ready, with questionIndex still 0.
     * learnedWords is non-empty here, because an empty selection emits onNext and returns without
     * ever completing.
     */
    private fun onLoadComplete() {
        binding.loadingLayout.visibility = View.GONE
        setUpTimeLimit()
        showQuestion(learnedWords[questionIndex])
        trace?.stop()
    }

    /**
     * Back does not leave the test directly: it stops the timer and shows the pause dialog, whose
     * quit action finishes the activity.
     */
    override fun onBackPressed() {
        startTimerFor()
        resultDialog?.showDialog(supportFragmentManager)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        startedAt = System.currentTimeMillis()

        super.onCreate(savedInstanceState)

        // Without a book id or a chapter list the activity finishes at once, before any load
        // starts.
        val bookId = intent.getStringExtra(KEY_BOOK_ID)
        if (bookId == null) {
            finish()
            return
        }
        this.bookId = bookId

        // The chapter ids arrive as a Serializable ArrayList, matching how createIntent and
        // createNotMasteryIntent store them.
        val chapterIds = (intent.getSerializableExtra(KEY_CHAPTER_IDS) as ArrayList<String>?)
        if (chapterIds == null) {
            finish()
            return
        }
        this.chapterIds = chapterIds

        viewModel.loadBookContent(this.bookId, this.chapterIds)
        // Each load result rebuilds the screen through setUp. launchWhenStarted holds the
        // loading-time log back until the activity is at least started.
        viewModel.bookLoadResult.observe(this) {
            if (active) {
                lifecycleScope.launchWhenStarted {
                    viewModel.logLoadingTime(startedAt)
                    active = false
                }
            }
            binding.loadingLayout.visibility = View.GONE
            binding.contentLayout.visibility = View.VISIBLE
            bookContent = it.bookContent

            setUp(it)
        }
    }

    /**
     * Stops the timer thread and cancels the shared Job, which also cancels coroutines still
     * running from goNextWithCheck, such as the delayed start of the result screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
        coroutineContext[Job]?.cancel()
        active = false
    }

    override fun onResume() {
        super.onResume()
        // Unless the pause dialog is still up, this shows the dialog that onStop built, so
        // returning to the app always goes through a pause first; its resume restarts the timer.
        resultDialog?.takeIf { it.dialog?.isShowing != true }?.showDialog(supportFragmentManager)

        // Checking pro status on every resume gives a user who became pro while away from this
        // screen a working skip button. It replaces the listener that would otherwise open the
        // recommendation dialog.
        if (AccountManager.getInstance().isPro(this)) {
            binding.skipProLabel.visibility = View.GONE
            binding.skipButton.setOnClickListener(this::onSkipButtonClicked)
        }
    }

    override fun onStop() {
        super.onStop()
        // Saving the streak here keeps it when the app is left mid-test. startTimerFor then
        // cancels the timer and builds the pause dialog that onResume shows.
        preferences.saveStreak(this, correctStreak)
        startTimerFor()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Starts the sound icon's frame animation on focus changes, but only while the sound-on
        // animation is the button's background.
        if (binding.soundButton.background is AnimationDrawable) {
            (binding.soundButton.background as AnimationDrawable).start()
        }
    }

    private fun onSkipButtonClicked(v: View) {
        // Index 5 marks a skip: it never matches correctChoice, and answer presses no button for
        // it.
        answer(5, null)
    }

    /**
     * 問題に関する情報を送信
     */
    private fun logAnswer(
        wordId: String,
        lemma: String,
        result: String,
        userAnswer: String?,
        answerCount: Int,
        reversed: Boolean,
        choices: List<String>,
    ) {
        // Sends the current time as the end of the answer, together with the shared sessionId and
        // the size of the whole test.
        StudyEventLogger.logAnswer(
            this@TestActivity,
            wordId,
            lemma,
            result,
            questionStartTime,
            System.currentTimeMillis(),
            answerCount,
            userAnswer,
            sessionId,
            reversed,
            choices,
            learnedWords.size,
        )
    }

    fun setUp(model: TestViewModel.BookLoadResult) {
        // Makes the volume keys control the music stream that the speech and sound effects play
        // on.
        volumeControlStream = AudioManager.STREAM_MUSIC

        // The trace runs until onLoadComplete stops it, so it covers word selection and the setup
        // of the first question.
        trace = FirebasePerformance.getInstance().newTrace("start_test").apply { start() }

        if (SoundPrefs.isSoundOn(this)) {
            binding.soundButton.background =
                ContextCompat.getDrawable(this, R.drawable.animation_sound_on)
        } else {
            binding.soundButton.background =
                ContextCompat.getDrawable(this, R.drawable.img_soundoff)
        }

        // testMode decides which word fields setQuestionText, getOptions and playAudio use. The
        // observable below switches it to EnglishToJapanese when the words are sentences.
        testMode = AppPrefs.testMode(this)
        // The buttons stay disabled until showQuestion enables them.
        setButtonsEnabled(false)

        binding.showChoicesButton.setOnClickListener(this::onHintClicked)
        binding.soundButton.setOnClickListener(this::onSoundToggleClicked)
        binding.skipButton.setOnClickListener(this::onSkipAnswerClicked)
        binding.choiceButton1.setOnClickListener(this::onChoice1Clicked)
        binding.choiceButton2.setOnClickListener(this::onChoice2Clicked)
        binding.choiceButton3.setOnClickListener(this::onChoice3Clicked)
        binding.choiceButton4.setOnClickListener(this::onChoice4Clicked)

        // Three cases: pro users get a working skip button; users allowed to see it get a skip
        // button with a label that opens the pro recommendation dialog; everyone else gets no skip
        // button.
        if (preferences.isPro(this)) {
            binding.skipButton.visibility = View.VISIBLE
            binding.skipProLabel.visibility = View.GONE
        } else if (ProRecommendPrefs.shouldShowSkipButton(this)) {
            binding.skipButton.visibility = View.VISIBLE
            binding.skipProLabel.visibility = View.VISIBLE
            binding.skipButton.setOnClickListener(this::onSkipDialogClicked)
        } else {
            binding.skipButton.visibility = View.GONE
            binding.skipProLabel.visibility = View.GONE
        }
        correctStreak = preferences.loadStreak(this)
        excellentDrawable = ContextCompat.getDrawable(this, R.drawable.img_excellent)
        greatDrawable = ContextCompat.getDrawable(this, R.drawable.img_great)
        goodDrawable = ContextCompat.getDrawable(this, R.drawable.img_good)
        wrongDrawable = ContextCompat.getDrawable(this, R.drawable.img_wrong)
        correctDrawable = ContextCompat.getDrawable(this, R.drawable.img_correct)
        incorrectDrawable = ContextCompat.getDrawable(this, R.drawable.img_incorrect)
        val intent = intent
        notMastery = intent.getBooleanExtra(KEY_NOT_MASTERY, false)
        // A missing list leaves learnedWords empty, and the observable below then selects the
        // words itself.
        learnedWords =
            intent.getSerializableExtra(KEY_LEARN_WORDS) as ArrayList<Word2>? ?: ArrayList()

        startTime = System.currentTimeMillis()

        // Runs on a new thread. Emitting onNext means no words were found and leads to onNoWords,
        // completing leads to onLoadComplete, and any thrown exception leads to onLoadError on the
        // main thread.
        Observable.create<Any> { subscriber ->
            if (learnedWords.isEmpty()) {
                val realm = Realm.getDefaultInstance()
                // Selection type 3 selects by level within the loaded chapters. Otherwise the
                // "All" range and the notMastery flag choose among the other selectors, and
                // notMastery wins in both range branches.
                var words: List<Word2> = if (preferences.selectionType() == 3) {
                    WordSelector.selectByLevel(
                        this,
                        realm,
                        preferences.selectedLevel(),
                        model.chapterNumbers.toTypedArray(),
                        model.chapterFilter,
                    )
                } else if (preferences.selectedRange(this) == "All") {
                    if (notMastery) {
                        WordSelector.selectNotMastered(this, realm)
                    } else {
                        WordSelector.selectByChapters(realm, this, model.chapterNumbers.toTypedArray())
                    }
                } else if (notMastery) {
                    WordSelector.selectNotMastered(this, realm)
                } else {
                    WordSelector.selectDefault(realm, this)
                }
                realm.close()
                if (words.isEmpty()) {
                    trace?.incrementMetric("miss_words", 1L)
                    subscriber.onNext(Any())
                    return@create
                }
                // Caps the list at the configured question count; for example, 50 selected words
                // with a count of 20 keep only the first 20, in selection order.
                val questionCount = AppPrefs.questionCount(this)
                words = if (words.size > questionCount) {
                    ArrayList(words.subList(0, questionCount))
                } else {
                    words
                }
                learnedWords = words
            }
            // The category company of the first word decides the order: a company name containing
            // the string checked here keeps the given order, and any other is shuffled.
            val company = learnedWords[0].category.company
            if (!company.contains("Z会")) {
                Collections.shuffle(learnedWords)
            }
            // 例文の問題は英→日で出題する
            if (learnedWords[0].isSentence) {
                testMode = "EnglishToJapanese"
            }
            // Study mode 2 is logged as English mode.
            val isEnglishMode = AppPrefs.studyMode(this) == 2
            val category = preferences.currentCategory(this).categoryName()
            val level = preferences.currentRank(this)
            StudyEventLogger.logTestStarted(
                category,
                level,
                isEnglishMode,
                learnedWords.size,
                preferences.isTestModeEnabled(this),
                this,
            )
            subscriber.onComplete()
        }
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onNoWords() }, { onLoadError(it) }, { onLoadComplete() })
    }

    private fun showSkipDialog() {
        // The timer stays stopped while this dialog is up. Declining or cancelling goes through
        // showPauseDialog, which restarts the timer.
        cancelTimer()
        Logger.send(
            "dialog_recommend_skip",
            mapOf(
                "enabled_redesign_for_android" to AccountManager.getInstance().isRedesignEnabled(this@TestActivity)
                    .toString(),
                "db_renewal_android" to AccountManager.getInstance().isDbRenewalEnabled(this@TestActivity).toString(),
            ),
            null,
        )
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.alert_title_skip_button_pro_recommend))
            .setMessage(getString(R.string.alert_message_skip_button_pro_recommend))
            .setNegativeButton(getString(R.string.alert_negative_button_skip_button_pro_recommend)) { _, _ -> showPauseDialog() }
            .setOnCancelListener { showPauseDialog() }
            .apply {
                // Opens the pro explanation screen without restarting the timer; leaving this
                // activity then passes through onStop and the pause dialog.
                setPositiveButton(getString(R.string.alert_positive_button_skip_button_pro_recommend)) { _, _ ->
                    setOnCancelListener(null)
                    startActivity(
                        PrirovexProExplainActivity.createIntent(
                            this@TestActivity,
                            ProExplainSource.SKIP_ON_EXAM,
                            null,
                        )
                    )
                }
            }
            .show()
    }

    private fun setButtonLabels() {
        // Labels are set only when there is exactly one option per button, so a word with a
        // different number of options leaves the labels as they are.
        if (testButtons.size != choices.size) return

        for (index in testButtons.indices) {
            testButtons[index].setNumberedText(index + 1, choices[index])
        }
    }

    /**
     * index is the 1-based button number, -1 for a timeout or 5 for a skip. choiceAnswer is the
     * text of the chosen button, or null when no button was chosen.
     */
    private fun answer(index: Int, choiceAnswer: String?) {
        answerCount += 1
        // The buttons are disabled and the timer cancelled first, so that a second tap or a late
        // timeout cannot answer the same question again.
        setButtonsEnabled(false)
        timer?.cancel()

        // Once every question has been answered there is no word left to record, so further calls
        // only count and disable.
        if (questionIndex >= learnedWords.size) {
            return
        }

        val word = learnedWords[questionIndex]

        word.userAnswer = choiceAnswer
        val isCorrect = index == correctChoice

        word.answerIndex = index
        word.isCorrect = isCorrect
        word.isResult = true // セッションで解いたことをマークしてセッションで解いたワードを抽出できるようにする。

        // Milliseconds to seconds; for example, 1530 ms becomes 1.53.
        word.answerDuration = elapsedTime.toDouble() / 1000

        logAnswer(
            word.wordId.toString(),
            word.lemma,
            if (isCorrect) "correct" else if (index == 5) "skip" else "incorrect",
            choiceAnswer,
            answerCount,
            word.isReversed,
            choices,
        )

        if (isCorrect) {
            correctStreak += 1
            binding.resultImage.setImageDrawable(correctDrawable)
            SpeechPlayer.getInstance().playCorrectSound(this@TestActivity)
            // getGrade also shows the matching grade image, based on how long the answer took.
            word.grade = getGrade(elapsedTime)
            // A correct answer marks the word as mastered only when its studyCount is below 2.
            word.isMastered = word.studyCount < 2

            testButtons[index - 1].setCorrect(this)
        } else {
            correctStreak = 0
            binding.resultImage.setImageDrawable(incorrectDrawable)
            SpeechPlayer.getInstance().playIncorrectSound(this@TestActivity)
            binding.gradeImage.setImageDrawable(wrongDrawable)
            // 時間切れ(-1)とスキップ(5)では押されたボタンがない
            if (index != -1 && index != 5) {
                testButtons[index - 1].setFalse(this)
            }

            word.isMastered = false
            word.grade = "BAD"
            // After a wrong answer the correct button is always highlighted, so the user sees the
            // right option.
            testButtons[correctChoice - 1].setCorrect(this)
        }

        // When the options were hidden, the buttons get their labels now so that the highlighted
        // answers are readable.
        if (binding.showChoicesButton.visibility == View.VISIBLE) {
            setButtonLabels()
            binding.showChoicesButton.visibility = View.GONE
        }

        binding.resultImage.visibility = View.VISIBLE
        binding.gradeImage.visibility = View.VISIBLE

        when (testMode) {
            "Listening" -> {
                binding.questionText.visibility = View.VISIBLE
            }
            "JapaneseToEnglish" -> {
            }
            "EnglishToJapanese" -> {
            }
        }
        val isSentenceMode = word.isSentence

        val options = getOptions(word)
        try {
            options.forEachIndexed { optionIndex, option ->
                if (option == choiceAnswer) {
                    val choice = word.choiceIds[optionIndex]
                }
            }
        } catch (e: Exception) {
        }

        // In Japanese-to-English mode the English word is spoken after answering, and the next
        // step waits until speech ends; sentence words move on at once.
        if (testMode == "JapaneseToEnglish" && !isSentenceMode) {
            SpeechPlayer.getInstance().speakThen(this, word) {
                goNextWithCheck(isCorrect)
            }
        } else {
            goNextWithCheck(isCorrect)
        }
    }

    private fun goNextWithCheck(isCorrect: Boolean) {
        questionIndex += 1
        // A correct answer waits 500 ms before the next step, and a wrong one waits the configured
        // TimingPrefs time.
        val sleepTime = if (isCorrect) 500 else TimingPrefs.incorrectWaitTime(this)
        // 終了
        if (questionIndex == learnedWords.size) {
            binding.loadingLayout.visibility = View.VISIBLE

            timer?.cancel()

            val rightWords = Stream.of(learnedWords).filter(Word2::isCorrect).toList().size
            val studiedTime = Stream.of(learnedWords).map(Word2::answerDuration)
                .reduce(0.0) { d1, d2 -> d1 + d2 }

            val realm = Realm.getDefaultInstance()
            val difficulty = AppPrefs.difficulty(this, "normal")
            // The result save runs in a coroutine on the IO dispatcher, blocking that worker until
            // the Single completes. Meanwhile, history recording and the learned-word count run
            // here on the main thread.
            val realmInsertDeferred = async {
                WordResultRepository.saveTestResults(learnedWords, difficulty, false)
                    .subscribeOn(Schedulers.io())
                    .blockingGet()
            }
            LearnHistoryRecorder.record(realm, learnedWords, "LEARN_AUTO")
            val learnedCount = CategoryRepository.countLearnedWords(realm)
            realm.close()

            val isEnglishMode = AppPrefs.studyMode(this) == 2
            val category = preferences.currentCategory(this).categoryName()

            val level =
                preferences.currentRank(this@TestActivity)
            val gradeCategory = SpeechPlayer.getInstance().isVoiceEnabled(this@TestActivity)
            StudyEventLogger.logTestFinished(
                category,
                level,
                isEnglishMode,
                learnedWords.size,
                rightWords,
                preferences.isTestModeEnabled(this@TestActivity),
                gradeCategory,
                studiedTime,
                this@TestActivity,
            )

            StudyReminder.onTestFinished(this@TestActivity, AppPrefs.studyMode(this@TestActivity) == 3)

            Bundle().apply {
                putString("current_category", AccountManager.getInstance().currentCategory(this@TestActivity).categoryName())
                putString("current_rank", AccountManager.getInstance().currentRank(this@TestActivity).toString())
                putString("word_amount", learnedWords.size.toString())
                putString("total_time", studiedTime.toString())
                putString("total_time", AppPrefs.testMode(this@TestActivity))
            }.also {
                PrirovexApplication.from(this@TestActivity).logEvent("learned_exam", it)
            }

            val stepWatch = Stopwatch()
            val now = System.currentTimeMillis()
            val duration = now - startTime

            // Words with a missRate of exactly 0.0 count as good in the stopwatch record.
            val goodWords = learnedWords.count { it.missRate == 0.0 }

            // Updates book progress, fetching the book content first if no load result has set it.
            // It then waits for the result save and the sleepTime delay before switching to the
            // main thread to open the result screen and finish.
            launch {
                stepWatch.record(duration, goodWords, learnedCount)
                AccountManager.getInstance().markTestFinished(this@TestActivity)
                val content = bookContent
                if (content != null) {
                    content.updateStudyProgress(
                        questions = learnedWords,
                        addLearnCount = false,
                        isMyBook = bookContent?.cover?.isMyWordbook() == true,
                    )?.let { bookContentRepository.updateBookContent(it) }
                } else {
                    val loadedContent = bookContentRepository.fetchBookContent(bookId, chapterIds)
                    bookContent = loadedContent
                    loadedContent.updateStudyProgress(
                        questions = learnedWords,
                        addLearnCount = false,
                        isMyBook = loadedContent.cover.isMyWordbook(),
                    )?.let { bookContentRepository.updateBookContent(it) }
                }
                realmInsertDeferred.await()
                delay(sleepTime.toLong())
                withContext(Dispatchers.Main) {
                    startActivity(
                        TestResultActivity.createIntent(
                            this@TestActivity,
                            learnedWords,
                            notMastery,
                            bookId,
                            chapterIds,
                        )
                    )
                    binding.loadingLayout.visibility = View.GONE
                    finish()
                }
            }
        } else if (questionIndex < learnedWords.size) {
            val questionWord = learnedWords[questionIndex]
            Handler(Looper.getMainLooper()).postDelayed(
                {
                    if (!isFinishing && !isDestroyed) {
                        showQuestion(questionWord)
                    }
                },
                sleepTime.toLong(),
            )
        }
    }

    /**
     * Stops the timer and prepares a pause dialog without showing it; onBackPressed and onResume
     * are the callers that show it.
     */
    private fun startTimerFor() {
        timer?.cancel()
        // A pause dialog still on screen is kept, so a second one is not stacked on it.
        if (resultDialog?.isShowing(supportFragmentManager) == true) return
        resultDialog = ResultDialogFragment.newInstance(1)?.apply {
            listener = object : ResultDialogFragment.Listener {
                // Resuming restarts the timer without resetting elapsedTime, so the question keeps
                // the time already used, and the question audio is replayed. When no questions are
                // left, the activity finishes instead.
                override fun onResumeTest() {
                    showPauseDialog()
                    if (questionIndex != learnedWords.size) {
                        playAudio(learnedWords[questionIndex])
                    } else {
                        finish()
                    }
                }

                // Quitting logs the results gathered so far: the number of correct words and the
                // summed answer durations.
                override fun onQuitTest() {
                    val category = preferences.currentCategory(this@TestActivity).categoryName()
                    val level = preferences.currentRank(this@TestActivity)
                    val gradeCategory = SpeechPlayer.getInstance().isVoiceEnabled(this@TestActivity)
                    val isEnglishMode = AppPrefs.studyMode(this@TestActivity) == 2
                    try {
                        val rightWords = Stream.of(learnedWords).filter(Word2::isCorrect).toList().size
                        val studiedTime = Stream.of(learnedWords).map(Word2::answerDuration)
                            .reduce(0.0) { d1, d2 -> d1 + d2 }
                        StudyEventLogger.logTestQuit(
                            category,
                            level,
                            isEnglishMode,
                            learnedWords.size,
                            rightWords,
                            preferences.isTestModeEnabled(this@TestActivity),
                            gradeCategory,
                            studiedTime,
                            this@TestActivity,
                        )
                    } catch (e: NullPointerException) {
                        ExceptionLogger.log(e)
                    }
                    finish()
                }
            }
        }
    }

    private fun playAudio(word: Word2) {
        // Only Listening and EnglishToJapanese speak the word when it is shown; in
        // Japanese-to-English mode the word is spoken after answering, in answer.
        when (testMode) {
            "JapaneseToEnglish" -> {
            }
            "Listening", "EnglishToJapanese" -> {
                SpeechPlayer.getInstance().speakWord(this, word)
            }
        }
    }

    private fun showPauseDialog() {
        restartTimer()
    }

    private fun clearButtonTexts() {
        testButtons.forEach {
            it.text = ""
        }
    }

    private fun showQuestion(word: Word2) {
        // Elapsed time starts from zero for every question. The timer is started only when the
        // pause dialog is not showing, so a question shown behind the dialog does not start counting.
        elapsedTime = 0
        if (resultDialog?.isShowing(supportFragmentManager) != true) {
            resetTimer()
        }

        playAudio(word)

        binding.resultImage.visibility = View.INVISIBLE
        binding.gradeImage.visibility = View.INVISIBLE

        setQuestionText(word)

        binding.questionText.maxLines = getMaxLines(word)

        binding.questionText.gravity = Gravity.CENTER
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            binding.questionText,
            resources.getInteger(R.integer.sentence_question_text_size_min),
            resources.getInteger(R.integer.sentence_question_text_size_max),
            1,
            TypedValue.COMPLEX_UNIT_SP,
        )
        // Starts from the largest size; autosizing then shrinks the text within the configured
        // range to fit the line limit.
        binding.questionText.textSize = resources.getInteger(R.integer.sentence_question_text_size_max).toFloat()

        // In Listening mode the word is hidden until answer makes it visible again.
        if (testMode == "Listening") {
            binding.questionText.visibility = View.INVISIBLE
        }

        val choiceTexts = getOptions(word)

        // 選択肢1が正解なので、並び替えた後の位置を正解として覚える
        val ids = listOf(1, 2, 3, 4).shuffled()

        choices.clear()
        for (numero in ids.withIndex()) {
            choices.add(choiceTexts[numero.value - 1])
            // Each button's tag keeps the option number it shows.
            testButtons[numero.index].tag = numero.value
            if (numero.value == 1) {
                correctChoice = numero.index + 1
            }
        }

        // With hidden options the buttons stay blank until the hint button or an answer fills them
        // in.
        val hideChoices = AppPrefs.isChoicesHidden(this)
        if (hideChoices) {
            clearButtonTexts()
        } else {
            setButtonLabels()
        }

        binding.showChoicesButton.visibility = if (hideChoices) View.VISIBLE else View.INVISIBLE

        setButtonsEnabled(true)
        // For example, the third of 20 questions shows "3/20".
        binding.progressText.text = String.format("%d/%d", questionIndex + 1, learnedWords.size)
        binding.streakText.text = String.format("%d問連続正解中", correctStreak)

        for (button in testButtons) {
            button.setTextSize(24.toFloat())
            button.setDefault(this)
        }

        // Tapping the question replays this word's audio, as long as questions remain.
        binding.questionText.setOnClickListener {
            if (questionIndex < learnedWords.size) {
                playAudio(word)
            }
        }

        questionStartTime = System.currentTimeMillis()
    }

    private fun setQuestionText(word: Word2) {
        when (testMode) {
            "Listening" -> {
                // Listening sets the lemma here, but showQuestion hides the text until the
                // question is answered.
                binding.questionText.text = word.lemma
            }
            "JapaneseToEnglish" -> {
                binding.questionText.text = word.meaning
            }
            "EnglishToJapanese" -> {
                val questionText = word.lemma
                // The supplement goes on a second line, in a lighter color at 75% size. The spans
                // run from just after the newline to the end of the text.
                if (null != word.supplement) {
                    val builder = StringBuilder()
                    builder.append(questionText)
                    builder.append('\n')
                    val index = builder.length
                    builder.append(word.supplement)
                    val index2 = builder.length

                    val string = builder.toString()
                    val spannable = SpannableString(string)
                    val color = applicationContext
                        ?.let { ContextCompat.getColor(it, R.color.black_lightest) }
                    val span = ForegroundColorSpan(color!!)
                    spannable.setSpan(span, index, index2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    spannable.setSpan(RelativeSizeSpan(0.75f), index, index2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

                    binding.questionText.text = spannable
                } else {
                    binding.questionText.text = questionText
                }
            }
        }
    }

    private fun setUpTimeLimit() {
        // The progress bar's maximum equals the limit, so the bar counts down from full.
        timeLimitValue = TimingPrefs.timeLimit(this@TestActivity)
        binding.timeProgressBar.max = timeLimitValue
    }

    private fun resetTimer() {
        elapsedTime = 0
        restartTimer()
    }

    private fun cancelTimer() {
        timer?.cancel()
    }

    private fun restartTimer() {
        timer?.cancel()
        // A non-daemon Timer fires right away and then every 10 ms. The previous timer is
        // cancelled first, so only one ever advances elapsedTime.
        timer = Timer(false).apply {
            schedule(
                object : TimerTask() {
                    override fun run() {
                        startTimer()
                    }
                },
                0,
                10,
            )
        }
    }

    /**
     * Each tick adds 10 ms and shows the remaining time on the bar. The timeout fires 200 ms past
     * the limit; with a 5000 ms limit, that is at 5200 ms.
     */
    private fun startTimer() {
        elapsedTime += 10
        binding.timeProgressBar.progress = timeLimitValue - elapsedTime
        invalidateLayout()

        if (elapsedTime >= timeLimitValue + 200) {
            timer?.cancel()

            // The UI thread checks again that the buttons are still enabled and the time is still
            // past the limit, so an answer given in the meantime takes precedence.
            runOnUiThread {
                if (binding.choiceButton1.isEnabled && elapsedTime >= timeLimitValue + 200) {
                    onTimeUp()
                }
            }
        }
    }

    private fun invalidateLayout() {
        runOnUiThread {
            findViewById<android.view.View>(R.id.parent_layout).invalidate()
            findViewById<android.view.View>(R.id.parent_layout).requestLayout()
        }
    }

    private fun onTimeUp() {
        answer(-1, null)
    }

    /**
     * Sentences and words with a supplement get two lines; plain words get one.
     */
    private fun getMaxLines(word: Word2) = if (word.isSentence) {
        2
    } else {
        if (null == word.supplement) {
            1
        } else {
            2
        }
    }

    /**
     * Under 1000 ms is EXCELLENT, under 2000 ms is GREAT, and anything slower is GOOD; for
     * example, 1500 ms gives GREAT.
     */
    private fun getGrade(time: Int): String {
        val grade = if (time < 1000) {
            "EXCELLENT".also { binding.gradeImage.setImageDrawable(excellentDrawable) }
        } else if (time < 2000) {
            "GREAT".also { binding.gradeImage.setImageDrawable(greatDrawable) }
        } else {
            "GOOD".also { binding.gradeImage.setImageDrawable(goodDrawable) }
        }

        return grade
    }

    /**
     * Returns a new list each time, so callers may change it. A testMode other than the three
     * handled here gives an empty list.
     */
    private fun getOptions(word: Word2): MutableList<String> {
        val options = ArrayList<String>()
        when (testMode) {
            "Listening" -> {
                options.addAll(word.japaneseChoices)
            }
            "JapaneseToEnglish" -> {
                options.addAll(word.englishChoices)
            }
            "EnglishToJapanese" -> {
                options.addAll(word.japaneseChoices)
            }
        }
        return options
    }

    private fun setButtonsEnabled(enabled: Boolean) {
        for (button in testButtons) {
            button.isEnabled = enabled
        }
        // The skip button is enabled and disabled together with the choices, so it cannot be used
        // between questions.
        binding.skipButton.isEnabled = enabled
    }

    private fun onHintClicked(v: View) {
        // Reveals the labels for the current question only; showQuestion shows the hint button
        // again for the next one if options stay hidden.
        setButtonLabels()
        v.visibility = View.GONE
    }

    private fun onSoundToggleClicked(v: View) {
        // Flips the preference and swaps the icon, starting its frame animation when sound is
        // turned on.
        val newPrefValue = !SoundPrefs.isSoundOn(this)
        if (newPrefValue) {
            binding.soundButton.background = ContextCompat.getDrawable(this, R.drawable.animation_sound_on)
            val frameAnimation = binding.soundButton.background as AnimationDrawable
            frameAnimation.start()
        } else {
            binding.soundButton.background =
                ContextCompat.getDrawable(this, R.drawable.img_soundoff)
        }
        SoundPrefs.setSoundOn(this, newPrefValue)
    }

    private fun onSkipAnswerClicked(v: View?) {
        answer(5, null)
    }

    private fun onChoice1Clicked(v: View?) {
        // The button's original text is logged as the user's answer and stored on the word.
        answer(1, binding.choiceButton1.originalText)
    }

    private fun onChoice2Clicked(v: View?) {
        answer(2, binding.choiceButton2.originalText)
    }

    private fun onChoice3Clicked(v: View?) {
        answer(3, binding.choiceButton3.originalText)
    }

    private fun onChoice4Clicked(v: View?) {
        answer(4, binding.choiceButton4.originalText)
    }

    private fun onSkipDialogClicked(v: View?) {
        showSkipDialog()
    }

    companion object {
        private const val KEY_LEARN_WORDS = "key_learn_words"
        private const val KEY_BOOK_ID = "key_book_id"
        private const val KEY_CHAPTER_IDS = "key_chapter_ids"
        private const val KEY_NOT_MASTERY = "key_not_mastery"

        /**
         * The word list is optional; without it, setUp selects the words. The lists are cast to
         * ArrayList so they can be passed as Serializable extras.
         */
        fun createIntent(
            context: Context,
            learnWord: List<Word2>?,
            bookId: String,
            chapterIds: List<String>,
        ): Intent {
            return Intent(context, TestActivity::class.java).apply {
                if (null != learnWord) {
                    putExtra(KEY_LEARN_WORDS, learnWord as ArrayList<Word2>)
                }
                putExtra(KEY_BOOK_ID, bookId)
                putExtra(KEY_CHAPTER_IDS, chapterIds as ArrayList<String>)
            }
        }

        /**
         * Passes no word list and sets the not-mastery flag, so setUp selects not-mastered words
         * unless the selection type is 3.
         */
        fun createNotMasteryIntent(context: Context, bookId: String, chapterIds: List<String>): Intent {
            return Intent(context, TestActivity::class.java).apply {
                putExtra(KEY_NOT_MASTERY, true)
                putExtra(KEY_BOOK_ID, bookId)
                putExtra(KEY_CHAPTER_IDS, chapterIds as ArrayList<String>)
            }
        }
    }
}
