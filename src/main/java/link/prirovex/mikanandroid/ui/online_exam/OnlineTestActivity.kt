/*
 * Runs a timed four-choice test: it loads questions from Realm and shows each one with shuffled
 * options under a countdown that ticks every 10 ms. Each answer is graded by speed, and the test
 * ends after the last question, or after the first miss in sudden-death mode. At the end, answers
 * are saved locally, scores are posted to the server, and the result screen opens. Control flows
 * from onCreate through startRankUp to presentWord and startTimer, then through a tap or timeout
 * into CheckAnswer, then nextQuestion, which leads either to presentWord again or to finishTest
 * and postResults. testIndex, correctIndex, timerMilliSec, timer and answeredWords are shared
 * across these steps, and a rank-up overlay appears before the first question and again every
 * tenth question.
 */
package link.prirovex.mikanandroid.ui.online_exam

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.RelativeLayout
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.databinding.DataBindingUtil
import analytics.Analytics
import databinding.ActivityTestBinding
import databinding.DialogQuitBinding
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import learning.QuestionSelector
import learning.ReviewScheduler
import learning.StudyRecorder
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1ServiceCreator
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.OnlineTestWordResult
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.Test
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.TestQualification
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.request.OnlineTestResultsRequest
import link.prirovex.mikanandroid.ui.component.dialog.LoadingDialog
import link.prirovex.mikanandroid.ui.rank_up_test.RankUpView
import link.prirovex.mikanandroid.ui.test.TestButton
import model.HistoryItem
import data.UserPreferences
import util.AppLifecycle
import link.mikan.mikanandroid.utils.DebugLog
import link.prirovex.mikanandroid.ui.test.isHintMode
import util.ErrorReporter
import util.AnswerSettings
import util.SpeechPlayer
import util.StudyTypeResolver
import util.PlayWord
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * TestActivity for PrirovexBattle
 */
class OnlineTestActivity : BaseTestActivity(), CoroutineScope {

    /**
     * Read from intent extras in onCreate; while it is null, most steps return early or do
     * nothing.
     */
    private var test: Test? = null
    /**
     * Its id goes into the posted results request, and postResults does nothing while it is null.
     */
    private var qualification: TestQualification? = null

    /**
     * The first access inflates and sets the content view, so setupViews, called first in
     * onCreate, is what installs the layout.
     */
    private val binding: ActivityTestBinding by lazy {
        DataBindingUtil.setContentView<ActivityTestBinding>(this, R.layout.activity_test)
    }

    /**
     * Created lazily on first access; finishTest touches it on the main thread before its
     * background block uses it.
     */
    private val viewModel: OnlineTestViewModel by viewModels()

    //grade images
    private var excellentImage: Drawable? = null
    private var greatImage: Drawable? = null
    private var goodImage: Drawable? = null
    private var wrongImage: Drawable? = null

    /**
     * Shown behind the grade image on answerResultView after each answer, chosen by whether the
     * answer was correct.
     */
    private var correctBackground: Drawable? = null
    private var incorrectBackground: Drawable? = null

    /**
     * The overlay that shows the rank-up animation; onBackPressed ignores back presses until it is
     * null or reports isFinished.
     */
    private var rankUpView: RankUpView? = null

    /**
     * The 1-based position (1..4) of the button showing the correct option; presentWord sets it
     * and CheckAnswer compares it with the pressed button number.
     */
    private var correctIndex = 0
    /**
     * Index into questions of the current question; nextQuestion increments it, and testIndex / 10
     * + 1 gives the rank level.
     */
    private var testIndex = 0
    /**
     * Number of correct answers in a row, reset to 0 on a miss, and shown as the correct count on
     * each question.
     */
    private var correctStreak = 0
    /**
     * Kept in the order button1..button4, so list index i is button number i + 1.
     */
    private lateinit var answerButtons: List<TestButton>
    /**
     * A cancelled Timer cannot be scheduled again, so a fresh one is created each time counting
     * resumes.
     */
    private var timer: Timer? = null
    /**
     * Defaults to 5000 ms until setupViews replaces it with the test's initial limit.
     */
    private var timeLimitMillis = 5000
    /**
     * Elapsed time of the current question, counted in 10 ms steps by onTimerTick rather than read
     * from the clock.
     */
    private var timerMilliSec = 0

