/*
 * Draws a result banner in which a centered row is laid over a background image stretched to a
 * 2.83:1 box. The row shows a title, the large correct count with the question-count text beside
 * it, and the result message to the right. All values come from the caller; nothing here computes
 * the score.
 */
package link.mikan.mikanandroid.ui.toeic

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.mikan.mikanandroid.DrawableIds
import link.mikan.mikanandroid.ResourceIds
import link.mikan.mikanandroid.compose.theme.AccentColor
import link.mikan.mikanandroid.compose.theme.SecondaryColor

/**
 * Result card display
 * Shows the correct answer count, total questions, and result message over a background image
 */
@Composable
fun ResultCard(
    correctCount: Int,
    questionCount: Int,
    resultMessage: String,
    modifier: Modifier
) {
    // The caller's modifier is applied first, then fillMaxWidth, so the card spans whatever width
    // it is given.
    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        // FillBounds stretches the drawable to the 2.83 aspect box without cropping, and the null
        // content description keeps the background out of accessibility announcements.
        Image(
            painter = painterResource(id = DrawableIds.resultCardBackground),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(8.dp))
                .aspectRatio(2.83f),
            contentScale = ContentScale.FillBounds
        )
        // The row is drawn after the image, so it sits on top of it, centered vertically within
        // the box.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Spacer(modifier = Modifier.width(12.dp))
            Column {
                Text(
                    text = stringResource(id = ResourceIds.resultCardTitle),
                    color = AccentColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Black
                )
                // Bottom alignment lines up the bottom of the 24sp question-count text with the
                // bottom of the 46sp count.
                Row(horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Bottom) {
                    // Indents the count 16dp past the start of the title.
                    Spacer(modifier = Modifier.width(16.dp))
                    Text(
                        text = correctCount.toString(),
                        color = AccentColor,
                        fontSize = 46.sp,
                        fontWeight = FontWeight.Black
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    Column {
                        // questionCount is passed as the resource's format argument.
                        Text(text = stringResource(id = ResourceIds.questionCountFormat, questionCount),
                            fontSize = 24.sp,
                            fontWeight = FontWeight.Black
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                    }
                }
            }
            // As the last child of the row, fillMaxWidth takes only the width left after the
            // spacer and the score column, and the message wraps within that width.
            Text(text = resultMessage,
                fontSize = 14.sp,
                fontWeight = FontWeight.Black,
                color = SecondaryColor,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 12.dp, end = 16.dp)
            )
        }
    }
}
