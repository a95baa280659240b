/*
 * Runs a four-choice quiz session. The companion builders pack launch options into Intent extras,
 * and onCreate reads them back lazily and picks one of three loaders on FourChoicesViewModel. Each
 * currentTest update then calls startStudy to begin the session. Compose draws the quiz and, after
 * an answer, a fading learn-setting panel, passing taps on to the view model. The quit dialog,
 * upgrade dialog and TestSettingSheet are kept in fields, and onResume, onPause, onStop and the
 * signals and resumeRequests collectors check them to decide whether to pause or resume the
 * session. When answerEvents emits a result, launchResult opens FourChoicesResultActivity and
 * finishes this activity.
 */
package link.prirovex.mikanandroid.ui.four_choices

import analytics.EventLogger
import analytics.UiElement
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import app.ui.components.LifecycleEventEffect as OnLifecycleEvent
import app.databinding.TextImageBinding
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.compose.theme.AppTheme
import link.mikan.mikanandroid.compose.theme.AppThemeDefaults
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.InfoDialogFragment
import link.prirovex.mikanandroid.ui.login.common.showOkDialog as CommonAlertDialog
import link.mikan.mikanandroid.ui.subscribe.SubscribeActivity
import link.mikan.mikanandroid.ui.subscribe.isFree
import app.model.RememberLevel as Proficiency
import app.study2.SaveWordFourChoiceDalvaZaInputs as StudyResult
import ui.four_choices.compose.quizScreen as FourChoicesScreen
import ui.four_choices.compose.WordMetadataResponsiveScreen as LearnSettingScreen
import study.StudyModeViewModel
import prirovex.ui.testsetting.TestSettingSheet
import app.util.CrashReporter
import app.util.SettingsStore
import android.widget.Toast

class FourChoicesActivity : FourChoicesBaseActivity(), CoroutineScope {

    companion object {
        /**
         * Writes each launch option under the same key that a lazy property below reads back. If a
         * key changes on only one side, that property quietly falls back to its default.
         * proficiencyType is stored as its proficiency value and parsed again in onCreate with
         * getStringExtra and Proficiency.fromProficiency.
         */
        fun buildIntent(
            context: Context,
            bookId: String = "",
            bookName: String = "",
            chapterId: String = "",
            chapterNumber: Int = 0,
            chapterName: String = "",
            isUserGenerated: Boolean = false,
            isForSchoolBook: Boolean = false,
            proficiencyType: Proficiency = Proficiency.UNLEARN,
            isTotalReview: Boolean = false,
            isLearnTesting: Boolean = false,
            isRankUpTesting: Boolean = false,
            previousStudySessionId: String? = null,
            isSentenceBook: Boolean = false,
            unlockChapterId: String = "",
            unlockChapterNumber: Int = 0,
            currentChapterTotalQuestionCount: Int = 0,
            bookmarkedWordIds: Set<String> = emptySet(),
            shouldUpdateBookmarkedWords: Boolean = false,
            isPersonalized: Boolean = false,
            isPersonalizedSkillCheckMode: Boolean = false): Intent {
            return Intent(context, FourChoicesActivity::class.java).apply {
                putExtra("key_book_id", bookId)
                putExtra("key_book_name", bookName)
                putExtra("key_chapter_id", chapterId)
                putExtra("key_chapter_number", chapterNumber)
                putExtra("key_chapter_name", chapterName)
                putExtra("key_is_user_generated", isUserGenerated)
                putExtra("key_is_for_school_book", isForSchoolBook)
                putExtra("key_proficiency_type", proficiencyType.proficiency)
                putExtra("key_is_total_review", isTotalReview)
                putExtra("key_is_learn_testing", isLearnTesting)
                putExtra("key_is_rank_up_testing", isRankUpTesting)
                putExtra("key_previous_study_session_id", previousStudySessionId)
                putExtra("key_is_sentence_book", isSentenceBook)
                putExtra("key_unlock_chapter_id", unlockChapterId)
                putExtra("key_unlock_chapter_number", unlockChapterNumber)
                putExtra("key_current_chapter_total_question_count", currentChapterTotalQuestionCount)
                // Stored as a string ArrayList and turned back into a Set by bookmarkedWordIds, so
                // duplicate ids collapse on the way back.
                putStringArrayListExtra("key_bookmarked_word_ids", ArrayList(bookmarkedWordIds))
                putExtra("key_should_update_bookmarked_words", shouldUpdateBookmarkedWords)
                putExtra("key_is_personalized", isPersonalized)
                putExtra("key_is_personalized_skill_check_mode", isPersonalizedSkillCheckMode)
            }
        }

        /**
         * Sets no proficiency extra. onCreate checks the declaration flag before parsing
         * proficiency, so this intent reaches the proficiency path only when isDeclaredMode is
         * false.
         */
        fun buildDeclarationIntent(
            context: Context,
            bookId: String,
            bookName: String,
            isDeclaredMode: Boolean,
            previousStudySessionId: String? = null): Intent {
            return Intent(context, FourChoicesActivity::class.java).apply {
                putExtra("key_book_id", bookId)
                putExtra("key_is_total_review_declaration_mode", isDeclaredMode)
                putExtra("key_book_name", bookName)
                putExtra("key_previous_study_session_id", previousStudySessionId)
            }
        }

        /**
         * onCreate checks the yesterday flag first. isUserGenerated reaches
         * loadYesterdayLearnWords as combineTotalReview and is also passed on to the result
         * screen.
         */
        fun buildYesterdayIntent(
            context: Context,
            bookId: String,
            bookName: String,
            isYesterdayLearnMode: Boolean,
            isUserGenerated: Boolean,
            isLearnTesting: Boolean = false,
            previousStudyId: String? = null): Intent {
            return Intent(context, FourChoicesActivity::class.java).apply {
                putExtra("key_book_id", bookId)
                putExtra("key_is_yesterday_learn_mode", isYesterdayLearnMode)
                putExtra("key_is_user_generated", isUserGenerated)
                putExtra("key_book_name", bookName)
                putExtra("key_is_learn_testing", isLearnTesting)
                putExtra("key_previous_study_session_id", previousStudyId)
            }
        }
    }

