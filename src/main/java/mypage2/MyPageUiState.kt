/*
 * Bundles the values one page displays as read-only properties; the defaults describe the state
 * before data arrives: blank names, no unread items, free status, no banners, idle.
 */
package mypage2

import app.study.input.SubscriptionStatus
import link.mikan.mikanandroid.data.model.HelpShiftMetadataInfo
import plan.PlanTier

data class MyPageUiState(
    val nickName: String = "",
    val schoolName: String = "",
    val unreadAnnouncementCount: Int = 0,
    val subscriptionStatus: SubscriptionStatus = SubscriptionStatus.free,
    val bannerList: List<PlanTier> = listOf(),
    val helpShiftMetadataInfo: HelpShiftMetadataInfo? = null,
    val isLoading: Boolean = false,
    val isError: Boolean = false,
)
