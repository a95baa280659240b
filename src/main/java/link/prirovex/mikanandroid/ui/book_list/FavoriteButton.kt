/*
 * Draws the sheet's content: a surface-coloured column with a drag-handle bar, a 20dp gap, then a
 * full-width text button. The composable holds no state. The caller passes isFavorite in and gets
 * taps back through onToggleFavorite, and any change shows only when the caller composes it again
 * with a new value.
 */
package link.prirovex.mikanandroid.ui.book_list

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppFonts
import link.prirovex.mikanandroid.compose.theme.dragHandleColor

@Composable
internal fun FavoriteButton(
    isFavorite: Boolean,
    onToggleFavorite: () -> Unit,
) {
    // Only the top corners are rounded. The background comes before the padding in the chain, so
    // the 8dp top and 32dp bottom padding are filled with the surface colour too.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                AppFonts.theme.surface,
                RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp)
            )
            .padding(top = 8.dp, bottom = 32.dp)
    ) {
        // Drag handle
        Box(
            modifier = Modifier
                .size(width = 32.dp, height = 4.dp)
                .background(dragHandleColor(), RoundedCornerShape(2.dp))
                .align(Alignment.CenterHorizontally)
        )

        Spacer(modifier = Modifier.height(20.dp))

        // The click goes straight to onToggleFavorite with no local debounce or state. Because
        // padding follows fillMaxWidth, the 16dp margin shrinks the button inside the full width.
        TextButton(
            onClick = onToggleFavorite,
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
            ) {
                // contentDescription is null, so screen readers skip the icon and rely on the Text
                // beside it. That Text is picked from the same flag, so the two always agree.
                Icon(
                    painter = painterResource(
                        if (isFavorite) {
                            // isFavorite true picks favoriteIcon and favoriteLabel, and false
                            // picks notFavoriteIcon and notFavoriteLabel.
                            DrawableIds.favoriteIcon
                        } else {
                            DrawableIds.notFavoriteIcon
                        }
                    ),
                    contentDescription = null,
                    modifier = Modifier.padding(end = 8.dp, top = 4.dp),
                    tint = AppFonts.theme.onSurface
                )
                Text(
                    text = if (isFavorite) {
                        stringResource(ResourceIds.favoriteLabel)
                    } else {
                        stringResource(ResourceIds.notFavoriteLabel)
                    },
                    color = AppFonts.theme.onSurface,
                    fontSize = 18.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
