/*
 * Renders one tappable row: a leading element, a title that takes all leftover width, and a
 * trailing element chosen by the loading flag and the state value. When loading is false, the
 * trailing slot is always IconContent. When it is true, Idle, Loading and Unknown show a static
 * tinted icon, Loaded shows a progress ring with an icon centered over it, and Canceled and Failed
 * show nothing. A tap reports this row's index to the caller's onClick, so one handler can serve
 * many rows.
 */
package app.book.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import components.IconContent
import components.LeadingContent
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.compose.theme.AppFonts
import model.BookDetailRepository

/**
 * The default onClick is a remembered no-op, so a card built without a handler still gets a lambda
 * that stays the same across recompositions.
 */
@Composable
fun NoticeCard(
    modifier: Modifier = Modifier,
    index: Int = 0,
    title: String = "",
    state: BookDetailRepository = BookDetailRepository.Idle,
    progress: Float = 0f,
    onClick: (Int) -> Unit = remember { { _: Int -> } },
    loading: Boolean = false,
) {
    // The background and click handler come before the padding, so the colored area and the ripple
    // both cover the padded margin, not just the content.
    Box(
        modifier
            .fillMaxWidth()
            .background(AppFonts.localTheme.surface)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(),
                onClick = remember(onClick, index) { { onClick(index) } },
            )
            .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 8.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            LeadingContent()
            Spacer(modifier = Modifier.size(8.dp))
            // The weight of 1 gives the title all width left after the fixed-size elements, so a
            // long title shrinks instead of pushing the trailing icon out of the row.
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                color = AppFonts.localTheme.onSurface,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(modifier = Modifier.size(8.dp))
            // The state is only consulted while loading; otherwise the trailing slot ignores it.
            if (loading) {
                // Canceled and Failed draw nothing here, so the row ends with just the spacer
                // after the title.
                when (state) {
                    is BookDetailRepository.Idle,
                    BookDetailRepository.Loading,
                    BookDetailRepository.Unknown,
                    -> {
                        Icon(painterResource(DrawableIds.stateIcon), null, tint = AppFonts.localTheme.accent)
                    }
                    is BookDetailRepository.Loaded -> {
                        // Progress ring with an icon centered on top of it
                        ConstraintLayout {
                            val (progressRef, iconRef) = createRefs()
                            // The progress value is passed straight through, and Material treats
                            // it as a fraction from 0 to 1, so 0.25 draws a quarter arc on the
                            // track color.
                            CircularProgressIndicator(
                                progress = progress,
                                modifier = Modifier
                                    .constrainAs(progressRef) {
                                        // Linking all four edges to the parent centers the 24dp
                                        // ring inside the layout.
                                        start.linkTo(parent.start)
                                        end.linkTo(parent.end)
                                        top.linkTo(parent.top)
                                        bottom.linkTo(parent.bottom)
                                    }
                                    .size(24.dp),
                                color = AppFonts.localTheme.accent,
                                strokeWidth = 3.dp,
                                backgroundColor = AppFonts.localTheme.progressTrack,
                                strokeCap = StrokeCap.Round,
                            )
                            Icon(
                                painter = painterResource(DrawableIds.progressIcon),
                                contentDescription = null,
                                modifier = Modifier.constrainAs(iconRef) {
                                    // Tying the icon to all four edges of the ring centers it on
                                    // the ring whatever their sizes, and because it is declared
                                    // later it is drawn on top.
                                    start.linkTo(progressRef.start)
                                    end.linkTo(progressRef.end)
                                    top.linkTo(progressRef.top)
                                    bottom.linkTo(progressRef.bottom)
                                },
                                tint = AppFonts.localTheme.accent,
                            )
                        }
                    }
                    is BookDetailRepository.Canceled, BookDetailRepository.Failed -> {}
                }
            } else {
                // IconContent is shown whenever loading is false, whatever the state.
                IconContent()
            }
        }
    }
}
