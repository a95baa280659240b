/*
 * Logs clicks and impressions of the seasonal campaign banner on the study data screen, with a
 * fixed location and target and no data map.
 */
package analytics

object StudyDataEvents {
    fun logStudyDataBannerClick() {
        EventTracker.track(
            EventAction.CLICK,
            location = "study_data",
            target = "study_data_seasonal_campaign_banner"
        )
    }

    fun logStudyDataBannerImpression() {
        EventTracker.track(
            EventAction.IMPRESSION,
            location = "study_data",
            target = "study_data_seasonal_campaign_banner"
        )
    }
}
