/*
 * Runs a timed four-choice vocabulary quiz over a list of words, then saves the results and opens
 * the result screen. onCreate reads the book and chapter extras and asks the view model to load.
 * Each state the view model publishes goes through onResultLoaded to bindModel, which wires the
 * buttons and loads the word list on an IO thread before onWordsLoaded shows the first word. Each
 * question runs through showWord, a 10 ms countdown, checkAnswerAndProcess and goToNextWord, which
 * either posts the next word after a delay or, after the last one, writes the words to Realm,
 * logs, updates the view model and starts TestResultActivity. The fields index, msec, correctIndex
 * and choices are shared across these steps, msec is also written by the timer thread, and pausing
 * goes through cancelCountdown, which stops the timer and prepares a bottom sheet whose continue
 * action resumes it.
 */
package link.prirovex.mikanandroid.ui.test

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View

import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope

import analytics.ProExplainSource
import analytics.StudyLogger

import com.annimon.stream.Stream
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace

import link.prirovex.mikanandroid.legacy.HistoryItem
import data.UserPreferences

import databinding.ActivityTestBinding
import databinding.DialogMannerBinding

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm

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
import link.prirovex.mikanandroid.ui.subscribe.PrirovexProExplainActivity

import repository.LearnLogWriter
import repository.WordStatus
import repository.WordStore

import setting.TestSettingDialog
import setting.TestSettingListener

import sheet.BottomSheet

import util.AnswerSettings
import util.CrashLogger
import util.ErrorReporter
import util.ErrorToast
import util.PlayWord
import util.ReviewPromptManager
import util.StudyNotifier
import util.StudyTypeResolver

/**
 * 4択問題
 */
class TestActivity : TestBaseActivity(), CoroutineScope {

    companion object {
        /**
         * The word list is optional; when given, loadWords uses it as is, without the learn-count
         * limit it applies to words from the model. Both lists are cast to ArrayList so they can
         * go in as Serializable extras, so callers must pass ArrayList instances or the cast
         * throws.
         */
        fun createIntent(context: Context, learnWords: List<HistoryItem>?, bookId: String, chapterIds: List<String>): Intent {
            val intent = Intent(context, TestActivity::class.java)
            learnWords?.let { intent.putExtra("key_learn_words", it as ArrayList<HistoryItem>) }
            intent.putExtra("key_book_id", bookId)
            intent.putExtra("key_chapter_ids", chapterIds as ArrayList<String>)
            return intent
        }

        /**
         * 未修得の問題
         */
        fun createNotMasteryIntent(context: Context, bookId: String, chapterIds: List<String>): Intent {
            // Like createIntent but with no word list, so loadWords takes the words from the view
            // model; the not-mastery flag is only read back to be passed on to TestResultActivity.
            val intent = Intent(context, TestActivity::class.java)
            intent.putExtra("key_not_mastery", true)
            intent.putExtra("key_book_id", bookId)
            intent.putExtra("key_chapter_ids", chapterIds as ArrayList<String>)
            return intent
        }
    }

    private val viewModel by viewModels<TestViewModel>()

    private lateinit var binding: ActivityTestBinding
    /**
     * Lazy because binding is only set in onCreate; list position i is button number i + 1, which
     * is how correctIndex and optionIndex map to buttons.
     */
    private val choiceButtons: List<TestButton> by lazy {
        listOf(binding.choiceButton1, binding.choiceButton2, binding.choiceButton3, binding.choiceButton4)
    }

    private var notMastery = false

