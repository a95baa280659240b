/*
 * Runs a timed four-choice rank-up test over words loaded from Realm, then hands the answered
 * words to the result screen. onCreate reads the book and chapter extras, loads the questions and
 * plays a countdown. When the countdown ends, showQuestion draws the first question and starts a
 * 10 ms timer. Each button tap or timeout goes through handleAnswer into goNextWithCheck, which
 * either shows the next question after 400 ms or, after the last question or the first wrong
 * answer, records the results. It then may rank the user up on a background coroutine and opens
 * the result activity. testIndex, correctIndex, elapsedTime, choiceTexts and answeredQuestions are
 * shared between these steps and must stay in step with the current question.
 */
package link.mikan.mikanandroid.ui.rank_up_test

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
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
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.databinding.DataBindingUtil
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
import link.mikan.mikanandroid.R
import hl.TestAnalytics as AnalyticsTracker
import ll.AccountManager as UserManager
import link.prirovex.mikanandroid.legacy.Word2
import ol.ProgressStore as RankUpService
import link.mikan.mikanandroid.core.model.stats.RankUpTestStats
import ml.CategoryRepository as CategoryUtils
import ml.LearningRecordRepository as LearningRecorder
import ml.StudyResultRepository as LearningStatus
import ml.WordSelector as WordUtils
import link.prirovex.mikanandroid.legacy.data.firestore.datasource.BookDataSource
import link.mikan.mikanandroid.databinding.ActivityLegacyTestBinding as LegacyTestBinding
import link.prirovex.mikanandroid.legacy.domain.model.BookContent
import link.prirovex.mikanandroid.legacy.domain.model.Chapter
import ql.BookContentRepository
import link.prirovex.mikanandroid.ui.test.TestButton
import link.mikan.mikanandroid.ui.test.setChoice
import link.prirovex.mikanandroid.legacy.ui.rank_up_test.BaseRankUpActivity as BaseRankUpTestActivity
import link.prirovex.mikanandroid.legacy.ui.rank_up_test.CountDownView
import link.prirovex.mikanandroid.legacy.ui.rank_up_test.RankUpTestResultActivity
import link.prirovex.mikanandroid.legacy.ui.rank_up_test.start
import link.prirovex.mikanandroid.legacy.ui.rank_up_test.stop
import link.prirovex.mikanandroid.ui.rank_up_test.RankUpTestViewModel
import link.mikan.mikanandroid.utils.DebugLog
import link.mikan.mikanandroid.utils.EventBus
import link.mikan.mikanandroid.utils.ScreenHelper
import link.mikan.mikanandroid.utils.ScreenMetrics
import link.mikan.mikanandroid.utils.SoundPreferences
import link.mikan.mikanandroid.utils.StudySettingPrefs

/**
 * Acts as its own CoroutineScope, so each launch here runs on Dispatchers.Default, and UI work
 * inside such blocks must switch to Dispatchers.Main.
 */
class LegacyRankUpTestActivity : BaseRankUpTestActivity(), CoroutineScope {

    companion object {
        @JvmStatic
        fun createIntent(context: Context, bookId: String, targetChapterIds: List<String>, scopeChapterIds: List<String>): Intent {
            return Intent(context, LegacyRankUpTestActivity::class.java).apply {
                putExtra("key_book_id", bookId)
                putExtra("key_target_chapter_ids", targetChapterIds as ArrayList<String>)
                putExtra("key_scope_chapter_ids", scopeChapterIds as ArrayList<String>)
            }
        }
    }

    /**
     * The first access calls setContentView, so the layout is inflated the first time onCreate
     * touches binding, which is the sound button setup.
     */
    private val binding: LegacyTestBinding by lazy {
        DataBindingUtil.setContentView(this, R.layout.activity_legacy_test)
    }

    /**
     * List order gives button positions: buttons[i] is answer position i + 1, the number its click
     * listener passes to handleAnswer.
     */
    private val buttons: List<TestButton> by lazy {
        binding.run {
            listOf(answerButton1, answerButton2, answerButton3, answerButton4)
        }
    }

    private val viewModel: RankUpTestViewModel by viewModels()
    private val rankUpService: RankUpService = RankUpService()

    lateinit var bookDataSource: BookDataSource
    lateinit var bookContentRepository: BookContentRepository

