/*
 * Runs a timed four-choice vocabulary quiz. onCreate reads the book and chapter ids from the
 * intent, builds the word queue off the main thread (from the intent or from a Realm selection)
 * and then shows one question at a time. A 10 ms Timer advances `progress`, drives the countdown
 * bar and submits a timeout when time runs out. submitAnswer grades the answer, writes the result
 * into the Word2 and updates the streak; nextQuestion then either schedules the next showQuestion
 * or, after the last word, records results, saves book content in a coroutine and opens
 * TestResultActivity. questionIndex, correctChoice, choiceTexts and progress are shared by these
 * steps, and leaving the screen stops the timer and prepares a pause dialog whose listener resumes
 * or exits.
 */
package link.prirovex.mikanandroid.legacy.ui.test

import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spanned
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.databinding.DataBindingUtil
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import databinding.ActivityLegacyTestBinding
import analytics.Analytics
import analytics.EntryPoint
import analytics.TestAnalytics
import io.realm.Realm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.AppPrefs
import util.ErrorLogger
import util.ReviewRequester
import util.SoundPrefs
import util.SpeechPlayer
import util.TimerPrefs
import util.ProFeaturePrefs
import model.AccountManager
import model.Word2
import link.prirovex.mikanandroid.PrirovexApplication
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.legacy.ErrorReporter
import link.prirovex.mikanandroid.legacy.data.firestore.datasource.BookDataSource
import link.prirovex.mikanandroid.legacy.domain.model.BookContent
import link.prirovex.mikanandroid.legacy.ui.PrirovexProExplainActivity
import store.CategoryRepository
import store.LearnHistory
import store.StudyRecorder
import store.WordSelector
import tracking.Stopwatch
import repository.BookContentRepository
import dialog.ResultDialogFragment
import yh.k_2
import java.util.Timer
import java.util.TimerTask
import kotlin.coroutines.CoroutineContext

/**
 * 暗記テスト画面の Legacy [android.app.Activity] 実装。
 */
class LegacyTestActivity : BaseTestActivity(), CoroutineScope {
   /**
    * A SupervisorJob keeps one failing child coroutine from cancelling the others; onDestroy
    * cancels it, which also drops any pending content save and result navigation.
    */
   private val job = SupervisorJob()
   /**
    * Coroutines launched here run on Dispatchers.Default, so any view work inside them must switch
    * to Main, as nextQuestion does with withContext.
    */
   override val coroutineContext: CoroutineContext
      get() = Dispatchers.Default + job

   /**
    * Must be assigned before onCreate reaches loadBookContent, because the launched fetch reads it
    * immediately.
    */
   lateinit var bookContentRepository: BookContentRepository
   lateinit var bookDataSource: BookDataSource

   /**
    * The first access inflates the layout and sets it as the content view; onCreate touches it
    * only after the intent checks, so an early finish never inflates the layout.
    */
   private val binding : ActivityLegacyTestBinding by lazy { DataBindingUtil.setContentView<ActivityLegacyTestBinding>(this, R.layout.activity_legacy_test) }
   /**
    * The list order matches the 1-based answer numbers: answer i always refers to choiceButtons[i
    * - 1].
    */
   private val choiceButtons by lazy { listOf(binding.choiceButton1, binding.choiceButton2, binding.choiceButton3, binding.choiceButton4) }

