/*
 * Draws the clear button in the search field's trailing slot. An instance is built on each
 * composition of the slot from the current keyword, the clear callback and the focus flag shared
 * with SearchTopAppBar, and drawSearchIcon is then called right away.
 */
package app.preview

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.TextFieldValue
import link.prirovex.mikanandroid.R

/**
 * @language ja
 * 入力クリア用アイコンの表示を担当します。
 */
internal class SearchIconContent(
    private val keyword: TextFieldValue,
    private val onClick: () -> Unit,
    private val hasFocus: MutableState<Boolean>,
) {
    @Composable
    fun drawSearchIcon() {
        // Both conditions must hold. Focused with "abc" shows the icon, while unfocused, or
        // focused with blank text, draws nothing and leaves the slot empty.
        if (hasFocus.value && keyword.text.isNotBlank()) {
            val painter: Painter =
                painterResource(R.drawable.ic_clear)
            // Clipping to a circle before clickable makes the ripple round. Tapping only calls
            // onClick, and clearing the text is left to the caller.
            Image(
                painter = painter,
                contentDescription = null,
                modifier =
                    Modifier
                        .clip(shape = CircleShape)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = ripple(),
                            onClick = onClick,
                        ),
            )
        }
    }
}
