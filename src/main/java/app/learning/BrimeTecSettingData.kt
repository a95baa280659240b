package app.learning

import kotlin.time.Duration

/**
 * The card learning's settings, as BrimeTecStateProviderImpl reads them.
 */
data class BrimeTecSettingData(
  val testType: String,
  val answerableTime: Duration,
  val autoShowMeaningMillis: Long,
  val shouldShowMannerDialog: Boolean,
)
