/*
 * Runs a timed four-choice vocabulary test. onCreate reads the book, the chapters and an optional
 * word list from the intent, then loads or selects words on a computation thread through an RxJava
 * Observable and shows the first question. showQuestionItem shuffles the four choices, stores the
 * correct button number in correctIndex and restarts a 10 ms Timer. Its ticks in tickTimer drive
 * the countdown bar and submit a timeout answer. answer writes the result into the current word
 * and calls goNextWithCheck, which either schedules the next question or, after the last one,
 * uploads results, logs analytics, saves learned words in a coroutine and opens
 * TestResultActivity. currentIndex, progress and the timer are shared across these steps, and the
 * exit dialog from showExitDialog pauses the timer until the user continues or quits.
 */
package link.mikan.mikanandroid.ui.test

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
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import java.util.ArrayList
import java.util.Collections
import java.util.Timer
import java.util.TimerTask
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.mikan.mikanandroid.AppToast
import link.mikan.mikanandroid.PrirovexApplication
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.domain.analytics.AnalyticsEventLogger
import analytics.StudyLogger as AnalyticsTracker
import link.mikan.mikanandroid.analytics.tracking.ProFeatureType
import link.mikan.mikanandroid.data.repository.UserManager
import link.prirovex.mikanandroid.legacy.HistoryItem as Word2
import link.mikan.mikanandroid.core.model.stats.RankUpTestStats
import repository.LearnLogWriter as LearningLogWriter
import link.mikan.mikanandroid.core.model.util.ResultUploader
import link.mikan.mikanandroid.core.model.util.WordCountHelper
import link.mikan.mikanandroid.data.model.util.WordUtils
import link.prirovex.mikanandroid.legacy.data.firestore.datasource.BookDataSource
import link.mikan.mikanandroid.databinding.ActivityLegacyTestBinding
import link.prirovex.mikanandroid.domain.model.BookContent
import repository.BookContentRepository
import link.mikan.mikanandroid.ui.PrirovexProExplainActivity
import sheet.BottomSheet as ResultDialogFragment
import sheet.BottomSheet.Callback as ResultDialogListener
import link.mikan.mikanandroid.utils.ErrorHandler
import link.mikan.mikanandroid.utils.EventBus
import link.mikan.mikanandroid.utils.ProStatusChecker
import link.mikan.mikanandroid.utils.ScreenHelper
import link.mikan.mikanandroid.utils.ScreenMetrics
import link.mikan.mikanandroid.utils.SoundPreferences
import link.mikan.mikanandroid.utils.TestFinishHelper
import link.prirovex.mikanandroid.ui.test.TestButton
import link.prirovex.mikanandroid.ui.test.TestResultActivity

/**
 * Hilt injects the repository and data source fields. The activity is also its own coroutine
 * scope, so launch blocks start on the IO dispatcher and switch to Main explicitly for UI work.
 */
@AndroidEntryPoint
class LegacyTestActivity : Hilt_LegacyTestActivity(), CoroutineScope {

    /**
     * Set from the intent extra that createNotMasteryIntent writes. When no word list was passed
     * it selects not-mastered words, and it is forwarded to the result screen.
     */
    private var notMastery = false
    /**
     * Words under test in question order. The list comes from the intent or from Realm during
     * loading, is then shuffled, and each entry is changed in place with its answer result.
     */
    private var learnedWords: MutableList<Word2> = mutableListOf()
    /**
     * Choice texts in button order for the current question; showChoices writes them only when the
     * list has one entry per button.
     */
    private var shuffledOptions = mutableListOf<String>()
    /**
     * Index of the question being shown; when it reaches learnedWords.size the test is finished.
     */
    private var currentIndex = 0
    /**
     * 1-based button number holding the correct choice. answer compares it with the clicked number
     * and marks answerButtons[correctIndex - 1].
     */
    private var correctIndex = 0
    private var testType: String? = null
    /**
     * Consecutive-correct streak. It is restored from UserManager in onCreate and saved back in
     * onStop, and any wrong answer, skip or timeout resets it to 0.
     */
    private var continuousCorrect = 0
    private val userManager = UserManager.getInstance()
    private var timer: Timer? = null
    /**
     * Milliseconds elapsed on the current question, advanced by 10 per timer tick. It is reset to
     * 0 for each new question, and after an answer it still holds the elapsed time used for
     * answerTime and the rating.
     */
    private var progress = 0
    private var excellentDrawable: Drawable? = null
    private var greatDrawable: Drawable? = null
    private var goodDrawable: Drawable? = null
    private var badDrawable: Drawable? = null
    private var correctDrawable: Drawable? = null
    private var incorrectDrawable: Drawable? = null
    private var testDialog: ResultDialogFragment? = null
    /**
     * Milliseconds allowed per question. setupTimeLimit replaces it with the sentence or word
     * limit, and it is also the progress bar's maximum.
     */
    private var timeLimit = 5000
    /**
     * Started in onCreate and stopped once the first question is on screen; the no-words case
     * increments its miss_words metric.
     */
    private var trace: Trace? = null
    /**
     * Wall-clock start of the test, used for the elapsed time handed to RankUpTestStats.
     */
    private var startTime: Long = 0

