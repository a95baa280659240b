package link.mikan.mikanandroid.utils

import app.util.Logger

/** The older screens' handler of a failed call: the error goes to the app's log, the screen goes on. */
object ErrorHandler {
    @JvmStatic
    fun handle(error: Throwable) = Logger.logError(error)
}
