/*
 * Provides the close icon composable that the ebook dialog uses as its top-left button content.
 */
package link.prirovex.mikanandroid.ui.book_detail

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import app.resources.R

object FooterComposables {
    val footerIconComposable: @Composable () -> Unit = {
        Image(painter = painterResource(id = R.drawable.ic_dialog_close), contentDescription = null)
    }
}