    /**
     * Inflating through DataBindingUtil.setContentView also sets the content view, so the first
     * access to binding is what puts the layout on screen.
     */
    private val binding: ActivityLegacyTestBinding by lazy {
        DataBindingUtil.setContentView<ActivityLegacyTestBinding>(this, R.layout.activity_legacy_test)
    }

    /**
     * Buttons in display order: index i is button number i + 1, which matches the numbers the
     * click listeners pass to answer.
     */
    private val answerButtons: List<TestButton> by lazy {
        listOf(
            binding.answerButton1,
            binding.answerButton2,
            binding.answerButton3,
            binding.answerButton4
        )
    }

    @Inject
    lateinit var bookContentRepository: BookContentRepository

    @Inject
    lateinit var bookDataSource: BookDataSource

    private lateinit var bookId: String
    private lateinit var chapterIds: List<String>

    /**
     * Combines the IO dispatcher with a Job, so every launch in this activity begins off the main
     * thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + Job()
    /**
     * Subscription to the loading Observable started in onCreate; it is disposed in onDestroy.
     */
    private var loadDisposable: Disposable? = null

    /**
     * Book content cached by setupBookContent. If it is still null when the test ends,
     * goNextWithCheck fetches it itself.
     */
    private var bookContent: BookContent? = null

    /**
     * English-to-Japanese and listening both use the Japanese choices, and Japanese-to-English
     * uses the English ones. An unknown or null type gives an empty list. showQuestionItem reads
     * four entries and treats index 0 as the correct answer.
     */
    private fun buildChoices(word: Word2): List<String> {
        val options = arrayListOf<String>()
        when (testType) {
            "EnglishToJapanese" -> options.addAll(word.japaneseChoices)
            "JapaneseToEnglish" -> options.addAll(word.englishChoices)
            "Listening" -> options.addAll(word.japaneseChoices)
        }
        return options
    }

    /**
     * Maps elapsed milliseconds to a rating and shows its image as a side effect: below 1000 is
     * EXCELLENT, below 2000 is GREAT, anything else is GOOD. For example, 1500 gives GREAT. Only
     * correct answers come here; answer gives wrong ones BAD.
     */
    private fun pickRating(time: Int): String {
        val rating = if (time < 1000) {
            binding.valuationImageView.setImageDrawable(excellentDrawable)
            "EXCELLENT"
        } else if (time < 2000) {
            binding.valuationImageView.setImageDrawable(greatDrawable)
            "GREAT"
        } else {
            binding.valuationImageView.setImageDrawable(goodDrawable)
            "GOOD"
        }
        return rating
    }

    /**
     * Used as the question text's maxLines. Sentences get two lines, and so do words with a
     * supplement, because setQuestionText puts the supplement on its own line; a plain word gets
     * one.
     */
    private fun getAnswerButtonCount(word: Word2): Int {
        return when {
            word.isSentence -> 2
            word.supplement == null -> 1
            else -> 2
        }
    }

