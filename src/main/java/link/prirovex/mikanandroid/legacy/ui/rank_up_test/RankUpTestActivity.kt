/*
 * Runs a timed four-choice rank-up test over a list of words and ends by opening a result screen.
 * onCreate reads a book id and two chapter id lists from the intent and asks the view model to
 * load. When the model arrives, onModelReady and initWithModel pick the words and run a countdown,
 * and then showWord presents each question. A 10 ms Timer counts each question down; the answer
 * comes from a button or a time-up into handleAnswer, which passes to goNextWithCheck. That step
 * either shows the next word or saves everything and leaves. Shared state: testIndex,
 * correctIndex, elapsedMs, streak and answeredWords; timer stays non-null from the first question
 * until the end.
 */
package link.prirovex.mikanandroid.legacy.ui.rank_up_test

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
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
import android.widget.RelativeLayout
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import cl.RankUpTestBinding
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.mikan.mikanandroid.PrirovexApplication
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.legacy.data.firestore.datasource.BookDataSource
import link.prirovex.mikanandroid.legacy.domain.model.BookContent
import link.prirovex.mikanandroid.legacy.domain.model.Chapter
import link.prirovex.mikanandroid.legacy.ui.rank_up_test.RankUpTestViewModel.RankUpModel
import link.prirovex.mikanandroid.ui.test.TestButton
import ll.AccountManager
import link.prirovex.mikanandroid.legacy.Word2
import lm.AppPrefs
import app.util.Logger
import lm.RankUpPrefs
import lm.SoundPrefs
import util.SpeechPlayer
import lm.TimeLimitPrefs
import ml.CategoryRepository
import ml.LearningRecordRepository
import ml.StudyResultRepository
import ml.WordSelector
import ol.ProgressStore
import pl.Stopwatch
import hl.TestAnalytics
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import kotlin.coroutines.CoroutineContext
import ql.BookContentRepository

/**
 * Implements CoroutineScope so that launch and async inside goNextWithCheck run on the IO
 * dispatcher rather than the main thread.
 */
class RankUpTestActivity : BaseRankUpActivity(), CoroutineScope {

    /**
     * Whichever access to binding comes first inflates the layout and sets it as the content view.
     */
    private val binding: RankUpTestBinding by lazy {
        DataBindingUtil.setContentView<RankUpTestBinding>(this,
                R.layout.legacy_activity_rank_up_test)
    }

    /**
     * 1-based number of the button that shows the correct answer for the current word, set in
     * showWord and compared with the tapped button number.
     */
    private var correctIndex = 0
    /**
     * Position in words of the current question; only goNextWithCheck advances it.
     */
    private var testIndex = 0
    /**
     * Starts from the stored streak in initWithModel, is reset to zero on a wrong answer, and is
     * saved back in onStop.
     */
    private var streak = 0
    private var countDownView: CountDownView? = null
    private var testMode: String? = null
    /**
     * Non-null from the first startTimer until goNextWithCheck ends the test. onBackPressed and
     * onStop use this to tell a running test from the countdown.
     */
    private var timer: Timer? = null
    /**
     * Milliseconds since the current question appeared, advanced by 10 on each tick; drives the
     * progress bar, the grade and the word's elapsedSeconds.
     */
    private var elapsedMs: Int = 0
    private var words: List<Word2> = emptyList()
    private var startTime: Long = 0
    /**
     * Each answered word is appended once, in question order; the list is persisted and handed to
     * the result screen.
     */
    private var answeredWords: MutableList<Word2> = ArrayList()
    private var userProgress: AccountManager = AccountManager.getInstance()
    /**
     * The four option texts in on-screen order, refilled for every question and sent with each
     * answer log.
     */
    private var choices: MutableList<String> = ArrayList()
    /**
     * One id per activity instance, attached to every answer log so the answers of a session can
     * be grouped.
     */
    private val sessionId = UUID.randomUUID().toString()

    /**
     * Order matters: list index i is button number i + 1, which handleAnswer relies on when it
     * looks up choiceButtons[choiceIndex - 1].
     */
    private val choiceButtons: List<TestButton> by lazy {
        listOf(binding.choice1Button, binding.choice2Button, binding.choice3Button, binding.choice4Button)
    }

    private var excellentBadge: Drawable? = null
    private var greatBadge: Drawable? = null
    private var goodBadge: Drawable? = null
    private var failBadge: Drawable? = null
    private var correctBackground: Drawable? = null
    private var incorrectBackground: Drawable? = null

