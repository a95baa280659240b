package app.util2

import android.webkit.WebView

/**
 * WebView の UserAgent にアプリの識別情報を付加する。
 * `vocab-android/` を含むトークンが既に含まれている場合はスキップ (多重 append 防止)。
 */
fun WebView.appendAppUserAgent() {
    // The check and append are not atomic; calling this concurrently on one WebView could append
    // twice.
    val current = settings.userAgentString
    // Matching the prefix without a version also skips the append when another version's token is
    // present.
    if (!current.contains("vocab-android/")) {
        settings.userAgentString = current + " vocab-android/7.21.0"
    }
}
