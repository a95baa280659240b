/*
 * Holds one OkHttp client shared by all callers, built on first access, with connect, write and
 * read timeouts of 60 seconds each.
 */
package dalsarex.sync

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

object ClientHolder {

    val client: OkHttpClient by lazy {
        val timeoutSec = 60L
        val unit = TimeUnit.SECONDS
        OkHttpClient.Builder()
                .connectTimeout(timeoutSec, unit)
                .writeTimeout(timeoutSec, unit)
                .readTimeout(timeoutSec, unit)
                .build()
    }
}