    private var alertDialog: AlertDialog? = null

    /**
     * Set at the end of showWord and sent as the start time of the answer log.
     */
    private var questionStartTime: Long = 0
    private var questionNumber: Int = 0
    private lateinit var bookId: String
    private lateinit var targetChapterIds: List<String>
    private lateinit var scopeChapterIds: List<String>
    lateinit var bookDataSource: BookDataSource
    private var bookContent: BookContent? = null
    private var chapters: List<Chapter> = emptyList()
    private val viewModel by viewModels<RankUpTestViewModel>()
    lateinit var bookContentRepository: BookContentRepository
    private val progressStore = ProgressStore()

    /**
     * Every coroutine started on this scope runs on Dispatchers.IO, so UI work inside it has to
     * switch to Main.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + SupervisorJob()

    /**
     * Per-question limit in milliseconds; 5000 only until loadTimeLimit reads the stored value.
     */
    private var timeLimit = 5000

    /**
     * Captured before super.onCreate so that the view-ready log measures from the earliest point.
     */
    private var startedAt: Long = -1L
    /**
     * Cleared once the view-ready log has been sent, so later model emissions skip it.
     */
    private var active = true

    companion object {
        /**
         * The lists are cast to ArrayList so they can travel as Serializable extras. A caller must
         * pass ArrayList instances or the cast throws. The keys match the ones onCreate reads
         * back.
         */
        @JvmStatic
        fun createIntent(context: Context,
                bookId: String,
                targetChapterIds: List<String>,
                scopeChapterIds: List<String>): Intent =
                Intent(context, RankUpTestActivity::class.java).apply {
                    putExtra("key_book_id", bookId)
                    putExtra("key_target_chapter_ids", targetChapterIds as ArrayList<String>)
                    putExtra("key_scope_chapter_ids", scopeChapterIds as ArrayList<String>)
                }
    }