    /**
     * Advances after an answer. A correct answer waits 500 ms before the next step and a wrong one
     * waits the configured delay. When currentIndex reaches the list size it runs the finishing
     * path; otherwise it posts the next question on the main looper.
     */
    private fun goNextWithCheck(isCorrectAnswer: Boolean) {
        currentIndex++
        val delayTime = when (isCorrectAnswer) {
            false -> ScreenMetrics.getNextQuestionDelay(this)
            true -> 500
        }
        // Finishing path: stops the timer, computes the correct count and total answer time, and
        // writes the upload, the local log and analytics. It then, in a coroutine, records stats,
        // saves learned words into the book content and opens the result screen.
        if (currentIndex == learnedWords.size) {
            binding.progressBar.visibility = View.VISIBLE
            timer?.cancel()

            // answerTime is stored in seconds. For example, 10 words with 7 correct, each answered
            // in 1.2 s, give correctCount 7 and studiedTime 12.0.
            val correctCount = learnedWords.filter { it.isCorrect }.size
            val studiedTime = learnedWords.map { it.answerTime }.sum()

            val realm = Realm.getDefaultInstance()
            val testLevel = ScreenHelper.getTestLevel(this, "normal")
            // The upload is subscribed on an IO thread with no result handlers. The Realm instance
            // serves the local log and the learned count and is closed before this branch goes on.
            ResultUploader.upload(learnedWords, testLevel, false).subscribeOn(Schedulers.io()).subscribe()
            LearningLogWriter.write(realm, learnedWords, "LEARN_AUTO")
            val learnedCount = WordCountHelper.count(realm)
            realm.close()

            // ランクアップテストかチェック
            val isRankUpTest = ScreenHelper.getStudyMode(this) == 2
            val category = userManager.getCategory(this).name
            val rank = userManager.getRank(this)
            val isSoundEnabled = EventBus.getInstance().isSoundEnabled(this)
            AnalyticsTracker.logTestFinished(
                category,
                rank,
                isRankUpTest,
                learnedWords.size,
                correctCount,
                userManager.hasStudied(this),
                isSoundEnabled,
                studiedTime,
                this
            )

            TestFinishHelper.onTestFinished(this, ScreenHelper.getStudyMode(this) == 3)

            val manager = UserManager.getInstance()
            val bundle = Bundle()
            bundle.putString("current_category", manager.getCategory(this).name)
            bundle.putString("current_rank", manager.getRank(this).toString())
            bundle.putString("word_amount", learnedWords.size.toString())
            bundle.putString("total_time", studiedTime.toString())
            bundle.putString("total_time", ScreenHelper.getTestType(this))
            PrirovexApplication.from(this).logEvent("learned_exam", bundle)

            val stats = RankUpTestStats()

            // Measured from onCreate's startTime and captured before the coroutine, so the saving
            // and delay inside launch are not counted.
            val elapsedTime = System.currentTimeMillis() - startTime
            // Runs on the IO dispatcher. Stats, the test-completed call and the repository save
            // happen first, then the delay, then the result screen on Main.
            launch {
                stats.record(elapsedTime, learnedWords.size, learnedCount)

                UserManager.getInstance().onTestCompleted(this@LegacyTestActivity)

                val currentContent = bookContent
                // Uses the cached content if setupBookContent has finished, otherwise fetches it
                // here. In both cases withLearnedWords may return null, and then nothing is saved.
                if (currentContent != null) {
                    // learn_wordsを最新化
                    currentContent.withLearnedWords(
                        learnedWords,
                        UserManager.getInstance().getCategory(this@LegacyTestActivity).id
                    )?.let {
                        bookContentRepository.save(it)
                    }
                } else {
                    val fetchedContent = bookContentRepository.fetch(bookId, chapterIds)
                    // Caches the fetched content in the field as well.
                    bookContent = fetchedContent
                    fetchedContent.withLearnedWords(
                        learnedWords,
                        UserManager.getInstance().getCategory(this@LegacyTestActivity).id
                    )?.let {
                        bookContentRepository.save(it)
                    }
                }
                // The same delay used between questions, counted after saving, so the last
                // answer's feedback stays visible at least that long.
                delay(delayTime.toLong())
                withContext(Dispatchers.Main) {
                    val resultIntent = TestResultActivity.createIntent(this@LegacyTestActivity, learnedWords, notMastery, bookId, chapterIds)
                    startActivity(resultIntent)
                    binding.progressBar.visibility = View.GONE
                    finish() // TestActivityを削除
                }
            }
        } else if (currentIndex < learnedWords.size) {
            val word = learnedWords[currentIndex]
            val handler = Handler(Looper.getMainLooper())
            // The check skips the question if the activity is finishing or destroyed by the time
            // the delay ends.
            handler.postDelayed({ if (!isFinishing && !isDestroyed) showQuestionItem(word) }, delayTime.toLong())
        }
    }

    /**
     * Blanks all four buttons while the red sheet covers the choices; showChoices fills them in
     * later.
     */
    private fun clearButtonTexts() {
        answerButtons.indices.forEach {
            answerButtons[it].text = ""
        }
    }

    /**
     * Forces a redraw of the parent layout on the UI thread; tickTimer calls it once per question,
     * at 100 ms.
     */
    private fun refreshLayout() {
        runOnUiThread {
            findViewById<View>(R.id.parent_layout).invalidate()
        }
    }

    /**
     * The question sound plays for English-to-Japanese and listening. Japanese-to-English plays
     * nothing here; its answer sound plays in answer after the choice.
     */
    private fun playQuestionAudio(word: Word2) {
        when (testType) {
            "EnglishToJapanese" -> EventBus.getInstance().playQuestionSound(this@LegacyTestActivity, word)
            "JapaneseToEnglish" -> Unit
            "Listening" -> EventBus.getInstance().playQuestionSound(this@LegacyTestActivity, word)
        }
    }

    /**
     * Starts a new timer without clearing progress, so the countdown resumes where it paused;
     * resetTimer is the variant that starts from zero.
     */
    private fun restartTimer() {
        startTimer()
    }

