package share.dialog

import android.content.Context
import android.os.Parcelable
import app.ids2.ResGroupThree
import com.google.auto.value.AutoValue
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.document.sharing.ShareAction
import com.pspdfkit.internal.ao
import com.pspdfkit.internal.rh_2
import com.pspdfkit.internal.wn

/**
 * AutoValue generates the Parcelable implementation, so this class holds only immutable values set
 * through Builder.
 */
@AutoValue
abstract class ShareDialogConfiguration : Parcelable {
    abstract val initialPage: Int
    abstract val dialogTitle: String?
    abstract val pageCount: Int
    abstract val positiveButtonText: String?
    abstract val initialDocumentName: String
    abstract val showDocumentName: Boolean
    abstract val linkOnly: Boolean

    class Builder {
        private var initialPage = 0
        /**
         * These empty defaults are always replaced by either constructor before build.
         */
        private var dialogTitle: String? = ""
        private var pageCount = 0
        private var initialDocumentName: String? = ""
        private var positiveButtonText: String? = ""
        private var showDocumentName: Boolean = false
        private var linkOnly = false

        /** Create a new builder with default values.  */
        constructor(context: Context) {
            wn.a(context, "context")
            // Title and button start with the same default share label; the ellipsis is added only
            // by the share action constructor.
            dialogTitle = rh_2.a(context, ResGroupThree.defaultShareLabel)
            positiveButtonText = rh_2.a(context, ResGroupThree.defaultShareLabel)
            initialPage = 0
            pageCount = 0
            initialDocumentName = ""
            showDocumentName = true
            linkOnly = false
        }

        /** Create a new builder with defaults derived from the share action and document.  */
        constructor(
            context: Context,
            shareAction: ShareAction,
            document: PdfDocument?,
            initialPage: Int
        ) {
            wn.a(context, "context")
            wn.a(shareAction, "shareAction")
            // Both resolvers check linkOnly, which is still false at this point in construction,
            // so these always return the share action based text.
            dialogTitle = resolveDefaultTitle(context, shareAction)
            positiveButtonText = resolveDefaultButtonText(context, shareAction)
            this.initialPage = initialPage
            // The document parameter is nullable but is dereferenced with !!, so a null document
            // throws here; pageCount and the document name are both read from it.
            pageCount = document!!.pageCount
            initialDocumentName = ao.a(context, document)
            showDocumentName = true
            linkOnly = false
        }

        private fun resolveDefaultButtonText(context: Context, shareAction: ShareAction): String {
            if (linkOnly) {
                return rh_2.a(context, ResGroupThree.linkOnlyButtonLabel, null)
            }
            return if (shareAction == ShareAction.VIEW) {
                rh_2.a(context, ResGroupThree.viewLabel, null)
            } else rh_2.a(context, ResGroupThree.defaultShareLabel, null)
        }

        private fun resolveDefaultTitle(context: Context, shareAction: ShareAction): String {
            if (linkOnly) {
                return rh_2.a(context, ResGroupThree.linkOnlyTitle, null)
            }
            return if (shareAction == ShareAction.VIEW) {
                rh_2.a(context, ResGroupThree.viewLabel, null)
            } else {
                // The title gets a trailing ellipsis, so for VIEW it becomes the view label plus
                // "…" while the button keeps the bare label.
                rh_2.a(context, ResGroupThree.defaultShareLabel, null)
            } + "…"
        }

        /**
         * The builder field order differs from the abstract properties; create maps them
         * positionally to the generated class, so the argument order must match it.
         */
        fun build(): ShareDialogConfiguration {
            return create(
                dialogTitle,
                positiveButtonText,
                initialPage,
                pageCount,
                initialDocumentName,
                showDocumentName,
                linkOnly
            )
        }

        /** Sets the initial page for this share action.  */
        fun setInitialPage(initialPage: Int): Builder {
            // No range check is done against pageCount; callers must keep initialPage within the
            // document's pages.
            this.initialPage = initialPage
            return this
        }

        /** Sets the title of the dialog.  */
        fun setDialogTitle(dialogTitle: String?): Builder {
            wn.a(dialogTitle, "dialogTitle", null)
            this.dialogTitle = dialogTitle
            return this
        }

        /** Sets the page count of the document being shared.  */
        fun setPageCount(pageCount: Int): Builder {
            this.pageCount = pageCount
            return this
        }

        /** Sets the document name that should be shown in the dialog.  */
        fun setInitialDocumentName(initialDocumentName: String?): Builder {
            wn.a(initialDocumentName, "initialDocumentName", null)
            this.initialDocumentName = initialDocumentName
            return this
        }

        /**
         * Sets the text of the positive button, replacing the default derived from the
         * [ShareAction] or the link only mode.
         */
        fun setPositiveButtonText(positiveButtonText: String?): Builder {
            wn.a(positiveButtonText, "positiveButtonText", null)
            this.positiveButtonText = positiveButtonText
            return this
        }

        /** Sets whether the dialog should show the document name.  */
        fun setShowDocumentName(showDocumentName: Boolean): Builder {
            this.showDocumentName = showDocumentName
            return this
        }

        /** Sets whether the dialog should operate in link only mode.  */
        fun setLinkOnly(linkOnly: Boolean, context: Context): Builder {
            wn.a(context, "context", null)
            this.linkOnly = linkOnly
            // Enabling link only mode overwrites any title and button text set earlier; call
            // setDialogTitle or setPositiveButtonText afterwards to override them.
            if (linkOnly) {
                dialogTitle = rh_2.a(context, ResGroupThree.linkOnlyTitle, null)
                positiveButtonText = rh_2.a(context, ResGroupThree.linkOnlyButtonLabel, null)
            }
            return this
        }
    }

    companion object {
        internal fun create(
            dialogTitle: String?, positiveButtonText: String?,
            initialPage: Int, pageCount: Int,
            initialDocumentName: String?, showDocumentName: Boolean,
            linkOnly: Boolean
        ): ShareDialogConfiguration {
            return AutoValue_ShareDialogConfiguration(
                initialPage, dialogTitle,
                pageCount, positiveButtonText, initialDocumentName, showDocumentName, linkOnly
            )
        }
    }
}