    /**
     * Default only; setupProgressBar replaces it with the word or sentence limit before the first
     * question.
     */
    private var timeLimit = 5000 // ミリ秒
    /**
     * Index into questions of the question being answered; goNextWithCheck advances it before
     * deciding whether the test ends.
     */
    private var testIndex = 0
    /**
     * Loaded from and saved back to userManager, so the streak carries over between tests.
     */
    private var consecutiveCorrect = 0
    private var questions: List<Word2> = emptyList()
    /**
     * Words in the order answered, each carrying its answer data; this list is what gets recorded,
     * saved and sent to the result screen.
     */
    private var answeredQuestions: MutableList<Word2> = mutableListOf()
    /**
     * One-based position of the button that holds the correct choice for the current question, set
     * while shuffling in showQuestion.
     */
    private var correctIndex = 0
    private val userManager: UserManager = UserManager.getInstance()
    private var countDownView: CountDownView? = null
    private var questionType: String? = null

    // Valuation Drawable
    private var excellentDrawable: Drawable? = null
    private var greatDrawable: Drawable? = null
    private var goodDrawable: Drawable? = null
    private var badDrawable: Drawable? = null
    private var correctDrawable: Drawable? = null
    private var incorrectDrawable: Drawable? = null

    // for timer
    private var timer: Timer? = null
    /**
     * Milliseconds since the current question's timer started, advanced by 10 on each tick and
     * reset in startTimer.
     */
    private var elapsedTime: Int = 0
    /**
     * Set when the countdown starts, so the duration recorded at the end includes the countdown
     * and the delays between questions.
     */
    private var startTime: Long = 0
    /**
     * Choice texts in button order for the current question; rebuilt for each question and also
     * sent with each answer log.
     */
    private val choiceTexts = mutableListOf<String>()

    private var alertDialog: AlertDialog? = null

    /**
     * Every access builds a new context with a fresh SupervisorJob, so a failing launch does not
     * cancel the others.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + SupervisorJob()

    private lateinit var bookId: String
    private lateinit var targetChapterIds: List<String>
    private lateinit var scopeChapterIds: List<String>
    private var bookContent: BookContent? = null
    private var chapters = emptyList<Chapter>()

    // データ収集用のセッションID
    private val sessionId = UUID.randomUUID().toString()
    private var sessionStartTime: Long = 0
    /**
     * Answer counter for logging; handleAnswer passes it with a post-increment, so the first
     * answer is logged as 0.
     */
    private var questionIndex: Int = 0

    /**
     * Sentences and words with subText get two lines, because setQuestionText puts the subText on
     * a second line; a plain word gets one.
     */
    private fun getQuestionMaxLines(q: Word2): Int {
        return when {
            q.isSentence -> 2
            q.subText == null -> 1
            else -> 2
        }
    }

