/*
 * Draws a full-screen check-in entry view with a centered title and icon, a close control and a
 * bottom primary button, all stacked in one Box. The title text depends on the check-in type. The
 * screen reports back only through three callbacks: onAutoStart fires on appearance, the close
 * control calls onSecondaryAction and the button calls onPrimaryAction.
 */
package checkin

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui.button.PrirovexConvexButton as ConvexButton
import app.ui.components.IconTextRow
import app.ui.components.SelectableCard
import app.layout.bottomSheetBackground
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme
import personalize.PersonalizeEvent
import app.personalize3.CheckInType
import app.reading.SettingsItem
import app.reading.ScreenState

/**
 * Every parameter has a default, so a bare call shows NoneCheckIn with no-op callbacks. The
 * caller's modifier goes only to the inner Column, not to the outer Box.
 */
@Composable
fun PersonalizeCheckInEntryScreenContent(
    modifier: Modifier = Modifier,
    checkInType: CheckInType = CheckInType.NoneCheckIn,
    onPrimaryAction: () -> Unit = {},
    onSecondaryAction: () -> Unit = {},
    onAutoStart: () -> Unit = {},
) {
    // Runs once when the screen enters composition
    LaunchedEffect(Unit) {
        // The key never changes, so recomposition never repeats this call, and onAutoStart runs
        // again only if the screen leaves composition and comes back.
        onAutoStart()
    }

    // Only SkillCheckIn gets the start text; UsualCheckIn and every other type, including the
    // default NoneCheckIn, get the finish text.
    val description = when (checkInType) {
        CheckInType.SkillCheckIn -> stringResource(R.string.personalize_start)
        CheckInType.UsualCheckIn -> stringResource(R.string.personalize_finish)
        else -> stringResource(R.string.personalize_finish)
    }

    // This is the top system bar inset in dp; the Box pads by it so its content starts below that
    // bar.
    val topPadding = WindowInsets.systemBars
        .only(WindowInsetsSides.Top)
        .asPaddingValues()
        .calculateTopPadding()

    // Children overlap here: the Column fills the Box, the close card sits at the default
    // top-start corner and the button is pinned bottom-center over the Column. The interop
    // connection passes scroll deltas to an enclosing View-based nested scrolling parent.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .bottomSheetBackground(AppTheme.colors.surface)
            .nestedScroll(rememberNestedScrollInteropConnection())
            .padding(top = topPadding)
    ) {
        Column(
            modifier = modifier
                .fillMaxSize()
                .padding(horizontal = 32.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            SettingsItem(
                title = description,
                height = 80.dp,
                titleSize = 16.dp,
                state = ScreenState.Active,
                textAlign = TextAlign.Center,
            )

            Spacer(modifier = Modifier.height(24.dp))

            // A null content description marks this icon as decorative for accessibility services.
            Image(
                painter = painterResource(R.drawable.ic24_settings),
                contentDescription = null,
            )
        }

        SelectableCard(
            color = AppTheme.colors.surface,
        ) {
            // The icon row carries the only click handler in the card, so a tap on it calls
            // onSecondaryAction.
            IconTextRow(
                iconRes = R.drawable.ic_close,
                tint = AppTheme.colors.iconTint,
                onClick = onSecondaryAction,
            )
        }

        // Bottom: primary action button
        ConvexButton(
            onClick = onPrimaryAction,
            text = stringResource(R.string.personalize_check_in_action),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .align(Alignment.BottomCenter)
        )
    }
}