   /**
    * Chooses the not-mastered word selection and is passed on to the result screen.
    */
   private var notMastery: Boolean = false
   /**
    * 1-based position (1..4) of the button holding the correct answer, set by showQuestion; the
    * timeout (-1) and skip (5) codes can never equal it.
    */
   private var correctChoice = 0
   /**
    * Index of the current word in learnedWords; reaching learnedWords.size means the test is over.
    */
   private var questionIndex = 0
   /**
    * Consecutive correct answers, loaded from the account, reset to 0 by any wrong answer, skip or
    * timeout, and saved in onStop.
    */
   private var streak = 0
   /**
    * Selects which Word2 text is shown as the question and which choice list is offered.
    */
   private var testType: String? = null
   private var timer: Timer? = null
   /**
    * Elapsed milliseconds for the current question, raised by 10 on each timer tick.
    */
   private var progress:Int = 0
   /**
    * The grade and result drawables are loaded once in onCreate and reused for every question.
    */
   private var excellentDrawable: Drawable? = null
   private var greatDrawable: Drawable? = null
   private var goodDrawable: Drawable? = null
   private var neutralDrawable: Drawable? = null
   private var correctDrawable: Drawable? = null
   private var incorrectDrawable: Drawable? = null
   /**
    * Built by showPauseDialog and displayed later by onBackPressed or onResume.
    */
   private var resultDialog: ResultDialogFragment? = null
   /**
    * Started in onCreate and stopped once the first question is on screen.
    */
   private var perfTrace: Trace? = null
   /**
    * Wall-clock start of the test, used for the study duration recorded at the end.
    */
   private var startTime: Long = 0
   private lateinit var bookId: String
   private lateinit var chapterIds: List<String>
   /**
    * Filled in by the background fetch; still null if that fetch has not finished, in which case
    * nextQuestion fetches again.
    */
   private var bookContent: BookContent? = null

   /**
    * The quiz queue; each entry is changed in place with the user's answer, grade and timing.
    */
   private var learnedWords: MutableList<Word2> = mutableListOf()

   /**
    * Texts for the four buttons in button order, rebuilt for every question.
    */
   private val choiceTexts = mutableListOf<String>()
   private val accountManager = AccountManager.getInstance()
   /**
    * Countdown length in ms; 5000 applies only until initProgressMax reads the preference.
    */
   private var maxProgress = 5000