    /**
     * The quiz words in order; checkAnswerAndProcess fills in each word's answer fields, and the
     * whole list is saved and passed to the result screen.
     */
    private var learnWords = mutableListOf<HistoryItem>()
    /**
     * Texts for the current word in button order; updateOptionButtons fills the buttons only when
     * there are exactly as many texts as buttons.
     */
    private var choices = mutableListOf<String>()
    /**
     * Position of the current word; it equals learnWords.size once the last word is answered,
     * which several callbacks check before indexing.
     */
    private var index = 0
    /**
     * 1-based number of the button that holds the correct text for the current word.
     */
    private var correctIndex: Int = 0
    /**
     * Running streak of correct answers, seeded from the saved combo count and saved again in
     * onStop; a wrong answer, timeout or skip sets it to 0.
     */
    private var correctCount = 0
    private var selectedMode: String? = null
    private var userManager: UserPreferences = UserPreferences.getInstance()
    /**
     * Time limit in milliseconds, replaced by the user setting in setupProgressBar.
     */
    private var limitMills = 5000
    private var timer: Timer? = null
    /**
     * Elapsed milliseconds for the current question, written by the timer thread and read on the
     * main thread, hence volatile.
     */
    @Volatile
    private var msec = 0
    private var excellentDrawable: Drawable? = null
    private var greatDrawable: Drawable? = null
    private var goodDrawable: Drawable? = null
    private var failureDrawable: Drawable? = null
    private var correctDrawable: Drawable? = null
    private var incorrectDrawable: Drawable? = null
    private var bottomSheet: BottomSheet? = null
    private var alertDialog: AlertDialog? = null
    private var dialogFragment: TestSettingDialog? = null
    private var trace: Trace? = null
    private var startTime = 0L
    /**
     * One id per activity instance, sent with every answer log so the answers of one session share
     * it.
     */
    private val sessionId: String = UUID.randomUUID().toString()
    private var optionStartTime = 0L
    /**
     * Counts every call to checkAnswerAndProcess, including timeouts and skips, and goes into each
     * answer log.
     */
    private var answerAttemptCount = 0
    private lateinit var bookId: String
    private lateinit var chapterIds: List<String>
    private lateinit var bookName: String
    /**
     * Time of onCreate, used for the view-ready log; startTime is set in bindModel instead and
     * used for the pass time.
     */
    private var startedAt = -1L
    /**
     * Lets the view-ready log go out at most once; it is cleared after sending and in onDestroy.
     */
    private var sessionValid = true
    private var loadDisposable: Disposable? = null

    /**
     * A SupervisorJob, so one failing child does not cancel the others; cancelling it in onDestroy
     * cancels the end-of-quiz coroutine along with the activity.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job

    /**
     * Starts a new non-daemon Timer that adds 10 to msec every 10 ms without resetting it, so
     * callers choose between restartTimer (from zero) and restartTimerOf (resume). The bar shows
     * limitMills - msec, so it drains from full to empty. The answer times out 200 ms after the
     * limit: with a 5000 ms limit that is at msec 5200, after about 520 ticks.
     */
    private fun startTimer() {
        // Cancels any previous timer so two never add to msec at once.
        timer?.cancel()
        timer = Timer(false)
        timer?.let { timer ->
            timer.schedule(object : TimerTask() {
                override fun run() {
                    msec += 10
                    binding.timerProgressBar.progress = limitMills - msec
                    refreshLayout()
                    // A timeout passes -1, which never equals correctIndex (1 to 4), so it counts
                    // as wrong without marking any chosen button.
                    if (msec >= limitMills + 200) {
                        this@TestActivity.timer?.cancel()
                        runOnUiThread {
                            // A tap handled first has disabled the buttons; the next word resets msec.
                            if (binding.choiceButton1.isEnabled && msec >= limitMills + 200) checkAnswerAndProcess(-1, null)
                        }
                    }
                }
            }, 0, 10)
        }
    }

    /**
     * Runs for each state the view model publishes. It wires the listeners, reads the mode and
     * combo, loads the result images and starts the word load on an IO thread; the buttons stay
     * disabled until showWord enables them.
     */
    fun bindModel(model: TestViewModel.TestModel) {
        bookName = model.bookContent.bookCover.book.name
        volumeControlStream = AudioManager.STREAM_MUSIC
        trace = FirebasePerformance.getInstance().newTrace("start_test")
        trace?.start()
        selectedMode = StudyTypeResolver.getSelectedMode(this)
        setButtonEnabled(false)
        binding.revealButton.setOnClickListener { onHintClick(it) }
        binding.backButton.setOnClickListener { onBackClick(it) }
        binding.settingButton.setOnClickListener { onCountdownClick(it) }
        binding.choiceButton1.setOnClickListener { onOption1Click(it) }
        binding.choiceButton2.setOnClickListener { onOption2Click(it) }
        binding.choiceButton3.setOnClickListener { onOption3Click(it) }
        binding.choiceButton4.setOnClickListener { onOption4Click(it) }
        binding.nonProView.visibility = if (userManager.isProUser(this)) View.GONE else View.VISIBLE
        binding.skipButton.visibility = if (userManager.getEnableSkip(this)) View.VISIBLE else View.INVISIBLE
        binding.skipButton.setOnClickListener { onSkipClick(it) }
        correctCount = userManager.getComboCount(this)
        binding.comboText.visibility = if (correctCount != 0) View.VISIBLE else View.INVISIBLE

        excellentDrawable = ContextCompat.getDrawable(this, R.drawable.img_excellent)
        greatDrawable = ContextCompat.getDrawable(this, R.drawable.img_great)
        goodDrawable = ContextCompat.getDrawable(this, R.drawable.img_good)
        failureDrawable = ContextCompat.getDrawable(this, R.drawable.img_failure)
        correctDrawable = ContextCompat.getDrawable(this, R.drawable.img_correct)
        incorrectDrawable = ContextCompat.getDrawable(this, R.drawable.img_incorrect)

        notMastery = intent.getBooleanExtra("key_not_mastery", false)
        // Words passed in the intent are used as given; an empty list makes loadWords take them
        // from the model.
        learnWords = intent.getSerializableExtra("key_learn_words") as ArrayList<HistoryItem>? ?: arrayListOf()

        startTime = System.currentTimeMillis()
        // The observable signals no words with onNext, success with onComplete and any exception
        // thrown in loadWords with onError. Results are handled on the main thread, and the
        // disposable is disposed in onDestroy.
        loadDisposable = Observable.create<Any> { loadWords(model, it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onNoCardError(it) }, { onLoadError(it) }, { onWordsLoaded() })
    }

