/*
 * Records one playback; begin and end fields default to Optional.Absent, while audioResourceId and
 * playingDurationMs are required.
 */
package app.study.input

import com.apollographql.apollo3.api.Optional

data class AudioPlayerRecordInput(
  val audioResourceId: String,
  val beginUnixMs: Optional<Long?> = Optional.Absent,
  val begin: Optional<String?> = Optional.Absent,
  val endUnixMs: Optional<Long?> = Optional.Absent,
  val end: Optional<String?> = Optional.Absent,
  val playingDurationMs: Long,
)
