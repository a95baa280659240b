/*
 * Drives the study data screen through one StateFlow of StudyDataUiState. load checks
 * connectivity, picks a banner type from the stored subscription status, then fetches study data
 * in viewModelScope and turns it into an ordered list of StudyState sections. A success replaces
 * the items, clears loading and sends a view-ready log at most once, while a failure is logged and
 * shown as a network error. connectBilling logs a banner click event and disconnectBilling logs a
 * banner impression event, and neither does anything else.
 */
package link.mikan.mikanandroid.ui.study_data

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics.StudyDataEvents
import app.analytics.ViewReadyLogSender
import app.studydata.FetchStudyDataUseCase
import studydata.StudyDataUiModel
import app.teldavo.DailyStudyDataState
import app.teldavo.StudyMetric
import app.teldavo.StudyState
import app.util.ConnectivityHelper as ApiUtil
import app.util.Logger
import app.util.SubscribeReminderPolicy
import billing.SubscriptionManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.data.model.AppPreferences
import link.prirovex.mikanandroid.ui.study_data.StudyDataUiState
import link.mikan.mikanandroid.ui.subscribe.isFree
import link.mikan.mikanandroid.ui.subscribe.isPro
import link.mikan.mikanandroid.ui.subscribe.isProExceptBooks
import link.mikan.mikanandroid.ui.subscribe.isProPlus