    private val disposables: CompositeDisposable = CompositeDisposable()
    private lateinit var netWorkProgressDialog: LoadingDialog

    /**
     * Set at the end of onCreate; finishTest subtracts it from the current time to get the test
     * duration.
     */
    private var testStartMillis: Long = 0
    private var questionStartMillis: Long = 0// 問が出てから答えるまでの時間を計測する用ミリ秒
    private var problemChnageCnt = 0
    private lateinit var userManager: UserPreferences
    /**
     * Holds the tutorial setting saved in onCreate; onDestroy writes it back after the test has
     * kept tutorials off.
     */
    private var PrevTutSetting: Boolean = false

    /**
     * Starts empty and is replaced by initQuestions, so it stays empty when there is no test.
     */
    private var questions: List<HistoryItem>? = ArrayList()
    /**
     * Each graded question is appended in CheckAnswer; finishTest saves this list and postResults
     * sends it, and a restart clears it.
     */
    private val answeredWords = mutableListOf<HistoryItem>()

    /**
     * Assigned once in the init block, so every answer logged by this activity instance shares one
     * id.
     */
    private val sessionId: String

    private var tutorialBookName: String = ""

    /**
     * Filled in stored option order, where index 0 is the correct answer; presentWord clears and
     * refills it for each question.
     */
    private val answerOptions = mutableListOf<String>()// 問題に表示されてる選択肢の一覧

    /**
     * Each read builds a new SupervisorJob on the main dispatcher.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    /**
     * カウントダウンのTimer操作
     */
    private fun cancelTimer() {
        // A cancelled Timer stays cancelled, which is why startTimer and the continue button each
        // create a new one.
        timer?.cancel()
    }

    /**
     * Runs on the Timer's background thread every 10 ms. It advances the elapsed count and sets
     * the bar to the remaining time. It then asks the UI thread for a relayout.
     */
    private fun onTimerTick() {
        timerMilliSec += 10
        binding.timeLimitBar.progress = timeLimitMillis - timerMilliSec
        refreshLayout()

        // Allows a 200 ms grace period past the limit: with a 5000 ms limit, the timeout fires on
        // the 520th tick, at 5200 ms.
        if (timerMilliSec >= timeLimitMillis + 200) {
            timer?.cancel()
            DebugLog.log("Time out!!!!!!!!!!!!!!!!!!!!!!!!!")

            // A tap that already disabled the buttons wins the race, so a timeout is recorded only
            // while the buttons are still enabled; -1 marks that no button was pressed.
            runOnUiThread { if (answerButtons.first().isEnabled) CheckAnswer(-1, null) }
        }
    }

    /**
     * PrirovexBattleTest用のTimerLimitManager
     */
    private fun setTimeLimit() {
        // In sudden-death mode the limit drops by 500 ms for each completed block of ten questions
        // and never goes below 1000 ms. For example, a 5 s initial limit at testIndex 30 gives
        // 5000 - 1500 = 3500 ms, and at testIndex 90 it gives 500 ms, raised to 1000. In other
        // modes the limit stays as set, and only the bar maximum is updated.
        test?.let { test ->
            if (test.isSuddenDeathMode) {
                timeLimitMillis = ((test.initialTimeLimit * 1000).toInt() - (testIndex / 10) * 500).coerceAtLeast(1000)
            }

            DebugLog.log("timeMillisLimit = $timeLimitMillis")
            binding.timeLimitBar.max = timeLimitMillis
        }
    }

