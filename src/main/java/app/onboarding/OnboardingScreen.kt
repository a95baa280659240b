/*
 * Lays out one scrollable onboarding column: a welcome title and subtitle, a row of recommended
 * book covers, a pill-shaped next button and an information card. Apart from scroll and
 * interaction sources it keeps no state, and what it shows comes from OnboardingUiState and
 * resources. User actions leave only through two callbacks: a cover tap reports the book's id and
 * whether it is a Book.GeneratedBook, and the pill reports a plain click. Both callbacks default
 * to no-ops, so a caller can pass just a state.
 */
package app.onboarding

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import app.content.Book
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.textPrimary
import link.prirovex.mikanandroid.compose.theme.textSecondary
import link.prirovex.mikanandroid.compose.theme.surfaceColor
import link.prirovex.mikanandroid.compose.theme.cardColor
import link.mikan.mikanandroid.ui.onboarding.OnboardingUiState

@Composable
fun OnboardingContent(
    uiState: OnboardingUiState,
    onRecommendBookClick: (String, Boolean) -> Unit = { _, _ -> },
    onNextClick: () -> Unit = {},
) {
    // Padding comes before verticalScroll, so the 20 dp side insets stay fixed while the content
    // inside them scrolls.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 20.dp)
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            stringResource(link.prirovex.mikanandroid.ResourceIds.onboardingWelcomeTitle),
            fontSize = 24.sp,
            color = textPrimary(),
            fontWeight = FontWeight.Bold,
        )

        Spacer(Modifier.size(20.dp))

        Text(
            stringResource(link.prirovex.mikanandroid.ResourceIds.onboardingWelcomeSubtitle),
            fontSize = 16.sp,
            color = textSecondary(),
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center,
        )

        Spacer(Modifier.size(36.dp))

        // The recommended books are only shown when there are more than two of them
        if (uiState.recommendBooks.size > 2) {
            Row(
                modifier = Modifier.fillMaxWidth(),
            ) {
                // Each cover has weight 1f, so the covers split the width left after the fixed 13
                // dp gaps. For example, three books in a 320 dp row get (320 − 2×13) / 3 = 98 dp
                // each. aspectRatio 0.6315789 then makes each cover's height its width divided by
                // that ratio, about 155 dp for 98 dp.
                uiState.recommendBooks.forEachIndexed { index, book ->
                    Image(
                        painter = rememberAsyncImagePainter(
                            ImageRequest.Builder(
                                LocalContext.current,
                            )
                                .data(book.imageUrl)
                                .scale(coil.size.Scale.FILL)
                                .build(),
                        ),
                        contentDescription = null,
                        modifier = Modifier
                            .weight(1f)
                            .aspectRatio(0.6315789f)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = ripple(),
                            ) {
                                // The flag is true only for a Book.GeneratedBook, so the caller
                                // can tell that kind apart without receiving the Book itself.
                                onRecommendBookClick(book.id, book is Book.GeneratedBook)
                            },
                    )
                    // Gaps go only between covers and never after the last one, so n covers get n
                    // − 1 spacers.
                    if (index < uiState.recommendBooks.lastIndex) {
                        Spacer(Modifier.size(13.dp))
                    }
                }
            }
        }
        Spacer(Modifier.size(24.dp))
        // Modifier order matters here. Clip comes before clickable so the ripple stays inside the
        // 40 dp rounded shape. Background follows clip so it is drawn rounded. Padding comes last,
        // so the 16 dp lies inside the tappable, coloured area.
        Row(
            modifier = Modifier
                .clip(RoundedCornerShape(40.dp))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(),
                    onClick = onNextClick,
                )
                .background(surfaceColor())
                .padding(16.dp),
        ) {
            Image(
                painter = painterResource(DrawableIds.nextButtonIcon),
                contentDescription = null,
            )
            Spacer(Modifier.size(4.dp))
            Text(
                stringResource(link.prirovex.mikanandroid.ResourceIds.onboardingSectionLabel),
                fontSize = 14.sp,
                color = textPrimary(),
                fontWeight = FontWeight.Bold,
            )
        }
        Spacer(Modifier.size(40.dp))

        // This card has no click handler, unlike the pill above.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(8.dp))
                .background(cardColor())
                .padding(horizontal = 12.dp, vertical = 10.dp),
        ) {
            // Weight 1f lets the text column take whatever width the fixed 72 dp image leaves, so
            // long text wraps instead of pushing the image out.
            Column(
                modifier = Modifier.weight(1f),
            ) {
                Text(
                    stringResource(link.prirovex.mikanandroid.ResourceIds.onboardingFooterTitle),
                    fontSize = 16.sp,
                    color = textPrimary(),
                    fontWeight = FontWeight.Bold,
                    lineHeight = 24.sp,
                )
                Spacer(Modifier.size(4.dp))
                Text(
                    stringResource(link.prirovex.mikanandroid.ResourceIds.onboardingFooterSubtitle),
                    fontSize = 14.sp,
                    color = textSecondary(),
                    fontWeight = FontWeight.Normal,
                )
            }

            Image(
                painter = painterResource(DrawableIds.cardImage),
                contentDescription = null,
                modifier = Modifier
                    .size(72.dp),
            )
        }
        // Adds 120 dp of blank space below the card at the end of the scroll.
        Spacer(Modifier.size(120.dp))
    }
}
