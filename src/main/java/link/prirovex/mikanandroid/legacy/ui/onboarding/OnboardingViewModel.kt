/*
 * Drives a step-by-step onboarding flow, then stores the user's choices and registers the user
 * with the backend. The select methods and showGenre each record one choice and move the step
 * forward. advance moves the step back and clears what was chosen there. Those step methods do
 * nothing while the loading flag is true. The chosen genre text serves both as the exam type code
 * and as the name of a string-array resource holding that genre's options. finishOnboarding turns
 * the stored choices into settings, saves and reports them, posts the user, and emits
 * finishResultData only when the server answers without an error.
 */
package link.prirovex.mikanandroid.legacy.ui.onboarding

import android.content.Context
import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.auth.FirebaseAuth
import hl.Analytics
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.legacy.Event
import link.prirovex.mikanandroid.legacy.data.api.v1.PrirovexV1Service
import link.prirovex.mikanandroid.legacy.data.api.v1.request.UserRequest
import ll.AccountManager
import ll.ExamType
import ll.StudyLevel
import lm.Logger
import vl.RemindTimeProvider

/**
 * Keeps a Context so that resource strings, resource arrays and AccountManager storage can be
 * reached.
 */
class OnboardingViewModel(
        val context: Context,
        val prirovexService: PrirovexV1Service,
        val userManager: AccountManager
) : ViewModel() {

    /**
     * advance, showGenre and each select method check this flag and return unchanged while it is
     * true. Only showLoading and hideLoading change it, and loadCategories and finishOnboarding
     * ignore it.
     */
    private val loading: MutableLiveData<Boolean> = MutableLiveData(false)
    /**
     * The current step of the flow. It starts at NICKNAME and only the step methods below change
     * it.
     */
    private val step = MutableLiveData(OnboardingStep.NICKNAME)
    val stepData: LiveData<OnboardingStep> = step
    private val categories = MutableLiveData<List<String>>(emptyList())
    val categoriesData: LiveData<List<String>> = categories
    /**
     * Holds the options of the chosen genre, read from its string-array resource. An empty list
     * marks a genre without options, and advance relies on that to decide where to go back to.
     */
    private val genres = MutableLiveData<List<String>>(emptyList())
    val genresData: LiveData<List<String>> = genres
    private val selectedGenre = MutableLiveData("")
    val selectedGenreData: LiveData<String> = selectedGenre
    /**
     * -1 means no position has been picked yet.
     */
    private val selectedAbility = MutableLiveData(-1)
    val selectedAbilityData: LiveData<Int> = selectedAbility
    /**
     * Holds the position picked at the ABILITY step. finishOnboarding reads it as the study-level
     * index, and the unset value -1 leads to StudyLevel.NONE.
     */
    private val selectedWordCount = MutableLiveData(-1)
    val selectedWordCountData: LiveData<Int> = selectedWordCount
    /**
     * Set at the WORD_COUNT step. finishOnboarding passes it to toGoalMinutes as the goal text.
     */
    private val selectedReminder = MutableLiveData("")
    val selectedReminderData: LiveData<String> = selectedReminder
    /**
     * Set only after postUser succeeds, with a new Event for each completion.
     */
    private val _finishResult = MutableLiveData<Event<Unit>>()
    val finishResultData: LiveData<Event<Unit>> = _finishResult

    /**
     * The when covers every StudyLevel constant, so adding a constant stops compilation until it
     * gets a code here. Many levels share a code: BEGINNER and TRAVEL both give 171, while HOBBY
     * and NONE both give 1.
     */
    private fun toAbilityCode(studyLevel: StudyLevel): Int {
        return when (studyLevel) {
            StudyLevel.BEGINNER -> 171
            StudyLevel.PRE_INTERMEDIATE -> 171
            StudyLevel.INTERMEDIATE -> 231
            StudyLevel.ADVANCED -> 231
            StudyLevel.PRE_ADVANCED -> 231
            StudyLevel.TRAVEL -> 171
            StudyLevel.CONVERSATION -> 171
            StudyLevel.MOVIE -> 171
            StudyLevel.YOUTUBE -> 171
            StudyLevel.MUSIC -> 171
            StudyLevel.LIVING -> 171
            StudyLevel.OTHERS -> 171
            StudyLevel.IXSANEX_5 -> 171
            StudyLevel.IXSANEX_4 -> 171
            StudyLevel.IXSANEX_3 -> 231
            StudyLevel.IXSANEX_PRE_2 -> 5
            StudyLevel.IXSANEX_2 -> 3
            StudyLevel.IXSANEX_PRE_1 -> 351
            StudyLevel.IXSANEX_1 -> 352
            StudyLevel.DEVIATION35 -> 231
            StudyLevel.DEVIATION40 -> 231
            StudyLevel.DEVIATION45 -> 231
            StudyLevel.DEVIATION50 -> 231
            StudyLevel.DEVIATION55 -> 5
            StudyLevel.DEVIATION60 -> 5
            StudyLevel.DEVIATION65 -> 3
            StudyLevel.DEVIATION70 -> 3
            StudyLevel.SCORE_200 -> 346
            StudyLevel.SCORE_300 -> 347
            StudyLevel.SCORE_400 -> 348
            StudyLevel.SCORE_500 -> 349
            StudyLevel.SCORE_600 -> 350
            StudyLevel.SCORE_700 -> 351
            StudyLevel.SCORE_800 -> 352
            StudyLevel.SCORE_900 -> 353
            StudyLevel.IBT_20 -> 1
            StudyLevel.IBT_30 -> 1
            StudyLevel.IBT_40 -> 1
            StudyLevel.IBT_50 -> 1
            StudyLevel.IBT_60 -> 1
            StudyLevel.IBT_70 -> 1
            StudyLevel.IBT_80 -> 1
            StudyLevel.IBT_90 -> 1
            StudyLevel.IBT_100 -> 1
            StudyLevel.CEFR_J_A1_1 -> 347
            StudyLevel.CEFR_J_A1_2 -> 347
            StudyLevel.CEFR_J_A1_3 -> 348
            StudyLevel.CEFR_J_A2_1 -> 349
            StudyLevel.CEFR_J_A2_2 -> 349
            StudyLevel.CEFR_J_B1_1 -> 350
            StudyLevel.CEFR_J_B1_2 -> 350
            StudyLevel.CEFR_J_B2_1 -> 350
            StudyLevel.CEFR_J_B2_2 -> 350
            StudyLevel.CEFR_J_C1 -> 351
            StudyLevel.HOBBY -> 1
            StudyLevel.NONE -> 1
        }
    }

    /**
     * Turns a zero-based position in an exam type's option list into a StudyLevel. Any position
     * outside a branch, including the unset -1, gives NONE, and HOBBY ignores the position
     * entirely. For example, TOEIC with position 3 gives SCORE_500.
     */
    private fun toStudyLevel(examType: ExamType, selected: Int): StudyLevel {
        return when (examType) {
            ExamType.JUNIOR -> when (selected) {
                0 -> StudyLevel.BEGINNER
                1 -> StudyLevel.PRE_INTERMEDIATE
                2 -> StudyLevel.INTERMEDIATE
                3 -> StudyLevel.PRE_ADVANCED
                4 -> StudyLevel.ADVANCED
                else -> StudyLevel.NONE
            }
            // HIGH_SCHOOL and JUKEN share one table of deviation levels.
            ExamType.HIGH_SCHOOL,
            ExamType.JUKEN -> when (selected) {
                0 -> StudyLevel.DEVIATION35
                1 -> StudyLevel.DEVIATION40
                2 -> StudyLevel.DEVIATION45
                3 -> StudyLevel.DEVIATION50
                4 -> StudyLevel.DEVIATION55
                5 -> StudyLevel.DEVIATION60
                6 -> StudyLevel.DEVIATION65
                7 -> StudyLevel.DEVIATION70
                else -> StudyLevel.NONE
            }
            ExamType.TOEIC -> when (selected) {
                0 -> StudyLevel.SCORE_200
                1 -> StudyLevel.SCORE_300
                2 -> StudyLevel.SCORE_400
                3 -> StudyLevel.SCORE_500
                4 -> StudyLevel.SCORE_600
                5 -> StudyLevel.SCORE_700
                6 -> StudyLevel.SCORE_800
                7 -> StudyLevel.SCORE_900
                else -> StudyLevel.NONE
            }
            ExamType.TOEFL -> {
                when (selected) {
                    0 -> StudyLevel.IBT_20
                    1 -> StudyLevel.IBT_30
                    2 -> StudyLevel.IBT_40
                    3 -> StudyLevel.IBT_50
                    4 -> StudyLevel.IBT_60
                    5 -> StudyLevel.IBT_70
                    6 -> StudyLevel.IBT_80
                    7 -> StudyLevel.IBT_90
                    8 -> StudyLevel.IBT_100
                    else -> StudyLevel.NONE
                }
            }
            ExamType.CONVERSATION -> {
                when (selected) {
                    0 -> StudyLevel.TRAVEL
                    1 -> StudyLevel.CONVERSATION
                    2 -> StudyLevel.MOVIE
                    3 -> StudyLevel.YOUTUBE
                    4 -> StudyLevel.MUSIC
                    5 -> StudyLevel.LIVING
                    6 -> StudyLevel.OTHERS
                    else -> StudyLevel.NONE
                }
            }
            ExamType.BUSINESS -> {
                when (selected) {
                    0 -> StudyLevel.CEFR_J_A1_1
                    1 -> StudyLevel.CEFR_J_A1_2
                    2 -> StudyLevel.CEFR_J_A1_3
                    3 -> StudyLevel.CEFR_J_A2_1
                    4 -> StudyLevel.CEFR_J_A2_2
                    5 -> StudyLevel.CEFR_J_B1_1
                    6 -> StudyLevel.CEFR_J_B1_2
                    7 -> StudyLevel.CEFR_J_B2_1
                    8 -> StudyLevel.CEFR_J_B2_2
                    9 -> StudyLevel.CEFR_J_C1
                    else -> StudyLevel.NONE
                }
            }
            ExamType.HOBBY -> {
                StudyLevel.HOBBY
            }
            // Position 0 starts at IXSANEX_4, so this mapping never yields IXSANEX_5.
            ExamType.IXSANEX -> {
                when (selected) {
                    0 -> StudyLevel.IXSANEX_4
                    1 -> StudyLevel.IXSANEX_3
                    2 -> StudyLevel.IXSANEX_PRE_2
                    3 -> StudyLevel.IXSANEX_2
                    4 -> StudyLevel.IXSANEX_PRE_1
                    5 -> StudyLevel.IXSANEX_1
                    else -> StudyLevel.NONE
                }
            }
            // Uses the same IBT levels and positions as the TOEFL branch.
            ExamType.GRE -> {
                when (selected) {
                    0 -> StudyLevel.IBT_20
                    1 -> StudyLevel.IBT_30
                    2 -> StudyLevel.IBT_40
                    3 -> StudyLevel.IBT_50
                    4 -> StudyLevel.IBT_60
                    5 -> StudyLevel.IBT_70
                    6 -> StudyLevel.IBT_80
                    7 -> StudyLevel.IBT_90
                    8 -> StudyLevel.IBT_100
                    else -> StudyLevel.NONE
                }
            }
            ExamType.NONE -> StudyLevel.NONE
        }
    }

    /**
     * Compares the goal text with four string resources in the current locale and returns the
     * minutes of the one it equals. Null or any other text gives 10, the same as the first option.
     */
    private fun toGoalMinutes(goal: String?): Int {
        return when (goal) {
            context.resources.getString(R.string.text_label_learning_goal_button_text_1) -> 10
            context.resources.getString(R.string.text_label_learning_goal_button_text_2) -> 30
            context.resources.getString(R.string.text_label_goal_button_text_3) -> 40
            context.resources.getString(R.string.text_label_learning_goal_button_text_4) -> 100
            else -> 10
        }
    }

    // Moves back to the previous onboarding step and clears the selection made there
    fun advance() {
        if (loading.value == true) return
        // Each branch returns one step in the forward order NICKNAME, GENRE, GOAL, ABILITY,
        // WORD_COUNT, REMINDER. It clears the value chosen on the step being left, except when
        // leaving REMINDER. From NICKNAME, or with a null step, nothing happens.
        when (stepData.value) {
            OnboardingStep.GENRE -> {
                step.value = OnboardingStep.NICKNAME
                selectedGenre.value = ""
            }
            OnboardingStep.ABILITY -> {
                step.value = OnboardingStep.GOAL
                selectedWordCount.value = -1
            }
            OnboardingStep.GOAL -> {
                step.value = OnboardingStep.GENRE
                // Emptying genres means the next selectGenre call loads fresh options for the new
                // genre.
                genres.value = emptyList()
                selectedAbility.value = -1
            }
            OnboardingStep.WORD_COUNT -> {
                // An empty list means selectGenre found no options and jumped from GENRE straight
                // to WORD_COUNT, so going back returns to GENRE. A null list counts as non-empty
                // and leads to ABILITY.
                if (genres.value?.isEmpty() == true) {
                    step.value = OnboardingStep.GENRE
                } else {
                    step.value = OnboardingStep.ABILITY
                }
                selectedReminder.value = ""
            }
            OnboardingStep.REMINDER -> {
                step.value = OnboardingStep.WORD_COUNT
            }
            else -> Unit
        }
    }

    fun hideLoading() {
        loading.value = false
    }

    fun showLoading() {
        loading.value = true
    }

    /**
     * Records the position picked at the ABILITY step and moves on to WORD_COUNT.
     */
    fun selectWordCount(position: Int) {
        if (loading.value == true) return
        selectedWordCount.value = position
        step.value = OnboardingStep.WORD_COUNT
    }

    /**
     * Records the text chosen at WORD_COUNT and moves on to REMINDER.
     */
    fun selectReminder(selectedDailyWordCount: String) {
        if (loading.value == true) return
        selectedReminder.value = selectedDailyWordCount
        step.value = OnboardingStep.REMINDER
    }


    fun selectGenre(selectedGenre: String) {
        if (loading.value == true) return
        this.selectedGenre.value = selectedGenre
        // GOAL is set before the lookup. If the catch below runs, it overwrites GOAL with
        // WORD_COUNT, so an active observer receives both values in turn.
        step.value = OnboardingStep.GOAL
        // Looks up a string-array resource whose name is the genre text. An unknown name returns
        // 0, and getStringArray(0) then throws Resources.NotFoundException.
        val identifier = context.resources.getIdentifier(
                selectedGenre,
                "array",
                context.packageName
        )
        try {
            val generate = context.resources.getStringArray(identifier)
            genres.value = generate.toList()
        } catch (e: Resources.NotFoundException) {
            // A genre without an array skips GOAL and ABILITY. The empty list stays behind so that
            // advance later returns to GENRE.
            genres.value = emptyList()
            step.value = OnboardingStep.WORD_COUNT
        }
    }

    /**
     * Records the position picked at the GOAL step and moves on to ABILITY.
     */
    fun selectAbility(position: Int) {
        if (loading.value == true) return
        selectedAbility.value = position
        step.value = OnboardingStep.ABILITY
    }

    /**
     * Not gated by the loading flag. The resource list is passed through gj.s_2.c before it is
     * exposed.
     */
    fun loadCategories() {
        val generate = context.resources.getStringArray(R.array.onboarding_categories)
        categories.value = gj.s_2.c(generate.toList())
    }

    /**
     * Reads the stored choices instead of taking them as arguments, so the select calls must come
     * first. Unset values fall back to an empty genre and position -1.
     */
    fun finishOnboarding(nickname: String) {
        val uuid = userManager.getUuid(context)
        val goal = selectedReminderData.value
        val allIxsanexLevels = selectedGenreData.value
        // The genre text is used as the exam type code, and with no genre the code is an empty
        // string.
        val examType = ExamType.fromCode(allIxsanexLevels ?: "")

        val selectedStudyLevel = selectedWordCountData.value ?: -1

        // For example, a genre whose code gives TOEIC with position 4 yields SCORE_600 and ability
        // code 350. An unset position yields NONE and code 1.
        val studyLevel = toStudyLevel(examType, selectedStudyLevel)
        val levelCode = toAbilityCode(studyLevel)
        val goalMinutes = toGoalMinutes(goal)

        // All settings are saved locally before the network call, so they remain even when
        // postUser fails.
        userManager.setExamType(context, examType)
        userManager.setStudyLevel(context, studyLevel)
        userManager.setAbilityCode(context, levelCode, false)
        userManager.setGoalMinutes(context, goalMinutes)
        userManager.setNickname(context, nickname)
        // The ability code is read back from userManager, so setAbilityCode must run before this
        // call.
        Analytics.trackOnboarding(
                nickname = nickname,
                examType = examType.code,
                studyPurpose = userManager.getStudyPurpose(context).name,
                goal = studyLevel.name,
                abilityCode = userManager.getAbilityCode(context),
                remindTime = Json.encodeToString(RemindTimeProvider().provide(context).remindTimes().map { it.timeText }),
                context
        )

        // The request carries only the uuid, the nickname and the value from FirebaseAuth; the
        // other choices stay local.
        val request = UserRequest()
                .setUuid(uuid)
                .setNickname(nickname)
                .setFirebaseUid(FirebaseAuth.getInstance().a())
        // The catch runs inside the coroutine, so a failed postUser is logged instead of crashing.
        viewModelScope.launch {
            try {
                // viewModelScope resumes on the main thread, so setting _finishResult directly is
                // allowed, and the job is cancelled when the ViewModel is cleared.
                prirovexService.postUser(request).also { response ->
                    response.error?.run {
                        Logger.warn(this)
                        // return@also leaves only this lambda. When the response carries an error,
                        // the user id is not stored and no finish event is sent.
                        return@also
                    }

                    userManager.setUserId(context, response.user.id)
                    _finishResult.value = Event(Unit)
                }
            } catch (throwable: Throwable) {
                Logger.error(throwable)
            }
        }
    }

    /**
     * Sets GENRE no matter which step is current.
     */
    fun showGenre() {
        if (loading.value == true) return
        step.value = OnboardingStep.GENRE
    }
}
