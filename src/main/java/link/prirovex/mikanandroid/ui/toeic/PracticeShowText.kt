package link.prirovex.mikanandroid.ui.toeic

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.core.text.HtmlCompat
import link.prirovex.mikanandroid.compose.theme.AppFonts

/**
 * ShowText in the form the practice question list's cells call it (app/bookdetail/PracticeQuestion.kt), written from
 * those calls: an HTML value's text at the given size, on one line (ellipsized) where asked.
 */
@Composable
fun ShowText(htmlValue: String, fontSize: Int, singleLine: Boolean) = Text(
    HtmlCompat.fromHtml(htmlValue, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim(),
    fontSize = fontSize.sp, fontWeight = FontWeight.Bold, color = AppFonts.getLocalTheme().bodyText,
    maxLines = if (singleLine) 1 else Int.MAX_VALUE, overflow = TextOverflow.Ellipsis,
)