    /**
     * Set only on the standard load path in onCreate. In yesterday and declaration modes it stays
     * null and is passed to launchResult as null.
     */
    private var proficiencyType: Proficiency? = null
    /**
     * Becomes true on the first answerEvents emission. After that, onStop no longer pauses the
     * session or opens the quit dialog.
     */
    private var flowCollected: Boolean = false
    private var learnJob: Job? = null
    /**
     * The quit dialog built by showAlertDialog. While it is showing, onResume, signals and
     * resumeRequests all leave the session paused.
     */
    private var alertDialog: AlertDialog? = null
    /**
     * Non-null from showUpgradeDialog until onUpgradeClicked clears it. onPause only dismisses it,
     * so onResume shows it again as long as the reference remains.
     */
    private var upgradeDialog: AlertDialog? = null
    /**
     * The sheet opened by either report action. While it is visible, onResume, signals and
     * showPendingPrompt do not touch the session.
     */
    private var resultSheet: TestSettingSheet? = null
    private var timerStartTimeMillis: Long = 0L

    private val viewModel: FourChoicesViewModel by viewModels()
    private val learnViewModel: StudyModeViewModel by viewModels()

    private var settings: AppPreferences = AppPreferences.getInstance()
    /**
     * bookId stays null when the extra is missing. bookName and chapterId fall back to "" instead.
     */
    private val bookId: String? by lazy { intent.getStringExtra("key_book_id") }
    private val bookName: String? by lazy { intent.getStringExtra("key_book_name") ?: "" }
    private val chapterId: String? by lazy { intent.getStringExtra("key_chapter_id") ?: "" }
    /**
     * Falls back to 1 when the extra is missing, while buildIntent writes 0 by default.
     */
    private val chapterNumber by lazy { intent.getIntExtra("key_chapter_number", 1) }
    private val chapterName: String? by lazy { intent.getStringExtra("key_chapter_name") }
    private val totalReview by lazy { intent.getBooleanExtra("key_is_total_review", false) }
    private val learnTesting by lazy { intent.getBooleanExtra("key_is_learn_testing", false) }
    private val rankUpTesting by lazy { intent.getBooleanExtra("key_is_rank_up_testing", false) }
    private val yesterdayLearnMode by lazy { intent.getBooleanExtra("key_is_yesterday_learn_mode", false) }
    private val totalReviewDeclarationMode by lazy { intent.getBooleanExtra("key_is_total_review_declaration_mode", false) }
    private val isSentenceBook by lazy { intent.getBooleanExtra("key_is_sentence_book", false) }
    private val bookmarkedWordIds: Set<String> by lazy {
        intent.getStringArrayListExtra("key_bookmarked_word_ids")?.toSet() ?: setOf()
    }
    private val shouldUpdateBookmarkedWords by lazy { intent.getBooleanExtra("key_should_update_bookmarked_words", false) }
    private val isPersonalized by lazy { intent.getBooleanExtra("key_is_personalized", false) }
    private val isPersonalizedSkillCheckMode by lazy { intent.getBooleanExtra("key_is_personalized_skill_check_mode", false) }

