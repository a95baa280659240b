package app.resources2

import link.mikan.mikanandroid.R

/** String ids the retry/help error content reads under these names (written from its caller). */
object IconResources2 {
    @JvmField val errorTitle: Int = R.string.error_title
    @JvmField val errorMessage: Int = R.string.error_message
}
