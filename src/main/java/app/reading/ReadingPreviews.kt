package app.reading

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.compose.theme.AppFonts
import link.prirovex.mikanandroid.compose.theme.AppTheme
import androidx.compose.foundation.layout.ColumnScope

// Preview content for the reading score item.
object ReadingPreviews {
    val zeroTextPreview = @Composable {
        Text(
            text = "0",
            color = AppFonts.localTheme.primary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
            lineHeight = 24.sp
        )
    }

    val readingLabelPreview = @Composable {
        // The score callback ignores all three arguments.
        ToeicScoreInputField(
            label = "リーディング",
            value = "495",
            onScoreChange = { score, _, _ -> }
        )
    }

    /**
     * The ColumnScope receiver is unused here; the lambda just wraps the label preview in AppTheme so
     * theme colors resolve.
     */
    val namedReadingPreview: @Composable ColumnScope.() -> Unit =
        { AppTheme(content = readingLabelPreview) }

    /**
     * Omits the value to show the field with its default (empty) value.
     */
    val readingScorePreview = @Composable {
        ToeicScoreInputField(
            label = "リーディング",
            onScoreChange = { score, _, _ -> }
        )
    }

    val namedScorePreview: @Composable ColumnScope.() -> Unit =
        { AppTheme(content = readingScorePreview) }
}
