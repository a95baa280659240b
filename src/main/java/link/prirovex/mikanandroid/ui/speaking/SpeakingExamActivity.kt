/*
 * Runs a spoken vocabulary quiz: it loads a list of words, presents each one according to the
 * saved test type, listens through Android's SpeechRecognizer, grades the recognized candidates
 * against the word's text and records the grade on the word. After the last word it saves the
 * results and opens the result screen. Control goes onCreate → loadWordsInBackground → showWord →
 * presentWord → startRecognitionIntent, then the recognition listener → scoreAnswer → applyResult
 * → speakWord callback → advanceToNextWord, which shows the next word after 1500 ms or calls
 * saveResultsAndFinish. questionIndex, isListening, answered and words are shared by all these
 * steps.
 */
package link.prirovex.mikanandroid.ui.speaking

import analytics.AnalyticsLogger
import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.core.widget.TextViewCompat
import com.ibm.icu.text.RuleBasedNumberFormat
import databinding.ActivitySpeakingExamBinding
import dialog.QuitConfirmDialogFragment
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.prirovex.mikanandroid.R
import link.mikan.mikanandroid.legacy.ui.speaking.SpeakingExamResultActivity
import link.prirovex.mikanandroid.domain.model.BookContent
import link.prirovex.mikanandroid.domain.model.withResults
import link.prirovex.mikanandroid.legacy.Word2
import account.AccountManager
import util.ErrorReporter
import repository.CategoryRepository
import repository.StudyRecordRepository
import repository.WordSelector
import stats.Stopwatch
import util.AppPrefs
import util.CrashLogger
import app.util.Logger
import util.SpeechPlayer
import java.util.Locale
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext

/**
 * Acts as its own CoroutineScope, so every launch runs on the IO dispatcher; view and activity
 * calls inside a launch must switch to Main with withContext.
 */
class SpeakingExamActivity : SpeakingBaseActivity(), CoroutineScope {

    /**
     * A SupervisorJob keeps one failing launch from cancelling the others; onDestroy cancels it,
     * which stops any pending load or save.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job
    /**
     * Identifies the RECORD_AUDIO request so that onRequestPermissionsResult can match the reply.
     */
    private val requestCode = 1