    /**
     * buttonNumber is 1..4 for a tap or -1 for a timeout. Disabling the buttons and stopping the
     * timer first prevents a second tap, or a late tick, from grading the same question twice.
     */
    private fun CheckAnswer(buttonNumber: Int, selectedAnswer: String?) {
        setButtonEnable(false)
        timer?.cancel()

        // These early returns leave the buttons disabled and the timer stopped.
        if (questions.isNullOrEmpty()) return
        if (testIndex >= questions!!.size) {
            DebugLog.log("testIndexが異常値: 発生し得るかな？")
            return
        }

        val word = questions!![testIndex]
        word.setAnswer(selectedAnswer)

        val result: Boolean
        // correctIndex is always 1..4, so a timeout (-1) is always graded wrong.
        result = correctIndex == buttonNumber
        word.setChoice(buttonNumber)
        word.setCorrect(result)
        word.setAnswered(true)
        // Converts the tick count to seconds, for example 1530 ms becomes 1.53.
        word.setElapsedSeconds(timerMilliSec / 1000.0)

        logAnswer(
            word.wordId.toString(),
            word.question,
            if (result) "correct" else "incorrect",
            selectedAnswer,
            problemChnageCnt,
            word.isFirstAttempt,
            answerOptions
        )

        if (result) {
            correctStreak++
            binding.answerResultView.background = correctBackground
            SpeechPlayer.getInstance().playCorrectSound(this)
            val grade = updateGradeImage(timerMilliSec)
            word.setGrade(grade)
            word.setPassed(true)
            // Subtracts one because button numbers are 1-based and the list is 0-based.
            answerButtons[buttonNumber - 1].setCorrect(this)
        } else {
            correctStreak = 0
            binding.answerResultView.background = incorrectBackground

            binding.gradeImage.setImageDrawable(wrongImage)
            SpeechPlayer.getInstance().playIncorrectSound(this)

            //選択せずにタイムオーバーのことがあるはず
            if (buttonNumber != -1) {
                answerButtons[buttonNumber - 1].setFalse(this)
            }
            word.setPassed(false)
            word.setGrade("BAD")
            answerButtons[correctIndex - 1].setCorrect(this)
        }

        answeredWords.add(word)

        binding.answerResultView.visibility = View.VISIBLE
        binding.gradeImage.visibility = View.VISIBLE

        // Listening questions keep the question text hidden until the answer is given.
        if (test != null && test?.testType?.testConstantsType == "Listening") {
            binding.questionText.visibility = View.VISIBLE
        }

        // For JapaneseToEnglish the word audio plays only after answering, and the next question
        // waits until playback ends; other types play audio in presentWord.
        if (test != null && test?.testType?.testConstantsType == "JapaneseToEnglish") {
            PlayWord.getInstance().playThen(this, word, 1f) {
                nextQuestion(result)
            }
        } else {
            nextQuestion(result)
        }
    }

    /**
     * Converts a stored grade into the score posted to the server; BAD and any other value score
     * 0.
     */
    private fun getScoreByTestLevel(levelWord: String): Int {
        var score = 0
        when (levelWord) {
            "EXCELLENT" -> score = 15
            "GREAT" -> score = 12
            "GOOD" -> score = 10
        }
        return score
    }

    /**
     * ボタンのイベントをすべて制御
     */
    private fun setButtonEnable(enable: Boolean) {
        for (button in answerButtons) {
            button.isEnabled = enable
        }
    }

    /**
     * ヘッダーのイメージを、時間に応じて切り替え
     */
    private fun updateGradeImage(time: Int): String {
        // Called only for correct answers. Times under 1000 ms give EXCELLENT, under 2000 ms give
        // GREAT, and anything slower gives GOOD, so 1500 ms is GREAT.
        var tmptime = time
        if (tmptime < 1000) {
            binding.gradeImage.setImageDrawable(excellentImage)
            return "EXCELLENT"
        } else if (tmptime < 2000) {
            binding.gradeImage.setImageDrawable(greatImage)
            return "GREAT"
        } else {
            binding.gradeImage.setImageDrawable(goodImage)
            return "GOOD"
        }
    }

