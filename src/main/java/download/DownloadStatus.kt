package download

/**
 * Download state of a book's ebook chapter; written from its callers (EbookUiData's default,
 * WordBookDetailFragment's chapter tap handling).
 */
sealed class DownloadStatus {
    object Default : DownloadStatus()
    object NotDownloaded : DownloadStatus()
    object Downloading : DownloadStatus()
    object Canceling : DownloadStatus()
    object Failed : DownloadStatus()
    object Downloaded : DownloadStatus()
    object Cached : DownloadStatus()
}
