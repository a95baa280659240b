/*
 * Drives the onboarding screens by holding one Compose state of OnboardingUiState; every change
 * replaces it with a copy, and most setters also move onboardingStep through findNextStep, which
 * skips steps depending on the genre. Reminder edits are written through a ReminderSettings
 * instance and then read back into the state as sorted lists. finishOnboarding runs sign-up as one
 * coroutine chain: recommended books, FCM token, v2 sign-in, an optional TOEIC score save, a v1
 * user update and a subscription refresh, then the in-app and subscription purchase queries. Those
 * queries end in completeSignIn, which stores the choices and sets isRemoteUserUpdated. The early
 * failures set isLoading false and isFailed true, and clearError resets the flag.
 */
package link.mikan.mikanandroid.ui.onboarding

import analytics.NotificationEvents
import analytics.SignUpEvents
import analytics.TutorialEvents
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.TextFieldValue
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import billing.SubscriptionManager
import com.android.billingclient.api.Purchase
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1Service
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.request.UserRequest
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.response.UserResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.PrirovexAPIService
import link.mikan.mikanandroid.data.datasource.remote.api.v2.request.SignInRequest
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.SignInResponseUser
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.data.model.Genre
import link.mikan.mikanandroid.data.model.Level
import link.prirovex.mikanandroid.ui.viewmodel.BillingViewModel
import app.util.Logger
import onboarding.OnboardingRepository
import onboarding.SaveOnboardingToeicUserScoreInputEntity
import onboarding.SaveOnboardingToeicUserScoreInputEntity.ToeicScoreInput
import app.notification.alarm.ReminderSettings
import repository.OfflineRepository
import onboarding.model.ExaminationHistoryAnswer
import onboarding.model.ScoreSection
import app.analytics.adjust.AdjustManager
import app.content.Book
import link.prirovex.mikanandroid.ui.onboarding.ToeicScoreOnboardingUiState

/**
 * appContext is the storage handle for every preference, reminder and connectivity call here. The
 * v1 service updates the user record, the v2 service signs in, and the two repositories back
 * recommended books and the TOEIC score save.
 */