    /**
     * テストより問題を読み込む
     */
    private fun initQuestions(): Boolean {
        // Opens the default Realm only for the selection and closes it afterward. A false result
        // makes onCreate finish the activity.
        val realm = Realm.getDefaultInstance()
        test?.let {
            questions = QuestionSelector.select(this, realm, it.testCoverages, it.numQuestions)
        }
        realm.close()
        return !questions.isNullOrEmpty()
    }

    /**
     * After a correct answer the wait is 500 ms, and after a wrong one it is the configured delay.
     * Every tenth question it shows the rank-up overlay instead of the question. It presents the
     * question one second after the animation completes; otherwise the question appears after the
     * wait.
     */
    private fun nextQuestion(result: Boolean) {
        //lets check if there are any words remaining
        if (questions.isNullOrEmpty() || test == null) return

        val questionInterval = if (result) 500 else AnswerSettings.getWrongAnswerDelay(this)

        // Incremented before the checks, so from here testIndex equals the number of questions
        // answered.
        testIndex++

        //目標までに使う数の問題を解いた場合終了
        if (testIndex == questions!!.size || (test!!.isSuddenDeathMode && !result)) {
            DebugLog.log("finish test!!!!!!!!!!")

            timer?.cancel()
            finishTest()
            return
        }

        // 10問ごとに制限時間を更新してランクアップを表示
        if (testIndex % 10 == 0 && timeLimitMillis > 1000) {

            cancelTimer()
            setTimeLimit()
            // Taken now so the delayed callback presents this question even though it runs later.
            val word = questions!![testIndex]

            rankUpView = RankUpView(this)

            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed(
                {
                    binding.rootLayout.addView(rankUpView, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
                    binding.gradeImage.visibility = View.GONE

                    rankUpView?.setListener(object : RankUpView.RankUpListener {
                        override fun onComplete() {
                            val timerHandler = Handler(Looper.getMainLooper())
                            timerHandler.postDelayed({
                                if (rankUpView != null) {
                                    binding.rootLayout.removeView(rankUpView)
                                    presentWord(word)
                                }
                            }, 1000L)
                        }
                    })
                    // The level shown is testIndex / 10 + 1, so testIndex 20 shows level 3, along
                    // with the new limit in seconds.
                    rankUpView?.setStatus(testIndex / 10 + 1, timeLimitMillis / 1000.0)
                    SpeechPlayer.getInstance().playRankUp(this@OnlineTestActivity)

                    val loopHandler = Handler(Looper.getMainLooper())
                    // The looping animation starts 500 ms after the overlay is added.
                    loopHandler.postDelayed({ rankUpView?.startLoop() }, 500)
                },
                questionInterval.toLong()
            )
        } else if (testIndex < questions!!.size) {
            val word = questions!![testIndex]
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed(
                {
                    if (testIndex <= questions!!.size) {
                        presentWord(word)
                    }
                },
                questionInterval.toLong()
            )
        }
    }

    /**
     * Passes the question start time and the current time, so analytics receives the response
     * window along with the total question count, or 0.
     */
    private fun logAnswer(
        itemId: String,
        itemName: String,
        value: String,
        what: String?,
        problemChnageCnt: Int,
        isFirstAnswer: Boolean,
        answerOptions: List<String>
    ) {
        Analytics.logAnswerEvent(
            this, tutorialBookName, itemId, itemName, value, questionStartMillis,
            System.currentTimeMillis(), problemChnageCnt, what, sessionId, isFirstAnswer,
            answerOptions, questions?.size ?: 0
        )
    }

    /**
     * Each click maps the button id to its number 1..4 and passes the text the button shows. The
     * tags set here are positions, and presentWord later overwrites them with option ids. A
     * restart calls this again and replaces the listeners.
     */
    private fun setupAnswerButtons() {
        answerButtons = listOf(
            binding.answerButton1,
            binding.answerButton2,
            binding.answerButton3,
            binding.answerButton4
        )

        for (button in answerButtons) {
            button.setOnClickListener {
                val answer =  button.originalText
                when (button.id) {
                    R.id.answer_button_1 -> CheckAnswer(1, answer)
                    R.id.answer_button_2 -> CheckAnswer(2, answer)
                    R.id.answer_button_3 -> CheckAnswer(3, answer)
                    R.id.answer_button_4 -> CheckAnswer(4, answer)
                }
            }
        }

        for (i in answerButtons.indices) {
            answerButtons[i].tag = i + 1
        }
    }

    /**
     * Listening shows the question text, which stays invisible until answered. JapaneseToEnglish
     * shows the translation. EnglishToJapanese shows either the sentence with its translation as a
     * hint, or the question with an optional hint line.
     */
    private fun showQuestionText(word: HistoryItem) {
        // 問題文を表示
        when (test?.testType?.testConstantsType) {
            "Listening" -> {
                binding.questionText.text = word.question
            }
            "JapaneseToEnglish" -> {
                binding.questionText.text = word.translation
            }
            "EnglishToJapanese" -> {
                // ヒントの表示制御
                if (word.isSentenceQuestion && StudyTypeResolver.isHintMode(this)) {
                    // The blank becomes "(   )" and a blank line follows. The hint span starts one
                    // character before the end, on the second newline: for "I (   ) it" (10
                    // chars), the text becomes 12 chars and the span starts at 11.
                    val sentenceText = word.question.replace(HistoryItem.BLANK, "(   )") + "\n\n"
                    val hintColorStart = sentenceText.length - 1
                    val sb = sentenceText + word.translation

                    val span = SpannableString(sb)
                    span.setSpan(ForegroundColorSpan(ContextCompat.getColor(this.applicationContext, R.color.black_lightest)), hintColorStart, sb.length, SpannableString.SPAN_INCLUSIVE_INCLUSIVE)
                    span.setSpan(RelativeSizeSpan(0.5f), hintColorStart, sb.length, SpannableString.SPAN_INCLUSIVE_INCLUSIVE)
                    binding.questionText.text = span
                } else {
                    val sb = word.question
                    val hintLength = word.hint

                    if (hintLength != null) {

                        // Adding 1 skips the newline, so for the question "apple" (5 chars) the
                        // smaller, lighter hint span runs from index 6 to the end.
                        val hintColorStart = sb.length + 1
                        val hint = "\n$hintLength"

                        //hintを加算する場合
                        val span = SpannableString(sb + hint)
                        span.setSpan(ForegroundColorSpan(ContextCompat.getColor(this.applicationContext, R.color.black_lightest)), hintColorStart, sb.length + hint.length, SpannableString.SPAN_INCLUSIVE_INCLUSIVE)
                        span.setSpan(RelativeSizeSpan(0.75f), hintColorStart, sb.length + hint.length, SpannableString.SPAN_INCLUSIVE_INCLUSIVE)
                        binding.questionText.text = span
                    } else {
                        //hintが無い場合
                        binding.questionText.text = sb
                    }

                    // setupViews turns uniform autosize on; this branch turns it off and fixes the
                    // text at the maximum size from resources.
                    TextViewCompat.setAutoSizeTextTypeWithDefaults(binding.questionText, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
                    binding.questionText.setTextSize(
                        resources.getInteger(R.integer.sentence_question_text_size_max).toFloat()
                    )
                }
            }
        }
    }

    /**
     * Called from onCreate and again on restart. It resets the loading dialog, the base time
     * limit, the rank-up overlay and the grade drawables.
     */
    private fun setupViews() {
        netWorkProgressDialog = LoadingDialog(this)

        binding.headerLayout.visibility = View.GONE

        //CountDownタイマーの設定
        test?.let { test ->
            timeLimitMillis = (test.initialTimeLimit * 1000).toInt()
        }

        // Adds a full-screen overlay; startRankUp later drives this same instance.
        rankUpView = RankUpView(this)
        binding.rootLayout.addView(rankUpView, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))


        excellentImage = ContextCompat.getDrawable(this, R.drawable.img_score_rank_ex)
        greatImage = ContextCompat.getDrawable(this, R.drawable.img_score_rank_gr)
        goodImage = ContextCompat.getDrawable(this, R.drawable.img_score_rank_go)
        wrongImage = ContextCompat.getDrawable(this, R.drawable.img_bad)

        correctBackground = ContextCompat.getDrawable(this, R.drawable.img_correct)
        incorrectBackground = ContextCompat.getDrawable(this, R.drawable.img_incorrect)

        when (test?.testType?.testConstantsType) {
            "Listening" -> binding.questionText.visibility = View.INVISIBLE
        }

        TextViewCompat.setAutoSizeTextTypeWithDefaults(binding.questionText, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
    }

    /**
     * Plays the word for EnglishToJapanese and Listening, then starts the timer and hides the
     * previous result. It fills answerOptions by type, using alternativeOptions for
     * JapaneseToEnglish, and places the options on shuffled buttons. It then enables the buttons
     * and resets their style.
     */
    private fun presentWord(word: HistoryItem) {
        val type: String? = test?.testType?.testConstantsType

        when(type){
            "EnglishToJapanese", "Listening" -> {
                PlayWord.getInstance().play(this, word, 1f)
            }
        }

        startTimer()

        //次のお題の際に隠す
        binding.answerResultView.visibility = View.INVISIBLE
        binding.gradeImage.visibility = View.INVISIBLE

        // 選択肢の一覧(回答口を表示から消しても内容を保持する)
        answerOptions.clear()

        when (type) {
            "Listening" -> {
                showQuestionText(word)
                answerOptions.addAll(word.options)
            }
            "JapaneseToEnglish" -> {
                showQuestionText(word)
                answerOptions.addAll(word.alternativeOptions)
            }
            "EnglishToJapanese" -> {
                showQuestionText(word)
                answerOptions.addAll(word.options)
            }
        }

        // Option id 1 is the correct one, so correctIndex becomes the position of the button that
        // receives it. With idx [3, 1, 4, 2], button 2 shows option 1, so correctIndex is 2.
        // answerOptions must hold at least four entries.
        val idx = listOf(1, 2, 3, 4).shuffled()
        for (i in idx.indices) {
            val id = idx[i]
            answerButtons[i].setIndexedText(i + 1, answerOptions[id - 1])
            answerButtons[i].tag = id

            //回答は正解は１の選択でコーディングされているので、ロードされたAnswerOptionの１のみを正解にする
            if (id == 1) {
                correctIndex = i + 1
            }
        }

        setButtonEnable(true)

        // A 3500 ms limit displays as 3.5 seconds.
        binding.timeLimitText.text = "制限時間 %.1f 秒".format(timeLimitMillis / 1000.0)
        binding.correctCountText.text = "%d問正解中".format(correctStreak)

        for (button in answerButtons) {
            button.setDefault(this@OnlineTestActivity)
        }

        //setup for measuring time needed to answer in milliseconds
        questionStartMillis = System.currentTimeMillis()
    }

    /**
     * Resets the elapsed count and stops any earlier timer, then schedules onTimerTick on a new
     * non-daemon Timer every 10 ms, starting immediately.
     */
    private fun startTimer() {
        timerMilliSec = 0
        timer?.cancel()
        timer = Timer(false)
        timer!!.schedule(
            object : TimerTask() {
                override fun run() {
                    onTimerTick()
                }
            },
            0,
            10
        )
    }

    /**
     * The Realm work runs on the io scheduler: it saves answers, schedules reviews, records the
     * study log and closes Realm. It then updates the view model with the answered count and
     * elapsed time, logs completion with the count of done items, and marks the app inactive.
     * After a one-second delay, both completion and error lead to postResults on the main thread.
     */
    private fun finishTest() {
        if (test == null) return

        // ViewModel をメインスレッドで生成しておく
        viewModel

        disposables.add(
            Observable.create<Any> {
                val realm = Realm.getDefaultInstance()

                // 勉強種類を取得
                val studyType = StudyTypeResolver.resolve(this@OnlineTestActivity)

                // 回答保存
                QuestionSelector.saveAnswers(realm, answeredWords)
                // 復習間隔計算
                ReviewScheduler.scheduleReviews(answeredWords, studyType, false)
                // 学習ログ保存
                StudyRecorder.record(realm, answeredWords, "LEARN_AUTO")

                realm.close()

                val now = System.currentTimeMillis()
                val elapsedMillis = now - testStartMillis
                viewModel.update(answeredWords.size, elapsedMillis)
                Analytics.logTestComplete(test!!.id, answeredWords.filter { it.isDone }.size, this)
                AppLifecycle.setActive(this, false)
                it.onComplete()
            }
                .delay(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, {
                    it.printStackTrace()
                    postResults()
                }, {
                    postResults()
                })
        )
    }

    /**
     * Builds one result per answered word from its id, elapsed time and grade score, and posts
     * them with the qualification id. On success it opens the result screen with the server's
     * result and finishes. On failure it reports the error and offers a retry, which rebuilds the
     * list.
     */
    private fun postResults() {
        val resultList =
            answeredWords.map {
                val wordResult = OnlineTestWordResult(
                    it.wordId.toInt(),
                    it.elapsedTime.toInt(),
                    getScoreByTestLevel(it.grade)
                )
                it.isDone
                wordResult
            }

        val test = test // for smart cast
        val qualification = qualification // for smart cast
        if (test == null || qualification == null) return

        val service = PrirovexV1ServiceCreator.getService(this)
        disposables.add(
            service.postTestResults(
                test.id,
                OnlineTestResultsRequest(resultList, qualification.id)
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    val test_performance = response!!.result
                    startActivity(
                        OnlineTestResultActivity.createIntent(this@OnlineTestActivity, answeredWords, test, test_performance)
                    )
                    finish()
                }, {
                    ErrorReporter.report(it)
                    showPostErrorDialog()
                })
        )
    }

    /**
     * Called from the timer thread on every tick, so it posts the invalidate and relayout to the
     * UI thread.
     */
    private fun refreshLayout() {
        runOnUiThread {
            findViewById<View>(R.id.parent_layout).invalidate()
            findViewById<View>(R.id.parent_layout).requestLayout()
        }
    }

    /**
     * Retrying calls postResults again, while cancelling with the back key finishes the activity
     * without posting.
     */
    private fun showPostErrorDialog() {
        netWorkProgressDialog.hide()
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.alert_title_prirovex_battle_test_error_post_score))
            .setMessage(getString(R.string.alert_message_prirovex_battle_test_error_post_score))
            .setPositiveButton(getString(R.string.alert_positive_title_prirovex_battle_test_error_post_score)) { _, _ -> postResults() }
            // OSのBackキーを押し下げた場合のリスナーをセット
            .setOnCancelListener { finish() }
            .show()
    }

    /**
     * Used at the start and on restart. It shows the rank-up layout for the question at testIndex,
     * and when the animation completes it presents that question one second later and logs the
     * selection. testIndex must be inside questions.
     */
    private fun startRankUp() {

        binding.rankUpLayout.visibility = View.VISIBLE

        val word = questions?.get(testIndex) ?: return
        val testId = test?.id ?: return
        rankUpView?.setListener(object : RankUpView.RankUpListener {
            override fun onComplete() {
                val timerHandler = Handler(Looper.getMainLooper())
                timerHandler.postDelayed({
                    if (rankUpView != null) {
                        binding.rootLayout.removeView(rankUpView)
                        presentWord(word)
                        Analytics.logRankUpSelected(testId, this@OnlineTestActivity)
                    }
                }, 1000L)
            }
        })
        rankUpView?.setStatus(testIndex / 10 + 1, timeLimitMillis / 1000.0)
        SpeechPlayer.getInstance().playRankUp(this)

        val loopHandler = Handler(Looper.getMainLooper())
        loopHandler.postDelayed({ rankUpView?.startLoop() }, 500)
    }

    /**
     * Base-class hook; marks the view model as updating until onReviewEnded clears the flag.
     */
    override fun onReviewStarted() {
        viewModel.updating = true
    }

    override fun onReviewEnded() {
        viewModel.updating = false
    }

    override fun onBackPressed() {
        // The quit dialog appears only while no rank-up view is running. During a rank-up
        // animation back presses are ignored.
        if (rankUpView == null || rankUpView!!.isFinished) {
            // Pauses the countdown while the dialog is open; timerMilliSec is kept, so continuing
            // resumes from the same elapsed time.
            cancelTimer()

            val dialogBinding = DialogQuitBinding.inflate(layoutInflater)
            val dialog = AlertDialog.Builder(this)
                .setView(dialogBinding.root)
                .setCancelable(false)
                .create()

            dialogBinding.continueButton.setOnClickListener {
                // The paused timer was cancelled and cannot be rescheduled, so a new one is
                // created.
                timer = Timer(false)
                timer!!.schedule(
                    object : TimerTask() {
                        override fun run() {
                            onTimerTick()
                        }
                    },
                    0,
                    10
                )
                dialog.dismiss()
            }
            dialogBinding.restartButton.setOnClickListener {

                //reset the view
                setupViews()

                correctStreak = 0
                answeredWords.clear()

                // Returns to the first question.
                testIndex = 0
                // The limit is reset to the test's initial limit before setTimeLimit.
                test?.let { timeLimitMillis = (it.initialTimeLimit * 1000).toInt() }

                setTimeLimit()
                setupAnswerButtons()
                startRankUp()
                dialog.dismiss()
            }
            dialogBinding.quitButton.setOnClickListener {
                dialog.dismiss()
                finish()
            }
            dialog.show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Volume keys adjust the music stream while this screen is shown.
        volumeControlStream = AudioManager.STREAM_MUSIC

        // The casts fail if either extra is missing; createIntent supplies both under these keys.
        test = intent.getSerializableExtra("test") as Test
        qualification = intent.getSerializableExtra("qualification") as TestQualification

        // setupViews must run before setTimeLimit because it sets the base limit that setTimeLimit
        // adjusts.
        setupViews()
        setTimeLimit()
        setupAnswerButtons()

        userManager = UserPreferences.getInstance()

        tutorialBookName = userManager.getTutorialBookName(this)
        PrevTutSetting = userManager.getPreviousTutorialSetting(this)
        // Tutorials stay off during the test; onDestroy restores the saved setting.
        userManager.setTutorialSetting(this, false)

        //questionsListの作成
        if (!initQuestions()) {
            finish()
            return
        }

        //Tutorialのボタン非表示とイベントセット
        binding.tutorialButton.visibility = View.GONE

        binding.backButton.setOnClickListener {
            onBackPressed()
        }

        binding.menuButton.visibility = View.INVISIBLE

        // Nothing is shown until the rank-up animation completes and presentWord runs for question
        // 0.
        startRankUp()
        testStartMillis = System.currentTimeMillis()
    }

    /**
     * Disposing the subscriptions stops pending save or post callbacks from running after the
     * activity is gone.
     */
    override fun onDestroy() {
        userManager.setTutorialSetting(this, PrevTutSetting)
        cancelTimer()
        disposables.dispose()
        super.onDestroy()
    }

    companion object {

        /**
         * The keys used here must match the ones onCreate reads.
         */
        fun createIntent(context: Context, test: Test, qualification: TestQualification): Intent {
            val intent = Intent(context, OnlineTestActivity::class.java)
            intent.putExtra("test", test)
            intent.putExtra("qualification", qualification)
            return intent
        }
    }

    init {
        sessionId = UUID.randomUUID().toString()
    }
}