    /**
     * Runs on an IO thread. Without intent words it takes the first getLearnCount words from the
     * model; for example, 30 loaded words and a count of 10 give words 0 to 9. With no words it
     * emits one item and returns without completing, so only the no-card handler runs.
     */
    private fun loadWords(model: TestViewModel.TestModel, emitter: ObservableEmitter<Any>) {
        if (learnWords.isEmpty()) {
            val loadedWords = model.learnWords
            if (loadedWords.isNotEmpty()) {
                val learnCount = StudyTypeResolver.getLearnCount(this)
                learnWords = if (loadedWords.size > learnCount) {
                    ArrayList(loadedWords.subList(0, learnCount))
                } else {
                    loadedWords.toMutableList()
                }
            } else {
                trace?.incrementMetric("miss_words", 1)
                emitter.onNext(Any())
                return
            }
        }
        val isFreeUser = StudyTypeResolver.getServiceMode(this) == 2
        val currentLevel = userManager.getCurrentRank(this)
        StudyLogger.logStart(bookName, currentLevel, isFreeUser, learnWords.size, userManager.isSubscribed(this), this)
        emitter.onComplete()
    }

    /**
     * Ends the activity with an error toast when there are no words to test.
     */
    private fun onNoCardError(o: Any) {
        ErrorToast.show(this, getString(R.string.error_message_on_no_card_learn_activity))
        finish()
    }

    /**
     * Reports any load error, then closes the screen.
     */
    private fun onLoadError(t: Throwable?) {
        if (t != null) {
            ErrorReporter.report(t)
        }
        finish()
    }

    /**
     * Hides the loader, sets the time limit and shows the first word. When the phone is not on
     * normal ringer mode and the manner dialog is still due, the dialog's confirm button shows the
     * word instead. Stopping the trace here times the span from bindModel to the first word.
     */
    private fun onWordsLoaded() {
        binding.loadingView.visibility = View.GONE
        setupProgressBar()
        val am = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (am.ringerMode != AudioManager.RINGER_MODE_NORMAL) {
            val needShowToast = userManager.shouldShowMannerDialog(this)
            if (needShowToast) {
                showMannerDialog()
            } else {
                showWord(learnWords[index])
            }
        } else {
            showWord(learnWords[index])
        }
        trace?.stop()
    }

    /**
     * Posts to the UI thread because the timer calls this from its own thread on every tick.
     */
    private fun refreshLayout() {
        runOnUiThread {
            val parentLayout = findViewById<View>(R.id.parent_layout)
            parentLayout.invalidate()
            parentLayout.requestLayout()
        }
    }

    /**
     * Stops the countdown without touching msec and prepares a pause sheet. It does not show the
     * sheet; onBackPressed or onResume do that.
     */
    private fun cancelCountdown() {
        timer?.cancel()
        // A sheet still on screen is kept, so a second one is not stacked on it.
        if (bottomSheet?.isShown(supportFragmentManager) == true) return
        bottomSheet = BottomSheet.newInstance(1)
        bottomSheet?.setCallback(object : BottomSheet.Callback {
            override fun onContinue() {
                // Resumes from the current msec, so time spent paused does not count but earlier
                // time does. The word is replayed, or the screen closes if every word is done.
                restartTimerOf()
                if (index != learnWords.size) {
                    playWord(learnWords[index])
                } else {
                    finish()
                }
            }

            override fun onQuit() {
                val currentLevel = userManager.getCurrentRank(this@TestActivity)
                val isStoredAskedReview = ReviewPromptManager.getInstance().hasAskedReview(this@TestActivity)
                val isFreeUser = StudyTypeResolver.getServiceMode(this@TestActivity) == 2
                // Only a NullPointerException from computing the stats is caught and logged; the
                // screen closes either way.
                try {
                    // This local count of words whose isResult holds hides the combo field.
                    // Durations are summed in seconds, for example 1.2 + 3.5 = 4.7.
                    val correctCount = Stream.of(learnWords)
                            .filter(HistoryItem::isResult)
                            .toList().size
                    val duration = Stream.of(learnWords)
                            .map(HistoryItem::answerDuration)
                            .reduce(0.0) { a, b -> a + b }
                    StudyLogger.logQuit(bookName, currentLevel, isFreeUser, learnWords.size, correctCount, userManager.isSubscribed(this@TestActivity), isStoredAskedReview, duration, this@TestActivity)
                } catch (e: NullPointerException) {
                    CrashLogger.log(e)
                }
                finish()
            }
        })
    }

