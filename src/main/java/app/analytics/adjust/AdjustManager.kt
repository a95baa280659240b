/*
 * Sends Adjust analytics events for finishing onboarding, starting and finishing a study, and
 * buying a subscription. Each method builds an event from a fixed token and asks the repository
 * for the user id. It attaches that id as a callback parameter only when the lookup succeeds, then
 * sends the event in either case. The methods suspend because the id lookup does.
 */
package app.analytics.adjust

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import repository.BraviNexRepository

class AdjustManager(
  private val userRepository: BraviNexRepository,
) {
  suspend fun trackOnboardingFinished() {
    val adjustEvent = AdjustEvent("ADJUST_ONBOARDING_FINISHED_EVENT_TOKEN")
    userRepository
      .getBraviNexId()
      .onSuccess { userId ->
        adjustEvent.addCallbackParameter("firebase_uid", userId)
      }
    Adjust.trackEvent(adjustEvent)
  }

  suspend fun trackStudyFinished() {
    val adjustEvent = AdjustEvent("ADJUST_STUDY_FINISHED_EVENT_TOKEN")
    userRepository
      .getBraviNexId()
      .onSuccess { userId ->
        adjustEvent.addCallbackParameter("firebase_uid", userId)
      }
    Adjust.trackEvent(adjustEvent)
  }

  suspend fun trackStudyStarted() {
    val adjustEvent = AdjustEvent("ADJUST_STUDY_STARTED_EVENT_TOKEN")
    userRepository
      .getBraviNexId()
      .onSuccess { userId ->
        adjustEvent.addCallbackParameter("firebase_uid", userId)
      }
    Adjust.trackEvent(adjustEvent)
  }

  suspend fun trackSubscription(revenue: Double) {
    val adjustEvent = AdjustEvent("ADJUST_SUBSCRIPTION_EVENT_TOKEN")
    // The amount is always tagged as JPY, so callers must pass a yen value.
    adjustEvent.setRevenue(revenue, "JPY")
    userRepository
      .getBraviNexId()
      .onSuccess { userId ->
        adjustEvent.addCallbackParameter("firebase_uid", userId)
      }
    Adjust.trackEvent(adjustEvent)
  }

  companion object
}
