/*
 * Builds a design-system debug screen as composable lambdas kept in one object, so each lambda is
 * created once and the same instance is passed wherever it is used. Three LazyItemScope items
 * (typography, enabled buttons, disabled buttons) each draw a card whose header title and arrow
 * button flip a remembered visibility flag. That flag drives AnimatedVisibility over the matching
 * content lambda and also sets the arrow's rotation. The flags are separate for each card, so
 * opening one card never opens another.
 */
package link.prirovex.mikanandroid.ui.debug

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.compose.theme.AppTheme
import app.ui.button.ButtonSize
import app.ui.button.ButtonStyle
import app.ui.button.ConvexButton
import app.ui.button.ListItem
import app.ui.button.LoadingSpinner
import components.MikanConvexButton
import app.ui.button.PrirovexUpgradeConvexButton
import app.ui.button.PlanTier

// Shared content lambdas of the design-system debug screen.
object DebugComposables2 {
    /**
     * The icon has no contentDescription, so accessibility services read no label for it. It is
     * tinted with onSurface, the same theme color as the title below, so the two match.
     */
    val navigationIcon: @Composable () -> Unit = {
        Icon(Icons.Default.ArrowBack, contentDescription = null, tint = AppTheme.colors.onSurface)
    }

    /**
     * The title uses the same onSurface color as navigationIcon so the top bar reads as one unit.
     */
    val title: @Composable () -> Unit = {
        Text("デザインシステム", color = AppTheme.colors.onSurface)
    }

    /**
     * The arrow points down when drawn; typographyItem rotates it to 180 degrees while the card is
     * open, so it then points up.
     */
    val typographyExpandIcon: @Composable () -> Unit = {
        Icon(Icons.Default.KeyboardArrowDown, contentDescription = null)
    }

    // Each weight is shown with the default font and with Nunito.
    val typographyContent: @Composable AnimatedVisibilityScope.() -> Unit = {
        Column(Modifier.padding(start = 16.dp, end = 8.dp, bottom = 8.dp)) {
            // This inner Column only groups the rows. Each weight from W200 to W900 gets four
            // lines: a 12sp label and a 32sp price sample in the default family, then the same
            // pair in AppTheme.nunitoFont. Eight weights times four lines gives 32 Text calls.
            Column {
                Text("Normal W200", fontSize = 12.sp, fontWeight = FontWeight.W200)
                Text("¥3,000", fontSize = 32.sp, fontWeight = FontWeight.W200)
                Text("Nunito W200", fontSize = 12.sp, fontWeight = FontWeight.W200, fontFamily = AppTheme.nunitoFont)
                Text("¥3,000", fontSize = 32.sp, fontWeight = FontWeight.W200, fontFamily = AppTheme.nunitoFont)
                Text("Normal W300", fontSize = 12.sp, fontWeight = FontWeight.W300)
                Text("¥3,000", fontSize = 32.sp, fontWeight = FontWeight.W300)
                Text("Nunito W300", fontSize = 12.sp, fontWeight = FontWeight.W300, fontFamily = AppTheme.nunitoFont)
                Text("¥3,000", fontSize = 32.sp, fontWeight = FontWeight.W300, fontFamily = AppTheme.nunitoFont)
                Text("Normal W400", fontSize = 12.sp, fontWeight = FontWeight.W400)
                Text("¥3,000", fontSize = 32.sp, fontWeight = FontWeight.W400)
                Text("Nunito W400", fontSize = 12.sp, fontWeight = FontWeight.W400, fontFamily = AppTheme.nunitoFont)
                Text("¥3,000", fontSize = 32.sp, fontWeight = FontWeight.W400, fontFamily = AppTheme.nunitoFont)
                Text("Normal W500", fontSize = 12.sp, fontWeight = FontWeight.W500)
                Text("¥3,000", fontSize = 32.sp, fontWeight = FontWeight.W500)
                Text("Nunito W500", fontSize = 12.sp, fontWeight = FontWeight.W500, fontFamily = AppTheme.nunitoFont)
                Text("¥3,000", fontSize = 32.sp, fontWeight = FontWeight.W500, fontFamily = AppTheme.nunitoFont)
                Text("Normal W600", fontSize = 12.sp, fontWeight = FontWeight.W600)
                Text("¥3,000", fontSize = 32.sp, fontWeight = FontWeight.W600)
                Text("Nunito W600", fontSize = 12.sp, fontWeight = FontWeight.W600, fontFamily = AppTheme.nunitoFont)
                Text("¥3,000", fontSize = 32.sp, fontWeight = FontWeight.W600, fontFamily = AppTheme.nunitoFont)
                Text("Normal W700", fontSize = 12.sp, fontWeight = FontWeight.W700)
                Text("¥3,000", fontSize = 32.sp, fontWeight = FontWeight.W700)
                Text("Nunito W700", fontSize = 12.sp, fontWeight = FontWeight.W700, fontFamily = AppTheme.nunitoFont)
                Text("¥3,000", fontSize = 32.sp, fontWeight = FontWeight.W700, fontFamily = AppTheme.nunitoFont)
                Text("Normal W800", fontSize = 12.sp, fontWeight = FontWeight.W800)
                Text("¥3,000", fontSize = 32.sp, fontWeight = FontWeight.W800)
                Text("Nunito W800", fontSize = 12.sp, fontWeight = FontWeight.W800, fontFamily = AppTheme.nunitoFont)
                Text("¥3,000", fontSize = 32.sp, fontWeight = FontWeight.W800, fontFamily = AppTheme.nunitoFont)
                Text("Normal W900", fontSize = 12.sp, fontWeight = FontWeight.W900)
                Text("¥3,000", fontSize = 32.sp, fontWeight = FontWeight.W900)
                Text("Nunito W900", fontSize = 12.sp, fontWeight = FontWeight.W900, fontFamily = AppTheme.nunitoFont)
                Text("¥3,000", fontSize = 32.sp, fontWeight = FontWeight.W900, fontFamily = AppTheme.nunitoFont)
            }
        }
    }