    /**
     * The dialog cannot be cancelled, so only its confirm button closes it and shows the first
     * word.
     */
    private fun showMannerDialog() {
        val dialogMannerBinding = DialogMannerBinding.inflate(layoutInflater)
        alertDialog = AlertDialog.Builder(this)
                .setView(dialogMannerBinding.root)
                .setCancelable(false)
                .create()
        dialogMannerBinding.confirmButton.setOnClickListener { onMannerDialogConfirm(it) }
        alertDialog?.show()
    }

    private fun onMannerDialogConfirm(v: View) {
        // Records that the dialog was shown, so onWordsLoaded skips it next time.
        userManager.setMannerDialogShown(this)
        alertDialog?.dismiss()
        showWord(learnWords[index])
    }

    /**
     * Prepares one question: it sets the text and line limit, builds the shuffled choices, applies
     * hint mode, enables the buttons and stamps optionStartTime for the answer log.
     */
    private fun showWord(nextWord: HistoryItem) {
        // The countdown restarts only when the quit sheet is not on screen and the screen is
        // visible, so a question shown under the sheet or in the background stays paused; its
        // elapsed time starts from zero either way.
        msec = 0
        if ((bottomSheet == null || !bottomSheet!!.isShown(supportFragmentManager)) && lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            restartTimer()
        }
        playWord(nextWord)
        binding.resultImage.visibility = View.INVISIBLE
        binding.gradeImage.visibility = View.INVISIBLE
        setQuestionText(nextWord)
        binding.questionText.maxLines = getMaxLines(nextWord)
        binding.questionText.gravity = Gravity.CENTER
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                binding.questionText,
                resources.getInteger(R.integer.sentence_question_text_size_min),
                resources.getInteger(R.integer.sentence_question_text_size_max),
                1, TypedValue.COMPLEX_UNIT_SP
        )
        binding.questionText.textSize = resources.getInteger(R.integer.sentence_question_text_size_max).toFloat()
        // Listening hides the written question until the answer is given.
        if (selectedMode == "Listening") {
            binding.questionText.visibility = View.INVISIBLE
        }

        val correctAnswers = getChoiceTexts(nextWord)
        // Example with shuffled [2, 4, 1, 3]: button 1 shows text 2 and button 2 shows text 4, the
        // correct one when there are three dummies, so correctIndex becomes 2. Each button's tag
        // keeps the original position of its text.
        val choiceIndexes = listOf(1, 2, 3, 4).shuffled()
        choices.clear()
        for ((i, choice) in choiceIndexes.withIndex()) {
            choices.add(correctAnswers[choice - 1])
            getOptionButtons()[i].tag = choice
            // The correct button is found by comparing texts with meaningJa or headwordEn in every
            // mode. A dummy with the same text would also match, and the last match wins.
            if (correctAnswers[choice - 1] == nextWord.meaningJa || correctAnswers[choice - 1] == nextWord.headwordEn) {
                correctIndex = i + 1
            }
        }
        updateHintVisibility()
        setButtonEnabled(true)
        // Shows a 1-based position; for example, index 0 of 10 words reads 1 / 10.
        binding.progressText.text = String.format("%d / %d", index + 1, learnWords.size)
        binding.comboText.text = String.format("%d問連続正解中", correctCount)
        for (b in getOptionButtons()) {
            b.textSize = 24f
            b.setDefault(this)
        }

