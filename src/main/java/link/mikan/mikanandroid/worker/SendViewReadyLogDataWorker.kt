package link.mikan.mikanandroid.worker

import analytics.EventAction
import analytics.EventTracker2
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

/**
 * Sends the view-ready log queued by ViewReadyLogSenderImpl: the input data it was given becomes
 * one VIEW_READY event of the app's event tracker. Made by the app's WorkerFactory (AppComponent).
 */
class SendViewReadyLogDataWorker(
    context: Context,
    params: WorkerParameters,
    private val eventTracker: EventTracker2,
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        val location = inputData.getString("LOCATION_NAME") ?: return Result.failure()
        eventTracker.record(
            EventAction.VIEW_READY,
            data = mapOf(
                "view_ready_time" to inputData.getLong("VIEW_READY_TIME", 0L),
                "is_online" to inputData.getBoolean("IS_ONLINE", true),
                "book_id" to inputData.getString("BOOK_ID"),
                "chapter_ids" to inputData.getStringArray("CHAPTER_IDS")?.toList(),
            ),
            location = location,
        )
        return Result.success()
    }
}