    /**
     * A running test asks before leaving. During the countdown, the countdown is stopped and
     * dropped before going back. Otherwise the back press goes through unchanged.
     */
    override fun onBackPressed() {
        // Timerが動いていたらテスト中ということなので
        if (timer != null) {
            confirmStop()
        } else if (countDownView != null){
            countDownView?.stop()
            countDownView = null
            super.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Called from the Timer thread on every tick, so the redraw is posted to the UI thread.
     */
    private fun invalidateLayout() {
        runOnUiThread {
            findViewById<View>(R.id.parent_layout).apply {
                invalidate()
                requestLayout()
            }
        }
    }

    /**
     * Both the limit and the progress bar maximum come from the same stored value, so a full bar
     * equals the whole time limit.
     */
    private fun loadTimeLimit() {
        timeLimit = TimeLimitPrefs.getTimeLimit(this)
        binding.timerProgress.max = timeLimit
    }

    /**
     * Flips the stored sound setting. Turning it on shows the sound-on drawable and starts its
     * animation; turning it off shows the static sound-off drawable.
     */
    private fun toggleSound(view: View) {
        val mute = !SoundPrefs.isOn(this)
        if (mute) {
            binding.soundButton.background = ContextCompat.getDrawable(this, R.drawable.animation_sound_on)
            if (binding.soundButton.background is AnimationDrawable) {
                binding.soundButton.background.let {
                    (it as AnimationDrawable).start()
                }
            }
        } else {
            binding.soundButton.background = ContextCompat.getDrawable(this, R.drawable.animation_sound_off)
        }

        SoundPrefs.setOn(this, mute)
    }

    /**
     * Each button passes its fixed 1-based number and its unnumbered text; grading compares only
     * the number with correctIndex.
     */
    private fun onChoice1Clicked(view: View) {
        handleAnswer(1, binding.choice1Button.originalText)
    }

    private fun onChoice2Clicked(view: View) {
        handleAnswer(2, binding.choice2Button.originalText)
    }

    private fun onChoice3Clicked(view: View) {
        handleAnswer(3, binding.choice3Button.originalText)
    }

    private fun onChoice4Clicked(view: View) {
        handleAnswer(4, binding.choice4Button.originalText)
    }

    /**
     * Replays audio only for a word already in answeredWords, so a tap while the question is open
     * does nothing.
     */
    private fun onQuestionClicked(word: Word2, view: View?){
        if(answeredWords.contains(word)) {
            speakWord(word)
        }
    }

    /**
     * The timer starts unless the stop dialog is showing, so a question shown behind the dialog
     * does not count down.
     */
    private fun showWord(word: Word2) {
        if (alertDialog == null || !alertDialog!!.isShowing) {
            startTimer()
        }

        speakWord(word)

        binding.resultImage.visibility = View.INVISIBLE
        binding.gradeImage.visibility = View.INVISIBLE

        applyQuestionText(word)
        binding.questionText.maxLines = getQuestionMaxLines(word)
        binding.questionText.gravity = Gravity.CENTER
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                binding.questionText,
                resources.getInteger(R.integer.sentence_question_text_size_min),
                resources.getInteger(R.integer.sentence_question_text_size_max), 1,
                TypedValue.COMPLEX_UNIT_SP)
        binding.questionText.textSize = resources.getInteger(R.integer.sentence_question_text_size_max).toFloat()

        // In Listening the question text stays hidden until handleAnswer makes it visible again
        // after the answer.
        if (testMode == "Listening") {
            binding.questionText.visibility = View.INVISIBLE
        }

        val meanings: MutableList<String> = buildChoices(word)

        // The first entry from buildChoices is the correct one. For a shuffle of [3, 1, 4, 2], the
        // buttons show meanings[2], meanings[0], meanings[3] and meanings[1]; source index 1 sits
        // at position 1, so correctIndex becomes 2.
        val index: List<Int> = listOf(1, 2, 3, 4).shuffled()
        choices.clear()
        for (i in index.indices) {
            choices.add(meanings[index[i] - 1])
            choiceButtons[i].tag = index[i]
            if (index[i] == 1) {
                correctIndex = i + 1
            }
        }
        fillChoices()
        setChoicesEnabled(true)
        // Shows a 1-based counter, e.g. "3/10" while testIndex is 2 of ten words.
        binding.questionNumberText.text = String.format("%d/%d", testIndex + 1, words.size)
        binding.streakText.text = String.format("%d問連続正解中", streak)
        for (choiceButton in choiceButtons) {
            choiceButton.setTextSize(24f)
            choiceButton.setDefault(this)
        }

        // The listener is bound again for every question so that it refers to the word now on
        // screen.
        binding.questionText.setOnClickListener{view -> onQuestionClicked(word, view) }

        questionStartTime = System.currentTimeMillis()
    }

    /**
     * With an example, the word and the example are joined by a newline. Both spans cover only the
     * example: for "run" the example starts at offset 4, where the newline ends, and runs to the
     * end. It is drawn in a lighter colour at 0.75 size.
     */
    private fun applyQuestionText(word: Word2) {
        when (testMode) {
            "EnglishToJapanese" -> {
                val enWord: String = word.text
                val example: String? = word.example

                if (example != null) {
                    // 例文ありの場合、SpannableStringで小さい文字を作る

                    var text: String = enWord + "\n"
                    val start: Int = text.length
                    text += example
                    val end: Int = text.length

                    val spannableText: Spannable = SpannableString(text)
                    spannableText.setSpan(
                            ForegroundColorSpan(
                                    ContextCompat.getColor(
                                            applicationContext,
                                            R.color.black_lightest
                                    )
                            ),
                            start,
                            end,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    spannableText.setSpan(
                            RelativeSizeSpan(0.75f),
                            start,
                            end,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )

                    binding.questionText.text = spannableText
                } else {
                    binding.questionText.text = enWord
                }
            }
            "JapaneseToEnglish" -> {
                binding.questionText.text = word.meaning
            }
            "Listening" -> {
                binding.questionText.text = word.text
            }
        }
    }

    /**
     * The caller reads four entries and treats the first as correct, so the chosen list needs at
     * least four items with the right answer first. An unknown mode gives an empty list.
     */
    private fun buildChoices(word: Word2): MutableList<String> {
        val meanings: MutableList<String> = ArrayList()
        when (testMode) {
            "EnglishToJapanese" -> meanings.addAll(word.meanings)
            "JapaneseToEnglish" -> meanings.addAll(word.words)
            "Listening" -> meanings.addAll(word.meanings)
        }
        return meanings
    }

    /**
     * Sentences and words with an example get two lines; a plain word gets one.
     */
    private fun getQuestionMaxLines(word: Word2): Int {
        return when {
            word.isSentence -> 2
            word.example == null -> 1
            else -> 2
        }
    }

    /**
     * Only a correct answer with words left continues: with ten words, a correct answer at index 3
     * moves to 4 and the next word is posted after 400 ms. A wrong answer, or the tenth answer,
     * takes the path below with that last result.
     */
    private fun goNextWithCheck(correct: Boolean) {
        testIndex++
        if (testIndex != words.size && correct) {
            if (testIndex < words.size) {
                val nextWord = words[testIndex]
                Handler(Looper.getMainLooper()).postDelayed({
                    showWordDelayed(nextWord)
                }, 400L)
            }
            return
        }

        binding.loadingView.visibility = View.VISIBLE
        timer?.cancel()
        timer = null
        // This Realm instance serves only the main-thread steps below and is closed before the
        // coroutine starts.
        val realm = Realm.getDefaultInstance()
        val testCount = AppPrefs.getCount(this, "rankUpTest")
        // The insert of results starts now on IO and is awaited before navigating, so the result
        // screen opens only after the results are stored.
        val realmInsertDeferred = async {
            StudyResultRepository.insertResults(answeredWords, testCount, false).subscribeOn(Schedulers.io()).blockingAwait()
        }


        LearningRecordRepository.save(realm, answeredWords, "LEARN_AUTO")

        RankUpPrefs.setRankUpDone(this, false)
        val round = CategoryRepository.getCount(realm)
        realm.close()

        val cat = userProgress.getCategory(this)
        // The category's progress is the rank needed before chapters unlock and the new rank is
        // saved.
        val requiredRank = cat.progress
        val totalTime = answeredWords.map { it.duration }.sum()
        val correctAnswerCount = answeredWords.filter { it.isCorrect }.size
        val rank = userProgress.getRank(this)
        TestAnalytics.logRankUp(cat.name, rank, words.size, correctAnswerCount, totalTime, this)

        // Event parameters are passed as strings to the application's event logger.
        val bundle = Bundle()
        bundle.putString("current_category", userProgress.getCategory(this).name)
        bundle.putString("current_rank", userProgress.getRank(this).toString())
        bundle.putString("total_time", totalTime.toString())
        bundle.putString("correct_count", correctAnswerCount.toString())
        bundle.putString("test_result", correct.toString())
        bundle.putString("total_time", AppPrefs.getTestMode(this))
        PrirovexApplication.get(this).logEvent("rank_up", bundle)

        val stopWatch = Stopwatch()
        // Session length runs from when the countdown started to the end of the last answer.
        val sessionTimeLong = System.currentTimeMillis() - startTime

        launch {

            // Chapters unlock and the rank is stored only when the last answer was correct and the
            // current rank has reached requiredRank.
            if (correct && userProgress.getRank(applicationContext) >= requiredRank) {
                progressStore.unlockChapters(bookId, chapters)
                // A fresh Realm is opened here because Realm instances are confined to the thread
                // that opened them, and this block runs on IO.
                val categoryRealm = Realm.getDefaultInstance()
                CategoryRepository.saveRank(categoryRealm, cat, userProgress.getRank(this@RankUpTestActivity))
                categoryRealm.close()
                userProgress.setCategoryId(this@RankUpTestActivity, CategoryRepository.getIdByName(cat.name))
            }

            stopWatch.record(sessionTimeLong, words.size, round)
            AccountManager.getInstance().updateStatus(this@RankUpTestActivity)
            // BookContentの学習進捗を更新して保存する
            bookContent?.run { updateStudyProgress(answeredWords, true, correct)?.let { bookContentRepository.save(it) } }
            if (bookContent == null) {
                val content = bookContentRepository.fetch(bookId, scopeChapterIds)
                bookContent = content
                content.updateStudyProgress(answeredWords, true, correct)?.let {
                    bookContentRepository.save(it)
                }
            }

            realmInsertDeferred.await()

            // Starting the next screen and changing views must happen on the main thread.
            withContext(Dispatchers.Main) {
                startActivity(RankUpTestResultActivity.createIntent(
                        this@RankUpTestActivity,
                        answeredWords,
                        bookId,
                        targetChapterIds,
                        scopeChapterIds))
                binding.loadingView.visibility = View.GONE
                finish()
            }
        }
    }

    /**
     * choiceIndex is 1 to 4 for a button and -1 for a time-up with a null answer. Buttons and the
     * timer are stopped first so that a second tap or tick cannot grade the same word twice.
     */
    private fun handleAnswer(choiceIndex: Int, answer: String?) {
        setChoicesEnabled(false)
        timer?.cancel()

        if (testIndex >= words.size) {
            Logger.log("testIndexが異常値: 発生し得るかな？")
            return
        }

        val word = words[testIndex]
        word.userAnswer = answer

        val correct = (choiceIndex == correctIndex)
        word.selectedIndex = choiceIndex
        word.isCorrect = correct
        word.isAnswered = true
        // Ticks of 10 ms give seconds with two decimals, e.g. 1530 ms gives 1.53.
        word.elapsedSeconds = elapsedMs / 1000.0

        // Passes the word id and text, "correct" or "incorrect", the chosen text and the displayed
        // options.
        sendAnswerLog(word.id.toString(), word.text, if (correct) "correct" else "incorrect",
                answer, questionNumber, word.isFirst(), choices)

        if (correct) {
            streak++
            binding.resultImage.background = correctBackground
            SpeechPlayer.getInstance().play(this)
            val score = gradeLabel(elapsedMs)
            word.score = score
            // A correct answer counts as remembered only while the word's repeat count is below 2.
            word.isRemembered = (word.repeat < 2)
            choiceButtons[choiceIndex - 1].setCorrect(this)
        } else {
            streak = 0
            binding.resultImage.background = incorrectBackground
            binding.gradeImage.background = failBadge
            SpeechPlayer.getInstance().stop(this)
            // A time-up has no pressed button to mark.
            if (choiceIndex != -1) {
                choiceButtons[choiceIndex - 1].setFalse(this)
            }
            word.isRemembered = false
            word.score = "BAD"
            // The correct button is always revealed after a miss.
            choiceButtons[correctIndex - 1].setCorrect(this)
        }

        answeredWords.add(word)
        binding.resultImage.visibility = View.VISIBLE
        binding.gradeImage.visibility = View.VISIBLE
        binding.questionText.visibility = View.VISIBLE

        goNextWithCheck(correct)
    }

    /**
     * Besides returning the label, this sets the grade badge. Under 1000 ms gives EXCELLENT, under
     * 2000 ms gives GREAT and anything slower gives GOOD; for example 999 is EXCELLENT and 1000 is
     * GREAT.
     */
    private fun gradeLabel(elapsedMs: Int): String {
        return when {
            elapsedMs < 1_000 -> {
                Logger.log("Excellent")
                binding.gradeImage.background = excellentBadge
                "EXCELLENT"
            }
            elapsedMs < 2_000 -> {
                Logger.log("great")
                binding.gradeImage.background = greatBadge
                "GREAT"
            }
            else -> {
                Logger.log("good")
                binding.gradeImage.background = goodBadge
                "GOOD"
            }
        }
    }

    /**
     * A time-up is graded as an answer with no button, so it always counts as incorrect.
     */
    private fun onTimeUp() {
        handleAnswer(-1, null)
    }

    /**
     * Only modes that show or hide an English word play audio; JapaneseToEnglish stays silent.
     */
    private fun speakWord(word: Word2) {
        when (testMode) {
            "EnglishToJapanese", "Listening" ->
                SpeechPlayer.getInstance().speak(this, word)
        }
    }

    private fun sendAnswerLog(question: String, answer: String, choice: String,
                              correctAnswer: String?, questionNumber: Int, is_first: Boolean, choices: List<String>) {
        // The end time is taken at call time, so the log spans from when the question was shown to
        // when it was graded.
        TestAnalytics.logAnswer(this, question, answer, choice, questionStartTime,
                System.currentTimeMillis(),
                questionNumber, correctAnswer, sessionId, is_first, choices, words.size)
    }

    /**
     * Gives each button its number 1 to 4; showWord later replaces these tags with the shuffled
     * source index of the option shown.
     */
    private fun setupChoiceTags() {
        for (i in choiceButtons.indices) {
            val button: TestButton = choiceButtons[i]
            button.tag = i + 1
        }
    }

    private fun setChoicesEnabled(enabled: Boolean) {
        for (choiceButton in choiceButtons) {
            choiceButton.isEnabled = enabled
        }
        // The skip button is enabled and disabled together with the choices.
        binding.skipButton.isEnabled = enabled
    }

    /**
     * Unless there is exactly one option per button, the buttons keep their previous text.
     */
    private fun fillChoices() {
        if (choiceButtons.size != choices.size) {
            return
        }
        for (i in choiceButtons.indices) {
            choiceButtons[i].setNumberedText(i + 1, choices[i])
        }
    }

    /**
     * Cancels any earlier timer and resets elapsed time before a new non-daemon Timer ticks every
     * 10 ms, starting at once on its own background thread.
     */
    private fun startTimer() {
        elapsedMs = 0
        timer?.cancel()
        val delayMs: Long = 10L
        timer = Timer(false).apply {
            schedule(object : TimerTask() {
                override fun run() {
                    tickTimer()
                }
            }, 0L, delayMs)
        }
    }

    /**
     * Pauses the countdown by cancelling the timer. Choosing to stop logs the stop and finishes;
     * choosing to continue starts the timer again.
     */
    private fun confirmStop() {
        timer?.cancel()
        alertDialog = AlertDialog.Builder(this)
                .setTitle(R.string.alert_title_test_stop_timer)
                .setMessage(R.string.alert_message_test_stop_timer)
                .setNegativeButton(R.string.alert_negative_button_test_stop_timer) { dialog, which ->
                    saveAndFinish(dialog, which)
                }
                .setPositiveButton(R.string.alert_positive_button_test_stop_timer) { dialog, id ->
                    resumeTimer(dialog, id)
                }
                .create()
        alertDialog?.show()
    }

    /**
     * Logs the stop with the counts gathered so far and closes the activity.
     */
    private fun saveAndFinish(di: DialogInterface, i: Int) {
        val cat = userProgress.getCategory(this)
        val rank = userProgress.getRank(this)
        val correctAnswerCount = answeredWords.filter { it.isCorrect }.size
        val totalTime = answeredWords.map { it.duration }.sum()
        TestAnalytics.logRankUpStop(cat.name, rank, words.size, correctAnswerCount, totalTime, this)
        finish()
    }

    /**
     * Continuing restarts the question's timer from zero rather than from where it paused; with no
     * words there is nothing to resume.
     */
    private fun resumeTimer(di: DialogInterface, i: Int) {
        if (words.isNotEmpty()) {
            startTimer()
        } else {
            finish()
        }
    }

    /**
     * Runs on the Timer thread. The bar counts down from timeLimit, and time-up fires 200 ms after
     * the limit: with 5000 ms it fires when elapsedMs reaches 5200. Grading is then posted to the
     * UI thread.
     */
    private fun tickTimer() {
        elapsedMs += 10
        binding.timerProgress.progress = timeLimit - elapsedMs
        invalidateLayout()

        if (elapsedMs >= timeLimit + 200) {
            timer?.cancel()
            runOnUiThread {
                onTimeUp()
            }
        }
    }

    /**
     * Any missing extra finishes the activity at once, before the view model is asked to load.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        startedAt = System.currentTimeMillis()

        super.onCreate(savedInstanceState)

        val bookId = intent.getStringExtra("key_book_id")
        if (bookId == null) {
            finish()
            return
        }
        this.bookId = bookId

        val targetChapterIds = intent.getSerializableExtra("key_target_chapter_ids") as ArrayList<String>?
        if (targetChapterIds == null) {
            finish()
            return
        }
        this.targetChapterIds = targetChapterIds

        val scopeChapterIds = intent.getSerializableExtra("key_scope_chapter_ids") as ArrayList<String>?
        if (scopeChapterIds == null) {
            finish()
            return
        }
        this.scopeChapterIds = scopeChapterIds

        viewModel.load(this.bookId, this.targetChapterIds, this.scopeChapterIds)
        // Every emitted model runs the whole setup in onModelReady.
        viewModel.rankUpModel.observe(this, { rankUpModel -> onModelReady(rankUpModel) })
    }

    /**
     * Swaps the loading view for the test layout and keeps the book content and unlock chapters
     * that goNextWithCheck needs at the end.
     */
    private fun onModelReady(rankUpModel: RankUpModel) {
        if (active) {
            lifecycleScope.launch {
                viewModel.sendViewReadyLog(startedAt)
                active = false
            }
        }

        binding.loadingView.visibility = View.GONE
        binding.testLayout.visibility = View.VISIBLE

        bookContent = rankUpModel.bookContent
        chapters = rankUpModel.unlockTargetChapters

        initWithModel(rankUpModel)
    }

    /**
     * The order matters: testMode is read before a first word that is a sentence forces
     * EnglishToJapanese, and the time limit is loaded after that. An empty selection finishes the
     * activity before any countdown.
     */
    fun initWithModel(model: RankUpModel) {

        volumeControlStream = AudioManager.STREAM_MUSIC

        // 音サポート
        if (SoundPrefs.isOn(this)) {
            binding.soundButton.background = ContextCompat.getDrawable(this, R.drawable.animation_sound_on)
        } else {
            binding.soundButton.background = ContextCompat.getDrawable(this, R.drawable.animation_sound_off)
        }
        testMode = AppPrefs.getTestMode(this)
        // The countdown view covers the test layout; onBackPressed and onStop null it out to
        // abandon the countdown.
        countDownView = CountDownView(this)
        binding.countDownLayout.addView(countDownView, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))

        streak = userProgress.getStreak(this)
        excellentBadge = ContextCompat.getDrawable(this, R.drawable.img_excellent)
        greatBadge = ContextCompat.getDrawable(this, R.drawable.img_great)
        goodBadge = ContextCompat.getDrawable(this, R.drawable.img_goode)
        failBadge = ContextCompat.getDrawable(this, R.drawable.img_fail)
        correctBackground = ContextCompat.getDrawable(this, R.drawable.img_correct)
        incorrectBackground = ContextCompat.getDrawable(this, R.drawable.img_incorrect)

        setupChoiceTags()
        val realm = Realm.getDefaultInstance()

        words = WordSelector.getRankupTestWords(realm, this, model.targetLegacyCategoryId, model.targetLegacyRankId, model.legacyCategoryIds.toTypedArray())
        realm.close()
        if (words.isEmpty()) {
            finish()
            return
        }
        val word = words[testIndex]

        // 例文の問題は英→日モードで出題する
        if (word.isSentence) {
            testMode = "EnglishToJapanese"
        }
        loadTimeLimit()
        binding.timerProgress.max = timeLimit
        countDownView?.setListener(object : CountDownViewListener {
            override fun onFinished() {
                // The first question appears one second after the countdown ends. The null check
                // skips it if the countdown was abandoned during that second.
                Handler(Looper.getMainLooper()).postDelayed(Runnable {
                    if (countDownView != null) {
                        binding.countDownLayout.removeView(countDownView)
                        showWord(word)
                        val cat = userProgress.getCategory(this@RankUpTestActivity)
                        val rank = userProgress.getRank(this@RankUpTestActivity)
                        TestAnalytics.logRankUpAbandon(cat.name, rank, words.size, this@RankUpTestActivity)
                    }
                }, 1000L)
            }
        })
        countDownView?.start()

        // Taken when the countdown begins and used for the session length when the test ends.
        startTime = System.currentTimeMillis()
        binding.choice1Button.setOnClickListener { view -> onChoice1Clicked(view) }
        binding.choice2Button.setOnClickListener { view -> onChoice2Clicked(view) }
        binding.choice3Button.setOnClickListener { view -> onChoice3Clicked(view) }
        binding.choice4Button.setOnClickListener { view -> onChoice4Clicked(view) }
        binding.soundButton.setOnClickListener { view -> toggleSound(view) }
    }

    /**
     * The streak is saved on every stop. A running test asks for confirmation, and a test still in
     * its countdown is abandoned and closed.
     */
    override fun onStop() {
        super.onStop()

        userProgress.saveProgress(this, streak)

        if (timer != null) {
            confirmStop()
        } else if (countDownView != null){
            countDownView?.stop()
            countDownView = null
            finish()
        }
    }

    /**
     * Stops ticks and removes the dialog so that neither outlives the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
        alertDialog?.dismiss()

        active = false
    }

    /**
     * Starts the sound button's animation whenever focus changes, as long as its background is
     * animated.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (binding.soundButton.background is AnimationDrawable) {
            binding.soundButton.background.let {
                (it as AnimationDrawable).start()
            }
        }
    }

    /**
     * Runs 400 ms after a correct answer and shows the word that goNextWithCheck already picked,
     * while testIndex has not gone past the list size.
     */
    private fun showWordDelayed(word: Word2) {
        if (testIndex <= words.size) {
            showWord(word)
        }
    }

}
