/*
 * Draws the convex upgrade button for a plan tier. upgradeColorsFor turns the tier into a set of
 * four colours, and the button hands them to the convex surface; its default label is picked from
 * the same tier. The single-button form fixes the tier to Premium.
 */
package app.ui.button

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme

/** Premium is drawn in gold, Lite in the primary orange. */
@Composable
fun upgradeColorsFor(tier: PlanTier): ConvexButtonColor = when (tier) {
    // Gold fills both the background and the top border, so only the darker bottom border marks
    // the edge.
    PlanTier.Premium -> ConvexButtonColor(
        backgroundColor = AppTheme.colors.invariantGold,
        borderTopColor = AppTheme.colors.invariantGold,
        borderBottomColor = AppTheme.colors.shadowGold,
        textColor = AppTheme.colors.invariantWhite,
    )
    PlanTier.Lite -> colorsFor(ButtonStyle.Primary)
}

/** The large convex button that leads to the plan of [tier]. */
@Composable
fun PrirovexUpgradeConvexButton(
    modifier: Modifier = Modifier,
    tier: PlanTier,
    enabled: Boolean = true,
    text: String = stringResource(
        if (tier == PlanTier.Premium) R.string.ui_upgrade_premium else R.string.ui_upgrade_lite,
    ),
    onClick: () -> Unit = {},
) {
    val colors = upgradeColorsFor(tier)
    PrirovexConvexSurface(
        modifier = modifier,
        backgroundColor = colors.backgroundColor,
        borderTopColor = colors.borderTopColor,
        borderBottomColor = colors.borderBottomColor,
        enabled = enabled,
        onClick = onClick,
    ) {
        // The text colour comes from the same colour set, so it changes with the tier.
        Text(text = text, color = colors.textColor, fontSize = 16.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * Only the modifier and click handler can be set here, so enabled stays true and the label is
 * always the Premium one.
 */
@Composable
fun PrirovexUpgradeSingleButton(modifier: Modifier = Modifier, onClick: () -> Unit = {}) =
    PrirovexUpgradeConvexButton(modifier, PlanTier.Premium, onClick = onClick)