class OnboardingViewModel(
    private val appContext: Context,
    private val prirovexService: PrirovexV1Service,
    private val userManager: AppPreferences,
    private val prirovexAPIService: PrirovexAPIService,
    private val subscriptionRepository: SubscriptionManager,
    private val bookRepository: OfflineRepository,
    private val adjustManager: AdjustManager,
    private val onboardingRepository: OnboardingRepository,
) : BillingViewModel(appContext) {

    /**
     * Goes through the AppPreferences singleton rather than the injected userManager.
     * finishOnboarding calls it first, before any network work starts.
     */
    private fun clearUserSession() {
        AppPreferences.instance.disableSyncOfflineData(appContext)
    }

    /**
     * Kept for the ViewModel's lifetime. Every reminder method here writes through it and then
     * calls refreshReminders, so the state's reminder lists are re-read after each edit.
     */
    private val reminderSettings = ReminderSettings()
    /**
     * Assignments to this Compose state trigger recomposition. Fields are never mutated in place;
     * each update assigns a whole new copy.
     */
    private val uiState = mutableStateOf(OnboardingUiState())
    fun getUiState() = uiState.value


    fun trackOnboardingScreen() {
        NotificationEvents.logRationaleImpression("onboarding")
    }


    ////////////////////////////////////////////////////////////////////////////////////
    // PRIVATE START
    private fun setUiState(state: OnboardingUiState) {
        uiState.value = state
    }

    /**
     * Jumps straight to WORD_COUNT whatever the current step or genre is, unlike the other
     * setters, which advance through findNextStep.
     */
    private fun setWordCountStep(state: OnboardingUiState): OnboardingUiState {
        return state.copy(
            onboardingStep = OnboardingStep.WORD_COUNT,
        )
    }

    /**
     * Re-selecting the same genre keeps the goal and level choices. Switching genre resets both to
     * -1, the unselected marker that skipToValidStep checks when routing back. The new genre is
     * passed to findNextStep explicitly because at this point the state still holds the old genre,
     * and findNextStep otherwise reads it from getUiState().
     */
    private fun selectGenreState(
        genre: Genre,
        state: OnboardingUiState,
    ): OnboardingUiState {
        val isSameGenre = genre == state.genre
        val goalIndex = if (isSameGenre) state.goalIndex else -1
        val currentLevelIndex = if (isSameGenre) state.currentLevelIndex else -1
        return state.copy(
            onboardingStep = state.onboardingStep.findNextStep(genre),
            genre = genre,
            goalIndex = goalIndex,
            currentLevelIndex = currentLevelIndex,
        )
    }

    /**
     * Stores the goal choice and advances by whatever findNextStep decides for the current genre
     * and step.
     */
    private fun setGoalIndexState(
        goalIndex: Int,
        state: OnboardingUiState,
    ): OnboardingUiState {

        return state.copy(
            onboardingStep = state.onboardingStep.findNextStep(),
            goalIndex = goalIndex,
        )
    }

    /**
     * The index lands in currentLevelIndex. For non-TOEIC genres, finishOnboarding later turns it
     * into a Level through getLevelForGenre.
     */
    private fun setTargetIndexState(targetIndex: Int, state: OnboardingUiState): OnboardingUiState {
        return state.copy(
            onboardingStep = state.onboardingStep.findNextStep(),
            currentLevelIndex = targetIndex,
        )
    }

    /**
     * Changes only the nickname, not the step. The whole TextFieldValue is kept, and
     * finishOnboarding sends only its text.
     */
    private fun setNicknameState(
        nickname: TextFieldValue,
        state: OnboardingUiState,
    ): OnboardingUiState {
        return state.copy(
            nickname = nickname,
        )
    }

    /**
     * The current state is the lambda's receiver, so the private *State helpers are called with
     * `this`. The result is written back synchronously, so a later getUiState() sees it.
     */
    private fun updateUiState(transform: OnboardingUiState.() -> OnboardingUiState) {
        setUiState(getUiState().transform())
    }

    /**
     * Replaces the book list without touching the step. finishOnboarding fills it before sign-in
     * begins.
     */
    private fun setRecommendBooksState(
        recommendBooks: List<Book>,
        state: OnboardingUiState,
    ): OnboardingUiState {
        return state.copy(
            recommendBooks = recommendBooks,
        )
    }

    // PRIVATE END
    ////////////////////////////////////////////////////////////////////////////////////

    fun selectWordCount() {
        updateUiState {
            setWordCountStep(this)
        }
    }

    fun selectGenre(genre: Genre) {
        updateUiState {
            selectGenreState(genre, this)
        }
    }

    fun setGoalIndex(goalIndex: Int) {
        updateUiState {
            setGoalIndexState(goalIndex, this)
        }
    }

    fun setTargetIndex(targetIndex: Int) {
        updateUiState {
            setTargetIndexState(targetIndex, this)
        }
    }

    fun setNickname(nickname: TextFieldValue) {
        updateUiState {
            setNicknameState(nickname, this)
        }
    }

    /**
     * The checked flag is forwarded so that hasCheckedReminder can become true only when a time is
     * checked and the second reminder list is non-empty. Unchecking a time always clears it.
     */
    fun setRemindTime(remindTime: RemindTime, isChecked: Boolean) {
        reminderSettings.setRemindTimeChecked(appContext, remindTime, isChecked)
        refreshReminders(isChecked)
    }

    /**
     * Creates the TOEIC sub-state when it is absent. setToeicScore and setSectionScore only copy
     * an existing sub-state, so until this runs their values are not kept and the field stays
     * null.
     */
    fun setInputScore(inputType: ExaminationHistoryAnswer) {
        val current = getUiState().toeicScoreOnboardingUiState
        val updated =
            current?.copy(selectedExaminationHistoryAnswerType = inputType) ?: ToeicScoreOnboardingUiState(selectedExaminationHistoryAnswerType = inputType)
        setUiState(getUiState().copy(toeicScoreOnboardingUiState = updated))
    }

    /**
     * Keeps the raw text, then saveToeicScore persists TOEIC as the purpose plus the mapped goal
     * level right away. For example, "650" is stored as SCORE_700.
     */
    fun setToeicScore(score: String) {
        val updated = getUiState().toeicScoreOnboardingUiState?.copy(
            goalScore = score
        )
        setUiState(getUiState().copy(toeicScoreOnboardingUiState = updated))
        saveToeicScore()
    }

    /**
     * Scores stay as unparsed text here. They are converted only in
     * savePersonalizeOnboardingInput, where text that is not a number becomes 0.
     */
    fun setSectionScore(inputType: ScoreSection, score: String) {
        val current = getUiState().toeicScoreOnboardingUiState
        val updatedState = when (inputType) {
            ScoreSection.LISTENING -> {
                current?.copy(
                    listeningScore = score,
                )
            }

            ScoreSection.READING -> {
                current?.copy(
                    readingScore = score,
                )
            }
        }
        setUiState(
            getUiState().copy(
                toeicScoreOnboardingUiState = updatedState,
            )
        )
    }

    /**
     * The index is stored as wordCount, which completeSignIn later saves as the daily goal.
     */
    fun setScoreIndex(i: Int) {
        updateUiState {
            setScoreIndexState(i, this)
        }
    }

    private fun setScoreIndexState(i: Int, state: OnboardingUiState): OnboardingUiState {
        return state.copy(
            onboardingStep = state.onboardingStep.findNextStep(),
            wordCount = i,
        )
    }

    /**
     * Passes true, so hasCheckedReminder becomes true once the second reminder list holds any
     * item.
     */
    fun addRemindTime(remindTime: RemindTime) {
        reminderSettings.addRemindTime(appContext, remindTime)
        refreshReminders(true)
    }

    /**
     * Delegates to skipToValidStep, which moves the state back by one step rather than forward.
     */
    fun advanceOnboardingStep() {
        updateUiState {
            skipToValidStep(this)
        }
    }

    /**
     * Takes the step before the current ordinal, clamped at 0. From the first step the result is
     * the first step again with enabledBackHandler false. If no entry matches the ordinal, the
     * step is left unchanged.
     */
    private fun skipToValidStep(
        state: OnboardingUiState,
    ): OnboardingUiState {
        // 一つ前のステップへ戻る。選択中のジャンルで表示しないステップは飛ばす
        val nextStep = getUiState().onboardingStep.ordinal.minus(1).coerceAtLeast(0).let { index ->
            OnboardingStep.entries.find { step ->
                step.ordinal == index
            }
        }?.let { step ->
            when {
                // In TOEIC flows the previous step may belong to another branch, so it is
                // redirected. Leaving GOAL, or landing on ABILITY, goes to TOEIC_TARGET_SCORE.
                // Leaving TOEIC_TARGET_SCORE after answering NO to the exam-history question goes
                // to TOEIC_EXAM_QUESTION_CONFIRM.
                getUiState().genre == Genre.TOEIC -> {
                    when {
                        getUiState().onboardingStep == OnboardingStep.GOAL || step == OnboardingStep.ABILITY -> {
                            OnboardingStep.TOEIC_TARGET_SCORE
                        }

                        getUiState().onboardingStep == OnboardingStep.TOEIC_TARGET_SCORE
                                && getUiState().toeicScoreOnboardingUiState?.selectedExaminationHistoryAnswerType == ExaminationHistoryAnswer.NO -> {
                            OnboardingStep.TOEIC_EXAM_QUESTION_CONFIRM
                        }

                        else -> {
                            step
                        }
                    }
                }

                (step == OnboardingStep.GOAL && getUiState().goalIndex == -1)
                        || (step == OnboardingStep.ABILITY && getUiState().currentLevelIndex == -1) -> {
                    // Landing on a goal or level screen whose choice is still -1, for example
                    // after switching genre, sends the user back to genre selection instead of an
                    // empty screen.
                    OnboardingStep.GENRE
                }

                // Outside TOEIC the TOEIC score screen is never shown, so stepping back onto it
                // also returns to GENRE.
                step == OnboardingStep.TOEIC_TARGET_SCORE -> {
                    OnboardingStep.GENRE
                }

                else -> {
                    step
                }
            }
        } ?: state.onboardingStep

        // The back handler is enabled on every step except the first. isRemoteUserUpdated is true
        // only on PRIROVEX_FREE_TRIAL, and is cleared on any other step.
        return state.copy(
            onboardingStep = nextStep,
            enabledBackHandler = nextStep.ordinal > 0,
            isRemoteUserUpdated = nextStep == OnboardingStep.PRIROVEX_FREE_TRIAL,
        )
    }

    /**
     * Logs a tutorial analytics event only; the state is not changed.
     */
    fun endAnalyticsSession() {
        TutorialEvents.logSearchOtherBooksClick()
    }

    /**
     * Refreshes with checked defaulting to false, so hasCheckedReminder is cleared along with the
     * stored times.
     */
    fun disableRemind() {
        reminderSettings.resetRemindTimes(appContext)
        refreshReminders()
    }

    /**
     * Also refreshes with checked false, which clears hasCheckedReminder even when other times are
     * still stored.
     */
    fun deleteRemindTime(remindTime: RemindTime) {
        reminderSettings.removeRemindTime(appContext, remindTime)
        refreshReminders()
    }

    /**
     * Nickname, uuid, genre, level and device model are captured before the coroutine starts, so
     * later UI edits do not change the request. For TOEIC the level is read back from preferences,
     * where saveToeicScore wrote it. A null genre becomes Genre.NONE, and getLevelForGenre returns
     * Level.NONE for it.
     */
    fun finishOnboarding() {
        setUiState(getUiState().copy(isLoading = true))
        clearUserSession()

        val nickname = getUiState().nickname.text
        val uuid = userManager.getOrCreateUuid(appContext)
        val genre = getUiState().genre ?: Genre.NONE
        // TOEICの場合は目標を選択しているので別途取得必要
        val level = if (getUiState().genre == Genre.TOEIC) {
            userManager.getInitialChoicePurposeDetails(appContext)
        } else {
            getLevelForGenre(genre, getUiState().currentLevelIndex)
        }
        val deviceName = Build.MODEL

        // Books are loaded first using the enum names. A search failure gives an empty list and
        // does not stop sign-up.
        viewModelScope.launch {
            loadRecommendBooksAndUpdateUiState(genre.name, level.name)

            // If fetching the FCM token fails, the error is logged, the UI is flagged as failed
            // and the whole coroutine returns.
            val token = kotlin.runCatching {
                FirebaseMessaging.getInstance().token.await()
            }.getOrElse { error ->
                Logger.logError(error)
                setUiState(
                    getUiState().copy(
                        isLoading = false,
                        isFailed = true,
                    )
                )
                return@launch
            }
            // A null token skips the whole sign-in block and makes no state change.
            token?.also { fcmToken ->
                val signInResult = kotlin.runCatching {
                    prirovexAPIService.signInForCoroutine(
                        requestBody = SignInRequest(
                            nickname = nickname,
                            duid = uuid,
                            deviceName = deviceName,
                            fcmToken = fcmToken,
                        )
                    )
                }
                // return@launch inside these handlers leaves the entire coroutine, so no user
                // update, purchase query or completeSignIn follows a failure here.
                signInResult.onSuccess { response ->
                    if (getUiState().genre == Genre.TOEIC) {
                        // A save failure flags the UI as failed and skips the rest of sign-up.
                        kotlin.runCatching {
                            savePersonalizeOnboardingInput().getOrThrow()
                        }.onFailure { error ->
                            Logger.logError(error)
                            setUiState(
                                getUiState().copy(
                                    isLoading = false,
                                    isFailed = true,
                                )
                            )
                            return@launch
                        }
                    }
                    // A v1 failure or a response without a user flags the UI as failed and stops
                    // before any user id or signup date is stored.
                    val user = postUser(uuid, nickname).getOrNull()?.user ?: run {
                        setUiState(
                            getUiState().copy(
                                isLoading = false,
                                isFailed = true,
                            )
                        )
                        return@launch
                    }
                    user.toString()
                    // The v1 user id is stored before the subscription refresh and purchase
                    // queries run.
                    userManager.setUserId(appContext, user.id)
                    userManager.saveSignupDate(appContext)

                    // ✅: ミカンのフリートライアル開始を登録
                    subscriptionRepository.refreshSubscriptionStatus().onSuccess {
                        Logger.d("registerForPrirovexFreeTrial: userSubscription=$it")
                    }.onFailure {
                        Logger.logError(it)
                        // Unlike the failures above, this one does not return. Purchase handling
                        // and completeSignIn still run, and completeSignIn later sets isLoading
                        // false while isFailed stays true.
                        setUiState(
                            getUiState().copy(
                                isLoading = false,
                                isFailed = true,
                            )
                        )
                    }
                    // Each callback path shown in the purchase handling below ends by calling this
                    // lambda, so completeSignIn runs whether those saves succeed or fail.
                    queryInAppsAndSave {
                        completeSignIn(response, genre, level, nickname)
                    }
                }
                // A failed v2 sign-in ends the flow with the failed flag set.
                signInResult.onFailure { error ->
                    Logger.logError(error)
                    setUiState(
                        getUiState().copy(
                            isLoading = false,
                            isFailed = true,
                        )
                    )
                }
            }
        }
    }

    /**
     * Stores purpose, details, the daily goal taken from wordCount, and the nickname. It then
     * reports sign-up, where purpose reads back the details value written two lines earlier.
     * Adjust tracking runs in its own coroutine and is not awaited. isRemoteUserUpdated is set
     * true last, together with clearing isLoading.
     */
    private fun completeSignIn(
        user: SignInResponseUser,
        genre: Genre,
        level: Level,
        nickname: String,
    ) {
        Logger.d("sign in success: $user")
        userManager.setInitialChoicePurpose(appContext, genre)
        userManager.setInitialChoicePurposeDetails(appContext, level)
        userManager.setDailyGoal(appContext, getUiState().wordCount)
        userManager.setNickname(appContext, nickname)

        // A fresh ReminderSettings is read here. Only the first list is reported, as a JSON array
        // of its time texts.
        val reminderSetting = ReminderSettings().getRemindTimes(appContext)
        val reminderTimes = reminderSetting.first.map { it.timeText }
        SignUpEvents.trackSignUp(
            nickname = nickname,
            category = genre.text,
            purpose = userManager.getInitialChoicePurposeDetails(appContext).name,
            level = level.name,
            dailyGoal = userManager.getDailyGoal(appContext),
            remindTimes = Json.encodeToString(reminderTimes),
            context = appContext,
        )
        viewModelScope.launch {
            adjustManager.trackOnboardingFinished()
        }
        setUiState(getUiState().copy(isRemoteUserUpdated = true, isLoading = false))
    }

    /**
     * Indexes into a per-genre table. An index past the end clamps to the top level, and a
     * negative index such as the unselected -1 gives Level.NONE. For example, HIGH_SCHOOL with
     * index 10 gives DEVIATION70, and index -1 gives NONE. HIGH_SCHOOL and JUKEN share one table,
     * as do TOEFL and GRE. HOBBY ignores the index.
     */
    private fun getLevelForGenre(genre: Genre, currentLevelIndex: Int): Level {
        when (genre) {
            Genre.JUNIOR -> {
                val levels = listOf(
                    Level.BEGINNER,
                    Level.PRE_INTERMEDIATE,
                    Level.INTERMEDIATE,
                    Level.PRE_INTERMEDIATE,
                    Level.ADVANCED,
                )
                return levels.getOrNull(currentLevelIndex) ?: if (currentLevelIndex > levels.lastIndex) Level.ADVANCED else Level.NONE
            }

            Genre.HIGH_SCHOOL, Genre.JUKEN -> {
                val levels = listOf(
                    Level.DEVIATION35,
                    Level.DEVIATION40,
                    Level.DEVIATION45,
                    Level.DEVIATION50,
                    Level.DEVIATION55,
                    Level.DEVIATION60,
                    Level.DEVIATION65,
                    Level.DEVIATION70,
                )
                return levels.getOrNull(currentLevelIndex) ?: if (currentLevelIndex > levels.lastIndex) Level.DEVIATION70 else Level.NONE
            }

            Genre.TOEIC -> {
                val levels = listOf(
                    Level.SCORE_200,
                    Level.SCORE_300,
                    Level.SCORE_400,
                    Level.SCORE_500,
                    Level.SCORE_600,
                    Level.SCORE_700,
                    Level.SCORE_800,
                    Level.SCORE_900,
                )
                return levels.getOrNull(currentLevelIndex) ?: if (currentLevelIndex > levels.lastIndex) Level.SCORE_900 else Level.NONE
            }

            Genre.CONVERSATION -> {
                val levels = listOf(
                    Level.TRAVEL,
                    Level.CONVERSATION,
                    Level.MOVIE,
                    Level.YOUTUBE,
                    Level.MUSIC,
                    Level.LIVING,
                    Level.OTHERS,
                )
                return levels.getOrNull(currentLevelIndex) ?: if (currentLevelIndex > levels.lastIndex) Level.OTHERS else Level.NONE
            }

            Genre.BUSINESS -> {
                val levels = listOf(
                    Level.CEFR_J_A1_1,
                    Level.CEFR_J_A1_2,
                    Level.CEFR_J_A1_3,
                    Level.CEFR_J_A2_1,
                    Level.CEFR_J_A2_2,
                    Level.CEFR_J_B1_1,
                    Level.CEFR_J_B1_2,
                    Level.CEFR_J_B2_1,
                    Level.CEFR_J_B2_2,
                    Level.CEFR_J_C1,
                )
                return levels.getOrNull(currentLevelIndex) ?: if (currentLevelIndex > levels.lastIndex) Level.CEFR_J_C1 else Level.NONE
            }

            Genre.TOEFL, Genre.GRE -> {
                val levels = listOf(
                    Level.IBT_20,
                    Level.IBT_30,
                    Level.IBT_40,
                    Level.IBT_50,
                    Level.IBT_60,
                    Level.IBT_70,
                    Level.IBT_80,
                    Level.IBT_90,
                    Level.IBT_100,
                )
                return levels.getOrNull(currentLevelIndex) ?: if (currentLevelIndex > levels.lastIndex) Level.IBT_100 else Level.NONE
            }

            Genre.IXSANEX -> {
                val levels = listOf(
                    Level.IXSANEX_5,
                    Level.IXSANEX_4,
                    Level.IXSANEX_3,
                    Level.IXSANEX_PRE_2,
                    Level.IXSANEX_PRE_2_PLUS,
                    Level.IXSANEX_2,
                    Level.IXSANEX_PRE_1,
                    Level.IXSANEX_1,
                )
                return levels.getOrNull(currentLevelIndex) ?: if (currentLevelIndex > levels.lastIndex) Level.IXSANEX_1 else Level.NONE
            }

            Genre.HOBBY -> {
                return Level.HOBBY
            }

            Genre.NONE -> {
                // その他選択時にNONEなのでそのまま返す
            }
        }
        return Level.NONE
    }

    /**
     * True when at least one network reports both internet capability and validation.
     */
    fun hasValidatedNetwork(): Boolean {
        return getValidatedNetworks().isNotEmpty()
    }

    /**
     * Returns an empty list, and so false above, when no ConnectivityManager is available.
     * Networks whose capabilities come back null are dropped by mapNotNull.
     */
    private fun getValidatedNetworks(): List<NetworkCapabilities> {
        // authrizationが通過したネットワークを取得
        val connectivityManager =
            ContextCompat.getSystemService(appContext, ConnectivityManager::class.java)
                ?: return emptyList()
        val networks = connectivityManager.allNetworks.mapNotNull { s ->
            connectivityManager.getNetworkCapabilities(s)
        }
        val filteredNetworks = networks.filter { nc ->
            // インターネット接続できる && 有効化
            nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    && nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }
        return filteredNetworks
    }

    /**
     * A failed search is turned into an empty list, so the book list is always replaced, even on
     * failure.
     */
    private suspend fun loadRecommendBooksAndUpdateUiState(genre: String, level: String) {
        val questions = bookRepository.searchQuestions(
            genre,
            level,
        ).getOrNull() ?: emptyList()
        updateUiState {
            setRecommendBooksState(questions, this)
        }
    }

    /**
     * The stored user id is read at call time, and the Firebase uid may be null when no Firebase
     * user is signed in. runCatching turns any thrown error into a failed Result, which
     * finishOnboarding handles through getOrNull.
     */
    private suspend fun postUser(uuid: String, nickname: String): Result<UserResponse> {
        return runCatching {
            val request = UserRequest()
                .withUuid(uuid)
                .withNickname(nickname)
                .withFirebaseUid(FirebaseAuth.getInstance().uid)
            val id = userManager.getUserId(appContext)
            prirovexService.putUser(
                userId = id,
                request = request,
            )
        }
    }

    /**
     * checked defaults to false, so every caller except a checked toggle or an added time clears
     * hasCheckedReminder.
     */
    private fun refreshReminders(checked: Boolean = false) {
        updateUiState {
            updateReminderState(checked, this)
        }
    }

    /**
     * Both lists are sorted by timeText before they are stored as a pair.
     */
    private fun updateReminderState(checked: Boolean, state: OnboardingUiState): OnboardingUiState {
        val times = reminderSettings.getRemindTimes(appContext)
        val first = times.first.sortedBy { it.timeText }
        val second = times.second.sortedBy { it.timeText }
        // `second`にアイテムが存在するときtrue
        val isNotEmpty = times.second.isNotEmpty()
        return state.copy(
            reminderSettings = first to second,
            hasCheckedReminder = checked && isNotEmpty,
        )
    }

    /**
     * Declared inside the ViewModel so it can read getUiState(). The receiver is the step the jump
     * starts from, but the jump size depends on the state's current step. The target ordinal is
     * clamped to the last entry, so the last step advances to itself. In TOEIC, TOEIC_TARGET_SCORE
     * jumps 3, TOEIC_EXAM_QUESTION_CONFIRM with a NO answer jumps 2, and anything else jumps 1.
     * Otherwise, GENRE jumps 4 and the rest jump 1; for example, ordinal n on GENRE becomes n+4.
     */
    fun OnboardingStep.findNextStep(
        genre: Genre? = null,
    ): OnboardingStep {
        // genre指定があればそのtoeicかを検証基準にする
        val genre = genre ?: (getUiState().genre ?: Genre.NONE)

        val nextStep = when {
            // TOEICの場合
            genre == Genre.TOEIC -> {
                // TOEIC目標選択の画面から画面へ遷移する場合
                // 現在の画面
                val next = if (getUiState().onboardingStep == OnboardingStep.TOEIC_TARGET_SCORE) {
                    3
                } else if (getUiState().onboardingStep == OnboardingStep.TOEIC_EXAM_QUESTION_CONFIRM
                    && getUiState().toeicScoreOnboardingUiState?.selectedExaminationHistoryAnswerType == ExaminationHistoryAnswer.NO
                ) {
                    // 「今までにTOEICの受験をしたことがありますか」の画面で次から画面へ遷移する場合
                    2
                } else {
                    1
                }
                // アイテムが存在する範囲なら次の画面へ遷移する
                (this.ordinal + next).coerceAtMost(OnboardingStep.entries.lastIndex)
            }

            else -> {
                val nextStep = if (getUiState().onboardingStep == OnboardingStep.GENRE) {
                    // OnboardingStep.GENREの場合は4ステップ進める
                    4
                } else {
                    (1)
                }
                (this.ordinal + nextStep).coerceAtMost(OnboardingStep.entries.lastIndex)
            }
        }.let { index ->
            OnboardingStep.entries.find { step ->
                step.ordinal == index
            }
        }

        // そもそも存在しないデータならnullが返される
        return nextStep ?: this
    }

    /**
     * Advances one findNextStep and enables back navigation past the first step. Unlike
     * skipToValidStep, it leaves isRemoteUserUpdated untouched.
     */
    fun moveToNextStep() {
        updateUiState {
            applyNextStep(this)
        }
    }

    private fun applyNextStep(
        state: OnboardingUiState,
    ): OnboardingUiState {
        val onboardingStep = state.onboardingStep.findNextStep()
        return state.copy(
            onboardingStep = onboardingStep,
            enabledBackHandler = onboardingStep.ordinal > 0,
        )
    }

    /**
     * Only isFailed is reset. Every branch that sets it also sets isLoading false, except the
     * subscription-refresh failure, which completeSignIn clears later.
     */
    fun clearError() {
        setUiState(getUiState().copy(isFailed = false))
    }

    /**
     * With no in-app purchases it goes straight to the subscription check. Otherwise it saves
     * them; on success it enables in-app fetching and checks subscriptions only for non-lifetime
     * users. On a save failure it completes at once and skips subscriptions.
     */
    private suspend fun saveInAppsAndSubscriptionData(
        completeFunc: () -> Unit,
        inAppItems: List<Purchase>,
    ) {
        if (inAppItems.isEmpty()) {
            saveSubscriptionData(completeFunc)
        } else {
            // ✅: 買い切り購入者の状態保存
            subscriptionRepository.saveSubscriptionList(
                purchases = inAppItems,
                isUploadLog = true,
            ).onSuccess {
                userManager.enableFetchInAppsItems(appContext)
                if (!userManager.isLifetimeUser(appContext)) {
                    saveSubscriptionData(completeFunc)
                } else {
                    completeFunc()
                }
            }.onFailure {
                Logger.logError(it)
                completeFunc()
            }
        }
    }

    /**
     * Both outcomes, a loaded purchase list or a billing error, lead on to completeFunc.
     */
    private fun queryInAppsAndSave(completeFunc: () -> Unit) {
        // ✅: 買い切り購入者の購入済みアイテム一覧を取得する
        queryInAppPurchases(
            onSuccess = { inAppItems ->
                onInAppsLoaded(completeFunc, inAppItems)
            },
            onError = {
                onBillingError(completeFunc, it)
            }
        )
    }

    /**
     * The save is a suspend function, but this callback is not, so it starts its own coroutine.
     */
    private fun onInAppsLoaded(completeFunc: () -> Unit, inAppItems: List<Purchase>) {
        viewModelScope.launch {
            saveInAppsAndSubscriptionData(completeFunc, inAppItems)
        }
    }

    /**
     * The error type is ignored, and sign-in completes as if there were no in-app purchases.
     */
    private fun onBillingError(completeFunc: () -> Unit, it: BillingViewModel.BillingErrorType) {
        completeFunc()
    }

    /**
     * Maps the goal score text to a level band. For example, "450" gives SCORE_500; text that is
     * not a number, a negative value or anything above 990 gives NONE. TOEIC is stored as the
     * purpose even when the score is missing.
     */
    fun saveToeicScore() {
        val score = getUiState().toeicScoreOnboardingUiState?.goalScore?.toIntOrNull()
        val goalLevel = when {
            score == null -> Level.NONE
            score in 0..200 -> Level.SCORE_200
            score in 201..300 -> Level.SCORE_300
            score in 301..400 -> Level.SCORE_400
            score in 401..500 -> Level.SCORE_500
            score in 501..600 -> Level.SCORE_600
            score in 601..700 -> Level.SCORE_700
            score in 701..800 -> Level.SCORE_800
            score in 801..990 -> Level.SCORE_900
            else -> Level.NONE
        }
        userManager.setInitialChoicePurpose(appContext, Genre.TOEIC)
        userManager.setInitialChoicePurposeDetails(appContext, goalLevel)
    }

    /**
     * Returns the launched Job. Only the first subscription purchase is saved. When there is none,
     * restorePurchases is used instead and its result is applied. Every branch, including the
     * query error, calls completeFunc once.
     */
    private fun saveSubscriptionData(completeFunc: () -> Unit) = viewModelScope.launch {
        querySubscriptionPurchases(
            onSuccess = { subscriptionPurchased ->
                // ✅: 定期購読の購入状態データの保存
                viewModelScope.launch {
                    val subscription = subscriptionPurchased.firstOrNull()
                    if (subscription == null) {
                        subscriptionRepository.restorePurchases().onSuccess {
                            Logger.d("get success: $it")
                            subscriptionRepository.setSubscriptionState(it)
                            completeFunc()
                        }.onFailure {
                            Logger.logError(it)
                            completeFunc()
                        }
                    } else {
                        subscriptionRepository.saveSubscriptionData(
                            purchase = subscription,
                            isUploadLog = true,
                        ).onSuccess {
                            completeFunc()
                        }.onFailure {
                            Logger.logError(it)
                            completeFunc()
                        }
                    }
                }
            },
            onError = {
                completeFunc()
            }
        )
    }

    /**
     * Runs on the IO dispatcher and returns the repository's Result unchanged. The goal total is
     * the parsed goal score, or 0. current is filled only when the exam-history answer is YES,
     * using the stored totalScore and the parsed section scores, with 0 for text that is not a
     * number. For example, YES with reading "400" and listening "abc" sends reading 400 and
     * listening 0.
     */
    suspend fun savePersonalizeOnboardingInput(): Result<Unit> = withContext(Dispatchers.IO) {
        val toeicScore = ToeicScoreInput(
            total = getUiState().toeicScoreOnboardingUiState?.goalScore?.toIntOrNull() ?: 0,
        )

        val examinationHistory =
            getUiState().toeicScoreOnboardingUiState?.takeIf { toeicScoreOnboardingUiState ->
                toeicScoreOnboardingUiState.selectedExaminationHistoryAnswerType == ExaminationHistoryAnswer.YES
            }?.let {
                getUiState().toeicScoreOnboardingUiState?.let { uiState ->
                    ToeicScoreInput(
                        total = uiState.totalScore,
                        listening = uiState.listeningScore?.toIntOrNull() ?: 0,
                        reading = uiState.readingScore?.toIntOrNull() ?: 0,
                    )
                }
            }

        val toeicScoreOnboardingInput = SaveOnboardingToeicUserScoreInputEntity(
            goal = toeicScore,
            current = examinationHistory,
        )

        onboardingRepository.saveToeicUserScore(
            onboardingToeicScoreInput = toeicScoreOnboardingInput,
        )
    }

    /**
     * Reminder times are initialised through ReminderSettings before the first refresh, so the
     * state's lists reflect them from the start, with hasCheckedReminder false.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        reminderSettings.initializeRemindTimes(appContext)
        refreshReminders()
    }

    ////////////////////////////////////////////////////////////////////////////////////
    // EVENT START
    fun trackOnboardingStart() {
        // Nothing is logged once isClickRationaleDialog is set in the state.
        if (getUiState().isClickRationaleDialog) {
            return
        }
        NotificationEvents.logRationaleDismissed("onboarding")
    }

    fun trackOnboardingSkip() {
        NotificationEvents.logRationaleDismissed("onboarding")
    }

    fun trackOnboardingDone() {
        NotificationEvents.logRationaleAccepted("onboarding")
    }

    /**
     * Logs a denial with fixed screen and type labels and does not read the state.
     */
    fun trackPushNotificationSettings() {
        NotificationEvents.logRemoteNotificationDenied(
            "mypage_settings_notification",
            "push_notification",
        )
    }

    fun trackRationaleShown() {
        NotificationEvents.logRationaleImpression("onboarding")
    }

    // EVENT END
    ////////////////////////////////////////////////////////////////////////////////////
}
