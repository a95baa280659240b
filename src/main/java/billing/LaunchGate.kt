/*
 * Declares hooks to record a launch and to decide, from counts and a flag, whether launching is
 * allowed.
 */
package billing

import android.content.Context

interface LaunchGate {

    fun onLaunch(context: Context)

    fun canLaunch(
        context: Context,
        launchCount: Int,
        maxLaunchCount: Int,
        canLaunch: Boolean
    ): Boolean
}
