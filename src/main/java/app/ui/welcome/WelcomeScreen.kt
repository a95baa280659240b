/*
 * Builds a full-screen welcome layout with Jetpack Compose: a round tappable header icon at the
 * top, then a block centred in the remaining height. That block holds a title, a subtitle, a
 * rounded card of three icon-and-label rows with an illustration stacked over the card's upper
 * edge, and a pill-shaped login button. The screen keeps no state of its own. Its only outputs are
 * the two callbacks: the header icon calls onStart and the button calls onLogin. Both default to
 * empty lambdas, so taps do nothing unless the caller passes handlers.
 */
package app.ui.welcome

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.cardBackground
import link.prirovex.mikanandroid.compose.theme.loginButtonBackground
import link.prirovex.mikanandroid.compose.theme.loginButtonTextColor
import link.prirovex.mikanandroid.compose.theme.screenBackground
import link.prirovex.mikanandroid.compose.theme.subtitleTextColor
import link.prirovex.mikanandroid.compose.theme.titleTextColor
import shared.SharedDrawableIds

@Composable
fun welcomeScreen(
    onStart: () -> Unit = {},
    onLogin: () -> Unit = {},
) {
    // Local helper for one feature row: icon, an 8dp gap, then the label, vertically centred
    // across the full width; the icon's null content description leaves only the label for screen
    // readers.
    @Composable
    fun labeledIcon(@DrawableRes icon: Int, label: String) = Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(painter = painterResource(icon), contentDescription = null)
        Spacer(modifier = Modifier.size(8.dp))
        Text(text = label)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(screenBackground),
    ) {
        Box(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 8.dp),
        ) {
            // Modifier order matters here: clip comes before clickable so the ripple is circular,
            // and the 9dp padding after clickable is inside the touch area, so the 18dp image gets
            // a 9 + 18 + 9 = 36dp circular target.
            Image(
                painter = painterResource(DrawableIds.headerIcon),
                contentDescription = null,
                modifier = Modifier
                    .clip(CircleShape)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(),
                        onClick = onStart,
                    )
                    .padding(9.dp)
                    .size(18.dp),
            )
        }
        // weight(1f) gives this column all the height left below the header box, and
        // Arrangement.Center centres its content vertically within that space.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(id = ResourceIds.welcomeTitle),
                color = titleTextColor,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(modifier = Modifier.size(8.dp))
            Text(
                text = stringResource(id = ResourceIds.welcomeSubtitle),
                color = subtitleTextColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
            )
            Spacer(modifier = Modifier.size(40.dp))
            // Box stacks its children in order, so the illustration box declared after the card is
            // drawn on top of it; both start at the Box's top edge.
            Box(
                modifier = Modifier.fillMaxWidth(),
            ) {
                // The first 38dp top padding lies outside the clip and background, leaving a
                // transparent band where the illustration sits; the inner 36dp top padding keeps
                // the first row clear of the part of the illustration that extends into the card.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 38.dp)
                        .clip(RoundedCornerShape(20.dp))
                        .background(cardBackground)
                        .padding(start = 32.dp, top = 36.dp, end = 32.dp, bottom = 32.dp),
                ) {
                    // Three rows separated by 16dp spacers; each label and icon comes from
                    // imported resource ids.
                    labeledIcon(DrawableIds.firstFeatureIcon, stringResource(id = ResourceIds.firstFeatureLabel))
                    Spacer(modifier = Modifier.size(16.dp))
                    labeledIcon(DrawableIds.secondFeatureIcon, stringResource(id = ResourceIds.secondFeatureLabel))
                    Spacer(modifier = Modifier.size(16.dp))
                    labeledIcon(DrawableIds.thirdFeatureIcon, stringResource(id = ResourceIds.thirdFeatureLabel))
                }
                // Illustration overlapping the top edge of the card
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.Center,
                ) {
                    // sizeIn caps the illustration at 78dp wide while letting it shrink to its
                    // intrinsic size; it is centred horizontally by the surrounding box.
                    Image(
                        painter = painterResource(SharedDrawableIds.welcomeIllustration),
                        contentDescription = null,
                        modifier = Modifier.sizeIn(maxWidth = 78.dp),
                    )
                }
            }
            Spacer(modifier = Modifier.size(56.dp))
            // As with the header icon, clip precedes clickable so the ripple follows the 40dp
            // rounded corners. Padding comes before requiredWidth, so 240dp is the inner width and
            // the button measures 240 + 2 × 16 = 272dp across regardless of the width offered by
            // the parent.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(40.dp))
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(),
                        onClick = onLogin,
                    )
                    .background(loginButtonBackground)
                    .padding(16.dp)
                    .requiredWidth(240.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = stringResource(id = ResourceIds.loginButtonLabel),
                    color = loginButtonTextColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}
