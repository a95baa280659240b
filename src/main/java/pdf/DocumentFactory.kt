/*
 * Turns a PdfDocument into a BaseScreenFragment by casting it to zf_2 and passing it to k8_2.
 */
package pdf

import com.pspdfkit.document.PdfDocument
import com.pspdfkit.internal.k8_2
import com.pspdfkit.internal.wn
import com.pspdfkit.internal.zf_2

object DocumentFactory {
    fun fromDocument(document: PdfDocument?): BaseScreenFragment {
        wn.a(document, "document", null)
        return k8_2((document as zf_2?)!!)
    }
}
