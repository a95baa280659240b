/*
 * Draws one tappable settings row: a bold, full-width title on a rounded surface, with the tap
 * handled entirely by the caller's lambda.
 */
package setting

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import link.mikan.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppFonts

// written from practice/PrepareForLearnPracticeSettingDetailContent.kt's call (no file held it).
/** The sound settings' row (sound effects and pronunciation volume); a tap opens their sliders. */
@Composable
fun SoundSettingItem(onClick: () -> Unit) {
    // Padding comes after background and clickable, so the 16dp inset lies inside both: the whole
    // padded row is coloured and responds to taps, not just the text.
    Text(
        text = stringResource(R.string.practice_sound_setting_title),
        modifier = Modifier.fillMaxWidth()
            .background(AppFonts.localTheme.surface, RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .padding(16.dp),
        color = AppFonts.localTheme.text,
        fontWeight = FontWeight.Bold,
    )
}