    /**
     * Prepares the whole screen for one word: the question text and its sizing, the shuffled
     * choices, the red sheet, enabled buttons and the counters.
     */
    private fun showQuestionItem(word: Word2) {
        // The countdown restarts only when the exit dialog is not showing and the screen is
        // visible, so a question shown under the dialog or in the background stays paused; its
        // elapsed time starts from zero either way.
        progress = 0
        if ((testDialog == null || !testDialog!!.isShowing(supportFragmentManager)) && lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            resetTimer()
        }

        playQuestionAudio(word)

        // answerしたときに表示するview等を非表示にしたり初期化
        binding.resultImageView.visibility = View.INVISIBLE
        binding.valuationImageView.visibility = View.INVISIBLE

        setQuestionText(word)
        // Two lines for sentences and supplemented words, one otherwise, matching the layout
        // setQuestionText produces.
        binding.testQuestionTextView.maxLines = getAnswerButtonCount(word)
        binding.testQuestionTextView.gravity = Gravity.CENTER
        // TextViewの自動調整
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            binding.testQuestionTextView,
            resources.getInteger(R.integer.sentence_question_text_size_min),
            resources.getInteger(R.integer.sentence_question_text_size_max),
            1,
            TypedValue.COMPLEX_UNIT_SP
        )
        binding.testQuestionTextView.textSize = resources.getInteger(R.integer.sentence_question_text_size_max).toFloat()
        // In listening mode the question text stays hidden until answered; answer makes it visible
        // again.
        if (testType == "Listening") {
            binding.testQuestionTextView.visibility = View.INVISIBLE
        }

        // buildChoices must return at least four entries here; index 0 is the correct option.
        val options = buildChoices(word)
        // Shuffles the option numbers 1–4 onto the buttons. For example, [3,1,4,2] puts
        // options[2], options[0], options[3], options[1] on buttons 1–4 and tags each button with
        // its number. It sets correctIndex to 2, because number 1 landed at idx 1.
        val choiceNumbers = listOf(1, 2, 3, 4).shuffled()
        shuffledOptions.clear()
        for (idx in 0..3) {
            val number = choiceNumbers[idx]
            shuffledOptions.add(options[number - 1])
            answerButtons[idx].tag = number
            if (number == 1) {
                correctIndex = idx + 1
            }
        }

        // With the red sheet on, button texts stay blank and the sheet is shown. Tapping the sheet
        // or answering reveals the choices.
        val isRedSheet = ScreenHelper.isRedSheetEnabled(this)
        if (isRedSheet) {
            clearButtonTexts()
        } else {
            showChoices()
        }

        binding.redSheet.visibility = if (isRedSheet) View.VISIBLE else View.INVISIBLE

        // Buttons are enabled only here and answer disables them, so each question takes one
        // answer.
        setButtonsEnabled(true)

