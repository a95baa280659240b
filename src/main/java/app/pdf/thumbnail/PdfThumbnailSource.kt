/*
 * Supplies page thumbnails for a PDF shown under a FragmentManager by handing the work to
 * ThumbnailLoader. Each ready page and each cancellation is passed back to the caller's callback.
 */
package app.pdf.thumbnail

import androidx.fragment.app.FragmentManager
import app.pdf.page.PageThumbnail
import com.pspdfkit.internal.wn
import com.pspdfkit.utils.Size
import java.lang.ref.WeakReference

class PdfThumbnailSource @JvmOverloads constructor(
  fragmentManager: FragmentManager,
  private val thumbnailSize: Size,
  annotationTypes: List<AnnotationType>? = null,
  private val withAnnotations: Boolean = false
) : ThumbnailSource {
  init {
    wn.a(fragmentManager, "fragmentManager")
  }

  /**
   * The reference is weak so that this source does not keep the fragment manager alive, and once
   * it is cleared, load only reports cancellation.
   */
  private val fragmentRef = WeakReference(fragmentManager)
  /**
   * A null annotationTypes becomes an empty list, so the loader always receives a list.
   */
  private val annotationTypes = annotationTypes ?: emptyList()

  override fun load(callback: ThumbnailSource.Callback) {
    wn.a(callback, "callback", null)
    val fragmentManager = fragmentRef.get()
    if (fragmentManager == null || fragmentManager.N0()) {
      callback.onCancelled()
    } else {
      ThumbnailLoader.load(fragmentManager, thumbnailSize, annotationTypes, withAnnotations,
        object : ThumbnailLoader.Listener {

          override fun onPageReady(thumbnail: PageThumbnail) {
            callback.onNewPageReady(thumbnail)
          }

          override fun onCancelled() {
            callback.onCancelled()
          }
        })
    }
  }

}