   /**
    * For EnglishToJapanese with a note, the note goes on a second line in a lighter, smaller
    * style; for example, "run" with note "v." becomes "run\nv." with the spans covering offsets 4
    * to 6.
    */
   private fun showQuestionText(p: Word2) {
      when (testType) {
         "Listening" -> binding.questionText.text = p.english
         "JapaneseToEnglish" -> binding.questionText.text = p.japanese
         "EnglishToJapanese" -> {
            var questionText = p.english
            // Without a note, only the plain English is shown and the span work is skipped.
            if (p.note == null) {
               binding.questionText.text = questionText
               return
            }
            questionText += "\n"
            val start = questionText.length
            questionText += p.note
            val end = questionText.length
            val spannable = SpannableString(questionText)
            val color = ContextCompat.getColor(applicationContext, R.color.black_lightest)
            // The span covers [start, end), which is only the note after the line break.
            spannable.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            val sizeSpan = RelativeSizeSpan(0.75F)
            spannable.setSpan(sizeSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            binding.questionText.text = spannable
         }
      }
   }

   /**
    * Cancels any earlier timer first so two timers never tick at once; ticks start immediately and
    * repeat every 10 ms on the timer's own thread, not the main thread. Because progress is not
    * touched here, calling this alone continues the current countdown.
    */
   private fun startTimer() {
      timer?.cancel()
      timer = Timer(false)
      timer!!.schedule(object : TimerTask() {
         override fun run() {
            onTimerTick()
         }
      }, 0, 10)
   }

   /**
    * Fetches in the background and stores the result without waiting; nothing else in onCreate
    * depends on it.
    */
   private fun loadBookContent() {
      launch {
         bookContent = bookContentRepository.fetchBookContent(bookId, chapterIds)
      }
   }
   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      volumeControlStream = AudioManager.STREAM_MUSIC
      // The startup trace also receives the "miss_words" metric when no words can be selected.
      val trace:Trace = FirebasePerformance.getInstance().newTrace("start_test")
      trace.start()
      perfTrace = trace
      val info = intent
      val intentBookId = info.getStringExtra("key_book_id")
      // A missing book id or chapter list ends the activity before the layout is inflated.
      if (intentBookId == null) {
         finish()
         return
      }
      bookId = intentBookId
      val intentChapterIds = info.getSerializableExtra("key_chapter_ids") as ArrayList<String>?
      if (intentChapterIds == null) {
         finish()
         return
      }
      chapterIds = intentChapterIds
      loadBookContent()
      // The sound button background mirrors the saved sound preference.
      if (SoundPrefs.isSoundOn(this)) {
         binding.soundButton.background = ContextCompat.getDrawable(this, R.drawable.animation_sound_on)
      } else {
         binding.soundButton.background = ContextCompat.getDrawable(this, 2131231106)
      }
      testType = AppPrefs.getTestType(this)
      // Choices stay disabled until the first question is shown.
      setChoicesEnabled(false)
      // Reveals the choice texts when they are hidden by preference, then hides this button.
      binding.showChoicesButton.setOnClickListener { v ->
         bindChoices()
         v.visibility = View.GONE
      }
      // Flips the stored sound preference and starts the button animation when sound is turned on.
      binding.soundButton.setOnClickListener {
         val soundOn = !SoundPrefs.isSoundOn(this)
         if (soundOn) {
            binding.soundButton.background = ContextCompat.getDrawable(this, R.drawable.animation_sound_on)
            val drawable = binding.soundButton.background as AnimationDrawable
            drawable.start()
         } else {
            binding.soundButton.background = ContextCompat.getDrawable(this, 2131231106)
         }
         SoundPrefs.setSoundOn(this, soundOn)
      }

      // Skip submits answer code 5, which is graded as incorrect, but no button is marked as the
      // wrong pick.
      binding.skipButton.setOnClickListener {
         submitAnswer(5, null)
      }
      binding.choiceButton1.setOnClickListener { submitAnswer(1, binding.choiceButton1.originalText) }
      binding.choiceButton2.setOnClickListener { submitAnswer(2, binding.choiceButton2.originalText) }
      binding.choiceButton3.setOnClickListener { submitAnswer(3, binding.choiceButton3.originalText) }
      binding.choiceButton4.setOnClickListener { submitAnswer(4, binding.choiceButton4.originalText) }
      // Pro users get a working skip button; non-Pro users with the skip feature see the button
      // with a Pro label and get the recommendation dialog instead; everyone else has no skip
      // button.
      if (accountManager.isPro(this)) {
         binding.skipButton.visibility = View.VISIBLE
         binding.skipProLabel.visibility = View.GONE
      } else if (ProFeaturePrefs.isSkipEnabled(this)) {
         binding.skipButton.visibility = View.VISIBLE
         binding.skipProLabel.visibility = View.VISIBLE
         // Replaces the direct-skip listener set above.
         binding.skipButton.setOnClickListener { showSkipRecommendDialog() }
      } else {
         binding.skipButton.visibility = View.GONE
         binding.skipProLabel.visibility = View.GONE
      }
      streak = accountManager.getStreak(this)
      excellentDrawable = ContextCompat.getDrawable(this, 2131230942)
      greatDrawable = ContextCompat.getDrawable(this, 2131230951)
      goodDrawable = ContextCompat.getDrawable(this, 2131230946)
      neutralDrawable = ContextCompat.getDrawable(this, 2131230821)
      correctDrawable = ContextCompat.getDrawable(this, R.drawable.img_correct)
      incorrectDrawable = ContextCompat.getDrawable(this, R.drawable.img_incorrect)
      notMastery = intent.getBooleanExtra("key_not_mastery", false)
      // Words passed in the intent take priority; an empty list makes the block below select words
      // from Realm.
      learnedWords = intent.getSerializableExtra("key_learn_words") as ArrayList<Word2>? ?: mutableListOf()

      startTime = System.currentTimeMillis()

      // The Realm instance is opened and closed inside this block because Realm instances are
      // confined to the thread that opens them.
      k_2.i<Any> { emitter ->
         if (learnedWords.isEmpty()) {
            val realm = Realm.getDefaultInstance()
            // When getMode() returns 3, words come from the current category and selected
            // chapters; otherwise from the not-mastered or the general selection.
            val words = if (accountManager.getMode() == 3) {
               WordSelector.selectForCategory(this, realm, accountManager.getCategory(this), accountManager.getSelectedChapters())
            } else {
               if (notMastery) WordSelector.selectNotMastery(this, realm) else WordSelector.selectWords(realm, this)
            }
            realm.close()

            // With no words, the block returns before anything reads learnedWords[0].
            if (words.isEmpty()) {
               (perfTrace)?.incrementMetric("miss_words", 1)
               emitter.d(Object())
               return@i
            }
            // Caps the queue at the learn-count preference; for example, 30 selected words with a
            // count of 20 keep the first 20.
            val count = AppPrefs.getLearnCount(this)
            learnedWords = if (words.size > count) {
               ArrayList(words.subList(0, count))
            } else {
               words
            }
         }

         // Only the first word's category company is checked: when it contains the literal below,
         // the selection order is kept; otherwise the queue is shuffled.
         val company = learnedWords[0].category.company
         if (!company.contains("Z会")) {
            learnedWords.shuffle()
         }

         // If the first word is already mastered, the whole test switches to EnglishToJapanese,
         // overriding the stored test type.
         if (learnedWords[0].isMastered) {
            testType = "EnglishToJapanese"
         }
         // Analytics.
         val isEnglishFont: Boolean = AppPrefs.getDisplayMode(this) == 2
         val category = accountManager.getCategory(this).name
         val rank = accountManager.getRank(this)
         TestAnalytics.logStart(category, rank, isEnglishFont, learnedWords.size,
            accountManager.isLearnEnabled(this), this)

         emitter.a()
      }.M(si.a_2.d())
         .A(ai.a_2.a())
         .J({
            // Shows the no-word error and closes the test.
            ErrorReporter.showMessage(getString(R.string.error_message_on_no_word_test_activity))
            finish()
         }, { e: Throwable? ->
            if (e != null) ErrorLogger.record(e)
            finish()
         }, {
            binding.loadingView.visibility = View.GONE
            // Reads the countdown length before the first question so the bar maximum and the
            // timeout limit agree.
            initProgressMax()
            showQuestion(learnedWords[questionIndex])
            (perfTrace)?.stop()
         })
   }