    /**
     * A missing extra makes the activity finish and return before any view or question is set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        bookId = intent.getStringExtra("key_book_id") ?: run {
            finish()
            return
        }
        targetChapterIds = (intent.getSerializableExtra("key_target_chapter_ids") as ArrayList<String>?) ?: run {
            finish()
            return
        }
        scopeChapterIds = (intent.getSerializableExtra("key_scope_chapter_ids") as ArrayList<String>?) ?: run {
            finish()
            return
        }

        // Runs in the background, so bookContent and chapters may still be empty when the test
        // ends; goNextWithCheck loads the content itself if it is still null.
        setupBookContent()

        if (SoundPreferences.isSoundOn(this))
            binding.soundButton.background = ContextCompat.getDrawable(this, R.drawable.animation_sound_on)
        else
            binding.soundButton.background = ContextCompat.getDrawable(this, R.drawable.icon_sound_off)

        questionType = StudySettingPrefs.getQuestionType(this)

        countDownView = CountDownView(this)
        val rlp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The countdown overlay fills the parent layout and covers the question area until it is
        // removed.
        binding.parentLayout.addView(countDownView, rlp)

        consecutiveCorrect = userManager.getConsecutiveCorrectCount(this)

        excellentDrawable = ContextCompat.getDrawable(this, R.drawable.excellent_test)
        greatDrawable = ContextCompat.getDrawable(this, R.drawable.great_test)
        goodDrawable = ContextCompat.getDrawable(this, R.drawable.good_test)
        badDrawable = ContextCompat.getDrawable(this, R.drawable.bad_test)
        correctDrawable = ContextCompat.getDrawable(this, R.drawable.img_correct)
        incorrectDrawable = ContextCompat.getDrawable(this, R.drawable.img_incorrect)

        setupButtonTags()

        // Questions come from a short-lived Realm instance that is closed right after loading; an
        // empty result ends the activity.
        val realm = Realm.getDefaultInstance()
        questions = WordUtils.getRankupTestWords(realm, this)
        realm.close()
        if (questions.isEmpty()) {
            finish()
            return
        }
        val firstQuestion = questions[testIndex]
        // When the first question is a sentence, the question type becomes EnglishToJapanese for
        // the whole test, overriding the saved setting.
        if (firstQuestion.isSentence) questionType = "EnglishToJapanese"
        setupProgressBar()
        binding.testProgressBar.max = timeLimit

        // After the countdown, a further one-second delay removes the overlay, shows the first
        // question (which starts the timer) and logs the start. It does nothing if countDownView
        // was cleared by back or onStop.
        countDownView?.setListener(object : CountDownView.Listener {
            override fun onFinished() {
                Handler(Looper.getMainLooper()).postDelayed({
                    countDownView?.also {
                        binding.parentLayout.removeView(it)

                        showQuestion(firstQuestion)

                        val category = userManager.getCategory(this@LegacyRankUpTestActivity)
                        val categoryName = category.name
                        val rank = userManager.getRank(this@LegacyRankUpTestActivity)
                        AnalyticsTracker.logRankUpTestStarted(categoryName, rank, questions.size, this@LegacyRankUpTestActivity)
                    }
                }, 1000)
            }
        })

        countDownView?.start()
        startTime = System.currentTimeMillis()
        sessionStartTime = startTime

        // Each button passes its fixed position, which handleAnswer compares with correctIndex;
        // the shuffled choice number lives only in the tag.
        binding.answerButton1.setOnClickListener {
            handleAnswer(1, binding.answerButton1.getOriginalText())
        }
        binding.answerButton2.setOnClickListener {
            handleAnswer(2, binding.answerButton2.getOriginalText())
        }
        binding.answerButton3.setOnClickListener {
            handleAnswer(3, binding.answerButton3.getOriginalText())
        }
        binding.answerButton4.setOnClickListener {
            handleAnswer(4, binding.answerButton4.getOriginalText())
        }
        // Flips the stored sound setting and swaps the icon, starting the animation when sound
        // turns on.
        binding.soundButton.setOnClickListener {
            val nextState = !SoundPreferences.isSoundOn(this)
            if (nextState) {
                binding.soundButton.background = ContextCompat.getDrawable(this, R.drawable.animation_sound_on)
                if (binding.soundButton.background is AnimationDrawable) (binding.soundButton.background as AnimationDrawable).start()
            } else {
                binding.soundButton.background = ContextCompat.getDrawable(this, R.drawable.icon_sound_off)
            }
            SoundPreferences.setSoundOn(this, nextState)
        }
    }

    /**
     * testIndex is advanced first, so it equals the count answered. With 10 questions, a wrong
     * third answer gives testIndex 3 and ends the test; ten correct answers give 10 == size and
     * also end it.
     */
    private fun goNextWithCheck(correct: Boolean) {
        testIndex++
        if (testIndex == questions.size || !correct) {
            // The progress spinner stays visible until the result screen is opened on the main
            // thread.
            binding.progressBar.visibility = View.VISIBLE

            timer?.cancel()
            // The learning status update is handed to the io scheduler, while the record and the
            // test count use this Realm instance, which must be read before close.
            val currentTestTimes = Realm.getDefaultInstance().let { realm ->
                val isSoundChecked = StudySettingPrefs.getSetting(this, "rankUpTest")
                LearningStatus.update(answeredQuestions, isSoundChecked, false)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .subscribe()
                            .also { LearningRecorder.record(realm, answeredQuestions, "LEARN_AUTO") }
                ScreenHelper.setKeepScreenOn(this, false)
                val testTimes = CategoryUtils.getTestCount(realm)
                realm.close()
                testTimes
            }

            val category = userManager.getCategory(this)
            // The threshold is read on the main thread before the coroutine, and the coroutine
            // compares it with the current rank.
            val nextRankThreshold = category.rankUpThreshold

            val categoryName = category.name
            // answerTime is stored in seconds, so totalTime is the sum in seconds over the
            // answered words.
            val totalTime = answeredQuestions.map { it.answerTime }.sum()
            val correctCount = answeredQuestions.filter { it.isCorrect }.size
            val rank = userManager.getRank(this)
            AnalyticsTracker.logRankUpTestFinished(categoryName, rank, questions.size, correctCount, totalTime, this)

            val params = Bundle()
            userManager.getCategory(this).also {
                params.putString("current_category", it.name)
            }
            val userRank = userManager.getRank(this)
            params.putString("current_rank", userRank.toString())
            params.putString("total_time", totalTime.toString())
            params.putString("correct_count", correctCount.toString())
            params.putString("test_result", correct.toString())
            params.putString("total_time", StudySettingPrefs.getQuestionType(this))
            PrirovexApplication.get(this).logEvent("rank_up", params)

            val rankUpTestStats = RankUpTestStats()
            val duration = System.currentTimeMillis() - startTime
            // Background work: rank up only when the last answer was correct and the rank has
            // reached the threshold. Then record stats, refresh the user, merge the answers into
            // the book content and save it. Only after all of that does it switch to Main to open
            // the results and finish.
            launch {
                val activity = this@LegacyRankUpTestActivity
                if (correct && userManager.getRank(applicationContext) >= nextRankThreshold) {
                    // Uses the chapters filtered in setupBookContent; if that load has not
                    // finished yet, chapters is still the empty list.
                    rankUpService.rankUp(bookId, chapters)
                    val realm = Realm.getDefaultInstance()
                    CategoryUtils.updateRank(realm, category, userManager.getRank(activity))
                    realm.close()
                    userManager.setCategory(activity, CategoryUtils.findCategory(category.name))
                }
                rankUpTestStats.record(duration, questions.size, currentTestTimes)
                UserManager.getInstance().refreshUserData(activity)
                // Uses the content loaded in setupBookContent when ready; otherwise it loads it
                // here, caches it and saves the merged result the same way.
                bookContent?.also { bc ->
                    val newBookContent = bc.withResults(answeredQuestions, true)
                    newBookContent?.also {
                        bookContentRepository.save(it)
                    }
                } ?: run {
                    bookContentRepository.load(bookId, scopeChapterIds).also { bc ->
                        bookContent = bc
                        val newBookContent = bc.withResults(answeredQuestions, true)
                        newBookContent?.also {
                            bookContentRepository.save(it)
                        }
                    }
                }

                withContext(Dispatchers.Main) {
                    val activity2 = this@LegacyRankUpTestActivity
                    activity2.startActivity(RankUpTestResultActivity.createIntent(activity2, answeredQuestions, bookId, targetChapterIds, scopeChapterIds))
                    binding.progressBar.visibility = View.GONE
                    activity2.finish()
                }
            }
        } else if (testIndex < questions.size) {
            // The 400 ms delay leaves the result and valuation images visible before the next
            // question replaces them.
            val nextQuestion = questions[testIndex]
            Handler(Looper.getMainLooper()).postDelayed({
                if (testIndex <= questions.size)
                    showQuestion(nextQuestion)
            }, 400)
        }
    }

