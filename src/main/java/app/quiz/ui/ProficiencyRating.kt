/*
 * Draws one row with a proficiency label followed by the same icon repeated, with the first rating
 * copies given the active tint and the rest given the inactive one, for three in total.
 */
package app.quiz.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.ui.unit.dpToSp
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppFonts

/**
 * Negative repeat counts run zero times, so rating 5 draws five active icons and no dimmed ones,
 * and rating -1 draws none active and four dimmed.
 */
@Composable
fun ProficiencyRating(rating: Int = 3) {
    Row(
        Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            stringResource(ResourceIds.proficiencyLabel),
            color = AppFonts.current.secondaryText,
            fontSize = dpToSp(14.dp),
            fontWeight = FontWeight.SemiBold,
            lineHeight = dpToSp(20.dp),
            style = LocalTextStyle.current.merge(
                TextStyle(
                    platformStyle = ReviewDefaults.platformTextStyle,
                ),
            ),
        )
        Spacer(modifier = Modifier.width(4.dp))
        // Highlighted icons for the rating, then dimmed ones up to a total of three
        repeat(rating) {
            // A null description makes screen readers skip these icons, so only the label text is
            // announced.
            Image(
                painter = painterResource(id = DrawableIds.proficiencyIcon),
                contentDescription = null,
                colorFilter = ColorFilter.tint(AppFonts.current.ratingActive),
            )
            Spacer(modifier = Modifier.width(4.dp))
        }
        // For example, rating 2 gives two active icons and one dimmed icon.
        repeat(3 - rating) {
            Image(
                painter = painterResource(id = DrawableIds.proficiencyIcon),
                contentDescription = null,
                colorFilter = ColorFilter.tint(AppFonts.current.ratingInactive),
            )
            // Every icon, including the last, gets a 4dp spacer, so the row ends with trailing
            // space.
            Spacer(modifier = Modifier.width(4.dp))
        }
    }
}