   /**
    * The same preference value sets both the bar maximum and the tick limit in onTimerTick.
    */
   private fun initProgressMax() {
      maxProgress = TimerPrefs.getMaxProgress(this)
      binding.timerProgressBar.max = maxProgress
   }

   /**
    * Pauses the countdown without resetting progress; cancelling or choosing the negative button
    * resumes from where it stopped.
    */
   private fun showSkipRecommendDialog() {
      cancelTimer()
      val enabledRedesignForAndroid = accountManager.isRedesignEnabled(this).toString()
      val dbRenewalAndroid = accountManager.isDbRenewalEnabled(this).toString()
      val map = mapOf(
         "enabled_redesign_for_android" to enabledRedesignForAndroid,
         "db_renewal_android" to dbRenewalAndroid
      )
      Analytics.logEvent("dialog_recommend_skip", map, null)
      val title = getString(R.string.alert_title_skip_button_pro_recommend)
      val message = getString(R.string.alert_message_skip_button_pro_recommend)
      val button = getString(R.string.alert_negative_button_skip_button_pro_recommend)
      val builder = AlertDialog.Builder(this).setTitle(title).setMessage(message)
         .setNegativeButton(button) { _, _ -> resumeTimer() }
         .setOnCancelListener { resumeTimer() }
      // The positive button opens the Pro explanation; the timer stays stopped, and onStop then
      // prepares the pause dialog.
      builder.setPositiveButton(
         getString(R.string.alert_positive_button_skip_button_pro_recommend)
      ) { _, _ ->
         builder.setOnCancelListener(null)
         startActivity(PrirovexProExplainActivity.createIntent(this, EntryPoint.SKIP_ON_EXAM, null))
      }.show()
   }

   /**
    * Back stops the timer and shows the pause dialog instead of leaving directly.
    */
   override fun onBackPressed() {
      showPauseDialog()
      resultDialog?.show(supportFragmentManager)
   }

   /**
    * Stops the timer thread and cancels all coroutines started by this activity.
    */
   override fun onDestroy() {
      super.onDestroy()
      timer?.cancel()
      job.cancel()
   }

