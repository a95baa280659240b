/*
 * Renders a centered, padded column with a bold title, one primary action and a secondary surface
 * below it. The showNotice flag picks the primary action: the notice when true, a full-width Lite
 * upgrade button when false. Both choices call the same onPrimaryClick.
 */
package app.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import link.prirovex.mikanandroid.compose.theme.AppTheme
import app.ui.button.PrirovexUpgradeConvexButton
import app.ui.button.PlanTier

/**
 * Every parameter has a default, so it can be called with no arguments; it then shows the upgrade
 * button and its clicks do nothing.
 */
@Composable
fun drawPanel(showNotice :Boolean = false,onPrimaryClick: () -> Unit = {},onSecondaryClick: () -> Unit = {}){
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 60.dp, top = 32.dp, end = 60.dp, bottom = 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(id = R.string.status_panel_title),
            color = AppTheme.colors.text,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.height(16.dp))
        // Only the element shown changes here. The callback stays the same, so the caller cannot
        // tell from the click whether the notice or the button was tapped.
        if (showNotice) {
            drawPanelNotice(onClick = onPrimaryClick)
        }
        else{
            PrirovexUpgradeConvexButton(
                modifier = Modifier.fillMaxWidth(),
                tier = PlanTier.Lite,
                onClick = onPrimaryClick,
            )
        }
        Spacer(modifier = Modifier.height(16.dp))
        // Drawn in both branches, 16dp below whichever primary element is showing.
        PrirovexConvexSurface(
            onClick=onSecondaryClick,
        )
    }
}