    /**
     * Stays -1 until onCreate records the launch time, which sendViewReadyLog later uses as the
     * start of its timing.
     */
    private var startTimeMillis: Long = -1L

    // The study start is logged only for the first book info update
    private var isVisibleFlag = true

    /**
     * Each read combines Dispatchers.IO with a newly created Job. The coroutines launched below
     * use lifecycleScope instead.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + Job()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Captured before super.onCreate, so the ready-time logs also count the base class's
        // setup.
        startTimeMillis = System.currentTimeMillis()
        super.onCreate(savedInstanceState)
        viewModel.markStudyStartTime()

        // Modes are checked in order: yesterday, then declaration, then the proficiency-based
        // load. An intent with both flags set takes the yesterday path.
        if (yesterdayLearnMode) {
            viewModel.loadYesterdayLearnWords(
                bookId = bookId,
                bookName = bookName,
                shouldRepeat = learnTesting,
                combineTotalReview = intent.getBooleanExtra("key_is_user_generated", false))
        } else if (totalReviewDeclarationMode) {
            viewModel.loadTotalReviewDeclarationWords(
                bookId = bookId,
                bookName = bookName,
                bookmarkedWordIds = bookmarkedWordIds,
                isNG = shouldUpdateBookmarkedWords)
        } else {
            // A missing extra becomes "". If parsing gives null, the activity finishes before any
            // observer, collector or content is set up, so nothing is drawn.
            val type = Proficiency.fromProficiency(intent.getStringExtra("key_proficiency_type") ?: "")

            if (type == null) {
                finish()
                return
            }
            proficiencyType = type
            viewModel.loadWords(
                bookId = bookId,
                bookName = bookName,
                chapterId = chapterId,
                isForSchoolBook = intent.getBooleanExtra("key_is_for_school_book", false),
                isTotalReview = totalReview,
                proficiencyType = type,
                forceRefresh = learnTesting,
                bookmarkedWordIds = bookmarkedWordIds,
                combineWithForgotten = shouldUpdateBookmarkedWords,
                shouldShuffle = isPersonalized,
                isYesterdayMode = isPersonalizedSkillCheckMode)
        }
        // Every currentTest emission calls startStudy, not just the first. The view-ready log is
        // sent only while isVisibleFlag is still true.
        viewModel.currentTest.observe(this) {
            if (isVisibleFlag) {
                lifecycleScope.launch {
                    if (bookId != null && chapterId != null) {
                        viewModel.sendViewReadyLog(
                            startTimeMillis,
                            bookId = bookId ?: "",
                            chapterId = chapterId ?: "")
                    }
                    isVisibleFlag = false
                }
            }
            startStudy()
        }
        // Runs for as long as lifecycleScope lives. collectLatest cancels the handling of an older
        // request if a newer value arrives before that handling finishes.
        learnJob = lifecycleScope.launch {
            learnViewModel.resumeRequests
                .collectLatest { isRequested ->
                    if (isRequested) {
                        withContext(Dispatchers.Main) {
                            // Re-reads the red-sheet setting on each request, so the current
                            // stored value applies before the session resumes.
                            viewModel.updateRedSheetVisible(SettingsStore.isRedSheetEnabled(this@FourChoicesActivity))
                            learnViewModel.consumeResumeRequest()
                            // Resumption is skipped while the quit dialog is up. The dialog's own
                            // buttons and dismiss listener resume the session instead.
                            if (alertDialog?.isShowing != true) {
                                viewModel.resumeSession()
                            }
                        }
                    }
                }
        }

        learnJob?.start()

        learnViewModel.setStudyMode(learnTesting, rankUpTesting, totalReviewDeclarationMode)

        // Each result sets flowCollected and then opens the result screen. When no user id is
        // stored, InfoDialogFragment appears first and its callback opens the results.
        // flowWithLifecycle collects only while the activity is at least STARTED.
        viewModel.answerEvents
            .onEach { result ->
                flowCollected = true

                if (settings.hasUserId(this@FourChoicesActivity)) {
                    launchResult(proficiencyType, result)
                } else {
                    val info = InfoDialogFragment.create {
                        launchResult(proficiencyType, result)
                    }
                    info.show(supportFragmentManager, info.tag)
                }
            }
            .flowWithLifecycle(lifecycle)
            .launchIn(lifecycleScope)

        // Each signal calls resumeSession(true) unless an overlay is present. The four checks are
        // the same ones onResume applies after handling the upgrade dialog.
        viewModel.signals
            .onEach {
                if (upgradeDialog?.isShowing == true) {
                    return@onEach
                }
                if (resultSheet?.isVisible == true) {
                    return@onEach
                }
                if (alertDialog?.isShowing == true) {
                    return@onEach
                }
                if (viewModel.uiState.value.isVisibleLoading) {
                    return@onEach
                }
                viewModel.resumeSession(true)
            }
            .flowWithLifecycle(lifecycle)
            .launchIn(lifecycleScope)

        // Lets the content draw behind the system bars. Both screens below add systemBarsPadding
        // themselves.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        setContent {
            AppTheme {
                val uiData by viewModel.uiState.collectAsState()
                val progressState by viewModel.progress.collectAsState()

                // The two BackHandlers have opposite conditions, so exactly one is enabled at a
                // time. While the learn-setting panel shows metadata, back opens the quit dialog
                // in bottom-sheet mode. Otherwise back pauses through showPendingPrompt and opens
                // the standard quit dialog.
                BackHandler(uiData.isShowLearnSetting && uiData.wordMetadata != null) {
                    viewModel.finishWordMetadataGuide()
                    showAlertDialog(isBottomSheetDismiss = true)
                }
                BackHandler(!uiData.isShowLearnSetting || uiData.wordMetadata == null) {
                    viewModel.finishWordMetadataGuide()
                    showPendingPrompt()
                    showAlertDialog()
                }
                // ON_STOP stops speech. ON_RESUME replays the current pronunciation unless the
                // learn-setting panel is covering the quiz.
                OnLifecycleEvent { event ->
                    when (event) {
                        Lifecycle.Event.ON_STOP -> viewModel.stopTTS()
                        Lifecycle.Event.ON_RESUME -> {
                            if (!(uiData.isShowLearnSetting && uiData.wordMetadata != null)) {
                                viewModel.playCurrentPronunciation()
                            }
                        }
                        else -> {}
                    }
                }
                // Runs during composition, so the pause is repeated on every recomposition while
                // the buttons are disabled.
                if (!uiData.buttonEnabled) {
                    viewModel.pauseSession()
                }
                // This dialog is shown whenever uiData.isVisibleLoading is true. Both close actions
                // resume the study before clearing the dialog state.
                if (uiData.isVisibleLoading) {
                    viewModel.pauseSession()
                    CommonAlertDialog(
                        stringResource(R.string.user_generated_words_limit_title),
                        stringResource(R.string.user_generated_words_limit_message),
                        stringResource(R.string.user_generated_words_limit_subscribe),
                        stringResource(R.string.user_generated_words_limit_close),
                        AppThemeDefaults.colors.primary,
                        AppThemeDefaults.colors.primary,
                        RoundedCornerShape(28.dp),
                        true,
                        {
                            // The subscribe action leaves the session paused and isVisibleLoading
                            // unchanged. Only the two close actions resume the session and clear
                            // the dialog.
                            startActivity(
                                SubscribeActivity.createIntent(
                                    this@FourChoicesActivity,
                                    UiElement.USER_GENERATED_WORDS,
                                    null))
                        },
                        {
                            viewModel.resumeSession()
                            viewModel.closeDialog()
                        },
                        {
                            viewModel.resumeSession()
                            viewModel.closeDialog()
                        })
                }
                Box(modifier = Modifier.fillMaxSize()) {
                    // Used by both fade tweens and by the LaunchedEffect delay below, so the
                    // hide-and-reshow step waits exactly one fade.
                    val animationDurationMillis = 300
                    FourChoicesScreen(
                        Modifier.systemBarsPadding(),
                        uiData,
                        progressState,
                        { onBackPressed() },
                        {
                            // Does nothing when there is no current word. Otherwise it pauses,
                            // opens the quit dialog fully transparent for 1000 ms, and shows a
                            // TestSettingSheet for the word's id with the book and chapter names.
                            // While the sheet is visible and the dialog is showing, onResume and
                            // signals leave the session paused.
                            val question = viewModel.findCurrentWord()
                            if (question != null) {
                                viewModel.finishWordMetadataGuide()
                                showPendingPrompt()
                                showAlertDialog(1000L)
                                val currentBookName = viewModel.currentTest.value?.bookName ?: ""
                                resultSheet = TestSettingSheet.newInstance(
                                    currentBookName,
                                    intent.getStringExtra("key_chapter_name") ?: "",
                                    question.id)
                                resultSheet?.show(supportFragmentManager, null)
                            }
                        },
                        { index: Int, text: String ->
                            if (uiData.buttonEnabled) {
                                // Taps made while buttonEnabled is false are ignored.
                                viewModel.checkAnswer(index, text)
                            }
                        },
                        {
                            // The replay tap has an effect only in English-first mode.
                            if (viewModel.isEnglishFirstMode()) {
                                viewModel.playCurrentPronunciation()
                            }
                        },
                        {
                            // The null index and text are passed to checkAnswer. Free plans check
                            // at once. Other plans do nothing while the result sheet is visible,
                            // and otherwise pause before checking.
                            if (isFree(settings.getPlanType(this@FourChoicesActivity))) {
                                viewModel.checkAnswer(null, null)
                            } else if (resultSheet?.isVisible != true) {
                                viewModel.pauseSession()
                                viewModel.checkAnswer(null, null)
                            }
                        },
                        { isBookmarked: Boolean ->
                            val wordId = viewModel.findCurrentWord()?.id
                            // Nothing happens when no current word is found.
                            if (wordId != null) {
                                viewModel.toggleWordBookmark(wordId, isBookmarked)
                            }
                        },
                        { viewModel.updateRedSheetVisible(false) },
                        { openSubscription() },
                        {
                            // Calls the view model's startStudy directly, so the activity's own
                            // checks for an empty word list and the ringer mode are skipped on
                            // this path.
                            viewModel.resumeSession()
                            viewModel.startStudy()
                        })

                    // Starts with the current metadata, so a panel that is already open shows at
                    // once on first composition.
                    val displayedWordMetadata = remember { mutableStateOf(uiData.wordMetadata) }
                    // Hide the learn setting first, then show it again with the current answer after the fade
                    LaunchedEffect(uiData.wordMetadata) {
                        // Example: wordMetadata changes from A to B. The panel starts fading out
                        // at once, and after 300 ms B is set and fades in. If B is null, the panel
                        // stays hidden.
                        displayedWordMetadata.value = null
                        delay(animationDurationMillis.toLong())
                        displayedWordMetadata.value = uiData.wordMetadata
                    }
                    AnimatedVisibility(
                        visible = uiData.isShowLearnSetting && displayedWordMetadata.value != null,
                        enter = fadeIn(tween(animationDurationMillis, easing = FastOutSlowInEasing)),
                        exit = fadeOut(tween(animationDurationMillis, easing = LinearOutSlowInEasing))
                    ) {
                        // Keyed on Unit inside the animated content, so it runs each time the
                        // panel enters composition. That logs one answer event per appearance.
                        LaunchedEffect(Unit) {
                            viewModel.logAnswerEvent()
                        }
                        val value = displayedWordMetadata.value
                        if (value != null) {
                            LearnSettingScreen(
                                Modifier.systemBarsPadding(),
                                value,
                                uiData.wordMetadataIsVisible,
                                uiData.isShowWordMetadataDialog,
                                uiData.isWordMetadataGuideMode,
                                uiData.isShowTopSuspendDialog,
                                viewModel.getReviewMode(),
                                { level: Int ->
                                    viewModel.finishWordMetadataGuide()
                                    // Choosing a level hides the metadata, calls
                                    // accumulateSeconds(0) and logs the chosen level.
                                    viewModel.hideWordMetadata()
                                    viewModel.accumulateSeconds(0)
                                    viewModel.logIndexedEvent(level)
                                },
                                {
                                    viewModel.finishWordMetadataGuide()
                                    showAlertDialog(isBottomSheetDismiss = true)
                                },
                                {
                                    viewModel.finishWordMetadataGuide()
                                    val question = viewModel.findCurrentWord()
                                    if (question != null) {
                                        // The bottom-sheet quit dialog sets the top-suspend flag
                                        // and pauses. The flag is set true again after the sheet
                                        // is shown, and the sheet's dismiss callback clears it.
                                        showAlertDialog(1000L, true)
                                        val currentBookName = viewModel.currentTest.value?.bookName ?: ""
                                        resultSheet = TestSettingSheet.newInstance(
                                            currentBookName,
                                            intent.getStringExtra("key_chapter_name") ?: "",
                                            question.id)
                                        resultSheet?.setOnDismissCallback {
                                            viewModel.updateIsShowTopSuspendDialog(false)
                                        }
                                        resultSheet?.show(supportFragmentManager, null)
                                        viewModel.updateIsShowTopSuspendDialog(true)
                                    }
                                },
                                { viewModel.playCurrentPronunciation() },
                                { viewModel.logStatusEvent() },
                                { viewModel.updateIsShowLearnSetting(false) },
                                { trigger: String -> viewModel.logTriggerEvent(trigger) },
                                { viewModel.updateIsShowLearnSetting(false) },
                                { speed: Int -> viewModel.accumulateSeconds(speed) },
                                { sentence: String -> viewModel.playTextPronunciation(sentence) },
                                { viewModel.finishWordMetadataGuide() })
                        }
                    }
                }
            }
        }
    }

    /**
     * Closes every overlay and cancels the resumeRequests collector.
     */
    override fun onDestroy() {
        super.onDestroy()

        dismissDialogs()

        learnJob?.cancel()
        learnJob = null
    }

