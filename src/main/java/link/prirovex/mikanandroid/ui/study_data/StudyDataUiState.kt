/*
 * Holds the study-data screen's items, loading and error flags and banner choice; with every
 * default left in place the screen shows no items and no banner.
 */
package link.prirovex.mikanandroid.ui.study_data

import app.teldavo.StudyState

data class StudyDataUiState(
    val studyDataItems: List<StudyState> = emptyList(),
    val isLoading: Boolean = false,
    val isNetworkError: Boolean = false,
    val bannerType: BannerType = BannerType.NONE,
) {
    enum class BannerType {
        NONE, LIMITED_SALE, LITE, PREMIUM, BUSINESS_CAMPAIGN;

        val isForPremium get() = this == PREMIUM || this == BUSINESS_CAMPAIGN
    }
}