    /**
     * Invalidates the parent layout on the UI thread; onTimerTick calls it once, 100 ms into each
     * question.
     */
    private fun refreshParentLayout() = runOnUiThread {
        findViewById<View>(R.id.parent_layout).invalidate()
    }

    /**
     * Sound plays only when the question side is English text or listening; JapaneseToEnglish
     * questions stay silent.
     */
    private fun playQuestionSound(question: Word2) = when (questionType) {
        "EnglishToJapanese", "Listening" ->
            EventBus.getInstance().playWord(this, question) // 問題文が英文のときは音声を再生する
        else -> {
            // Do nothing
        }
    }

    /**
     * 回答内容をアナリティクスに記録する
     */
    private fun logAnswer(wordId: String, term: String, answerResult: String, userAnswer: String?, questionNumber: Int, repeated: Boolean, options: List<String>) {
        // Sends the session start and the current time with each answer, so the answer's time
        // offset within the session can be derived from the two.
        AnalyticsTracker.logAnswer(
                this,
                wordId,
                term,
                answerResult,
                sessionStartTime,
                System.currentTimeMillis(),
                questionNumber,
                userAnswer,
                sessionId,
                repeated,
                options,
                questions.size
        )
    }

    /**
     * Gives the buttons tags 1 to 4 at start; showQuestion later overwrites each tag with the
     * choice number it shows.
     */
    private fun setupButtonTags() {
        var index = 1
        buttons.forEach {
            it.tag = index
            index++
        }
    }