   override fun onResume() {
      super.onResume()
      // On return the pause dialog prepared in onStop is shown again unless it is still up; the
      // timer stays stopped until the dialog is dismissed with continue.
      resultDialog?.let {
         if (it.dialog?.isShowing != true) {
            it.show(supportFragmentManager)
         }
      }
      // Pro status is checked again on every resume; once isPro returns true, skip submits
      // directly and the Pro label is hidden.
      if (accountManager.isPro(this)) {
         binding.skipProLabel.visibility = View.GONE
         binding.skipButton.setOnClickListener { submitAnswer(5, null) }
      }
   }

   /**
    * Continues the countdown from the current progress.
    */
   private fun resumeTimer() { startTimer() }

   /**
    * Used for a fresh question, so the countdown starts again from full.
    */
   private fun resetAndStartTimer() {
      progress = 0
      startTimer()
   }

   private fun cancelTimer() {
      timer?.cancel()
   }

   /**
    * Stops the timer and reuses a dialog that is already showing; otherwise it only creates a new
    * dialog, which onBackPressed or onResume then shows.
    */
   private fun showPauseDialog() {
      timer?.cancel()
      if (resultDialog?.isShowing(supportFragmentManager) == true) return
      resultDialog = ResultDialogFragment.newInstance(1)
      resultDialog?.setListener(ResultDialogListener())
   }

   /**
    * Runs on the timer thread every 10 ms. The bar shows the remaining time: with maxProgress
    * 5000, after 1200 ms it reads 3800. The timeout fires once progress reaches maxProgress + 200,
    * i.e. at 5200 ms after 520 ticks.
    */
   private fun onTimerTick() {
      progress += 10
      binding.timerProgressBar.progress = maxProgress - progress
      refreshLayout()
      if (progress >= maxProgress + 200) {
         timer?.cancel()
         // Submission is posted to the UI thread because it changes views; -1 marks a timeout.
         runOnUiThread { submitAnswer(-1, null) }
      }
   }

   /**
    * i is 1..4 for a choice button, 5 for skip and -1 for timeout; s is the chosen text, or null
    * for skip and timeout.
    */
   private fun submitAnswer(i: Int, s: String?) {
      setChoicesEnabled(false)
      timer?.cancel()

      // Guards against a call that arrives after the last question was already handled.
      if (questionIndex >= learnedWords.size) return

      val p = learnedWords[questionIndex]
      p.userAnswer = s
      val isCorrect = i == correctChoice
      p.choice = i
      p.isResult = isCorrect
      p.answered = true
      // Converts milliseconds to seconds; for example, 1530 ms is stored as 1.53.
      p.answerDuration = progress / 1000.0

      if (isCorrect) {
         streak++
         binding.resultImage.setImageDrawable(correctDrawable)
         SpeechPlayer.getInstance().playCorrect(this)
         // Grade depends on answer speed; a correct word counts as mastered only when its attempts
         // value is below 2.
         p.grade = gradeByTime(progress)
         p.isMastered = (p.attempts < 2)
         choiceButtons[i - 1].setCorrect(this)
      } else {
         streak = 0
         binding.resultImage.setImageDrawable(incorrectDrawable)
         SpeechPlayer.getInstance().playIncorrect(this)
         binding.gradeImage.setImageDrawable(neutralDrawable)
         // Skip and timeout have no button, so only a real wrong pick is marked; the correct
         // button is always revealed.
         if (i != -1 && i != 5) {
            choiceButtons[i - 1].setFalse(this)
         }
         p.isMastered = false
         p.grade = "BAD"
         choiceButtons[correctChoice - 1].setCorrect(this)
      }

      // Hidden choices are revealed after answering so the user sees which one was correct.
      if (binding.showChoicesButton.visibility == View.VISIBLE) {
         bindChoices()
         binding.showChoicesButton.visibility = View.GONE
      }
      binding.resultImage.visibility = View.VISIBLE
      binding.gradeImage.visibility = View.VISIBLE

      // Listening hides the question text until the answer is in.
      if (testType == "Listening") {
         binding.questionText.visibility = View.VISIBLE
      }

      val choices = getChoiceOptions(p)
      try {
         for (index in choices.indices) {
            if (choices[index] == s) {
               val originalIndex = p.indices[index]
            }
         }
      } catch (ignored: Exception) {
      }

      // For JapaneseToEnglish words that are not mastered, the word is spoken first and the test
      // advances after playback; otherwise it advances at once.
      if (testType == "JapaneseToEnglish" && !p.isMastered) {
         SpeechPlayer.getInstance().playThen(this, p) {
            runOnUiThread { nextQuestion(isCorrect) }
         }
      } else {
         nextQuestion(isCorrect)
      }
   }

