/*
 * Draws the bottom purchase block: a bold description line above a full-width, pill-shaped button,
 * with 12dp spacers above and below. The background and description colors come from
 * AppFonts.getLocalTheme(). The button's fill and text colors come from the ButtonColorTheme the
 * caller passes, so the same layout can show different plan colors.
 */
package app.subscription

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.home.model.ButtonColorTheme
import link.prirovex.mikanandroid.compose.theme.AppFonts

@Composable
fun showPurchaseSection(
    description: String,
    buttonText: String,
    buttonClick: () -> Unit,
    subscriptionLandingPageColorType: ButtonColorTheme
) {
    Column(
        modifier = Modifier.fillMaxWidth().background(color = AppFonts.getLocalTheme().purchaseBackgroundColor),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(12.dp))
        Text(
            text = description,
            modifier = Modifier.padding(top = 4.dp, bottom = 8.dp),
            color = AppFonts.getLocalTheme().descriptionTextColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
        // The button spans the full width less 20dp on each side. elevation = null removes the
        // default shadow, and the 32dp corner radius rounds its ends. Clicks go straight to
        // buttonClick with no handling here.
        Button(
            onClick = buttonClick,
            modifier = Modifier.fillMaxWidth().padding(start = 20.dp, end = 20.dp),
            elevation = null,
            shape = RoundedCornerShape(32.dp),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = subscriptionLandingPageColorType.getPurchaseButtonColor(),
                contentColor = subscriptionLandingPageColorType.getPurchaseButtonTextColor()
            )
        ) {
            // No color is passed here, so the label takes the contentColor set in the button
            // colors above.
            Text(
                text = buttonText,
                modifier = Modifier.padding(top = 8.dp, bottom = 8.dp),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        }
        Spacer(modifier = Modifier.height(12.dp))
    }
}