    override fun onPause() {
        super.onPause()
        // Dismissing the quit dialog here fires its dismiss listener, which either resumes the
        // session or clears the top-suspend flag. The upgrade dialog keeps its reference so
        // onResume can show it again.
        dismissDialogs()
    }

    override fun onResume() {
        super.onResume()

        // A pending upgrade dialog takes priority: it is shown again and the session is not
        // resumed. The study starts only through onUpgradeClicked.
        if (upgradeDialog != null) {
            if (upgradeDialog?.isShowing != true) {
                upgradeDialog?.show()
            }
            return
        }
        if (resultSheet?.isVisible == true) {
            return
        }
        if (alertDialog?.isShowing == true) {
            return
        }
        if (viewModel.uiState.value.isVisibleLoading) {
            return
        }
        if (viewModel.uiState.value.isShowLearnSetting && viewModel.uiState.value.wordMetadata != null) {
            return
        }
        // Reached only when no overlay, limit dialog or learn-setting panel is present.
        viewModel.resumeSession()
    }

    override fun onStop() {
        super.onStop()
        // Once answerEvents has emitted, leaving the screen no longer triggers the quit prompt.
        if (flowCollected) {
            return
        }

        // Trace: the user leaves mid-quiz. onPause closes the overlays, then onStop pauses and
        // opens a new quit dialog at once. On return, onResume finds that dialog showing and
        // leaves the session paused until the user picks an option.
        viewModel.finishWordMetadataGuide()

        showPendingPrompt()
        showAlertDialog(0L, viewModel.uiState.value.isShowLearnSetting && viewModel.uiState.value.wordMetadata != null)
    }

