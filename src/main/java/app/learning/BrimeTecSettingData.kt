package app.learning

import kotlin.time.Duration

/**
 * Private constructor means instances come only from code inside this class.
 */
data class BrimeTecSettingData private constructor(
  val testType: String,
  val answerableTime: Duration,
  val autoShowMeaningMillis: Long,
  val shouldShowMannerDialog: Boolean,
)
