/*
 * Shows a study-format row: an animated icon for the effective selection, a bold label, and a
 * horizontal list with one QuestionContent per format. The effective selection is computed once
 * from selectedFormat and formats, then drives both the icon and each item's selected flag. Item
 * taps go straight to onFormatSelected; nothing here stores the choice, so the caller must pass
 * the new format back in for the row to change.
 */
package app.brabebex

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.model.StudyFormat
import link.prirovex.mikanandroid.compose.theme.AppTheme

/**
 * A selector that lets the user choose between the available study formats.
 *
 * The selected format falls back to the first of [formats] when it is not among them.
 * JA_TO_EN and LISTENING are enabled only while [enabled] is false,
 * and LISTENING is hidden unless [showListening] is true.
 */
@Composable
fun StudyFormatSelector(
    enabled: Boolean = false,
    selectedFormat: StudyFormat = StudyFormat.EN_TO_JA,
    formats: List<StudyFormat> = listOf(),
    showListening: Boolean = true,
    onFormatSelected: (StudyFormat) -> Unit = {}
) {
    // Example: formats [JA_TO_EN, LISTENING] with selectedFormat EN_TO_JA gives JA_TO_EN; with an
    // empty list the requested format is kept, though no items are drawn.
    val actualSelectedStudyFormat = if (formats.contains(selectedFormat)) {
        selectedFormat
    } else {
        formats.firstOrNull() ?: selectedFormat
    }
    // A format with no case of its own falls back to the EN_TO_JA icon.
    val selectedIcon = when (actualSelectedStudyFormat) {
        StudyFormat.EN_TO_JA -> painterResource(R.drawable.ic_study_format_en_to_ja)
        StudyFormat.JA_TO_EN -> painterResource(R.drawable.ic_study_format_ja_to_en)
        StudyFormat.LISTENING -> painterResource(R.drawable.ic_study_format_listening)
        else -> painterResource(R.drawable.ic_study_format_en_to_ja)
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(AppTheme.colors.surface)
            .padding(horizontal = 20.dp),
    ) {
        // Crossfade animates whenever a selection change yields a different painter.
        Crossfade(targetState = selectedIcon, label = "") { icon ->
            Image(painter = icon, contentDescription = null)
        }
        Spacer(modifier = Modifier.size(16.dp))
        Column {
            Spacer(modifier = Modifier.size(8.dp))
            Text(
                text = stringResource(R.string.study_format_label),
                color = AppTheme.colors.onSurface,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.size(8.dp))
            LazyRow(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Items come from the full formats list, so index counts the hidden LISTENING
                // entry too.
                itemsIndexed(formats) { index, format ->
                    val isItemEnabled = when (format) {
                        // Only EN_TO_JA is unconditionally true; any format not listed gets false.
                        StudyFormat.EN_TO_JA -> true
                        StudyFormat.JA_TO_EN -> !enabled
                        StudyFormat.LISTENING -> !enabled
                        else -> false
                    }
                    // A hidden LISTENING entry emits nothing, neither content nor spacer.
                    if (format == StudyFormat.LISTENING && !showListening) {
                        // LISTENING is hidden when showListening is false
                    } else {
                        // The per-format value computed above is passed as hideIcon.
                        QuestionContent(
                            modifier = Modifier
                                .weight(1f, fill = false),
                            selected = actualSelectedStudyFormat == format,
                            hideIcon = isItemEnabled,
                            format = format,
                            onFormatChange = onFormatSelected
                        )
                        // The check uses formats.lastIndex, so no spacer follows the final entry
                        // of the list.
                        if (index != formats.lastIndex) {
                            Spacer(modifier = Modifier.size(8.dp))
                        }
                    }
                }
            }
        }
        Spacer(modifier = Modifier.size(16.dp))
    }
}