        // Tapping the question replays the word's audio; the index check skips this after the last
        // answer.
        binding.questionText.setOnClickListener {
            if (index < learnWords.size) {
                playWord(nextWord)
            }
        }
        optionStartTime = System.currentTimeMillis()
    }

    /**
     * Audio plays before answering only in EnglishToJapanese and Listening. JapaneseToEnglish
     * plays the word after the answer in checkAnswerAndProcess, and any other mode plays nothing.
     */
    private fun playWord(historyItem: HistoryItem) {
        when (selectedMode) {
            "JapaneseToEnglish" -> {
            }

            "EnglishToJapanese", "Listening" -> {
                PlayWord.getInstance().play(this, historyItem, obtainViewModel().playSpeed)
            }
        }
    }

    /**
     * In EnglishToJapanese with a sentence, the headword is on the first line and the sentence
     * follows the newline in a lighter colour at 0.75 size. For example, headword run plus a
     * newline has length 4, so the spans run from 4 to the end. A mode matching no branch leaves
     * the previous text.
     */
    private fun setQuestionText(nextWord: HistoryItem) {
        when (selectedMode) {
            "Listening" -> binding.questionText.text = nextWord.headwordEn
            "JapaneseToEnglish" -> binding.questionText.text = nextWord.meaningJa
            "EnglishToJapanese" -> {
                val headwordEn = nextWord.headwordEn
                val sentence = nextWord.sentence
                if (sentence != null) {
                    var spannableText = "$headwordEn\n"
                    val start = spannableText.length
                    spannableText += sentence
                    val end = spannableText.length
                    val spannableString = SpannableString(spannableText)
                    spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(applicationContext, R.color.black_lightest)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    spannableString.setSpan(RelativeSizeSpan(.75f), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    binding.questionText.text = spannableString
                } else {
                    binding.questionText.text = headwordEn
                }
            }
        }
    }

    /**
     * The bar's max equals the limit, so limitMills - msec shows a full bar at 0 ms and an empty
     * one at the limit.
     */
    private fun setupProgressBar() {
        // 進捗バーのmaxを設定
        limitMills = AnswerSettings.getTimeLimit(this)
        binding.timerProgressBar.max = limitMills
    }

    /**
     * Picks the grade from the milliseconds used and also sets the grade image. For example, 1340
     * ms gives GREAT, and 2000 ms or more gives GOOD.
     */
    private fun getGradeLabel(responseTime: Int): String {
        return when {
            responseTime < 1000 -> {
                binding.gradeImage.setImageDrawable(excellentDrawable)
                "EXCELLENT"
            }
            responseTime < 2000 -> {
                binding.gradeImage.setImageDrawable(greatDrawable)
                "GREAT"
            }
            else -> {
                binding.gradeImage.setImageDrawable(goodDrawable)
                "GOOD"
            }
        }
    }

    /**
     * Returns the dummies with the correct text last, so position 4 is correct when there are
     * three dummies. Listening and EnglishToJapanese offer Japanese meanings; JapaneseToEnglish
     * offers English headwords.
     */
    private fun getChoiceTexts(nextWord: HistoryItem): MutableList<String> {
        val correctAnswers = ArrayList<String>()
        when (selectedMode) {
            "Listening" -> {
                correctAnswers.addAll(nextWord.dummyMeanings) //選択肢
                correctAnswers.add(nextWord.meaningJa) //正解
            }

            "JapaneseToEnglish" -> {
                correctAnswers.addAll(nextWord.dummyHeadwords) //選択肢
                correctAnswers.add(nextWord.headwordEn) //正解
            }

            "EnglishToJapanese" -> {
                correctAnswers.addAll(nextWord.dummyMeanings) //選択肢
                correctAnswers.add(nextWord.meaningJa) //正解
            }
        }
        return correctAnswers
    }

    /**
     * Sentence cards and words with a sentence get two lines; all others get one.
     */
    private fun getMaxLines(nextWord: HistoryItem): Int {
        if (nextWord.isSentenceCard) {
            return 2
        }
        return if (nextWord.sentence == null) 1 else 2
    }

    /**
     * Each button passes its 1-based number and its originalText to the shared answer handler.
     */
    private fun onOption1Click(view: View) {
        val answer = binding.choiceButton1.originalText
        checkAnswerAndProcess(1, answer)
    }

    private fun onOption2Click(view: View) {
        val answer = binding.choiceButton2.originalText
        checkAnswerAndProcess(2, answer)
    }

    private fun onOption3Click(view: View) {
        val answer = binding.choiceButton3.originalText
        checkAnswerAndProcess(3, answer)
    }

    private fun onOption4Click(view: View) {
        val answer = binding.choiceButton4.originalText
        checkAnswerAndProcess(4, answer)
    }

    /**
     * Pro users skip at once with option 5, which counts as wrong. Others get a pause and a
     * dialog: its positive button opens the Pro screen, and its negative button resumes the
     * countdown and replays the word.
     */
    private fun onSkipClick(view: View) {
        if (userManager.isProUser(this)) {
            checkAnswerAndProcess(5, null)
        } else {
            cancelCountdown()
            MaterialAlertDialogBuilder(this, R.style.MaterialAlertDialogTheme)
                    .setTitle(R.string.alert_skip_title)
                    .setMessage(R.string.alert_skip_description)
                    .setPositiveButton(R.string.button_title_dialog_pro_positive) { _, _ ->
                        startActivity(PrirovexProExplainActivity.createIntent(this, ProExplainSource.USER_GENERATED_WORDS, null))
                    }
                    .setNegativeButton(R.string.cancel) { _, _ ->
                        restartTimerOf()
                        if (index != learnWords.size) {
                            playWord(learnWords[index])
                        } else {
                            finish()
                        }
                    }
                    .show()
        }
    }

    /**
     * Handles taps, the timeout (-1) and skips (5). It disables the buttons and stops the timer
     * first, so no further tap or timeout answers the same word. It then records the answer on the
     * word, logs it, shows the result and moves on.
     */
    private fun checkAnswerAndProcess(optionIndex: Int, answerText: String?) {
        answerAttemptCount++
        setButtonEnabled(false)
        timer?.cancel()
        // Late calls after the last word return here before any indexing.
        if (index >= learnWords.size) return
        val word = learnWords[index]
        word.selectedAnswer = answerText
        val isCorrect = optionIndex == correctIndex
        word.selectedIndex = optionIndex
        word.isCorrect = isCorrect
        word.isAnswered = true
        // Converts msec to seconds; for example, 2350 gives 2.35.
        val duration = (msec / 1000.0)

        word.answerDuration = duration

        // The answer type is correct, skip for option 5, or incorrect for both wrong picks and
        // timeouts.
        logAnswer(
            word.id.toString(),
            word.headwordEn,
            if (isCorrect) "correct" else if (optionIndex == 5) "skip" else "incorrect",
            answerText,
            answerAttemptCount,
            word.isNewWord,
            choices
        )
        // In hint mode, answering before revealing still fills in the button texts so the result
        // can be read.
        if (binding.revealButton.visibility == View.VISIBLE) {
            updateOptionButtons()
            binding.revealButton.visibility = View.GONE
        }

        if (isCorrect) {
            correctCount++
            binding.comboText.visibility = View.VISIBLE
            binding.resultImage.setImageDrawable(correctDrawable)
            ReviewPromptManager.getInstance().onCorrect(this)
            word.grade = getGradeLabel(msec)
            // A correct answer counts as mastered only while the word's wrongCount is below 2.
            word.isMastered = word.wrongCount < 2
            getOptionButtons()[optionIndex - 1].setCorrect(this)
        } else {
            correctCount = 0
            binding.comboText.visibility = View.INVISIBLE
            binding.resultImage.setImageDrawable(incorrectDrawable)
            ReviewPromptManager.getInstance().onIncorrect(this)
            binding.gradeImage.setImageDrawable(failureDrawable)
            // Timeouts and skips have no chosen button to mark, and 5 would be outside the
            // four-button list.
            if (optionIndex != -1 && optionIndex != 5) {
                getOptionButtons()[optionIndex - 1].setFalse(this)
            }
            word.isMastered = false
            word.grade = "BAD"
            // 正解を表示する
            getOptionButtons()[correctIndex - 1].setCorrect(this)
        }

        binding.resultImage.visibility = View.VISIBLE
        binding.gradeImage.visibility = View.VISIBLE
        when (selectedMode) {
            "EnglishToJapanese", "JapaneseToEnglish" -> {
            }
            "Listening" -> {
                // Listening reveals the question text now that the word has been answered.
                binding.questionText.visibility = View.VISIBLE
            }
        }
        // In JapaneseToEnglish the next step waits until the word's audio finishes.
        when (selectedMode) {
            "JapaneseToEnglish" ->
                PlayWord.getInstance().playThen(this, word, obtainViewModel().playSpeed) {
                    goToNextWord(isCorrect)
                }

            else -> goToNextWord(isCorrect)
        }
    }

    /**
     * Advances index, then either shows the next word after a delay (500 ms when correct,
     * otherwise the configured wrong-answer delay) or finishes the quiz after the last word.
     */
    private fun goToNextWord(isCorrect: Boolean) {
        index++
        val delay = if (isCorrect) 500 else AnswerSettings.getWrongAnswerDelay(this)
        if (index == learnWords.size) {
            binding.loadingView.visibility = View.VISIBLE
            timer?.cancel()

            val correctCount = Stream.of(learnWords)
                .filter(HistoryItem::isResult)
                .toList().size
            val duration = Stream.of(learnWords)
                .map(HistoryItem::answerDuration)
                .reduce(0.0) { a, b -> a + b }

            // Saves the answered words, updates their status and writes the learn log using one
            // Realm instance, which is closed right after.
            val realm = Realm.getDefaultInstance()
            val currentCategory = StudyTypeResolver.getCategory(this, "normal")
            WordStore.saveWords(realm, learnWords)
            WordStatus.updateStatus(learnWords, currentCategory, false)
            LearnLogWriter.write(realm, learnWords, "LEARN_AUTO")
            realm.close()

            val isFreeMode = StudyTypeResolver.getServiceMode(this) == 2
            val currentLevel = userManager.getCurrentRank(this)
            val isAskedReview = ReviewPromptManager.getInstance().hasAskedReview(this)

            StudyLogger.logFinish(bookName, currentLevel, isFreeMode, learnWords.size, correctCount, userManager.isSubscribed(this), isAskedReview, duration, this)

            StudyNotifier.notifyLearned(this, StudyTypeResolver.getServiceMode(this) == 3)
            val userPreferences = UserPreferences.getInstance()
            val params = Bundle()
            params.putString("current_category", bookName)
            params.putString("current_rank", userPreferences.getCurrentRank(this).toString())
            params.putString("word_amount", learnWords.size.toString())
            params.putString("total_time", duration.toString())
            params.putString("total_time", StudyTypeResolver.getSelectedMode(this))
            PrirovexApplication.getAnalytics(this).logEvent("learned_exam", params)
            val startedAt = startTime
            val passTime = System.currentTimeMillis() - startedAt
            // Words whose proficiency is exactly 0.0 count as unknown in the streak and record
            // update.
            val unknownCount = learnWords.count { it.proficiency == 0.0 }
            // Runs on Dispatchers.Default under job, so onDestroy cancels it. The view model
            // updates run on IO and are skipped when there is no book content or the marking
            // returns null, but the result screen still opens on the main thread.
            launch {
                viewModel.state.value?.bookContent?.let { content ->
                    val sourceWords = learnWords
                    withContext(Dispatchers.IO) {
                        val words = content.applyLegacyWordsMarked(sourceWords, false)
                            ?: return@withContext
                        viewModel.update(words)
                        viewModel.updateStudyStreakAndStudyRecord(passTime, unknownCount)
                        UserPreferences.getInstance().updateLastStudied(this@TestActivity)
                    }
                }

                withContext(Dispatchers.Main) {
                    startActivity(
                        TestResultActivity.createIntent(this@TestActivity, learnWords, notMastery, bookId, chapterIds)
                    )
                    binding.loadingView.visibility = View.GONE
                    finish()
                }
            }
        } else if (index < learnWords.size) {
            val nextWord = learnWords[index]
            // The delayed post checks that the activity is still alive, since it may have been
            // finished during the delay.
            Handler(Looper.getMainLooper()).postDelayed({ if (!isFinishing && !isDestroyed) showWord(nextWord) }, delay.toLong())
        }
    }

    /**
     * Reveals the choice texts for this word and hides the reveal button until the next word.
     */
    private fun onHintClick(view: View) {
        updateOptionButtons()
        view.visibility = View.GONE
    }

    /**
     * Does nothing unless there are exactly as many choices as buttons, as before the first word,
     * when choices is empty.
     */
    private fun updateOptionButtons() {
        if (getOptionButtons().size != choices.size) return
        for ((i, optionButton) in getOptionButtons().withIndex()) {
            optionButton.setIndexedText(i + 1, choices[i])
        }
    }

    /**
     * Skip is toggled along with the choices, so it only works while a question is active.
     */
    private fun setButtonEnabled(isEnabled: Boolean) {
        for (b in getOptionButtons()) {
            b.isEnabled = isEnabled
        }
        binding.skipButton.isEnabled = isEnabled
    }

    private fun getOptionButtons(): List<TestButton> {
        return choiceButtons
    }

    private fun onBackClick(v: View) {
        onBackPressed()
    }

    /**
     * Pauses first so the countdown does not run while settings are open. On close, the hint and
     * skip settings are reapplied and the countdown resumes from msec, or the screen closes if
     * every word is done.
     */
    private fun onCountdownClick(v: View) {
        cancelCountdown()
        dialogFragment = TestSettingDialog.newInstance(object : TestSettingListener {
            override fun onClosed() {
                updateHintVisibility()
                binding.skipButton.visibility = if (userManager.getEnableSkip(this@TestActivity)) View.VISIBLE else View.INVISIBLE
                restartTimerOf()
                if (index != learnWords.size) {
                    playWord(learnWords[index])
                } else {
                    finish()
                }
            }
        })
        dialogFragment?.show(supportFragmentManager, null)
    }

    /**
     * In hint mode the buttons start blank and the reveal button shows; otherwise the texts are
     * filled and the reveal button is hidden but keeps its space.
     */
    private fun updateHintVisibility() {
        val answerMode = StudyTypeResolver.isHintMode(this)
        if (answerMode) {
            clearOptionTexts()
        } else {
            updateOptionButtons()
        }
        binding.revealButton.visibility = if (answerMode) View.VISIBLE else View.INVISIBLE
    }

    /**
     * The userId parameter receives word.isNewWord; the answer is timed from optionStartTime to
     * the moment of logging.
     */
    private fun logAnswer(
        wordId: String,
        headwordEn: String,
        answerType: String,
        answerText: String?,
        answerAttemptCount: Int,
        userId: Boolean,
        choices: List<String>
    ) {
        StudyLogger.logAnswer(
            this, bookName, wordId, headwordEn, answerType, optionStartTime, System.currentTimeMillis(),
            answerAttemptCount, answerText, sessionId, userId, choices, learnWords.size
        )
    }

    private fun clearOptionTexts() {
        for (b in getOptionButtons()) {
            b.text = ""
        }
    }

    /**
     * Resets the elapsed time before starting, unlike restartTimerOf.
     */
    private fun restartTimer() {
        msec = 0
        startTimer()
    }

    /**
     * Resumes counting from the current msec.
     */
    private fun restartTimerOf() {
        startTimer()
    }

    private fun obtainViewModel(): TestViewModel {
        return viewModel
    }

    /**
     * Marks the background state on the view model; onAppForeground clears it.
     */
    override fun onAppBackground() {
        obtainViewModel().setInBackground(true)
    }

    override fun onAppForeground() {
        obtainViewModel().setInBackground(false)
    }

    /**
     * startedAt is taken before super.onCreate. A missing book id or chapter id list ends the
     * screen before any load, and a study count of zero makes hasStudied false.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        startedAt = System.currentTimeMillis()
        super.onCreate(savedInstanceState)
        binding = ActivityTestBinding.inflate(layoutInflater)
        setContentView(binding.root)
        bookId = intent.getStringExtra("key_book_id") ?: run {
            finish()
            return
        }
        chapterIds = intent.getSerializableExtra("key_chapter_ids") as ArrayList<String>? ?: run {
            finish()
            return
        }
        val hasStudied = UserPreferences.getInstance().getStudyCount() != 0
        obtainViewModel().load(bookId, chapterIds, hasStudied)
        // Every published state is bound again through onResultLoaded.
        obtainViewModel().state.observe(this, Observer { onResultLoaded(it) })
    }

    override fun onResume() {
        super.onResume()
        // While the manner dialog or setting dialog is open the countdown stays paused; otherwise
        // an existing pause sheet is shown again unless it is already up; the countdown resumes
        // from the sheet's continue.
        if (alertDialog != null && alertDialog!!.isShowing) {
            // なにもしない
        } else if (dialogFragment != null && dialogFragment!!.isVisible) {
        } else if (bottomSheet != null) {
            if (bottomSheet!!.dialog?.isShowing != true) {
                bottomSheet!!.showSheet(supportFragmentManager)
            }
        }
    }

    /**
     * Saves the streak and pauses; when the screen returns, onResume shows the prepared sheet.
     */
    override fun onStop() {
        super.onStop()
        userManager.setComboCount(this, correctCount)
        cancelCountdown()
    }

    /**
     * Back does not leave directly; it pauses and shows the sheet, whose quit action ends the
     * screen.
     */
    override fun onBackPressed() {
        cancelCountdown()
        bottomSheet?.showSheet(supportFragmentManager)
    }

    /**
     * Stops the timer, cancels the coroutines and disposes the word load so none of them call back
     * into the destroyed screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
        job.cancel()
        loadDisposable?.dispose()
        sessionValid = false
    }

    /**
     * The view-ready log waits until the screen is resumed, is sent once, and is skipped if the
     * screen is destroyed first.
     */
    private fun onResultLoaded(model: TestViewModel.TestModel) {
        if (sessionValid) {
            lifecycleScope.launchWhenResumed {
                viewModel.sendViewReadyLog(startedAt)
                sessionValid = false
            }
        }
        binding.loadingView.visibility = View.GONE
        binding.contentLayout.visibility = View.VISIBLE
        bindModel(model)
    }
}