   /**
    * The skip button is enabled and disabled together with the choices, so a skip cannot be
    * submitted between questions.
    */
   private fun setChoicesEnabled(enabled: Boolean) {
      choiceButtons.forEach { it.isEnabled = enabled }
      binding.skipButton.isEnabled = enabled
   }

   /**
    * The choice list comes from the Word2; showQuestion treats its first element as the correct
    * answer.
    */
   private fun getChoiceOptions(p: Word2): MutableList<String> {
      val options = mutableListOf<String>()
      when (testType) {
         "Listening", "EnglishToJapanese" -> options.addAll(p.englishChoices)
         "JapaneseToEnglish" -> options.addAll(p.japaneseChoices)
      }
      return options
   }

   /**
    * Besides returning the grade, this sets the grade image. For example, 850 ms is EXCELLENT,
    * 1500 ms is GREAT, and 2000 ms or more is GOOD.
    */
   private fun gradeByTime(i: Int): String {
      if (i < 1000) {
         binding.gradeImage.setImageDrawable(excellentDrawable)
         return "EXCELLENT"
      }
      if (i < 2000) {
         binding.gradeImage.setImageDrawable(greatDrawable)
         return "GREAT"
      }
      binding.gradeImage.setImageDrawable(goodDrawable)
      return "GOOD"
   }

   /**
    * Applies the texts only when there is one per button; otherwise it does nothing.
    */
   private fun bindChoices() {
      val buttons = choiceButtons
      if (buttons.size != choiceTexts.size) return
      for (i in buttons.indices) {
         buttons[i].setNumberedText(i + 1, choiceTexts[i])
      }
   }

   private fun maxLinesFor(p: Word2): Int {
      // Mastered words and words with a note get two lines; all others get one.
      return if (p.isMastered) 2 else if (p.note == null) 1 else 2
   }

   /**
    * Correct answers advance after 500 ms; wrong ones wait for the configured delay.
    */
   private fun nextQuestion(isCorrect: Boolean) {
      questionIndex++
      val delay = if (isCorrect) 500 else TimerPrefs.getNextDelay(this)
      // After the last word, the loading view covers the screen while results are stored and
      // reported.
      if (questionIndex == learnedWords.size) {
         binding.loadingView.visibility = View.VISIBLE
         timer?.cancel()
         // Counts correct answers and sums the per-word answer times in seconds.
         val resultCount = learnedWords.filter{ it.isResult }.size
         val duration = learnedWords.map{ it.answerDuration }.fold(0.0) { acc, d -> acc + d }
         val realm = Realm.getDefaultInstance()
         val testMode = AppPrefs.getTestMode(this, "normal")
         StudyRecorder.record(learnedWords, testMode, false)
            .M(si.a_2.c())
            .G()
         // Save word record.
         LearnHistory.save(realm, learnedWords, "LEARN_AUTO")
         // Learned words.
         val numberOfLearnedWord = CategoryRepository.learnedCount(realm)
         realm.close()
         // Analytics - complete.
         val isEnglishFont: Boolean = AppPrefs.getDisplayMode(this) == 2
         val category = accountManager.getCategory(this).name
         val rank = accountManager.getRank(this)
         val isSpeakable = SpeechPlayer.getInstance().isSpeakable(this)
         TestAnalytics.logComplete(category, rank, isEnglishFont, learnedWords.size, resultCount,
            accountManager.isLearnEnabled(this), isSpeakable, duration, this)
         // Ask for review.
         val isRedesignEnabled = AppPrefs.getDisplayMode(this) == 3
         ReviewRequester.request(this, isRedesignEnabled)
         // Analytics - firebase.
         val bundle = Bundle()
         bundle.putString("current_category", accountManager.getCategory(this).name)
         bundle.putString("current_rank", accountManager.getRank(this).toString())
         bundle.putString("word_amount", learnedWords.size.toString())
         bundle.putString("total_time", duration.toString())
         bundle.putString("total_time", AppPrefs.getTestType(this))
         val tracker = PrirovexApplication.getTracker(this)
         tracker.logEvent("learned_exam", bundle)
         val stopwatch = Stopwatch()
         val endTime = System.currentTimeMillis()
         val studyDuration = endTime - startTime
         // Runs on Default: records timing, saves the book content with the learned words, waits
         // the delay, then opens the result screen on Main.
         launch {
            stopwatch.record(studyDuration, learnedWords.size, numberOfLearnedWord)
            accountManager.recordStudy(this@LegacyTestActivity)

            val content = bookContent
            // Reuses the content fetched at startup, or fetches it now if that fetch has not
            // finished.
            if (content != null) {
               val newContent = content.copy(learnedWords,
                  accountManager.getCategory(this@LegacyTestActivity).id)
               bookContentRepository.saveBookContent(newContent)
            } else {
               val fetched = bookContentRepository.fetchBookContent(bookId, chapterIds)
               bookContent = fetched
               val newContent = fetched.copy(learnedWords,
                  accountManager.getCategory(this@LegacyTestActivity).id)
               bookContentRepository.saveBookContent(newContent)
            }
            delay(delay.toLong())
            withContext(Dispatchers.Main) {
               startActivity(TestResultActivity.newIntent(this@LegacyTestActivity, learnedWords, notMastery, bookId, chapterIds))
               binding.loadingView.visibility = View.GONE
               finish()
            }
         }
      } else if (questionIndex < learnedWords.size) {
         val p = learnedWords[questionIndex]
         // The next question is posted to the main looper after the delay, so the previous
         // answer's highlights stay visible until then.
         Handler(Looper.getMainLooper()).postDelayed({ showQuestion(p) }, delay.toLong())
      }
   }

