/*
 * Measures how long a screen took to become ready and hands that time, with the location and
 * optional book and chapter ids, to a WorkManager one-time job that waits for a network
 * connection.
 */
package app.analytics

import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf
import link.mikan.mikanandroid.worker.SendViewReadyLogDataWorker

class ViewReadyLogSenderImpl(private val workManager: WorkManager) : ViewReadyLogSender {

    private val constraints by lazy {
        Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
    }
    override suspend fun sendViewReadyLog(
        startTimeMillis: Long,
        locationName: String,
        isOnline: Boolean,
        bookId: String?,
        chapterIds: List<String>?,
    ) {
        // Elapsed time is taken at call time, so this must be called right when drawing finishes;
        // for example, a start of 1000 and a now of 1350 gives 350 ms.
        val elapsedViewReadyTime = System.currentTimeMillis() - startTimeMillis

        val workRequestBuilder = OneTimeWorkRequest.Builder(SendViewReadyLogDataWorker::class.java)
            .setConstraints(constraints)//ログ送信にはネットワークが必須なので、オンラインの場合のみ実行するようにする。

        val workRequest = workRequestBuilder
            .setInputData(
                workDataOf(
                    "VIEW_READY_TIME" to elapsedViewReadyTime,
                    "LOCATION_NAME" to locationName,
                    "IS_ONLINE" to isOnline,
                    "BOOK_ID" to bookId,
                    "CHAPTER_IDS" to chapterIds?.toTypedArray(),
                )
            )
            .build()
        // Returns as soon as the request is enqueued; the job runs later, apart from this
        // coroutine.
        val enqueue = workManager
            .enqueue(workRequest).result

        enqueue.addListener(
            {},
            { runnable -> runnable.run() }
        )
    }
}
