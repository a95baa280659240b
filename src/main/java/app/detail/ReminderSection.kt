/*
 * Draws a full-screen reminder prompt: a centered image, a title, a description and a full-width
 * button that forwards taps to the caller's onClick. The column scrolls vertically, so the content
 * stays reachable when it is taller than the screen.
 */
package app.detail

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.button.PrirovexConvexButton
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme

/**
 * onClick defaults to a no-op, so callers such as previews can draw the section without handling
 * taps.
 */
@Composable
fun ReminderSection(onClick: () -> Unit = {}) {
    // Modifier order matters: background comes before verticalScroll so it covers the whole
    // screen, while padding comes after it and so scrolls with the content instead of staying
    // fixed.
    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .background(AppTheme.colors.background)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 32.dp, vertical = 48.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A null contentDescription marks the image as decorative, so accessibility services skip
        // it.
        Image(
            painter = painterResource(R.drawable.reminder_image),
            contentDescription = null,
        )
        Spacer(modifier = Modifier.height(24.dp))
        Text(
            text = stringResource(R.string.reminder_title),
            color = AppTheme.colors.textPrimary,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            lineHeight = 28.sp,
        )
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = stringResource(R.string.reminder_description),
            color = AppTheme.colors.textSecondary,
            fontSize = 16.sp,
            textAlign = TextAlign.Center,
        )
        Spacer(modifier = Modifier.height(24.dp))
        // fillMaxWidth fills the width left inside the 32 dp horizontal padding, not the full
        // screen.
        PrirovexConvexButton(
            text = stringResource(R.string.reminder_setting_button),
            onClick = onClick,
            modifier =
                Modifier
                    .fillMaxWidth(),
        )
    }
}
