/*
 * Backs a debug settings screen by gathering the current values from AppPreferences, the feature
 * flag repository and the device configuration into one Compose state holding a DebugUiState. Each
 * public setter copies that state with one field changed and then writes the same value to
 * AppPreferences, a repository or a use case, so the screen and storage move together. setDate and
 * setTime read the other half of the forced server time from the state with !!, and within this
 * class that half is filled in only by load after restorePurchases succeeds. changeBraviNexStatus
 * updates the screen first and rolls it back if the remote save fails.
 */
package link.mikan.mikanandroid.ui.debug

import billing.SubscriptionRepository
import usecase.SaveForceApplyMikanLimitedOfferUseCase
import usecase.SaveForceApplyMikanTrialUseCase
import usecase.SaveForceChangeUserSubscriptionStatusUseCase
import app.util.Logger
import app.study.input.SubscriptionStatus
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import domain.FeatureFlags
import domain.KingdomMigrationStatus
import link.mikan.mikanandroid.data.datasource.remote.firestore.entity.BraviNexInfoFirebaseModel
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.data.model.LearningPurpose
import link.mikan.mikanandroid.ui.viewmodel.BillingViewModel
import featureflag.FeatureFlagsRepository
import user.UserRepository

/**
 * Purchase buttons reach billing through the inherited launchLifetimePurchase and
 * launchToeflPurchase; the rest of the class only reads and overrides stored settings.
 */
