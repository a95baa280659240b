/*
 * Renders one SkillCategory as a padded row holding a theme-tinted 24dp icon, taken from the
 * category's resource id, and its bold name. It also emits a 1dp full-width divider as a sibling
 * of that row, so the divider only sits beneath the row when the caller's layout stacks its
 * children.
 */
package app.reading

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.compose.theme.AppFonts
import app.personalize3.SkillCategory

// Icon and label in one row, with a divider below it.
@Composable
fun drawImageTextItem(modifier: Modifier = Modifier, itemData: SkillCategory = SkillCategory()) {
    // The caller's modifier applies to this Row only, and then gets 16dp horizontal and vertical
    // padding.
    Row(
        modifier = modifier.padding(16.dp, 16.dp),
        Arrangement.Start,
        Alignment.CenterVertically
    ) {
        // A null contentDescription makes accessibility services skip the icon, leaving the text
        // to carry the meaning.
        Icon(
            painter = painterResource(itemData.getTitleResId()),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = AppFonts.localTheme.icon
        )
        // Inside the Row this gives a 2dp horizontal gap between icon and text.
        Spacer(modifier = Modifier.size(2.dp))
        Text(
            text = itemData.name,
            color = AppFonts.localTheme.text,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 24.sp
        )
    }
    // The row's padding and the caller's modifier don't reach the divider, so it spans the
    // parent's full width.
    Divider(
        modifier = Modifier.fillMaxWidth(),
        color = AppFonts.localTheme.divider, thickness = 1.dp
    )
}
