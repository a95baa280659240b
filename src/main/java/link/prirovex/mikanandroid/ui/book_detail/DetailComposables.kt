/*
 * Holds two ready-made composable lambdas for the book detail screen: a label icon image and a
 * bold label text built to fill a button's content slot.
 */
package link.prirovex.mikanandroid.ui.book_detail

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.resources.R

/**
 * for detail of book.
 */
object DetailComposables {
    /**
     * A null contentDescription leaves the icon unannounced by accessibility services.
     */
    val labelComposable: @Composable () -> Unit = {
        Image(painter = painterResource(id = R.drawable.book_detail_label_icon), contentDescription = null)
    }

    /**
     * The RowScope receiver fits the content slot of a Material Button. The 8 dp top and bottom
     * padding is added inside whatever padding the button applies itself.
     */
    val buttonComposable: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.book_detail_button_label),
            modifier = Modifier.padding(top = 8.dp, bottom = 8.dp),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