class DebugViewModel(
    val context: Context,
    private val saveForceChangeUserSubscriptionStatusUseCase: SaveForceChangeUserSubscriptionStatusUseCase,
    private val saveForceApplyPrirovexTrialUseCase: SaveForceApplyMikanTrialUseCase,
    private val saveForceApplyPrirovexLimitedOfferUseCase: SaveForceApplyMikanLimitedOfferUseCase,
    private val subscriptionRepository: SubscriptionRepository,
    private val userRepository: UserRepository,
    private val featureFlagsRepository: FeatureFlagsRepository,
    private val savedStateHandle: SavedStateHandle,
): BillingViewModel(context) {

    /**
     * A missing or null navigation argument counts as false.
     */
    private val isFromMyPage: Boolean = savedStateHandle.get<Boolean>("isFromMyPage") ?: false

    val appPreferences = AppPreferences.getInstance()
    private val subscriptionStatusEntries = SubscriptionStatus.entries
    /**
     * UNKNOWN__ is filtered out so it is never offered as a choice.
     */
    private val taskStatuses = KingdomMigrationStatus.entries.filterNot { it == KingdomMigrationStatus.UNKNOWN__ }
    private val subscriptionStatusItems = listOf(
        SubscriptionStatus.free,
        SubscriptionStatus.pro_except_books,
        SubscriptionStatus.pro,
        SubscriptionStatus.pro_plus
    )
    /**
     * Fixed set and order of flags shown on the screen; buildFeatureFlagItems pairs each one with
     * its current enabled value.
     */
    private val featureFlagItems = listOf(
        FeatureFlags.Option1,
        FeatureFlags.Option2,
        FeatureFlags.Option3,
        FeatureFlags.Option4,
        FeatureFlags.Option5,
        FeatureFlags.Option6
    )

    /**
     * All initial values are read synchronously at construction. Dark mode comes from the night
     * bits of the current configuration, so toggleDarkMode later changes only this state.
     * currentDate and currentTime are not given here and wait for load.
     */
    private val state = mutableStateOf(
        DebugUiState(
            selectedSubscriptionStatus = appPreferences.getSubscriptionStatus(context),
            selectedBraviNexStatus = appPreferences.getBraviNexStatus(context),
            subscriptionStatusEntries = subscriptionStatusEntries,
            isShowSyunkanHowToLearn = appPreferences.shouldShowSyunkanHowToLearn(context),
            isDarkMode = (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES,
            isKingdom = appPreferences.isKingdom(context),
            isPrirovexTrial = appPreferences.isPrirovexTrial(context),
            isPrirovexLimitedOffer = appPreferences.isLimitedOfferAvailable(context),
            isIgnoreBraviNexStatus = appPreferences.isFeatureDisabled(context),
            featureFlags = buildFeatureFlagItems(),
            selectedLearningPurpose = loadLearningPurpose(),
            isFromMyPage = isFromMyPage,
            taskStatuses = taskStatuses,
            isEnableEmphasizeAnswer = appPreferences.isEnableEmphasizeAnswer(context),
            isEnableForceServerCustomTime = appPreferences.isEnableForceServerTimeCustom(context)
        )
    )

    val uiState: DebugUiState
        get() = state.value

    /**
     * Every mutator goes through here with a full copy of the state, so Compose observers see each
     * change as one new value.
     */
    fun setUiState(newState: DebugUiState) {
        state.value = newState
    }

    /**
     * millis (epoch millis) を、
     * 端末のタイムゾーン ("Asia/Tokyo" など) に変換して処理します。
     */
    private fun parseDateTime(date: String, time: String): Long {
        // Any parse failure falls to the catch. For example, a time of "9:5" does not match
        // "HH:mm", so the current system time is returned instead of an error.
        return try {
            val parsedDate = LocalDate.parse(date, DateTimeFormatter.ofPattern("yyyy-MM-dd"))
            val parsedTime = LocalTime.parse(time, DateTimeFormatter.ofPattern("HH:mm"))
            val dateTime = LocalDateTime.of(parsedDate, parsedTime)

            // システムのデフォルトタイムゾーンを取得
            val systemZoneId = ZoneId.systemDefault()

            // LocalDateTime を ZonedDateTime に変換し、エポックミリ秒を取得
            val zonedDateTime = dateTime.atZone(systemZoneId)
            // The local date-time is read in the device zone. For a time that zone skips, atZone
            // moves it forward by the gap, so the stored millis can differ from what was picked.
            zonedDateTime.toInstant().toEpochMilli()
        } catch (e: Exception) {
            Logger.logException(e) // ログにエラーメッセージを出力
            // Callers cannot tell this fallback from a real result, so a bad string silently saves
            // "now" as the forced server time.
            System.currentTimeMillis() // デフォルト値を返す
        }
    }

    /**
     * This is the inverse of parseDateTime in the same zone, so a round trip keeps the minute and
     * drops the seconds and millis.
     */
    private fun formatMillis(millis: Long, pattern: String): String {
        // エポックミリ秒を Instant に変換
        val instant = Instant.ofEpochMilli(millis)

        // Instant を端末のデフォルトタイムゾーンで ZonedDateTime に変換
        val systemZoneId = ZoneId.systemDefault()
        val dateTime = instant.atZone(systemZoneId).toLocalDateTime()

        // 指定されたパターンで日時をフォーマット
        val formatter = DateTimeFormatter.ofPattern(pattern)
        return dateTime.format(formatter)
    }

    private fun buildFeatureFlagItems(): List<Pair<FeatureFlags, Boolean>> {
        return featureFlagItems.map { featureFlag ->
            featureFlag to featureFlagsRepository.isEnabled(context, featureFlag)
        }
    }

    private fun loadLearningPurpose(): LearningPurpose {
        return appPreferences.getInitialChoicePurpose(context)
    }

    fun toggleDarkMode() {
        setUiState(
            uiState.copy(
                isDarkMode = !uiState.isDarkMode
            )
        )
    }

    /**
     * Only the date part of millis is kept. It is joined with the time already in the state, so
     * picking a date never moves the chosen time of day.
     */
    fun setDate(millis: Long) {
        val formattedDate = formatMillis(millis, "yyyy-MM-dd")
        setUiState(
            uiState.copy(
                currentDate = formattedDate
            )
        )
        // currentTime!! throws if load has not yet filled in the time.
        appPreferences.setForceServerTimeCustom(context, parseDateTime(formattedDate, uiState.currentTime!!))
    }

    fun setEmphasizeAnswer(enabled: Boolean) {
        setUiState(
            uiState.copy(
                isEnableEmphasizeAnswer = enabled
            )
        )
        appPreferences.setEmphasizeAnswer(context, enabled)
    }

    /**
     * The override is saved first, and then the list is rebuilt from the repository. The key match
     * forces the new value into the list even if isEnabled does not yet reflect the override.
     */
    fun setFeatureFlag(featureFlags: FeatureFlags, enabled: Boolean) {
        appPreferences.setForceFeatureFlagsTargetForDebug(context, featureFlags.key, enabled)
        val updatedFeatureFlags = buildFeatureFlagItems().map { (flag, value) ->
            if (flag.key == featureFlags.key) {
                flag to enabled
            } else {
                flag to value
            }
        }
        setUiState(
            uiState.copy(
                featureFlags = updatedFeatureFlags
            )
        )
    }

    fun setForceServerTimeCustomEnabled(enabled: Boolean) {
        setUiState(
            uiState.copy(
                isEnableForceServerCustomTime = enabled
            )
        )
        appPreferences.setForceServerTimeCustomEnabled(context, enabled)
    }

    fun setIgnoreBraviNexStatus(enabled: Boolean) {
        setUiState(
            uiState.copy(
                isIgnoreBraviNexStatus = enabled
            )
        )
        appPreferences.setIgnoreBraviNexStatusForDebug(context, enabled)
    }

    /**
     * The old value is captured before the optimistic update so that it can be restored if the
     * save fails.
     */
    fun changeBraviNexStatus(selectedValue: KingdomMigrationStatus) = viewModelScope.launch {
        val originalStatus = uiState.selectedBraviNexStatus
        setUiState(
            uiState.copy(
                selectedBraviNexStatus = selectedValue
            )
        )

        // The status is sent as the lowercase enum name.
        val result = userRepository.saveBraviNexInfo(
            BraviNexInfoFirebaseModel(
                status = selectedValue.name.lowercase()
            )
        )

        // The local preference changes only after the remote save succeeds, so a failure leaves
        // storage at the old value.
        if (result.isSuccess) {
            appPreferences.setBraviNexStatus(context, selectedValue)
        }

        // On failure the screen goes back to originalStatus, and the failure is logged instead of
        // thrown.
        result.exceptionOrNull()?.let {
            setUiState(
                uiState.copy(
                    selectedBraviNexStatus = originalStatus
                )
            )
            Logger.logError("Failed to update kingdom migration status: $it")
        }
    }

    fun changePrirovexLimitedOffer(enabled: Boolean) = viewModelScope.launch {
        setUiState(
            uiState.copy(
                isPrirovexLimitedOffer = enabled
            )
        )
        saveForceApplyPrirovexLimitedOfferUseCase.save(
            if (enabled) true else false
        )
    }

    /**
     * Turning the trial on shows pro_plus, and turning it off shows free. Only the shown status
     * changes here; the use case receives 300 when enabled and 1 otherwise.
     */
    fun changePrirovexTrial(enabled: Boolean) = viewModelScope.launch {
        val status = if (enabled) {
            SubscriptionStatus.pro_plus
        } else {
            SubscriptionStatus.free
        }
        setUiState(
            uiState.copy(
                selectedSubscriptionStatus = status,
                isPrirovexTrial = enabled
            )
        )
        saveForceApplyPrirovexTrialUseCase.save(if (enabled) 300 else 1)
    }

    /**
     * The screen changes before the use case runs, and nothing reverts it if the save does not
     * take effect.
     */
    fun changeSubscribeStatus(selectedValue: SubscriptionStatus) = viewModelScope.launch {
        setUiState(
            uiState.copy(
                selectedSubscriptionStatus = selectedValue
            )
        )
        saveForceChangeUserSubscriptionStatusUseCase.save(selectedValue)
    }

    fun setShowSyunkanHowToLearnEnabled(enabled: Boolean) {
        setUiState(
            uiState.copy(
                isShowSyunkanHowToLearn = enabled
            )
        )
        appPreferences.setShowSyunkanHowToLearn(context, enabled)
    }

    /**
     * This mirrors setDate: only the hour and minute of millis are kept, and they are joined with
     * the stored date.
     */
    fun setTime(millis: Long) {
        val formattedTime = formatMillis(millis, "HH:mm")
        setUiState(
            uiState.copy(
                currentTime = formattedTime
            )
        )
        // currentDate!! throws if load has not yet filled in the date.
        appPreferences.setForceServerTimeCustom(context, parseDateTime(uiState.currentDate!!, formattedTime))
    }

    /**
     * The stored forced server time is formatted into the date and time strings that setDate and
     * setTime later combine.
     */
    fun load() = viewModelScope.launch {
        val instant = Instant.ofEpochMilli(appPreferences.getForceServerTimeCustom(context))
        val dateTime = instant.atZone(ZoneId.systemDefault()).toLocalDateTime()
        val formattedDate = dateTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
        val formattedTime = dateTime.format(DateTimeFormatter.ofPattern("HH:mm"))

        // The date and time reach the state only inside onSuccess. If restoring purchases fails,
        // currentDate and currentTime stay as they were, and the date and time setters can then
        // throw.
        subscriptionRepository.restorePurchases().onSuccess {
            subscriptionRepository.setSubscriptionState(it)
            setUiState(
                uiState.copy(
                    selectedSubscriptionStatus = it.status,
                    isPrirovexTrial = it.isFreeTrial ?: false,
                    currentDate = formattedDate,
                    currentTime = formattedTime,
                )
            )
        }
    }

    fun purchaseLifetime(activity: Activity) {
        launchLifetimePurchase(activity)
    }

    fun purchaseToefl(activity: Activity) {
        launchToeflPurchase(activity)
    }

    /**
     * Both preference clears run on the IO dispatcher, off the main thread, and nothing in the UI
     * state is updated for them.
     */
    fun resetCampaignScreensShownStatus() = viewModelScope.launch(Dispatchers.IO) {
        appPreferences.clearNewYearCampaignDialogFlag(context)
        appPreferences.clearOneHourTotalReviewDeclaration(context)
    }

    /**
     * The choice is saved right away and is read back by loadLearningPurpose the next time this
     * view model is created.
     */
    fun setLearningPurpose(purpose: LearningPurpose) {
        setUiState(
            uiState.copy(
                selectedLearningPurpose = purpose
            )
        )
        appPreferences.setInitialChoicePurpose(context, purpose)
    }
}
