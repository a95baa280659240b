/*
 * Shows the my-page screen as Compose content and turns each tap on it into an activity launch, a
 * custom-tab URL, a contact-support screen or an analytics event. The UI state comes from a
 * fragment-scoped MyPageViewModel. Every time the fragment resumes, it refreshes the
 * activity-scoped book list. When the network is up, it also reloads the view model's data and the
 * host activity's announcements.
 */
package link.mikan.mikanandroid.ui.mypage

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import analytics.EventTracker2
import analytics.UiElement
import analytics.trackCampaignBannerClick
import analytics.trackCampaignBannerImpression
import analytics.trackEvent
import app.menu.MyPageContentBody
import app.util.SupportManager
import app.util.UrlLauncher
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import javax.inject.Inject
import link.mikan.mikanandroid.ResourceIds
import link.mikan.mikanandroid.data.model.HelpShiftMetadataInfo
import link.mikan.mikanandroid.ui.HomeActivity
import link.mikan.mikanandroid.ui.announcement.AnnouncementActivity
import link.mikan.mikanandroid.ui.book_list.HomeBookListViewModel
import link.mikan.mikanandroid.ui.for_school.WebForSchoolExamActivity
import link.mikan.mikanandroid.ui.quiz.QuizWebActivity
import link.mikan.mikanandroid.ui.ranking.RankingActivity
import link.mikan.mikanandroid.ui.setting.SelectPrefectureActivity
import link.mikan.mikanandroid.ui.setting.SettingPreferencesActivity
import link.mikan.mikanandroid.ui.subscribe.SubscribeActivity
import link.prirovex.mikanandroid.ui.mypage.MyPageFragmentBase
import plan.PlanTier
import theme.AppTheme as PrirovexTheme
import util.exhaustive

/**
 * マイページ
 */
