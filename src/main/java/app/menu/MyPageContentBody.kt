package app.menu

import androidx.compose.runtime.Composable
import mypage2.MyPageUiState
import plan.PlanTier

/**
 * Written from its caller (MyPageFragment): the my page body under the handler names the fragment
 * uses, laid out by [MyPageContent]. Its rows are the school, test and ranking buttons, the menu
 * cells (school exam, settings, announcements, FAQ), the banners and the terms and license links.
 * MyPageContent has no row for the privacy policy or the license detail; its for-school and debug
 * rows have no handler in the fragment.
 */
@Composable
fun MyPageContentBody(
    uiState: MyPageUiState,
    onClickPrefecture: () -> Unit,
    onClickQuiz: () -> Unit,
    onClickTimeRanking: () -> Unit,
    onClickSchoolExamCollect: () -> Unit,
    onClickSettings: () -> Unit,
    onClickAnnouncement: () -> Unit,
    onClickFaq: () -> Unit,
    onClickBanner: (PlanTier) -> Unit,
    onBannerImpression: (PlanTier) -> Unit,
    onClickOpenSourceLicense: () -> Unit,
    onClickOpenSourceLicenseDetail: () -> Unit,
    onClickTerms: () -> Unit,
    onClickPolicy: () -> Unit,
) = MyPageContent(
    uiState = uiState,
    highSchoolClickListener = onClickPrefecture,
    prirovexTestClickListener = onClickQuiz,
    rankingClickListener = onClickTimeRanking,
    forSchoolExamCellClickListener = onClickSchoolExamCollect,
    settingCellClickListener = onClickSettings,
    announcementsClickListener = onClickAnnouncement,
    qaClickListener = onClickFaq,
    carouselItemClickListener = onClickBanner,
    carouselItemImpListener = onBannerImpression,
    termsOfServiceClickListener = onClickTerms,
    licenseClickListener = onClickOpenSourceLicense,
    debugClickListener = {},
    onClickForSchoolLp = {},
)