    /**
     * Closes the upgrade dialog, result sheet, limit dialog state and quit dialog, in that order.
     */
    private fun dismissDialogs() {
        upgradeDialog?.dismiss()

        resultSheet?.dismiss()
        viewModel.closeDialog()

        alertDialog?.dismiss()
    }

    private fun startStudy() {
        // Makes the hardware volume keys change media volume while this activity is in front.
        volumeControlStream = AudioManager.STREAM_MUSIC
        timerStartTimeMillis = System.currentTimeMillis()

        // An empty word list shows a short toast and finishes without starting the study.
        if (viewModel.questionWords.isEmpty()) {
            val errorMessage = getString(R.string.no_questions_message)
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        val notificationManager =
            getSystemService(AUDIO_SERVICE) as AudioManager
        // True for any ringer mode other than RINGER_MODE_NORMAL.
        val isNotNormalRinger = (notificationManager.ringerMode != AudioManager.RINGER_MODE_NORMAL)

        // On this path the study waits for the upgrade dialog's caption to be tapped, and no
        // view-ready log is sent.
        if (isNotNormalRinger && settings.isPeriodForInAppReview(this)) {
            showUpgradeDialog()
        } else {
            if (bookId != null && chapterId != null) {
                viewModel.sendViewReadyLog(startTimeMillis, false, bookId ?: "", chapterId ?: "")
            }
            viewModel.startStudy()
        }
    }

    /**
     * Replaces any existing quit dialog. isBottomSheetDismiss decides whether "continue" and
     * dismiss clear the top-suspend flag or resume the session. delayMills above zero shows the
     * dialog transparent at first.
     */
    private fun showAlertDialog(delayMills: Long = 0L, isBottomSheetDismiss: Boolean = false) {
        alertDialog?.dismiss()
        if (isBottomSheetDismiss) {
            viewModel.updateIsShowTopSuspendDialog(true)
            viewModel.pauseSession()
        }
        val bookName = viewModel.currentTest.value?.bookName ?: ""
        val builder = AlertDialog.Builder(this).apply {
            setTitle(R.string.quit_study_title)
            setMessage(R.string.quit_study_message)

            // Quit stops speech, logs the suspend and finishes. Example: records with isCorrect
            // true, false, true and displayedTimeMs 1200, 800, 1500 give correctNum 2 and time
            // 3500.0.
            setNegativeButton(R.string.quit_study_quit) { _, _ ->
                viewModel.stopTTS()

                val audioType = settings
                    .getSelectedRank(this@FourChoicesActivity)
                val isAutoPlay = viewModel
                    .isSoundAvailable(this@FourChoicesActivity)
                // True at a smallest width of 600 dp or more: 600 gives true, 599 gives false. The
                // value is sent as isMockTest.
                val isTabletDevice = resources.configuration.smallestScreenWidthDp >= 600
                try {
                    val knowCardCount = viewModel.answerRecords
                        .count { it.isCorrect }
                    val totalAnswerTimeMillis = viewModel.answerRecords
                        .sumOf { it.displayedTimeMs }

                    EventLogger.logSuspendExam(
                        category = bookName,
                        rank = audioType,
                        isMockTest = isTabletDevice,
                        wordNum = viewModel.questionWords.size,
                        correctNum = knowCardCount,
                        isGeneratedCategory = settings.getTotalReviewWhenLastStudied(this@FourChoicesActivity),
                        speakOutLoud = isAutoPlay,
                        time = totalAnswerTimeMillis.toDouble(),
                        context = this@FourChoicesActivity)
                } catch (e: NullPointerException) {
                    // A NullPointerException while building the log is reported to CrashReporter,
                    // and finish still runs afterwards.
                    CrashReporter.recordException(e)
                }

                finish()
            }
            // Clicking a button also dismisses the dialog, so the dismiss listener below runs
            // after either button as well.
            setPositiveButton(R.string.quit_study_continue) { _, _ ->
                if (isBottomSheetDismiss) {
                    viewModel.updateIsShowTopSuspendDialog(false)
                } else {
                    viewModel.resumeSession()
                }
            }
            setOnDismissListener {
                if (isBottomSheetDismiss) {
                    viewModel.updateIsShowTopSuspendDialog(false)
                } else {
                    viewModel.resumeSession()
                }
            }
        }

        alertDialog = builder.create()
        // Example: with delayMills 1000, the dialog is shown at alpha 0 and becomes opaque after
        // one second.
        if (delayMills > 0) {
            alertDialog?.window?.run {
                attributes = alertDialog?.window?.attributes?.apply { alpha = 0f }
            }

            alertDialog?.show()

            lifecycleScope.launch {
                delay(delayMills)
                // alertDialog is read when the delay ends, so if another quit dialog has replaced
                // it by then, the newer one is made opaque.
                alertDialog?.window?.run {
                    attributes = alertDialog?.window?.attributes?.apply { alpha = 1f }
                }
            }
        } else {
            alertDialog?.show()
        }
    }

    /**
     * The dialog is not cancelable, so back and outside taps do not close it. Only a tap on
     * captionView leads on, through onUpgradeClicked.
     */
    private fun showUpgradeDialog() {
        val dialogBinding = TextImageBinding.inflate(layoutInflater)
        val builder = AlertDialog.Builder(this).apply {
            setView(dialogBinding.root)
            setCancelable(false)
        }
        upgradeDialog = builder.create()
        dialogBinding.captionView.setOnClickListener { onUpgradeClicked() }
        upgradeDialog?.show()
    }

    private fun onUpgradeClicked() {
        // Sets setShowSyunkanHowToLearn to false, then dismisses and nulls the dialog so onResume
        // stops showing it again, and finally starts the study.
        settings.setShowSyunkanHowToLearn(this, false)

        upgradeDialog?.dismiss()
        upgradeDialog = null

        viewModel.startStudy()
    }

    /**
     * Pauses unless the result sheet or the limit dialog is up, since each of those already keeps
     * the session paused.
     */
    private fun showPendingPrompt() {
        if (resultSheet?.isVisible == true) {
            return
        }
        if (viewModel.uiState.value.isVisibleLoading) {
            return
        }
        viewModel.pauseSession()
    }

    /**
     * The entry element is RANKUP_LEARN for rank-up tests and FOUR_CHOICES_LEARN otherwise.
     */
    private fun openSubscription() {
        startActivity(
            SubscribeActivity.createIntent(
                this,
                if (rankUpTesting) UiElement.RANKUP_LEARN else UiElement.FOUR_CHOICES_LEARN,
                null))
    }

    private fun launchResult(proficiency: Proficiency?, result: StudyResult) {
        viewModel.trackStudyFinished()
        viewModel.logAnswerEvent()

        // Passes on the launch extras with the same fallbacks the lazy properties use, and adds
        // the view model's session id.
        startActivity(
            FourChoicesResultActivity.buildIntent(
                this, result, bookId = bookId ?: "", bookName = bookName ?: "",
                chapterId = chapterId ?: "", chapterNumber = chapterNumber, chapterName = chapterName ?: "",
                userGenerated = intent.getBooleanExtra("key_is_user_generated", false),
                isYesterdayLearned = yesterdayLearnMode, proficiencyType = proficiency,
                totalReview = totalReview, isRankUpTesting = rankUpTesting,
                studySessionId = viewModel.getSessionIdValue(), isSentenceBook = isSentenceBook,
                unlockChapterId = intent.getStringExtra("key_unlock_chapter_id") ?: "",
                unlockChapterNumber = intent.getIntExtra("key_unlock_chapter_number", 0),
                currentChapterTotalQuestionCount = intent.getIntExtra("key_current_chapter_total_question_count", 0),
                isPersonalized = isPersonalized, isPersonalizedSkillCheckMode = isPersonalizedSkillCheckMode,
                isTotalReviewDeclarationMode = totalReviewDeclarationMode
            )
        )
        // Finishing here means back from the result screen does not return to this quiz.
        finish()
    }
}
