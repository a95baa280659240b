package ui.four_choices.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppFonts

// pieces of the word explanation card and dialog, written from their callers
// (WordMetadataCard, LabeledSectionContent).

/** One explanation section: its title above its text; compact while the card plays. */
@Composable
internal fun MetadataTypeCard(
    modifier: Modifier = Modifier,
    title: String,
    isPlaying: Boolean,
    showAnswer: Boolean,
    content: @Composable () -> Unit,
) {
    Column(modifier.background(AppFonts.localTheme.cardBackground, RoundedCornerShape(8.dp)).padding(16.dp)) {
        Text(title, fontSize = if (isPlaying) 12.sp else 14.sp, fontWeight = FontWeight.Bold, color = AppFonts.localTheme.onSurfaceVariant)
        Spacer(Modifier.size(if (showAnswer) 4.dp else 8.dp))
        content()
    }
}

/** The mark of the media control the user just used (previous, pause or next). */
@Composable
internal fun PlayStateIndicator(modifier: Modifier = Modifier, state: MediaControl) {
    Image(
        painter = painterResource(
            when (state) {
                MediaControl.PREV -> R.drawable.word_metadata_prev
                MediaControl.PAUSE -> R.drawable.word_metadata_pause
                MediaControl.NEXT -> R.drawable.word_metadata_next
            }
        ),
        contentDescription = null,
        modifier = modifier.size(40.dp),
    )
}

/** A section's icon and its optional label. */
@Composable
internal fun SectionTitle(titleRes: Int, label: String? = null) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Image(painter = painterResource(titleRes), contentDescription = null, modifier = Modifier.size(24.dp))
        if (label != null) Text(label, modifier = Modifier.padding(start = 8.dp), fontSize = 12.sp)
    }
}
