/*
 * Reports whether the device is online; all three public checks give the same answer.
 */
package app.util

import android.content.Context
import android.net.ConnectivityManager

/** Whether the device is online now. */
object ConnectivityHelper {
    /**
     * Returns false when the service or the active network is missing.
     */
    @Suppress("DEPRECATION")
    fun isNetworkConnected(context: Context): Boolean =
        context.getSystemService(ConnectivityManager::class.java)?.activeNetworkInfo?.isConnected == true

    fun isNetworkAvailable(context: Context): Boolean = isNetworkConnected(context)

    fun isConnected(context: Context): Boolean = isNetworkConnected(context)
}
