package app.analytics

/**
 * ログを送信するためのinterfaceです。
 */
interface ViewReadyLogSender {

    /**
     * 描画完了時に送信されるログです。
     */
    suspend fun sendViewReadyLog(
        startTimeMillis: Long,
        locationName: String,
        isOnline: Boolean = true,
        bookId: String? = null,
        chapterIds: List<String>? = null,
    )
}
