/*
 * Pairs an ebook resource with its download status, which can be reassigned in place, and its
 * download progress.
 */
package link.prirovex.mikanandroid.ui.book_detail

import app.home.model.EBookResource
import download.DownloadStatus

data class EbookUiData(
    val eBookResource: EBookResource,
    var downloadStatus: DownloadStatus = DownloadStatus.Default,
    val eBookDownloadProgress: Float = 0.0f,
)
