package Fc

import kotlinx.coroutines.delay
import kotlin.coroutines.cancellation.CancellationException

/**
 * Written from its callers (the my words book's add-word view model): runs a request again after a
 * failure or a null answer (the callers' blocks give null while offline), a few times with a short
 * pause, and hands back the last outcome as a Result.
 */
object RetryHelper {
    suspend fun <T> retry(times: Int = 3, pauseMillis: Long = 500, block: suspend () -> T): Result<T> {
        var result: Result<T> = Result.failure(IllegalStateException("not run"))
        repeat(times) { attempt ->
            if (attempt > 0) delay(pauseMillis)
            result = try {
                Result.success(block())
            } catch (cancellation: CancellationException) {
                throw cancellation
            } catch (error: Throwable) {
                Result.failure(error)
            }
            if (result.getOrNull() != null) return result
        }
        return result
    }
}