   /**
    * In hidden-choice mode only the buttons are blanked; choiceTexts keeps the texts for
    * bindChoices.
    */
   private fun clearChoiceTexts() {
      choiceButtons.forEach { it.text = "" }
   }

   /**
    * 画面更新
    */
   private fun refreshLayout() {
      // Called from the timer thread on every tick, so the layout pass is posted to the UI thread.
      runOnUiThread {
         findViewById<View>(R.id.parent_layout).invalidate()
         findViewById<View>(R.id.parent_layout).requestLayout()
      }
   }

   /**
    * JapaneseToEnglish questions are not spoken before the answer.
    */
   private fun speakWord(p: Word2) {
      when (testType) {
         "EnglishToJapanese", "Listening" -> SpeechPlayer.getInstance().speak(this, p)
         "JapaneseToEnglish" -> {}
      }
   }

   /**
    * 次の問題サイクルをセットして開始する
    */
   private fun showQuestion(p: Word2) {
      progress = 0
      // While the pause dialog is up, the countdown is not started; onContinue starts it.
      if (resultDialog?.isShowing(supportFragmentManager) != true) {
         resetAndStartTimer()
      }
      speakWord(p)
      binding.resultImage.visibility = View.INVISIBLE
      binding.gradeImage.visibility = View.INVISIBLE

      showQuestionText(p)
      binding.questionText.maxLines = maxLinesFor(p)
      binding.questionText.gravity = Gravity.CENTER
      TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
         binding.questionText,
         resources.getInteger(R.integer.sentence_question_text_size_min),
         resources.getInteger(R.integer.sentence_question_text_size_max),
         1,
         TypedValue.COMPLEX_UNIT_SP
      )
      // Starts at the maximum size so that autosizing can only shrink long text.
      binding.questionText.setTextSize(resources.getInteger(R.integer.sentence_question_text_size_max).toFloat())

      if (testType == "Listening") {
         binding.questionText.visibility = View.INVISIBLE
      }

      // Shuffles positions 1..4. For example, [3, 1, 4, 2] puts choices[2] on button 1 and the
      // correct choices[0] on button 2, so correctChoice becomes 2; each button's tag keeps its
      // original position.
      val choices = getChoiceOptions(p)
      val choiceIndices = listOf(1, 2, 3, 4).shuffled()
      choiceTexts.clear()
      val buttons = choiceButtons
      for (j in 0..3) {
         val index = choiceIndices[j]
         choiceTexts.add(choices[index - 1])
         buttons[j].tag = index
         if (index == 1) {
            correctChoice = j + 1
         }
      }