    @Inject
    lateinit var speakingExamViewModelFactory: SpeakingExamViewModel.Factory
    /**
     * Built lazily from the injected factory, so injection must be done before the first access,
     * which happens in the coroutine launched by onCreate.
     */
    private val viewModel: SpeakingExamViewModel by viewModels {
        SpeakingExamViewModel.create(speakingExamViewModelFactory)
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context, bookId: String, chapterIds: List<String>): Intent {
            val intent = Intent(context, SpeakingExamActivity::class.java)
            intent.putExtra("key_book_id", bookId)
            intent.putExtra("key_chapter_ids", chapterIds as ArrayList<String>)
            return intent
        }
    }

    /**
     * Stays empty until loadWordsFromDatabase fills it; applyResult also writes each answer's
     * result onto these Word2 objects.
     */
    private var words: List<Word2> = ArrayList()
    private val settings = AccountManager.getInstance()
    /**
     * Index of the current word; it reaches words.size once the last word is answered.
     */
    private var questionIndex = 0
    private var consecutiveCorrect = 0
    /**
     * Gates the recognition callbacks: results that arrive after this turns false are ignored, so
     * each question takes only one answer.
     */
    private var isListening = false
    /**
     * Set by applyResult and cleared by showWord; while it is true the give-up button does
     * nothing.
     */
    private var answered = false
    /**
     * Taken when the activity object is built, so the elapsed time also includes the loading
     * phase.
     */
    private val startTime = System.currentTimeMillis()
    private lateinit var testType: String
    private lateinit var bookId: String
    private lateinit var chapterIds: List<String>
    private var bookContent: BookContent? = null

    private lateinit var speechRecognizer: SpeechRecognizer

    private fun createRecognitionListener():RecognitionListener {
        // RecognitionListenerインターフェースを作成して返す
        return object : RecognitionListener {
            // 音声の認識準備ができたときに呼ばれる
            override fun onReadyForSpeech(params: Bundle) {
                Logger.debug("onReadyForSpeech")
                setListening(true)
                updateListeningButtons()
            }

            // 音声認識が始まったときに呼ばれる
            override fun onBeginningOfSpeech() {
                Logger.debug("onBeginningOfSpeech")
            }

            // 音声の認識が終わったときに呼ばれる
            override fun onEndOfSpeech() {
                Logger.debug("onEndOfSpeech")
            }

            // 音声の入力レベルが変化したときに呼ばれる
            override fun onRmsChanged(rmsdB: Float) {
            }

            // 音声認識にエラーが発生したときに呼ばれる
            override fun onError(error: Int) {
                // Audio, timeout, network and server errors open a dialog that ends the quiz. Busy
                // and client errors are only reported, with no retry. A no-match restarts
                // listening. A missing permission asks for the mic again. Other codes are ignored.
                when (error) {
                    SpeechRecognizer.ERROR_AUDIO,
                    SpeechRecognizer.ERROR_SPEECH_TIMEOUT,
                    SpeechRecognizer.ERROR_NETWORK,
                    SpeechRecognizer.ERROR_NETWORK_TIMEOUT,
                    SpeechRecognizer.ERROR_SERVER -> {
                        Logger.debug("ERROR_CODE $error")
                        showErrorDialog(error)
                    }
                    SpeechRecognizer.ERROR_RECOGNIZER_BUSY,
                    SpeechRecognizer.ERROR_CLIENT -> {
                        Logger.debug("ERROR_CODE $error")
                        ErrorReporter.report(Throwable("RecognitionListener error code: $error"))
                    }
                    SpeechRecognizer.ERROR_NO_MATCH -> {
                        Logger.debug("ERROR_NO_MATCH")
                        // Restarts only while still listening, so a silent or unclear attempt
                        // keeps the question open until an answer or a give-up.
                        if (isListening) {
                            startRecognitionIntent()
                        }
                    }
                    SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS -> {
                        Logger.debug("ERROR_INSUFFICIENT_PERMISSIONS")
                        showMicPermissionDialog()
                    }
                }
            }

            // 部分認識結果が得られたときに呼ばれる
            override fun onPartialResults(partialResults: Bundle) {
                if (!isListening) {
                    return
                }
                val data: ArrayList<String>?  = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
                data?.also {
                    Logger.debug("partial result $data")
                    // Blank partials are skipped so that the text already shown in recognizedText
                    // is not wiped.
                    if (it.isEmpty() || it.all { d -> d.isBlank() }) {
                        return
                    }
                    // Partial results carry no confidence list, so scoreAnswer uses 0 for each
                    // candidate; only an EXCELLENT grade ends the question early, and any other
                    // grade waits for onResults.
                    val scored = scoreAnswer(it, words[questionIndex].getText(), listOf())
                    getBinding().recognizedText.text = scored.second
                    when (scored.first) {
                        "EXCELLENT" -> {
                            // Listening stops before applyResult so that the final onResults for
                            // this utterance hits the isListening guard and is dropped.
                            setListening(false)
                            speechRecognizer.stopListening()
                            applyResult(scored.first, scored.second, data, scored.third)
                        }
                    }
                }
            }

            override fun onEvent(eventType: Int, params: Bundle) {
                Logger.debug("onEvent $eventType")
            }

            override fun onResults(results: Bundle) {
                if (!isListening) {
                    return
                }
                // If the recognizer gives no confidence scores, the empty array does not match the
                // candidate count, so scoreAnswer scores every candidate with a confidence of 0.
                val data = results.getFloatArray(SpeechRecognizer.CONFIDENCE_SCORES) ?: FloatArray(0)
                results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.also { list ->
                    Logger.debug("onResults $list")
                    val scored = scoreAnswer(list, words[questionIndex].getText(), data.toList())
                    getBinding().recognizedText.text = scored.second
                    setListening(false)
                    speechRecognizer.stopListening()
                    // Unlike partials, the final result is always applied, even when it is graded
                    // BAD.
                    applyResult(scored.first, scored.second, list, scored.third)
                }

            }

            override fun onBufferReceived(buffer: ByteArray) {
                Logger.debug("onBufferReceived")
            }
        }
    }

    private lateinit var binding: ActivitySpeakingExamBinding
    private fun getBinding(): ActivitySpeakingExamBinding {
        return binding
    }

    @JvmName("speakingExamViewModel")
    private fun getViewModel(): SpeakingExamViewModel {
        return viewModel
    }

    // パーミッションリクエストを行う
    private fun requestRecordAudioPermission() {
        ActivityCompat.requestPermissions(this,
                arrayOf(Manifest.permission.RECORD_AUDIO),
                requestCode)
    }

    /**
     * The emitter signals "no words" with onNext and "ready" with onComplete; the loading runs on
     * an IO thread and the handlers run on the main thread. An error logs and finishes.
     */
    private fun loadWordsInBackground() {
        val activity = this
        Observable
            .create<Any> { subscriber ->
                loadWordsFromDatabase(activity, subscriber)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { onNoWordsLoaded(activity, it) },
                { onLoadError(activity, it) },
                { onWordsReady(activity) }
            )
    }

    /**
     * Loads only when words is empty, so a repeated call keeps the current list. Select mode 3
     * takes competition words, and any other mode takes the normal selection.
     */
    private fun loadWordsFromDatabase(activity: SpeakingExamActivity, subscriber: ObservableEmitter<Any>) {
        if (words.isEmpty()) {
            val r = Realm.getDefaultInstance()
            val w = if (settings.getSelectMode() == 3)
                WordSelector.selectCompetitionWords(activity, r, settings.getCourse(activity), settings.getSelectCount())
            else
                WordSelector.selectWords(r, activity)
            r.close()
            if (w.isEmpty()) {
                // An empty selection emits onNext without completing; onNoWordsLoaded shows a
                // message and finishes.
                subscriber.onNext(Any())
                return
            }
            val limit = AppPrefs.getQuestionCount(activity)
            // Caps the list at the saved question count, e.g. with 30 selected and a limit of 10
            // only the first 10 are kept.
            words = if (w.size > limit) ArrayList(w.subList(0, limit)) else w
        }
        subscriber.onComplete()
    }

    private fun onNoWordsLoaded(activity: SpeakingExamActivity, @Suppress("UNUSED_PARAMETER") item: Any) {
        ErrorReporter.showMessage(activity.getString(R.string.error_message_on_no_word_test_activity))
        activity.finish()
    }

    private fun onLoadError(activity: SpeakingExamActivity, t: Throwable?) {
        t?.let { e -> CrashLogger.log(e) }
        activity.finish()
    }

    private fun onWordsReady(activity: SpeakingExamActivity) {
        activity.binding.loadingView.visibility = View.GONE
        activity.binding.contentLayout.visibility = View.VISIBLE
        // questionIndex is still 0 here, so the first word is shown.
        activity.showWord(activity.words[activity.questionIndex])
    }

    private fun onGiveUpClicked(activity: SpeakingExamActivity, @Suppress("UNUSED_PARAMETER") v: View) {
        if (activity.answered) {
            return
        }
        activity.setListening(false)
        activity.speechRecognizer.stopListening()
        // A give-up is graded BAD with empty recognized text and a null confidence, which
        // applyResult stores as 0.0.
        activity.applyResult("BAD", "", emptyList(), null)
    }

    /**
     * Reached only through the speakWord callback in applyResult. With 10 words, answering index 9
     * raises the index to 10, which equals the size, so results are saved. The greater-than guard
     * makes any further call do nothing.
     */
    private fun advanceToNextWord() {
        binding.micButton.isEnabled = true
        questionIndex++
        if (questionIndex > words.size) {
            return
        }
        if (questionIndex == words.size) {
            saveResultsAndFinish()
            return
        }
        val nextWord = words[questionIndex]
        val activity = this
        // The 1500 ms pause leaves the result images on screen before the next word replaces them.
        Handler(Looper.getMainLooper()).postDelayed({
            presentNextWord(activity, nextWord)
        }, 1500)
    }

    private fun presentNextWord(activity: SpeakingExamActivity, nextWord: Word2) {
        activity.binding.recognizedText.text = ""
        activity.showWord(nextWord)
    }

    /**
     * JapaneseToEnglish listens at once because the meaning is already on screen; the other two
     * types speak the word first and listen only when playback completes. Any other testType
     * starts nothing.
     */
    private fun presentWord(word: Word2) {
        when (testType) {
            "JapaneseToEnglish" -> startRecognitionIntent()
            "EnglishToJapanese", "Listening" -> {
                val activity = this
                SpeechPlayer.getInstance().speakWord(activity, word) {
                    onPromptCompleted(activity)
                }
            }
        }
    }

    private fun onPromptCompleted(activity: SpeakingExamActivity) {
        activity.startRecognitionIntent()
    }

    /**
     * Saves the results to Realm and logs analytics on the calling thread. Then a coroutine
     * records the timing, merges the results into the book content, waits one second and opens the
     * result screen.
     */
    private fun saveResultsAndFinish() {
        binding.loadingView.visibility = View.VISIBLE

        val correct = words.count { w -> w.isCorrect() }

        // In milliseconds; analytics gets seconds, e.g. 95000 ms becomes 95.0.
        val timeTaken = System.currentTimeMillis() - startTime
        val realm = Realm.getDefaultInstance()
        val compe = AppPrefs.getCompetition(this, "normal")
        CategoryRepository.updateWordStatus(words, compe, false).subscribeOn(Schedulers.computation()).subscribe()
        WordSelector.saveResults(realm, words)
        CategoryRepository.updateWordStatus(words, compe, false)
        val recordCount = StudyRecordRepository.countRecords(realm)
        realm.close()
        val userLevel = settings.getUserLevel(this)
        val ws = SpeechPlayer.getInstance().isSoundEnabled(this)
        val category = settings.getCourse(this).getCategory()
        AnalyticsLogger.logSpeakingExamFinished(category, userLevel, words.size, correct, ws, timeTaken / 1000.0, testType)

        val stopwatch = Stopwatch()

            launch {
                stopwatch.record(timeTaken, words.size, recordCount)
                AccountManager.getInstance().onTestFinished(this@SpeakingExamActivity)

                // The content loaded in onCreate is reused when present; otherwise it is loaded
                // here. The first block never assigns bookContent, so only one of the two blocks
                // runs.
                if (bookContent != null) {
                    bookContent?.withResults(words, AccountManager.getInstance().getCourse(this@SpeakingExamActivity).getGrade())?.also {
                        viewModel.update(it)
                    }
                }

                if (bookContent == null) {
                    bookContent = viewModel.loadBookContent(bookId, chapterIds)
                    bookContent?.withResults(words, AccountManager.getInstance().getCourse(this@SpeakingExamActivity).getGrade())?.also {
                        viewModel.update(it)
                    }
                }

                delay(1000L)
                // Starting an activity and touching views need the main thread, so this switches
                // back from IO.
                withContext(Dispatchers.Main) {
                    val intent = SpeakingExamResultActivity.createIntent(this@SpeakingExamActivity, words, false, bookId, chapterIds)
                    startActivity(intent)

                    binding.loadingView.visibility = View.GONE
                    finish()
                }
        }

    }

    /**
     * Without the mic permission it only requests it and returns; onRequestPermissionsResult calls
     * showWord again for the same index once the permission is granted.
     */
    private fun showWord(word: Word2) {
        // パーミッションの許可状態を確認する
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            requestRecordAudioPermission()
            return
        }
        // Cleared so that the give-up button works for this new word.
        answered = false
        binding.resultImage.visibility = View.INVISIBLE
        binding.qualityImage.visibility = View.INVISIBLE
        setWordText(word)
        binding.questionText.gravity = Gravity.CENTER
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                binding.questionText, resources.getInteger(R.integer.sentence_question_text_size_min),
                resources.getInteger(R.integer.sentence_question_text_size_max), 1, TypedValue.COMPLEX_UNIT_SP)

        // Listening hides the text and shows an image instead; applyResult reverses both once the
        // answer is in.
        if (testType == "Listening") {
            binding.questionText.visibility = View.INVISIBLE
            binding.listeningImage.visibility = View.VISIBLE
        }
        // Shown 1-based, e.g. index 2 of 10 words reads "3/10".
        binding.progressText.text = String.format("%d/%d", questionIndex + 1, words.size)
        binding.streakText.text = String.format("%d問連続正解中", consecutiveCorrect)
        val activity = this
        // Tapping the question replays the word's audio while questions remain.
        binding.questionText.setOnClickListener {
            onSpeakClicked(activity, word, it)
        }
        presentWord(word)
    }

    private fun onSpeakClicked(activity: SpeakingExamActivity, word: Word2, @Suppress("UNUSED_PARAMETER") it: View) {
        if (activity.questionIndex < activity.words.size) {
            SpeechPlayer.getInstance().playWord(activity, word)
        }
    }

    /**
     * JapaneseToEnglish shows only the meaning, EnglishToJapanese shows the word with its meaning
     * in small text below it, and Listening shows nothing.
     */
    private fun setWordText(word: Word2) {
        when (testType) {
            "JapaneseToEnglish" -> binding.questionText.text = word.getMeaning()
            "EnglishToJapanese" -> binding.questionText.text = HtmlCompat.fromHtml("${word.getText()}<br><small><small><small>${word.getMeaning()}</small></small></small>", HtmlCompat.FROM_HTML_MODE_COMPACT)
            "Listening" -> binding.questionText.text = ""
        }
    }

    /**
     * Refreshes the mic buttons on every change and stops the recognizer when listening ends.
     */
    private fun setListening(b: Boolean) {
        isListening = b
        updateListeningButtons()
        if (!isListening) {
            speechRecognizer.stopListening()
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside it; its only button finishes the activity.
     */
    private fun showErrorDialog(errCode: Int) {
        AlertDialog.Builder(this)
            .setCancelable(false)
            .setMessage(String.format(getString(R.string.speaking_exam_error_dialog_message), errCode))
            .setNegativeButton(getString(R.string.speaking_exam_error_dialog_negative)) { _, _ ->
                onErrorDialogDismissed()
            }.show()
    }

    private fun onErrorDialogDismissed() {
        finish()
    }

    /**
     * Orders pairs by their score from highest to lowest, so the first element after sorting is
     * the best candidate.
     */
    private class ScoreComparator : Comparator<Pair<Double, String>> {

        override fun compare(o1: Pair<Double, String>, o2: Pair<Double, String>): Int {
            return o2.first.compareTo(o1.first)
        }
    }

    /**
     * Spells out a number in US English, e.g. 21 becomes "twenty-one".
     */
    private fun formatNumberAsWords(number: Int): String {
        val rbnf = RuleBasedNumberFormat(Locale.US, RuleBasedNumberFormat.SPELLOUT)
        return rbnf.format(number)
    }

    /**
     * Splits the answer into lowercased words with . , ? ! removed, then checks which answer words
     * are missing from each candidate. Digit-only words in a candidate are first spelled out. The
     * best-scoring candidate is graded. For example, answer "The apple." gives [the, apple];
     * candidate "apple" with confidence 0.9 misses only "the", which scores min(0.7, max(0.5,
     * 0.9)) = 0.7 → GREAT.
     */
    private fun scoreAnswer(candidates: List<String>, actual: String, confidenceScores: List<Float>): Triple<String, String, Double> {
        val correct = actual.split(" ").map { it.lowercase(Locale.getDefault()) }.map { it.replace("[.,?!]".toRegex(), "") }
        // Confidences are used only when there is exactly one per candidate; otherwise every
        // candidate scores from a confidence of 0.
        val scores = if (candidates.size == confidenceScores.size) confidenceScores else candidates.map { 0.0f }
        return candidates
            .zip(scores)
            .map {
                val guess = it.first.split(" ").map { it.lowercase(Locale.getDefault()) }.map { s -> if (s.isNotEmpty() && TextUtils.isDigitsOnly(s)) formatNumberAsWords(s.toInt()) else s }.map { it.replace("[.,?!]".toRegex(), "") }
                val fuzziness = correct.filter { !guess.contains(it) }
                // Nothing missing: the score is at least 0.5 for a one-word answer and at least
                // 0.75 for longer ones. Only a/an/the missing: the confidence is held within 0.5
                // to 0.7. Any other word missing: the confidence is capped at 0.3, which always
                // grades BAD.
                var loss = if (fuzziness.isEmpty()) if (correct.size == 1) maxOf(0.5, it.second.toDouble()) else maxOf(0.75, it.second.toDouble()) else {
                    val commonFuzzinessFactors = listOf("a", "an", "the")
                    val uncommonFuzziness = fuzziness.filter { f -> !commonFuzzinessFactors.contains(f) }
                    if (uncommonFuzziness.isEmpty()) minOf(0.7, maxOf(0.5, it.second.toDouble())) else minOf(0.3, it.second.toDouble())
                }
                loss to it.first
            }
            .sortedWith(ScoreComparator())
            .first()
            .let {
                // The ranges share their end points and the first match wins, so 0.8 is EXCELLENT,
                // 0.65 is GREAT, 0.5 is GOOD, and anything below 0.5 is BAD.
                val strictness = when  {
                    it.first in 0.8 .. 1.0 -> "EXCELLENT"
                    it.first in 0.65 .. 0.8 -> "GREAT"
                    it.first in 0.5..0.65 -> "GOOD"
                    else -> "BAD"
                }
                Triple(strictness, it.second, it.first)
            }
    }

    /**
     * Asks for US English, partial results, at most three candidates and confidence scores.
     * Android requires SpeechRecognizer calls on the main thread, and this is also reached from a
     * playback callback, so startListening is posted to the main looper.
     */
    private fun startRecognitionIntent() {
        val recognizerIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)

        // 言語モデルの設定
        recognizerIntent.putExtra(
            RecognizerIntent.EXTRA_LANGUAGE,
            "en-US"
        )

        // 部分的な認識結果を返すか
        recognizerIntent.putExtra(
            RecognizerIntent.EXTRA_PARTIAL_RESULTS,
            true
        )

        // 認識結果の候補の数を設定する
        // ここでは上位3つの候補が返るようにしている
        recognizerIntent.putExtra(
            RecognizerIntent.EXTRA_MAX_RESULTS,
            3
        )
        recognizerIntent.putExtra(
            RecognizerIntent.EXTRA_CONFIDENCE_SCORES, true
        )
        val activity = this
        Handler(Looper.getMainLooper()).post {
            startRecognizing(activity, recognizerIntent)
        }
    }

    private fun startRecognizing(activity: SpeakingExamActivity, recognizerIntent: Intent) {
        activity.speechRecognizer.startListening(recognizerIntent)
    }

    /**
     * While listening, the mic button is hidden and the listening indicator is shown; otherwise
     * the reverse.
     */
    private fun updateListeningButtons() {
        if (isListening) {
            binding.micButton.visibility = View.INVISIBLE
            binding.listeningView.visibility = View.VISIBLE
        } else {
            binding.micButton.visibility = View.VISIBLE
            binding.listeningView.visibility = View.INVISIBLE
        }
    }

    /**
     * Locks the mic, marks the question answered and stores the grade, text and confidence on the
     * word. It reveals the word and its meaning, sets the result images and plays a sound. Moving
     * to the next word is chained to the end of the spoken word.
     */
    private fun applyResult(quality: String, candidate: String, candidates: List<String>, confidence: Double?) {
        binding.micButton.isEnabled = false
        answered = true
        updateListeningButtons()
        @Suppress("UnnecessaryVariable") val w = words[questionIndex]
        w.setQuality(quality)
        w.setSpeaking(true)
        w.setRecognizedText(candidate)
        w.setConfidence(confidence ?: 0.0)
        binding.listeningImage.visibility = View.INVISIBLE
        binding.questionText.visibility = View.VISIBLE
        binding.questionText.text = HtmlCompat.fromHtml("${w.getText()}<br><small><small><small>${w.getMeaning()}</small></small></small>", HtmlCompat.FROM_HTML_MODE_COMPACT)
        // BAD resets the streak; any other grade counts as correct, and GREAT takes the triangle
        // icon through the else branch.
        when (quality) {
            "BAD" -> {
                w.setCorrect(false)
                w.setRemembered(false)
                consecutiveCorrect = 0
                binding.resultImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.img_incorrect))
                binding.qualityImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_cross_2))
                SpeechPlayer.getInstance().playIncorrectSound(this)
            }
            "EXCELLENT", "GOOD", "GREAT" -> {
                w.setCorrect(true)
                w.setRemembered(true)
                consecutiveCorrect++
                binding.resultImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.img_correct))
                binding.qualityImage.setImageDrawable(ContextCompat.getDrawable(this, when (quality) {
                    "EXCELLENT" -> R.drawable.ic_circle_2
                    "GOOD" -> R.drawable.ic_diamond_3
                    else -> R.drawable.ic_triangle
                }))
                SpeechPlayer.getInstance().playCorrectSound(this)
            }
        }
        binding.resultImage.visibility = View.VISIBLE
        binding.qualityImage.visibility = View.VISIBLE
        val activity = this
        // The next question starts only after the word has been spoken, and the callback is posted
        // to the main thread.
        SpeechPlayer.getInstance().speakWord(activity, w) {
            activity.onPromptFinishedCallback(activity)
        }
        // Looks up the sentence id whose legacy id matches this word; if the book content is not
        // loaded or nothing matches, the method returns here without logging the answer.
        val sentenceId = bookContent?.chapterDetails?.flatMap { it.words }?.firstOrNull { it.word.legacyId == w.getWordId() }?.word?.id ?: return


        AnalyticsLogger.logSpeakingAnswer(w.getText(), sentenceId, candidates, testType, confidence)
    }

    private fun onPromptFinishedCallback(activity: SpeakingExamActivity) {
        Handler(Looper.getMainLooper()).post {
            activity.advanceFromHandler()
        }
    }

    private fun advanceFromHandler() {
        advanceToNextWord()
    }

    /**
     * Stops listening first. On the first question it leaves at once; otherwise a confirm dialog
     * offers to continue, which re-presents the current word and starts its prompt and listening
     * again, or finishes if every word is done.
     */
    override fun onBackPressed() {
        setListening(false)
        when(questionIndex) {
            0 -> finish()
            else -> QuitConfirmDialogFragment.newInstance(3).apply { setListener(object: QuitConfirmDialogFragment.Listener {
                override fun onContinue() {
                    if (questionIndex < words.size) {
                        presentWord(words[questionIndex])
                    } else {
                        finish()
                    }
                }

                override fun onQuit() {
                    finish()
                }
            }) }.show(supportFragmentManager)
        }
    }

    /**
     * Order matters: the binding, both extras, then the recognizer with its listener, all before
     * any word can be shown. The book content is loaded on IO first, and only then are the words
     * loaded from the main thread.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySpeakingExamBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A missing extra finishes and returns early, before the recognizer is created; onDestroy
        // checks for that.
        bookId = intent.getStringExtra("key_book_id") ?: run {
            finish()
            return
        }

        chapterIds = (intent.getSerializableExtra("key_chapter_ids") as ArrayList<String>?) ?: run {
            finish()
            return
        }

        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this)
        // リスナーの設定
        speechRecognizer.setRecognitionListener(createRecognitionListener())
        testType = AppPrefs.getTestType(this)
        val activity = this
        getBinding().giveUpButton.setOnClickListener {
            onGiveUpClicked(activity, it)
        }

        launch {
            bookContent = viewModel.loadBookContent(bookId, chapterIds)

            withContext(Dispatchers.Main) {
                loadWordsInBackground()
            }
        }
    }

    /**
     * Cancels pending coroutines, then frees the recognizer only if onCreate got far enough to
     * create it.
     */
    override fun onDestroy() {
        job.cancel()
        if (::speechRecognizer.isInitialized) {
            speechRecognizer.destroy()
        }
        super.onDestroy()
    }

    /**
     * A grant shows the current word again. A denial, or an empty result from an interrupted
     * request, opens the mic dialog.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            this.requestCode -> {
                grantResults.firstOrNull()?.apply {
                    if (this != PackageManager.PERMISSION_GRANTED) {
                        showMicPermissionDialog()
                    } else {
                        showWord(words[questionIndex])
                    }
                } ?: run {
                    showMicPermissionDialog()
                }
            }
        }
    }

    /**
     * Cancel ends the quiz; the positive button opens this app's system settings page.
     */
    private fun showMicPermissionDialog() {
        val activity = this
        AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(getString(R.string.mic_permission_error_dialog_message))
                .setNegativeButton(getString(R.string.mic_permission_error_dialog_negative)) { _, _ ->
                    onMicDialogCancelled(activity)
                }
                .setPositiveButton(getString(R.string.mic_permission_error_dialog_positive)) { _, _ ->
                    openAppSettings(activity)
                }
                .show()
    }

    private fun onMicDialogCancelled(activity: SpeakingExamActivity) {
        activity.finish()
    }

    /**
     * Opens the app details screen in system settings and finishes the quiz, so it starts over
     * when launched again.
     */
    private fun openAppSettings(activity: SpeakingExamActivity) {
        val intent = Intent()
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        val uri = Uri.parse("package:" + "link.prirovex.mikanandroid")
        intent.data = uri
        activity.startActivity(intent)
        activity.finish()
    }
}