    /**
     * テスト中に表示される問題をセットする
     *
     * @param w 問題データ
     */
    private fun showQuestion(w: Word2) {
        // The timer starts only when no stop dialog is showing; while the dialog is up, its
        // continue button restarts the timer instead.
        if (alertDialog == null || alertDialog?.isShowing == false) startTimer()
        playQuestionSound(w)

        binding.resultImageView.visibility = View.INVISIBLE  // 正解・不正解の表示部を隠す
        binding.valuationImageView.visibility = View.INVISIBLE  // 評価の表示部を隠す

        setQuestionText(w)

        binding.testQuestionTextView.maxLines = getQuestionMaxLines(w)
        binding.testQuestionTextView.gravity = Gravity.CENTER

        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                binding.testQuestionTextView,
                resources.getInteger(R.integer.sentence_question_text_size_min),
                resources.getInteger(R.integer.sentence_question_text_size_max),
                1,
                TypedValue.COMPLEX_UNIT_SP
        )
        binding.testQuestionTextView.setTextSize(
                resources.getInteger(R.integer.sentence_question_text_size_max).toFloat()
        )

        // Listening hides the question text; handleAnswer makes it visible again once an answer is
        // given.
        if (questionType == "Listening") {
            binding.testQuestionTextView.visibility = View.INVISIBLE
        }

        // 選択肢に使う配列の準備
        val originalChoices: List<String> = getChoices(w)
        // Choice 1 of getChoices is treated as the correct one, and at least four choices are
        // required. With shuffled [3, 1, 4, 2], button 2 shows originalChoices[0], so correctIndex
        // becomes 2.
        val shuffledTagList = listOf(1, 2, 3, 4).shuffled()
        choiceTexts.clear()
        for (i in 0..3) {
            val choiceIndex = shuffledTagList[i]
            val choiceText = originalChoices[choiceIndex - 1]
            choiceTexts.add(choiceText)
            buttons[i].tag = choiceIndex
            if (choiceIndex == 1) correctIndex = i + 1
        }
        setupChoices()
        setButtonsEnabled(true)

        // testIndex is zero-based, so the first question shows as 1/N.
        binding.progressTextView.text = String.format("%d/%d", testIndex + 1, questions.size)
        binding.continuousCorrectTextView.text = String.format("%d問連続正解中", consecutiveCorrect)
        buttons.forEach {
            it.setTextSize(24F)
            it.setDefault(this)
        }