class StudyDataViewModel(
    private val studyDataUseCase: FetchStudyDataUseCase,
    private val logRepository: ViewReadyLogSender,
    private val subscriptionRepository: SubscriptionManager,
    private val userManager: AppPreferences
) : ViewModel() {
    /**
     * Only this class writes the state, and the UI reads the read-only uiState. Every change goes
     * through update with copy, so the fields not named are kept.
     */
    private val _uiState = MutableStateFlow(StudyDataUiState())
    val uiState = _uiState.asStateFlow()

    /**
     * Cleared only after a view-ready log send returns, so later successful loads skip the log
     * from then on.
     */
    private var isSubscriptionFirstTask = true
    /**
     * Set at the start of every load call, even an offline one, and -1 until the first load.
     */
    private var loadStartTime = -1L

    fun connectBilling() {
        StudyDataEvents.logStudyDataBannerClick()
    }

    fun disconnectBilling() {
        StudyDataEvents.logStudyDataBannerImpression()
    }

    fun showLoading() {
        _uiState.update { it.copy(isLoading = true) }
    }

    fun load(context: Context) {
        loadStartTime = System.currentTimeMillis()
        // When offline, only the error flag is set and no fetch runs. isLoading is left as it was,
        // so a prior showLoading stays in effect.
        if (!ApiUtil.isConnected(context)) {
            _uiState.update { it.copy(isNetworkError = true) }
            return
        }
        _uiState.update { it.copy(isLoading = true, isNetworkError = false) }

        val subscriptionStatus = userManager.getSubscriptionStatus(context)
        // The first matching branch wins, so the order matters. A business campaign beats every
        // subscription check, and a Pro Plus user still on the trial is not stopped at the Pro
        // Plus branch and falls through to the later checks. The banner is chosen here, before the
        // fetch, so it reflects the status at the moment load was called.
        val tempBanner = when {
            isBusinessCampaign(context) -> StudyDataUiState.BannerType.BUSINESS_CAMPAIGN
            isProPlus(subscriptionStatus) && userManager.isPrirovexTrial(context).not() -> StudyDataUiState.BannerType.NONE
            isProExceptBooks(subscriptionStatus) -> StudyDataUiState.BannerType.NONE
            isPro(subscriptionStatus) -> StudyDataUiState.BannerType.PREMIUM
            userManager.isLimitedOfferAvailable(context) -> StudyDataUiState.BannerType.LIMITED_SALE
            else -> StudyDataUiState.BannerType.LITE
        }
        val bannerType = tempBanner

        viewModelScope.launch {
            val result = studyDataUseCase()
            // On a reload where items are already shown, the update waits 200 ms, while a first
            // load with an empty list updates at once.
            result.onSuccess { studyData ->
                if (_uiState.value.studyDataItems.isNotEmpty()) {
                    delay(200)
                }
                _uiState.update {
                    it.copy(
                        studyDataItems = buildStudyDataItems(studyData),
                        isLoading = false,
                        bannerType = bannerType
                    )
                }
                // The field is read only at this point, so if another load began meanwhile, that
                // later start time is what gets logged.
                sendViewReadyLog(loadStartTime)
            }
            result.onFailure { error ->
                Logger.logError(error)
                // Items from an earlier success are kept, and every failure, whatever its cause,
                // sets isNetworkError.
                _uiState.update { it.copy(isLoading = false, isNetworkError = true) }
            }
        }
    }

    private fun sendViewReadyLog(startTime: Long) {
        if (isSubscriptionFirstTask.not()) return
        viewModelScope.launch {
            logRepository.sendViewReadyLog(
                locationName = "learn_data",
                startTimeMillis = startTime
            )
            isSubscriptionFirstTask = false
        }
    }

    fun isBusinessCampaign(context: Context): Boolean {
        // True only when the billing store reports a free user and the reminder policy says the
        // prompt should show.
        return subscriptionRepository.getBillingStore().isFree() && SubscribeReminderPolicy.shouldShowSubscribePrompt(context)
    }

    /**
     * Always returns four sections in display order: message, bar chart, hours and days, then
     * counts.
     */
    private fun buildStudyDataItems(
        studyData: StudyDataUiModel
    ): List<StudyState> {
        // 複数のデータを１つの画面に表示するリストを作成
        return buildList {
            // ムケオメッセージのビルド
            val mukeoTask = StudyState.MukeoMessage(
                mukeoMessage = studyData.mukeo.message,
                mukeoMessageImage = studyData.mukeo.image
            )
            add(mukeoTask)

            // バーチャートタスクのセットアップ
            val barChartMukeoTask = studyData.barChart.let { barChart ->
                StudyState.StudyDataBarChart(
                    currentStudyStreakDays = barChart.currentStreak,
                    maxStudyStreakDays = barChart.maxStreak,
                    isUpdatingMaxStudyStreakDays = barChart.isUpdatingMaxStreak,
                    weeklyStudyData = barChart.weeklyDays.map { day ->
                        DailyStudyDataState(
                            date = day.date,
                            dayOfWeek = day.dayOfWeek,
                            studiedWordCount = day.studiedWordCount
                        )
                    },
                    targetWordCount = barChart.targetWordCount,
                    yAxisMaximum = barChart.yAxisMaximum,
                    yAxisGranularity = barChart.yAxisGranularity
                )
            }
            // Weekly days map one to one into DailyStudyDataState and keep their order.
            add(barChartMukeoTask)

            // 時間セクションタスクのセットアップ
            val hoursTask = StudyState.StudyHoursAndDays(
                studyDays = StudyMetric.Days(studyData.hours.studyDays),
                studyTimeToday = StudyMetric.ElapsedTime(studyData.hours.studyTimeToday),
                studyTimeTotal = StudyMetric.ElapsedTime(studyData.hours.studyTimeTotal)
            )
            // Study days become a Days metric, and both study times become ElapsedTime metrics.
            add(hoursTask)

            // カウントセクションタスクのセットアップ
            val countTask = StudyState.StudyCount(
                rememberedWordCount = StudyMetric.Count(studyData.count.rememberedWordCount),
                rememberedQuestionCount = StudyMetric.Count(studyData.count.rememberedQuestionCount),
                totalStudiedCount = StudyMetric.Count(
                    count = studyData.count.totalStudiedCount,
                    diffFromYesterday = studyData.count.totalStudiedDiff
                ),
                totalStudiedQuestionCount = StudyMetric.Count(
                    count = studyData.count.totalStudiedQuestionCount,
                    diffFromYesterday = studyData.count.totalStudiedQuestionDiff
                ),
                totalStudiedWordAndQuestionCount = StudyMetric.Count(
                    studyData.count.totalStudiedWordAndQuestionCount
                )
            )
            // Only the two total studied counts pass a diffFromYesterday, and the other three are
            // built from a count alone.
            add(countTask)
        }
        // タスクをbuildし、immutableなリストとして返す
    }
}
