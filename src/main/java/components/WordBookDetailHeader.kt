/*
 * Lays out a word book's header as a padded column of texts followed by a row of text buttons,
 * with colours taken from the app theme. The caller owns all state. The texts come straight from
 * the parameters, and each button only forwards its tap to the matching callback. The loading and
 * tab flags only decide whether the middle button is enabled and whether the settings button
 * appears.
 */
package components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppFonts

/**
 * Written from its caller (the word book detail screen): the book's title, tags, description and word count, its top
 * bar's back (onBookmarkClick) and book index (onEditClick) and, with the word tab, the learn settings.
 */
@Composable
fun WordBookDetailHeader(
    title: String,
    tagNames: List<String>,
    subtitle: String,
    imageUrl: String,
    wordCount: Int,
    isOwned: Boolean,
    isLoading: Boolean,
    hasWordTab: Boolean,
    isPremium: Boolean,
    bookId: String,
    showWordActions: Boolean,
    isDownloaded: Boolean,
    onBookmarkClick: () -> Unit,
    onEditClick: () -> Unit,
    onToggle: (Boolean) -> Unit,
    onSettingsClick: () -> Unit,
) {
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        Text(title, fontWeight = FontWeight.Bold, color = AppFonts.localTheme.textPrimary)
        // Tags are joined with single spaces, so an empty list still draws an empty line.
        Text(tagNames.joinToString(" "), color = AppFonts.localTheme.textSecondary)
        if (subtitle.isNotEmpty()) Text(subtitle, color = AppFonts.localTheme.textSecondary)
        // The count is the format argument of the string resource; for example, 120 fills its
        // placeholder with 120.
        Text(stringResource(R.string.word_book_word_count, wordCount), color = AppFonts.localTheme.textSecondary)
        Row {
            TextButton(onClick = onBookmarkClick) { Text(stringResource(R.string.word_header_back)) }
            // The button is enabled only while there is a word tab and nothing is loading; if
            // either condition fails, it is greyed out.
            TextButton(onClick = onEditClick, enabled = hasWordTab && !isLoading) { Text(stringResource(R.string.word_tab_book_index)) }
            if (showWordActions) TextButton(onClick = onSettingsClick) { Text(stringResource(R.string.word_tab_learn_setting)) }
        }
    }
}
