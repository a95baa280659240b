/*
 * Builds and publishes the state of a my-page screen. A StateFlow starts with placeholder values.
 * loadData then replaces them with the user's name, school, plan, help metadata and a banner list
 * that depends on the plan. loadData runs in viewModelScope, so its coroutine is cancelled along
 * with the ViewModel. It checks connectivity, reads from MyPageRepository, derives the banners
 * through buildMenuItems, and last fetches a count from StudyLogRepository in a separate update.
 * Only the private MutableStateFlow is written; observers read uiState.
 */
package link.mikan.mikanandroid.ui.mypage

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.study.input.SubscriptionStatus
import app.util.ConnectivityHelper
import app.util.Logger
import app.util.SubscribeReminderPolicy
import billing.SubscriptionManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.ResourceIds
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.subscribe.isProExceptBooks
import mypage.MyPageRepository
import mypage2.MyPageUiState
import plan.PlanTier
import repository.StudyLogRepository

class MyPageViewModel(
    private val context: Context,
    private val myPageRepository: MyPageRepository,
    private val subscriptionRepository: SubscriptionManager,
    private val announcementRepository: StudyLogRepository,
) : ViewModel() {

    /**
     * Placeholder state shown until loadData succeeds. Its banner list is a fixed default that
     * buildMenuItems replaces wholesale rather than merging into. The unread count starts at 0 and
     * stays there if the later count request fails.
     */
    private val mutableUiState = MutableStateFlow(
        MyPageUiState(
            nickName = DEFAULT_NICK_NAME,
            schoolName = context.resources.getString(ResourceIds.default_school_name),
            unreadAnnouncementCount = 0,
            subscriptionStatus = subscriptionRepository.getBillingStore(),
            bannerList =
                listOf(
                    PlanTier.BUSINESS_CAMPAIGN,
                    PlanTier.LITE,
                    PlanTier.LITE_INFO,
                    PlanTier.PREMIUM,
                    PlanTier.PREMIUM_INFO,
                    PlanTier.HOW_TO_USE,
                ),
            helpShiftMetadataInfo = null,
        ),
    )
    /**
     * Exposed as the read-only type so callers cannot write state; every change goes through
     * update on mutableUiState.
     */
    val uiState: StateFlow<MyPageUiState> = mutableUiState

    private val appConfig = AppPreferences.getInstance()

    /**
     * Checked fresh on every call rather than cached, so each loadData reflects current
     * connectivity.
     */
    fun isNetworkAvailable(): Boolean = ConnectivityHelper.isNetworkAvailable(context)

    fun loadData() =
        viewModelScope.launch {
            // When offline, isLoading is forced false, isError is set true and nothing is fetched;
            // the earlier name, school and banners stay in place.
            if (!isNetworkAvailable()) {
                mutableUiState.update { it.copy(isLoading = false, isError = true) }
                return@launch
            }

            // Only isLoading changes here, so after an offline error isError stays true during a
            // retry until the update below clears both flags together.
            mutableUiState.update { it.copy(isLoading = true) }
            // The four repository reads run one after another in this coroutine. nickNameResult
            // holds the school name, and planResult holds the subscription status that also drives
            // the banner list.
            val nickName = myPageRepository.getUserName(context)
            val nickNameResult = myPageRepository.getSchoolName(context)
            val planResult = myPageRepository.getPlan(context)
            val helpShiftMetadataResult = myPageRepository.fetchHelpShiftMetadataInfo(context)

            val bannerList = buildMenuItems(planResult)

            // Writes all loaded fields in one copy, so observers never see a new plan paired with
            // an old banner list.
            mutableUiState.update { uiState ->
                uiState.copy(
                    nickName = nickName,
                    schoolName = nickNameResult,
                    subscriptionStatus = planResult,
                    bannerList = bannerList,
                    helpShiftMetadataInfo = helpShiftMetadataResult,
                    isLoading = false,
                    isError = false,
                )
            }

            // Runs after the main update, so the screen can already show the profile while the
            // count is pending. On failure only the message is logged and the previous count
            // remains.
            announcementRepository.getStudyLogCount()
                .onSuccess { unreadCount ->
                    mutableUiState.update { uiState ->
                        uiState.copy(unreadAnnouncementCount = unreadCount)
                    }
                }
                .onFailure {
                    Logger.error(it.localizedMessage)
                }
        }

    /**
     * Every branch ends with the click items (SUCCESS_EXPERIENCE_PAGE, HOW_TO_USE) appended last.
     * For example, a pro plan gives PREMIUM, PRIROVEX_CLIPS, COACHING_PR, LITE_INFO,
     * SUCCESS_EXPERIENCE_PAGE, HOW_TO_USE. Items are shown in list order.
     */
    private fun buildMenuItems(planResult: SubscriptionStatus): MutableList<PlanTier> {
        // Read once per build; it only affects the pro_plus branch.
        val isConnected = subscriptionRepository.isConnected()

        val mutableList = mutableListOf<PlanTier>()

        val subscribeBannerList =
            listOf(
                PlanTier.PRIROVEX_CLIPS,
                PlanTier.COACHING_PR,
            )

        val clickItemList =
            listOf(
                PlanTier.SUCCESS_EXPERIENCE_PAGE,
                // みかんの使い方
                PlanTier.HOW_TO_USE,
            )
        // Worked lists, before the two click items. pro_plus with the prompt and connected gives
        // BUSINESS_CAMPAIGN, PRIROVEX_CLIPS, COACHING_PR, PREMIUM_INFO. pro_plus without the
        // prompt but connected gives LITE, PRIROVEX_CLIPS, COACHING_PR. pro_plus while
        // disconnected gives PRIROVEX_CLIPS, COACHING_PR, PREMIUM_INFO whether or not the prompt
        // applies.
        when (planResult) {
            SubscriptionStatus.pro -> {
                val displayItemList =
                    listOf(
                        PlanTier.PREMIUM,
                    )
                val displayItemList2 =
                    listOf(
                        PlanTier.LITE_INFO,
                    )
                mutableList.addAll(displayItemList + subscribeBannerList + displayItemList2)
            }
            SubscriptionStatus.pro_plus -> {
                if (SubscribeReminderPolicy.shouldShowSubscribePrompt(context)) {
                    if (isConnected) {
                        // キャンペーン対象
                        val displayItemList =
                            listOf(
                                PlanTier.BUSINESS_CAMPAIGN,
                            )
                        val displayItemList2 =
                            listOf(
                                PlanTier.PREMIUM_INFO,
                            )
                        mutableList.addAll(displayItemList + subscribeBannerList + displayItemList2)
                    } else {
                        val displayItemList2 =
                            listOf(
                                PlanTier.PREMIUM_INFO,
                            )
                        mutableList.addAll(subscribeBannerList + displayItemList2)
                    }
                } else {
                    if (isConnected) {
                        val displayItemList =
                            listOf(
                                PlanTier.LITE,
                            )
                        mutableList.addAll(displayItemList + subscribeBannerList)
                    } else {
                        val displayItemList2 =
                            listOf(
                                PlanTier.PREMIUM_INFO,
                            )
                        mutableList.addAll(subscribeBannerList + displayItemList2)
                    }
                }
            }
            else -> {
                // For every other status, when the prompt applies, statuses for which
                // isProExceptBooks is true lead with LITE and the rest with BUSINESS_CAMPAIGN.
                // Without the prompt, all lead with LITE, and each is then followed by
                // PRIROVEX_CLIPS and COACHING_PR.
                if (SubscribeReminderPolicy.shouldShowSubscribePrompt(context)) {
                    if (isProExceptBooks(planResult)) {
                        val displayItemList = listOf(PlanTier.LITE)
                        mutableList.addAll(displayItemList + subscribeBannerList)
                    } else {
                        // キャンペーン対象
                        val displayItemList = listOf(PlanTier.BUSINESS_CAMPAIGN)
                        mutableList.addAll(displayItemList + subscribeBannerList)
                    }
                } else {
                    val displayItemList = listOf(PlanTier.LITE)
                    mutableList.addAll(displayItemList + subscribeBannerList)
                }
            }
        }
        mutableList.addAll(clickItemList)
        return mutableList
    }

    companion object {
        /**
         * Shown as nickName until loadData replaces it, including when the device is offline.
         */
        private const val DEFAULT_NICK_NAME = "No Name"
    }
}