        // Tapping the question replays its sound; the check passes while the current question is
        // answered or unanswered.
        binding.testQuestionTextView.setOnClickListener {
            if (testIndex <= answeredQuestions.size) {
                playQuestionSound(w)
            }
        }
    }

    /**
     * For other question types the text is left unchanged.
     */
    private fun setQuestionText(w: Word2) {
        when (questionType) {
            "EnglishToJapanese" -> {
                val term = w.term
                if (w.subText != null) {
                    // With term "run" and subText "verb", head is "run\n" of length 4, text has
                    // length 8, and both spans cover 4 to 8, so only the subText is lighter and
                    // 75% size.
                    val head = "$term\n"
                    val start = head.length
                    val text = "$head${w.subText}"
                    val end = text.length
                    val sb = SpannableString(text)
                    sb.setSpan(ForegroundColorSpan(ContextCompat.getColor(applicationContext, R.color.black_lightest)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    sb.setSpan(RelativeSizeSpan(0.75f), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    binding.testQuestionTextView.text = sb
                } else {
                    binding.testQuestionTextView.text = term
                }
            }
            "JapaneseToEnglish" -> binding.testQuestionTextView.text = w.meaning
            "Listening" -> binding.testQuestionTextView.text = w.term
            else -> {}
        }
    }

    /**
     * 時間測定用のプログレスバーを準備する
     */
    private fun setupProgressBar() {
        // The limit comes from the first question only, so in a test that mixes kinds every
        // question gets the first question's limit.
        timeLimit = if (questions[0].isSentence) ScreenMetrics.getSentenceTimeLimit(this)
        else ScreenMetrics.getWordTimeLimit(this)
        binding.testProgressBar.max = timeLimit
    }

    /**
     * Runs on Dispatchers.Default; keeps only chapters whose reference id is among
     * targetChapterIds, and those are what rankUp receives.
     */
    private fun setupBookContent() = launch {
        bookContent = bookContentRepository.load(bookId, scopeChapterIds)
        chapters = rankUpService.getChapters(bookId).filter { chapter ->
            targetChapterIds.contains(chapter.reference.id)
        }
    }

    /**
     * 選択肢のテキストをボタンにセットする
     */
    private fun setupChoices() {
        // Buttons are filled only when there are exactly as many texts as buttons, which is four.
        if (buttons.size == choiceTexts.size) {
            for (i in buttons.indices) {
                buttons[i].setChoice(i + 1, choiceTexts[i])
            }
        } else {
            // Do nothing
        }
    }

    /**
     * テストの時間測定をスタートする timerはインターバル10ミリ秒で処理を実行する
     */
    private fun startTimer() {
        // Resets the question time and replaces any running timer; the new timer ticks every 10 ms
        // from time 0 on its own thread.
        elapsedTime = 0
        timer?.cancel()
        timer = Timer(false).also { it.schedule(object : TimerTask() {
            override fun run() = onTimerTick()
        }, 0, 10) }
    }

    /**
     * タイマーの10ミリ秒ごとに実行する
     * 回答制限時間外の解答に対処するため、+200msの間は正答・不正解の入力を受け付ける
     */
    private fun onTimerTick() {
        // Runs on the timer thread. With timeLimit 5000 the bar empties at 5000 ms, the answer
        // still counts until 5200 ms, and at 5200 the tick cancels the timer and posts a timeout
        // to the main thread.
        elapsedTime += 10
        binding.testProgressBar.setProgress(timeLimit - elapsedTime)

        if (elapsedTime == 100) runOnUiThread { refreshParentLayout() } // 再描画

        if (elapsedTime < timeLimit + 200) // 制限時間後200msは正解判定
            return
        timer?.cancel()
        runOnUiThread { handleAnswer(-1, null) } // 判定の処理自体はメインスレッドで
    }

    /**
     * Cancels the timer while asking. Stopping logs the partial result and finishes; continuing
     * calls startTimer, which resets elapsedTime to 0, so the current question gets its full time
     * again.
     */
    private fun showStopDialog() {
        timer?.cancel()

        alertDialog = AlertDialog.Builder(this)
                .setTitle(R.string.alert_title_test_stop_timer)
                .setMessage(R.string.alert_message_test_stop_timer)
                .setNegativeButton(R.string.alert_negative_button_test_stop_timer) { _, _ ->
                    userManager.getCategory(this).also {
                        val category = it.name
                        val rank = userManager.getRank(this)
                        val total = questions.size
                        val correctCount = answeredQuestions.filter { w -> w.isCorrect }.size
                        val totalTime = answeredQuestions.map { w -> w.answerTime }.sum()
                        AnalyticsTracker.logRankUpTestStopped(category, rank, total, correctCount, totalTime, this)
                    }
                    finish()
                }
                .setPositiveButton(R.string.alert_positive_button_test_stop_timer) { _, _ ->
                    if (questions.isNotEmpty()) {
                        startTimer()
                    } else {
                        finish()
                    }
                }
                .create().also { it.show() }
    }

    /**
     * 正答・不正解の処理
     * answerIndexが-1の時は時間切れによる不正解を意味する
     */
    private fun handleAnswer(answerIndex: Int, term: String?) {
        // Disabling the buttons and cancelling the timer first keeps a second tap or a timeout
        // from answering the same question twice.
        setButtonsEnabled(false)
        timer?.cancel()

        if (testIndex >= questions.size) {
            DebugLog.log("testIndexが異常値: 発生し得るかな？")
            return
        }
        val w = questions[testIndex]
        // A timeout passes -1, which never equals a position from 1 to 4, so it always counts as
        // incorrect.
        val correct = answerIndex == correctIndex
        // 回答結果を問題データに記録する
        w.setUserAnswer(term)
        w.setAnswerIndex(answerIndex)
        w.setCorrect(correct)
        w.setAnswered(true)
        // Milliseconds become seconds: 1230 ms is stored as 1.23.
        w.setAnswerTime(elapsedTime.toDouble() / 1000.0)
        logAnswer(
                w.id.toString(),
                w.term,
                if (correct) "correct" else "incorrect",
                term,
                questionIndex++,
                w.isRepeated,
                choiceTexts
        )

        // 正答時
        if (correct) {
            consecutiveCorrect++

            binding.resultImageView.background = correctDrawable
            EventBus.getInstance().playCorrect(this)
            // getValuation also sets the valuation image for the answer time.
            w.setValuation(getValuation(elapsedTime))

            // A correct word counts as perfect only while its mistakeCount is below 2.
            w.setPerfect(w.mistakeCount < 2)

            buttons[answerIndex - 1].setCorrect(this)
        } else {
            consecutiveCorrect = 0
            binding.resultImageView.background = incorrectDrawable
            binding.valuationImageView.background = badDrawable
            EventBus.getInstance().playIncorrect(this)

            // A timeout has no tapped button to mark; in every wrong case the correct button is
            // highlighted.
            if (answerIndex != -1)
                buttons[answerIndex - 1].setFalse(this)

            w.setPerfect(false)
            w.setValuation("BAD")
            buttons[correctIndex - 1].setCorrect(this)
        }

        answeredQuestions.add(w)

        binding.resultImageView.visibility = View.VISIBLE
        binding.valuationImageView.visibility = View.VISIBLE
        binding.testQuestionTextView.visibility = View.VISIBLE
        goNextWithCheck(correct)
    }

    /**
     * Also toggles the unknown button, so it is locked together with the choices.
     */
    private fun setButtonsEnabled(enabled: Boolean) {
        buttons.forEach {
            it.setEnabled(enabled)
        }
        binding.unknownButton.setEnabled(enabled)
    }

    /**
     * 問題文から選択肢の配列を算出して返す
     *
     * @param w 問題文
     * @return 選択肢の配列
     */
    private fun getChoices(w: Word2): List<String> {
        // JapaneseToEnglish asks for terms and the other two types for meanings; any other
        // question type yields an empty list, which showQuestion cannot shuffle into four buttons.
        val choices = mutableListOf<String>()
        when (questionType) {
            "JapaneseToEnglish" -> choices.addAll(w.termChoices)
            "Listening", "EnglishToJapanese" -> choices.addAll(w.meaningChoices)
        }
        return choices
    }

    /**
     * 回答の所要時間を算出して「素晴らしい」「優」「良」の3段階評価を決定する
     *
     * @param t 回答にかかった時間（ミリ秒）
     * @return 3段階の評価（EXCELLENT, GREAT, GOOD）
     */
    private fun getValuation(t: Int): String = if (t < 1000) {
        DebugLog.log("Excellent")
        binding.valuationImageView.background = excellentDrawable
        "EXCELLENT"
    } else if (t < 2000) {
        DebugLog.log("great")
        binding.valuationImageView.background = greatDrawable
        "GREAT"
    } else {
        DebugLog.log("good")
        binding.valuationImageView.background = goodDrawable
        "GOOD"
    }

    /**
     * タイマーが動作中の時は中断ダイアログを表示し、そうではない場合はカウントダウンを止めて戻る
     */
    override fun onBackPressed() {
        // The timer field is never cleared after cancel, so once any question has started, back
        // always opens the stop dialog; before that, back stops the countdown and leaves.
        if (timer != null) {
            showStopDialog()
        } else {
            countDownView?.also {
                it.stop()
                countDownView = null
                super.onBackPressed()
            } ?: run {
                super.onBackPressed()
            }
        }
    }

    override fun onDestroy() {
        // Cancelling here stops ticks that would otherwise keep touching views after the activity
        // is gone.
        super.onDestroy()
        timer?.cancel()
        alertDialog?.dismiss()
    }

    /**
     * Saves the streak every time the activity stops. During the test it pauses with the stop
     * dialog; during the countdown it stops the countdown and finishes.
     */
    override fun onStop() {
        super.onStop()
        userManager.setConsecutiveCorrectCount(this, consecutiveCorrect)
        if (timer != null) {
            showStopDialog()
        } else {
            countDownView?.also {
                it.stop()
                countDownView = null
                finish()
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Starts the sound-on animation whenever window focus changes, since the animation does
        // not run by itself when the drawable is set.
        if (binding.soundButton.background is AnimationDrawable) {
            (binding.soundButton.background as AnimationDrawable).start()
        }
    }
}