        // currentIndex is 0-based, so the third of 20 questions shows 3/20.
        binding.progressTextView.text = String.format("%d/%d", currentIndex + 1, learnedWords.size)
        binding.continuousCorrectTextView.text = String.format("%d問連続正解中", continuousCorrect)
        // Restores each button's size and default style after the previous question's correct or
        // false marks.
        for (button in answerButtons) {
            button.textSize = 24f
            button.setDefault(this)
        }
        // Tapping the question replays its audio while a question remains.
        binding.testQuestionTextView.setOnClickListener { _: View? ->
            if (currentIndex < learnedWords.size) {
                playQuestionAudio(word)
            }
        }
    }

    /**
     * Sets the question text for the test type. For English-to-Japanese with a supplement, the
     * supplement goes on a second line, styled lighter and at 75% size from just after the newline
     * to the end. For example, "run" with supplement "v." gives "run\nv." with both spans over [4,
     * 6).
     */
    private fun setQuestionText(word: Word2) {
        when (testType) {
            "EnglishToJapanese" -> {
                val text = word.english
                if (word.supplement == null) {
                    binding.testQuestionTextView.text = text
                    return
                }
                val formattedText: Spannable = SpannableString(text + "\n" + word.supplement)
                formattedText.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            applicationContext,
                            R.color.black_lightest
                        )
                    ),
                    text.length + 1,
                    formattedText.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                formattedText.setSpan(
                    RelativeSizeSpan(0.75f),
                    text.length + 1,
                    formattedText.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                binding.testQuestionTextView.text = formattedText
            }
            "JapaneseToEnglish" -> binding.testQuestionTextView.text = word.japanese
            "Listening" -> binding.testQuestionTextView.text = word.english
        }
    }

    /**
     * Chooses the limit from the first word only, so the whole test uses one limit. It must run
     * after learnedWords is loaded, because it reads index 0.
     */
    private fun setupTimeLimit() {
        timeLimit = if (learnedWords[0].isSentence) {
            ScreenMetrics.getSentenceTimeLimit(this@LegacyTestActivity)
        } else {
            ScreenMetrics.getWordTimeLimit(this@LegacyTestActivity)
        }
        binding.testProgressBar.max = timeLimit
    }

    /**
     * Cancels any running timer and schedules tickTimer every 10 ms, starting at once, on a
     * non-daemon Timer thread. Ticks therefore run off the main thread, and they post UI actions
     * with runOnUiThread.
     */
    private fun startTimer() {
        timer?.cancel()
        timer = Timer(false)
        timer?.schedule(object : TimerTask() {
            override fun run() {
                tickTimer()
            }
        }, 0, 10)
    }

    /**
     * Fetches the book content on the IO dispatcher at start so goNextWithCheck can reuse it; if
     * it is still null there, it fetches again.
     */
    private fun setupBookContent() {
        launch {
            val queryResult = bookContentRepository.fetch(bookId, chapterIds)
            bookContent = queryResult
        }
    }

    /**
     * Writes the numbered choices onto the buttons in shuffled order. It does nothing when the
     * option count differs from the button count, for example before the first question, when
     * shuffledOptions is empty.
     */
    private fun showChoices() {
        if (answerButtons.size != shuffledOptions.size) {
            return
        }
        for (idx in answerButtons.indices) {
            answerButtons[idx].setChoice(idx + 1, shuffledOptions[idx])
        }
    }

    /**
     * Shown to non-Pro users who tap the skip button. It stops the timer, logs the event, and
     * restarts the timer when the dialog is cancelled or dismissed.
     */
    private fun showSkipDialog() {
        stopTimer()

        AnalyticsEventLogger.logEvent(
            "dialog_recommend_skip",
            mapOf(
                "enabled_redesign_for_android" to UserManager.getInstance().isRedesignEnabled(this@LegacyTestActivity).toString()
            ),
            null
        )

        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.alert_title_skip_button_pro_recommend))
        builder.setMessage(getString(R.string.alert_message_skip_button_pro_recommend))

        builder.setNegativeButton(getString(R.string.alert_negative_button_skip_button_pro_recommend)) { _, _ ->
            restartTimer()
        }
        builder.setOnDismissListener {
            restartTimer()
        }
        builder.setPositiveButton(getString(R.string.alert_positive_button_skip_button_pro_recommend)) { dialog, _ ->
            (dialog as AlertDialog).setOnDismissListener(null)
            val intent =
                PrirovexProExplainActivity.createIntent(
                    this@LegacyTestActivity,
                    ProFeatureType.SKIP_ON_EXAM,
                    null
                )
            startActivity(intent)
        }
        builder.show()
    }

    /**
     * Unlike restartTimer, this clears progress, so the question's countdown starts again from the
     * full limit.
     */
    private fun resetTimer() {
        progress = 0
        startTimer()
    }

    /**
     * Cancelling only; progress keeps its value, so restartTimer can resume from it.
     */
    private fun stopTimer() {
        timer?.cancel()
    }

    /**
     * Builds the exit dialog and pauses the timer, but does not show it; onBackPressed and
     * onResume call showDialog. Continue resumes the timer and replays the current audio, or
     * finishes if every question is done. Quit logs the quit with the counts so far and finishes.
     */
    private fun showExitDialog() {
        timer?.cancel()
        testDialog = ResultDialogFragment.newInstance(1)
        testDialog?.setListener(object : ResultDialogListener {
            override fun onContinue() {
                restartTimer()
                if (currentIndex != learnedWords.size) {
                    val word = learnedWords[currentIndex]
                    playQuestionAudio(word)
                } else {
                    finish()
                }
            }

            override fun onQuit() {
                val category = userManager.getCategory(this@LegacyTestActivity).name
                val rank = userManager.getRank(this@LegacyTestActivity)
                val isSoundEnabled = EventBus.getInstance().isSoundEnabled(this@LegacyTestActivity)
                val isRankUpTest = ScreenHelper.getStudyMode(this@LegacyTestActivity) == 2
                val correctCount = learnedWords.filter { it.isCorrect }.size
                val studiedTime = learnedWords.map { it.answerTime }.sum()
                AnalyticsTracker.logTestQuit(
                    category,
                    rank,
                    isRankUpTest,
                    learnedWords.size,
                    correctCount,
                    userManager.hasStudied(this@LegacyTestActivity),
                    isSoundEnabled,
                    studiedTime,
                    this@LegacyTestActivity
                )

                finish()
            }
        })
    }

    /**
     * Each tick adds 10 ms and shows the remaining time on the bar; with a limit of 5000 and
     * progress 1200 the bar shows 3800. At progress 100 it redraws once. At limit + 200, which is
     * 5200 for the default, it cancels the timer and submits a timeout answer with number -1 on
     * the UI thread.
     */
    private fun tickTimer() {
        progress += 10
        binding.testProgressBar.progress = timeLimit - progress
        if (progress == 100) {
            runOnUiThread {
                refreshLayout()
            }
        }
        if (progress >= timeLimit + 200) {
            timer?.cancel()
            runOnUiThread {
                answer(-1, null)
            }
        }
    }

    /**
     * Records the answer for the current word. choiceIndex is 1 to 4 for the buttons, -1 for a
     * timeout and 5 for the skip button; only 1 to 4 can equal correctIndex. If every question is
     * already answered it returns after disabling the buttons, so late taps or ticks record
     * nothing.
     */
    private fun answer(choiceIndex: Int, choice: String?) {
        setButtonsEnabled(false)
        timer?.cancel()
        if (currentIndex >= learnedWords.size) {
            return
        }
        val word = learnedWords[currentIndex]
        word.selectedText = choice
        val isCorrectAnswer = choiceIndex == correctIndex
        word.selectedNumber = choiceIndex
        word.isCorrect = isCorrectAnswer
        word.isAnswered = true
        // progress is in milliseconds, so 1530 is stored as 1.53 seconds.
        word.answerTime = progress / 1000.0
        if (isCorrectAnswer) {
            continuousCorrect++
            binding.resultImageView.setImageDrawable(correctDrawable)
            EventBus.getInstance().playCorrectSound(this@LegacyTestActivity)
            word.valuation = pickRating(progress)
            // A correct answer counts as mastered only while the word's missCount is below 2.
            word.isMastered = word.missCount < 2
            answerButtons[choiceIndex - 1].setCorrect(this)
        } else {
            continuousCorrect = 0
            binding.resultImageView.setImageDrawable(incorrectDrawable)
            EventBus.getInstance().playIncorrectSound(this@LegacyTestActivity)
            binding.valuationImageView.setImageDrawable(badDrawable)
            // Timeouts (-1) and skips (5) have no button to mark false, but the correct button is
            // still highlighted.
            if (choiceIndex != -1 && choiceIndex != 5) {
                answerButtons[choiceIndex - 1].setFalse(this)
            }
            word.isMastered = false
            word.valuation = "BAD"
            answerButtons[correctIndex - 1].setCorrect(this)
        }
        // If the red sheet still covers the choices, they are revealed so the marked buttons show
        // their text.
        if (binding.redSheet.visibility == View.VISIBLE) {
            showChoices()
            binding.redSheet.visibility = View.GONE
        }
        binding.resultImageView.visibility = View.VISIBLE
        binding.valuationImageView.visibility = View.VISIBLE
        if (testType == "Listening") {
            binding.testQuestionTextView.visibility = View.VISIBLE
        }
        val strings = buildChoices(word)
        try {
            for (i in strings.indices) {
                if (strings[i] == choice) {
                    word.choiceIds[i].toInt()
                }
            }
        } catch (e: Exception) {
        }
        // Japanese-to-English word questions wait for the answer sound to finish before advancing;
        // all other cases advance at once. finalIsCorrectAnswer carries the result into the
        // callback.
        if (testType == "JapaneseToEnglish" && !word.isSentence) {
            val finalIsCorrectAnswer = isCorrectAnswer
            EventBus.getInstance().playAnswerSound(this@LegacyTestActivity, word, object : EventBus.Callback {
                override fun onFinished() {
                    goNextWithCheck(finalIsCorrectAnswer)
                }
            })
        } else {
            goNextWithCheck(isCorrectAnswer)
        }
    }

    /**
     * Toggles the four answer buttons and the skip button together.
     */
    private fun setButtonsEnabled(b: Boolean) {
        for (button in answerButtons) {
            button.isEnabled = b
        }
        binding.unknownButton.isEnabled = b
    }

    /**
     * Back does not leave directly: it pauses the timer and shows the exit dialog.
     */
    override fun onBackPressed() {
        showExitDialog()
        testDialog?.showDialog(supportFragmentManager)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Volume keys adjust the music stream while this screen is in front.
        volumeControlStream = AudioManager.STREAM_MUSIC

        trace = FirebasePerformance.getInstance().newTrace("start_test")
        trace!!.start()

        // Without a book ID or chapter IDs the activity finishes before any UI or loading is set
        // up.
        bookId = intent.getStringExtra(KEY_BOOK_ID) ?: return finish()
        chapterIds = intent.getSerializableExtra(KEY_CHAPTER_IDS) as ArrayList<String>? ?: return finish()
        setupBookContent()

        // Shows the animated sound-on icon or the sound-off icon from the stored preference;
        // onWindowFocusChanged starts the animation.
        if (SoundPreferences.isSoundOn(this)) {
            binding.soundButton.setBackground(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.animation_sound_on
                )
            )
        } else {
            binding.soundButton.setBackground(ContextCompat.getDrawable(this, R.drawable.icon_sound_off))
        }
        testType = ScreenHelper.getTestType(this)
        setButtonsEnabled(false)

        binding.redSheet.setOnClickListener { v: View ->
            showChoices()
            v.visibility = View.GONE
        }

        binding.soundButton.setOnClickListener { _: View ->
            // 音量をtoggle
            val isSoundOn = !SoundPreferences.isSoundOn(this)

            if (isSoundOn) {
                binding.soundButton.setBackground(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.animation_sound_on
                    )
                )
                // Starts the animation straight away, because a tap does not change window focus.
                val ad = binding.soundButton
                    .getBackground() as AnimationDrawable
                ad.start()
            } else {
                binding.soundButton.setBackground(ContextCompat.getDrawable(this, R.drawable.icon_sound_off))
            }
            // 音量を変更
            SoundPreferences.setSoundOn(this, isSoundOn)
        }
        // Skip submits number 5, which never matches correctIndex. Non-Pro users who see the skip
        // button get the Pro dialog handler below instead, and onResume restores this handler once
        // the user is Pro.
        binding.unknownButton.setOnClickListener { view: View? -> answer(5, null) }

        binding.answerButton1.setOnClickListener {
            answer(1, binding.answerButton1.originalText)
        }
        binding.answerButton2.setOnClickListener {
            answer(2, binding.answerButton2.originalText)
        }
        binding.answerButton3.setOnClickListener {
            answer(3, binding.answerButton3.originalText)
        }
        binding.answerButton4.setOnClickListener {
            answer(4, binding.answerButton4.originalText)
        }

        if (userManager.isPro(this)) {
            binding.unknownButton.visibility = View.VISIBLE
            binding.icProOnlyKey.visibility = View.GONE
        } else {
            if (ProStatusChecker.shouldShowSkipButton(this)) {
                binding.unknownButton.visibility = View.VISIBLE
                binding.icProOnlyKey.visibility = View.VISIBLE

                binding.unknownButton.setOnClickListener {
                    showSkipDialog()
                }
            } else {
                binding.unknownButton.visibility = View.GONE
                binding.icProOnlyKey.visibility = View.GONE
            }
        }

        // user continuous
        continuousCorrect = userManager.getContinuousCorrectCount(this)
        excellentDrawable =
            ContextCompat.getDrawable(this, R.drawable.excellent_test)
        greatDrawable =
            ContextCompat.getDrawable(this, R.drawable.great_test)
        goodDrawable = ContextCompat.getDrawable(
            this,
            R.drawable.good_test
        )
        badDrawable = ContextCompat.getDrawable(this, R.drawable.bad_test)

        correctDrawable = ContextCompat.getDrawable(this, R.drawable.img_correct)
        incorrectDrawable =
            ContextCompat.getDrawable(this, R.drawable.img_incorrect)
        notMastery = intent.getBooleanExtra(KEY_NOT_MASTERY, false)

        // A passed list is used as is; a missing or empty one makes the loader pick words from
        // Realm.
        learnedWords = intent.getSerializableExtra(KEY_LEARN_WORDS) as ArrayList<Word2>? ?: mutableListOf()
        startTime = System.currentTimeMillis()
        // Runs on a computation thread. It picks words when needed, trims them to the word limit,
        // shuffles them, fixes the test type for sentences and logs the start. onNext means no
        // words, and the first consumer shows a toast and finishes. onComplete shows the first
        // question on the main thread, and any error is reported before finishing.
        loadDisposable = Observable.create(object : ObservableOnSubscribe<Any> {
            override fun subscribe(subscriber: ObservableEmitter<Any>) {
                // 学習するやつ
                if (learnedWords.isEmpty()) {
                    val realm: Realm = Realm.getDefaultInstance()
                    // Study mode 3 selects missed words for the current category and target;
                    // otherwise the not-mastered flag chooses between not-mastered and regular
                    // test words.
                    val words = if (userManager.studyMode == 3) {
                        WordUtils.getMissTestWords(this@LegacyTestActivity, realm, userManager.getCategory(this@LegacyTestActivity), userManager.missTestTarget)
                    } else {
                        if (notMastery) {
                            WordUtils.getNotMasteredWords(this@LegacyTestActivity, realm)
                        } else {
                            WordUtils.getTestWords(realm, this@LegacyTestActivity)
                        }
                    }

                    realm.close()
                    if (words.isEmpty()) {
                        trace?.incrementMetric("miss_words", 1)
                        // Emitting onNext without onComplete is the no-words signal; the first
                        // consumer handles it.
                        subscriber.onNext(Any())
                        return
                    }
                    // 設定された問題数を超える分は切り捨てる
                    val wordLimit = ScreenHelper.getWordLimit(this@LegacyTestActivity)
                    // Keeps the first wordLimit words; for example, 50 words with a limit of 20
                    // leave 20.
                    learnedWords = if (words.size > wordLimit) {
                        ArrayList(words.subList(0, wordLimit))
                    } else {
                        words
                    }
                }
                // The order is kept as loaded when the first word's category company name contains
                // the fixed marker string; otherwise the list is shuffled.
                val deckGroupName: String = learnedWords[0].category.company
                if (!deckGroupName.contains("Z会")) {
                    Collections.shuffle(learnedWords) // シャッフル
                }
                // Sentence tests always run English-to-Japanese, overriding the configured type;
                // setupTimeLimit also reads the first word to pick the sentence limit.
                if (learnedWords[0].isSentence) {
                    testType = "EnglishToJapanese"
                }

                // ランクアップテストチェック
                val isRankUpTest = ScreenHelper.getStudyMode(this@LegacyTestActivity) == 2

                val category = userManager.getCategory(this@LegacyTestActivity).name
                val rank = userManager.getRank(this@LegacyTestActivity)
                AnalyticsTracker.logTestStarted(
                    category,
                    rank,
                    isRankUpTest,
                    learnedWords.size,
                    userManager.hasStudied(this@LegacyTestActivity),
                    this@LegacyTestActivity
                )

                subscriber.onComplete()
            }
        })
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Any> {
                    override fun accept(o: Any) {
                        // no words
                        AppToast.show(getString(R.string.error_message_on_no_word_test_activity))
                        finish()
                    }
                }, object : Consumer<Throwable?> {
                    override fun accept(throwable: Throwable?) {
                        if (throwable != null) {
                            ErrorHandler.report(throwable)
                        }

                        finish()
                    }
                }, object : Action {
                    override fun run() {
                        binding.progressBar.visibility = View.GONE
                        // The limit must be set before showQuestionItem starts the timer, since
                        // tickTimer compares against it.
                        setupTimeLimit()
                        showQuestionItem(learnedWords[currentIndex])
                        trace?.stop()
                    }
                }
            )
    }

    /**
     * Stops the timer and the load subscription, so neither one calls back into the destroyed
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
        loadDisposable?.dispose()
    }

    /**
     * If the exit dialog built in onStop is already showing, the timer restarts; otherwise the
     * dialog is shown again, which is how it appears when the user returns.
     */
    override fun onResume() {
        super.onResume()

        val dialog = testDialog?.dialog

        if (testDialog != null && dialog != null) {
            if (dialog.isShowing) {
                // timerを再開
                restartTimer()
            } else {
                testDialog!!.showDialog(supportFragmentManager)
            }
        } else {
            testDialog?.showDialog(supportFragmentManager)
        }

        // A user who became Pro elsewhere gets the direct skip handler and loses the Pro-only
        // mark.
        if (UserManager.getInstance().isPro(this)) {
            binding.icProOnlyKey.visibility = View.GONE
            binding.unknownButton.setOnClickListener { view: View? -> answer(5, null) }
        }
    }

    /**
     * Saves the streak and builds the exit dialog with the timer paused, so onResume can show it
     * on return.
     */
    override fun onStop() {
        super.onStop()
        userManager.setContinuousCorrectCount(this, continuousCorrect)
        showExitDialog()
    }

    /**
     * Starts the sound-on animation once the window is in focus; the sound-off icon is not an
     * AnimationDrawable and is left alone.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        val background = binding.soundButton.getBackground()
        if (background is AnimationDrawable) {
            val ad = background
            ad.start()
        }
    }

    /**
     * Extra keys shared by the two factory methods and onCreate.
     */
    companion object {
        const val KEY_LEARN_WORDS = "key_learn_words"
        const val KEY_NOT_MASTERY = "key_not_mastery"
        const val KEY_BOOK_ID = "key_book_id"
        const val KEY_CHAPTER_IDS = "key_chapter_ids"

        @JvmStatic
        fun createIntent(context: Context, learnedWords: List<Word2>?, bookId: String, chapterIds: List<String>): Intent {
            val intent = Intent(context, LegacyTestActivity::class.java)
            if (learnedWords != null) {
                intent.putExtra(KEY_LEARN_WORDS, learnedWords as ArrayList<Word2>)
            }
            intent.putExtra(KEY_BOOK_ID, bookId)
            intent.putExtra(KEY_CHAPTER_IDS, chapterIds as ArrayList<String>)
            return intent
        }

        /**
         * Passes no word list, so onCreate loads words from Realm: not-mastered ones unless study
         * mode 3 chooses missed words instead.
         */
        fun createNotMasteryIntent(context: Context, bookId: String, chapterIds: List<String>): Intent {
            val intent = Intent(context, LegacyTestActivity::class.java)
            intent.putExtra(KEY_NOT_MASTERY, true)
            intent.putExtra(KEY_BOOK_ID, bookId)
            intent.putExtra(KEY_CHAPTER_IDS, chapterIds as ArrayList<String>)
            return intent
        }
    }
}
