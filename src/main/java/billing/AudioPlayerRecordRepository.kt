/*
 * Suspending contract for saving one audio playback span and its duration.
 */
package billing

import java.util.Date

interface AudioPlayerRecordRepository {
    suspend fun save(
        audioResourceId: String,
        begin: Date,
        end: Date,
        playingDurationMs: Long,
    )
}