class MyPageFragment : MyPageFragmentBase(),
    BottomNavigationView.OnNavigationItemReselectedListener {

    /**
     * Filled in by field injection before any callback runs. It is read only inside the click and
     * impression lambdas, so reading it before injection would throw
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var eventTracker: EventTracker2

    /**
     * Scoped to this fragment, so its state is lost with the fragment, unlike the activity-scoped
     * book list below.
     */
    private val myPageViewModel: MyPageViewModel by viewModels()
    // HomeBookListViewModel は HomeActivity レベルでスコープされている
    private val bookListViewModel: HomeBookListViewModel by activityViewModels()

    /**
     * Opens the support contact screen on the host activity with the metadata carried in the
     * current UI state.
     */
    private fun openItem(metadataInfo: HelpShiftMetadataInfo) {
        SupportManager.showContactUs(requireActivity(), metadataInfo)
    }

    /**
     * Reselecting this tab in the bottom navigation does nothing on purpose. The screen is not
     * scrolled or reloaded.
     */
    override fun onNavigationItemReselected(item: MenuItem) {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // No XML layout is inflated. The whole view is a ComposeView tied to the fragment's
        // context.
        return ComposeView(requireContext()).apply {
            setContent {
                PrirovexTheme {
                    // Collecting the state inside composition recomposes the body on each new
                    // emission. The lambdas below read the latest value when they are tapped.
                    val uiState by myPageViewModel.uiState.collectAsState()
                    MyPageContentBody(
                        uiState = uiState,
                        onClickPrefecture = {
                            if (!myPageViewModel.isNetworkAvailable()) {
                                // The network check comes first. When it fails, the user gets a
                                // long toast and nothing opens. The same guard is used for quiz,
                                // ranking, school exam and FAQ, but not for settings,
                                // announcements, licenses or policy.
                                Toast.makeText(requireContext(), ResourceIds.network_unavailable, Toast.LENGTH_LONG).show()
                            } else {
                                startActivity(SelectPrefectureActivity.createIntent(requireActivity()))
                            }
                        },
                        onClickQuiz = {
                            if (!myPageViewModel.isNetworkAvailable()) {
                                Toast.makeText(requireContext(), ResourceIds.network_unavailable, Toast.LENGTH_LONG).show()
                            } else {
                                startActivity(Intent(requireContext(), QuizWebActivity::class.java))
                            }
                        },
                        onClickTimeRanking = {
                            if (!myPageViewModel.isNetworkAvailable()) {
                                Toast.makeText(requireContext(), ResourceIds.network_unavailable, Toast.LENGTH_LONG).show()
                            } else {
                                startActivity(RankingActivity.createIntent(requireContext()))
                            }
                        },
                        onClickSchoolExamCollect = {
                            if (!myPageViewModel.isNetworkAvailable()) {
                                Toast.makeText(requireContext(), ResourceIds.network_unavailable, Toast.LENGTH_LONG).show()
                            } else {
                                startActivity(Intent(requireContext(), WebForSchoolExamActivity::class.java))
                            }
                        },
                        onClickSettings = {
                            startActivity(Intent(requireContext(), SettingPreferencesActivity::class.java))
                        },
                        onClickAnnouncement = {
                            startActivity(AnnouncementActivity.createIntent(requireContext()))
                        },
                        onClickFaq = {
                            if (!myPageViewModel.isNetworkAvailable()) {
                                Toast.makeText(requireContext(), ResourceIds.network_unavailable, Toast.LENGTH_LONG).show()
                            } else {
                                // The FAQ event is logged before the metadata is checked. If
                                // helpShiftMetadataInfo is null, the tap is recorded but no
                                // support screen opens.
                                eventTracker.trackEvent("open_faq", "other_fragment", null)
                                uiState.helpShiftMetadataInfo?.let { openItem(it) }
                            }
                        },
                        onClickBanner = { type ->
                            eventTracker.trackCampaignBannerClick(type)
                            when (type) {
                                // The click event is logged before routing, so each banner type
                                // counts a click even when the target fails to open. LITE opens
                                // the plain subscribe screen with MENU_BANNER as the source.
                                PlanTier.LITE -> {
                                    startActivity(SubscribeActivity.createIntent(requireContext(), UiElement.MENU_BANNER, null))
                                }
                                PlanTier.BUSINESS_CAMPAIGN -> {
                                    // Same subscribe screen, with the business-campaign flag set.
                                    startActivity(SubscribeActivity.createIntent(requireContext(), UiElement.MENU_BANNER, null, isBusinessCampaign = true))
                                }
                                PlanTier.SUCCESS_EXPERIENCE_PAGE -> {
                                    startActivity(Intent(context, SuccessExperienceActivity::class.java))
                                }
                                // The info-style tiers open a string-resource URL in a custom tab
                                // instead of starting an activity.
                                PlanTier.LITE_INFO -> {
                                    val url = getString(ResourceIds.lite_info_url)
                                    UrlLauncher(url).openInCustomTab(requireActivity())
                                }
                                PlanTier.PREMIUM -> {
                                    // PREMIUM reuses the subscribe screen but sets isFromProPlus.
                                    startActivity(SubscribeActivity.createIntent(requireContext(), UiElement.MENU_BANNER, null, isFromProPlus = true))
                                }
                                PlanTier.PREMIUM_INFO -> {
                                    val url = getString(ResourceIds.premium_info_url)
                                    UrlLauncher(url).openInCustomTab(requireActivity())
                                }
                                PlanTier.HOW_TO_USE -> {
                                    val url = getString(ResourceIds.how_to_use_url)
                                    UrlLauncher(url).openInCustomTab(requireActivity())
                                }
                                PlanTier.PRIROVEX_CLIPS -> {
                                    val url = getString(ResourceIds.prirovex_clips_url)
                                    UrlLauncher(url).openInCustomTab(requireActivity())
                                }
                                PlanTier.COACHING_PR -> {
                                    val url = getString(ResourceIds.coaching_pr_url)
                                    UrlLauncher(url).openInCustomTab(requireActivity())
                                }
                            }.exhaustive
                        },
                        onBannerImpression = { bannerType ->
                            eventTracker.trackCampaignBannerImpression(bannerType)
                        },
                        onClickOpenSourceLicense = {
                            UrlLauncher(getString(ResourceIds.open_source_license_url)).openInCustomTab(requireActivity())
                        },
                        onClickOpenSourceLicenseDetail = {
                            startActivity(Intent(requireContext(), OssLicensesMenuActivity::class.java))
                        },
                        onClickTerms = {},
                        onClickPolicy = {
                            val url = getString(ResourceIds.policy_url)
                            UrlLauncher(url).openInCustomTab(requireActivity())
                        }
                    )
                }
            }
        }
    }

    /**
     * The book list is refreshed on every resume, even offline. The my-page data and announcements
     * are refreshed only when the network is available.
     */
    override fun onResume() {
        super.onResume()
        bookListViewModel.refresh()
        if (myPageViewModel.isNetworkAvailable()) {
            myPageViewModel.loadData()

            // This fragment must be hosted by HomeActivity. Under any other activity, this cast
            // throws ClassCastException on resume.
            val activity = requireActivity() as HomeActivity
            // HomeActivity 側のお知らせを更新
            activity.announcementViewModel.refresh()
        }
    }

    companion object
}