      val isChoiceHidden = AppPrefs.isChoiceTextHidden(this)
      if (isChoiceHidden) {
         clearChoiceTexts()
      } else {
         bindChoices()
      }
      // INVISIBLE rather than GONE keeps the layout space when choices are shown.
      binding.showChoicesButton.visibility = if (isChoiceHidden) View.VISIBLE else View.INVISIBLE

      setChoicesEnabled(true)
      // Shows progress as a count, for example "3/10".
      binding.questionCountText.text = String.format("%d/%d", (questionIndex + 1), learnedWords.size)
      binding.streakText.text = String.format("%d問連続正解中", streak)

      buttons.forEach { b ->
         b.textSize = 24f
         b.setDefault(this)
      }

      // Tapping the question replays its audio, but only while the test is still running.
      binding.questionText.setOnClickListener {
         if (questionIndex < learnedWords.size) {
            speakWord(p)
         }
      }
   }

   override fun onWindowFocusChanged(hasFocus: Boolean) {
      super.onWindowFocusChanged(hasFocus)
      val drawable = binding.soundButton.background
      // The sound animation is started here because the window is focused by then.
      if (drawable is AnimationDrawable) {
         drawable.start()
      }
   }

   /**
    * Saves the streak and prepares the pause dialog that onResume shows.
    */
   override fun onStop() {
      super.onStop()
      // ストリークを保存
      accountManager.saveStreak(this, streak)
      showPauseDialog()
   }

   private inner class ResultDialogListener : ResultDialogFragment.Listener {
      /**
       * Continuing resumes the countdown with its progress kept and replays the word; if the test
       * had already ended, the screen closes.
       */
      override fun onContinue() {
         resumeTimer()
         if (questionIndex != learnedWords.size) {
            val p = learnedWords[questionIndex]
            speakWord(p)
         } else {
            finish()
         }
      }

      /**
       * Closing logs an exit with the results so far, then ends the test.
       */
      override fun onClose() {
         // Analytics.
         val category = accountManager.getCategory(this@LegacyTestActivity).name
         val rank = accountManager.getRank(this@LegacyTestActivity)
         val isSpeakable = SpeechPlayer.getInstance().isSpeakable(this@LegacyTestActivity)
         val isEnglishFont: Boolean = AppPrefs.getDisplayMode(this@LegacyTestActivity) == 2
         val resultCount = learnedWords.filter{ it.isResult }.size
         val duration = learnedWords.map{ it.answerDuration }.fold(0.0) { acc, d -> acc + d }
         TestAnalytics.logExit(category, rank, isEnglishFont, learnedWords.size, resultCount,
            accountManager.isLearnEnabled(this@LegacyTestActivity), isSpeakable,
            duration, this@LegacyTestActivity)
         finish()
      }
   }

   companion object {
      @JvmStatic
      fun createIntent(
         context: Context,
         learnQueue: List<Word2>?,
         bookId: String,
         chapterIds: List<String>
      ): Intent {
         // Callers must pass ArrayList instances, because the casts below throw otherwise.
         val intent = Intent(context, LegacyTestActivity::class.java)
         learnQueue?.let {
            intent.putExtra("key_learn_words", it as ArrayList<*>)
         }
         intent.putExtra("key_book_id", bookId)
         intent.putExtra("key_chapter_ids", chapterIds as ArrayList<*>)
         return intent
      }

      /**
       * Carries no word list, so onCreate selects the not-mastered words itself.
       */
      fun buildNotMasteryIntent(context: Context, bookId: String, chapterIds: List<String>): Intent {
         val intent = Intent(context, LegacyTestActivity::class.java)
         intent.putExtra("key_not_mastery", true)
         intent.putExtra("key_book_id", bookId)
         intent.putExtra("key_chapter_ids", chapterIds as ArrayList<*>)
         return intent
      }
   }
}
