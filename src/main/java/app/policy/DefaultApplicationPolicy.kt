/*
 * Allows only text copy-paste and annotation copy-paste system integration events. Any other event
 * is refused, and an error is logged naming the event and the runtime class's simple name.
 */
package app.policy

import com.pspdfkit.internal.wn
import com.pspdfkit.utils.PdfLog

public open class DefaultApplicationPolicy : Feature() {

  override fun isEventAllowed(event: Feature.Event): Boolean {
    wn.a(event, "event", null)
    return when (event) {
      Feature.Event.TEXT_COPY_PASTE, Feature.Event.ANNOTATION_COPY_PASTE_SYSTEM_INTEGRATION -> true
      else -> {
        PdfLog.e(TAG, "event %s not included in current policy: %s", event, javaClass.simpleName)
        false
      }
    }
  }

  private companion object {
    private const val TAG = "DefaultApplicationPolicy"
  }
}