    // Collapsible card; tapping the title or the arrow toggles the content.
    val typographyItem: @Composable LazyItemScope.() -> Unit = {
        var visible by remember { mutableStateOf(false) }
        Card(shape = RoundedCornerShape(16.dp)) {
            // The header row and the collapsible content stack vertically inside the card.
            Column(Modifier.fillMaxWidth()) {
                Row(
                    Modifier.fillMaxWidth().padding(16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The title and the arrow share one lambda, so both toggle the same flag and
                    // cannot fall out of step. Writing the delegated state recomposes the item.
                    val toggleVisible = { visible = !visible }
                    Text(
                        "Typography",
                        Modifier.weight(1f).clickable(onClick = toggleVisible),
                        fontSize = 32.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    // The rotation animates between 0 and 180 degrees. Tapping twice quickly
                    // reverses the animation from its current angle. The empty label only affects
                    // how tooling names the animation.
                    val rotation by animateFloatAsState(if (visible) 180f else 0f, label = "")
                    IconButton(
                        onClick = toggleVisible,
                        modifier = Modifier.rotate(rotation),
                        content = typographyExpandIcon,
                    )
                }
                // The spacer sits outside AnimatedVisibility, so a closed card still keeps 8dp of
                // space below its header.
                Spacer(Modifier.height(8.dp))
                // AnimatedVisibility invokes the content with an AnimatedVisibilityScope receiver.
                // That is why every content lambda here is typed with that receiver.
                AnimatedVisibility(visible = visible, content = typographyContent)
            }
        }
    }

    /**
     * These arrow lambdas draw the same unrotated icon as the others. In the items shown, rotation
     * is added by the IconButton modifier that hosts the icon.
     */
    val secondSectionExpandIcon: @Composable () -> Unit = {
        Icon(Icons.Default.KeyboardArrowDown, contentDescription = null)
    }

    val thirdSectionExpandIcon: @Composable () -> Unit = {
        Icon(Icons.Default.KeyboardArrowDown, contentDescription = null)
    }

    val fourthSectionExpandIcon: @Composable () -> Unit = {
        Icon(Icons.Default.KeyboardArrowDown, contentDescription = null)
    }

    val fifthSectionExpandIcon: @Composable () -> Unit = {
        Icon(Icons.Default.KeyboardArrowDown, contentDescription = null)
    }

    val enableButtonsExpandIcon: @Composable () -> Unit = {
        Icon(Icons.Default.KeyboardArrowDown, contentDescription = null)
    }

    /**
     * The samples appear in a fixed order: every style at size L, every style at size S, one list
     * item, a spinner for each size, one convex button, and an upgrade button for each plan tier.
     */
    val enableButtonsContent: @Composable AnimatedVisibilityScope.() -> Unit = {
        Column(Modifier.padding(start = 16.dp, end = 8.dp, bottom = 8.dp)) {
            // Looping over entries means a new ButtonStyle constant shows up here without any
            // edit. With three styles, this loop and the next one add six buttons.
            ButtonStyle.entries.forEach { style ->
                MikanConvexButton(Modifier.padding(16.dp), "ボタンL", style, ButtonSize.L, onClick = {})
            }
            ButtonStyle.entries.forEach { style ->
                MikanConvexButton(Modifier.padding(16.dp), "ボタンS", style, ButtonSize.S, onClick = {})
            }
            ListItem(Modifier.padding(16.dp), "ボタン", "サブテキスト")
            // One spinner is drawn per ButtonSize entry, each with the same drawable from
            // DrawableIds.
            ButtonSize.entries.forEach { size ->
                LoadingSpinner(
                    Modifier.padding(16.dp),
                    size,
                    onClick = {},
                    iconResId = DrawableIds.buttonIcon,
                )
            }
            // This button is drawn once with fixed arguments, not once per enum entry.
            ConvexButton(Modifier.padding(16.dp), 100, "問")
            // One upgrade button is drawn per PlanTier entry. Every onClick in this section is an
            // empty lambda, so tapping a sample does nothing.
            PlanTier.entries.forEach { tier ->
                PrirovexUpgradeConvexButton(Modifier.padding(16.dp), tier, onClick = {})
            }
        }
    }

    /**
     * Same card layout as typographyItem. Here toggleVisible is created before the Card, which
     * behaves the same because it captures the same delegated state.
     */
    val enableButtonsItem: @Composable LazyItemScope.() -> Unit = {
        var visible by remember { mutableStateOf(false) }
        val toggleVisible = { visible = !visible }
        Card(shape = RoundedCornerShape(16.dp)) {
            Column(Modifier.fillMaxWidth()) {
                Row(
                    Modifier.fillMaxWidth().padding(16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        "凸ボタン Enable",
                        Modifier.weight(1f).clickable(onClick = toggleVisible),
                        fontSize = 32.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    // The arrow turns 180 degrees while the enabled-button samples are shown.
                    val rotation by animateFloatAsState(if (visible) 180f else 0f, label = "")
                    IconButton(
                        onClick = toggleVisible,
                        modifier = Modifier.rotate(rotation),
                        content = enableButtonsExpandIcon,
                    )
                }
                Spacer(Modifier.height(8.dp))
                // The samples only enter composition while visible is true; a closed card does not
                // compose them.
                AnimatedVisibility(visible = visible, content = enableButtonsContent)
            }
        }
    }

    val disableButtonsExpandIcon: @Composable () -> Unit = {
        Icon(Icons.Default.KeyboardArrowDown, contentDescription = null)
    }

    /**
     * This mirrors enableButtonsContent in the same order, passing false for each component's
     * enabled state, so the two cards can be compared row by row.
     */
    val disableButtonsContent: @Composable AnimatedVisibilityScope.() -> Unit = {
        Column(Modifier.padding(start = 16.dp, end = 8.dp, bottom = 8.dp)) {
            // The false passed by position here goes into the parameter that follows the size.
            // Changing MikanConvexButton's parameter order would change what it means.
            ButtonStyle.entries.forEach { style ->
                MikanConvexButton(Modifier.padding(16.dp), "ボタンL", style, ButtonSize.L, false, onClick = {})
            }
            ButtonStyle.entries.forEach { style ->
                MikanConvexButton(Modifier.padding(16.dp), "ボタンS", style, ButtonSize.S, false, onClick = {})
            }
            // Unlike the calls around it, the list item's disabled state is passed by name.
            ListItem(Modifier.padding(16.dp), "ボタン", "サブテキスト", enabled = false)
            // These arguments are all positional (enabled flag, click handler, icon), unlike the
            // named onClick and iconResId in the enabled section, so this call depends on
            // LoadingSpinner's parameter order.
            ButtonSize.entries.forEach { size ->
                LoadingSpinner(Modifier.padding(16.dp), size, false, {}, DrawableIds.buttonIcon)
            }
            // The trailing false disables the single convex button, which otherwise gets the same
            // arguments as in the enabled section.
            ConvexButton(Modifier.padding(16.dp), 100, "問", false)
            // One disabled upgrade button is drawn per PlanTier entry.
            PlanTier.entries.forEach { tier ->
                PrirovexUpgradeConvexButton(Modifier.padding(16.dp), tier, false, onClick = {})
            }
        }
    }

    /**
     * This item has its own remembered flag, so it opens and closes independently of the other two
     * cards. The flag starts false, so the card first appears closed.
     */
    val disableButtonsItem: @Composable LazyItemScope.() -> Unit = {
        var visible by remember { mutableStateOf(false) }
        val toggleVisible = { visible = !visible }
        Card(shape = RoundedCornerShape(16.dp)) {
            Column(Modifier.fillMaxWidth()) {
                Row(
                    Modifier.fillMaxWidth().padding(16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        "凸ボタン Disable",
                        Modifier.weight(1f).clickable(onClick = toggleVisible),
                        fontSize = 32.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    // The arrow animates to 180 degrees while the disabled samples are open.
                    val rotation by animateFloatAsState(if (visible) 180f else 0f, label = "")
                    IconButton(
                        onClick = toggleVisible,
                        modifier = Modifier.rotate(rotation),
                        content = disableButtonsExpandIcon,
                    )
                }
                // The spacer is present whether or not the card is open.
                Spacer(Modifier.height(8.dp))
                // The disabled samples leave composition when the card closes, and they animate in
                // again on the next open.
                AnimatedVisibility(visible = visible, content = disableButtonsContent)
            }
        }
    }
}
