package app.bookdetail

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Checkbox
import androidx.compose.material.Divider
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.mikan.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppFonts

// the rows of the result word-list sheet's lists (BookDetailList.kt, ItemListScreen.kt,
// BookDetailContent.kt call them; no file held them), written from those calls.

/** A chapter to choose: its number, name and word count; a tap selects it and goes on. */
@Composable
fun SelectionRow(
    name: String,
    count: Int,
    index: Int,
    number: Int,
    selected: Boolean,
    onSelect: (Int) -> Unit,
    onStart: () -> Unit = {},
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)
            .clickable { onSelect(index); onStart() },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        RadioButton(selected = selected, onClick = { onSelect(index); onStart() })
        Text("$number", color = AppFonts.localTheme.text, fontWeight = FontWeight.Bold, modifier = Modifier.width(32.dp))
        Text(name, color = AppFonts.localTheme.text, modifier = Modifier.weight(1f))
        Text("$count", color = AppFonts.localTheme.text, fontSize = 12.sp)
    }
}

/** The list's select-all row: checked while every word is chosen; index is the number of words offered. */
@Composable
fun SelectionCard(index: Int, selected: Boolean, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Checkbox(checked = selected, onCheckedChange = { onClick() })
        Text(stringResource(R.string.result_word_list_select_all), color = AppFonts.localTheme.text, modifier = Modifier.weight(1f))
        Text("$index", color = AppFonts.localTheme.text)
    }
}

/** One word: its check, the word, its meaning and labels; a tap toggles the check. */
@Composable
fun BookDetailRow(
    title: String,
    subtitle: String,
    labels: List<String>,
    isLast: Boolean,
    isChecked: Boolean,
    onClick: () -> Unit,
) {
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Row(Modifier.padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Checkbox(checked = isChecked, onCheckedChange = { onClick() })
            Column(Modifier.weight(1f)) {
                Text(title, color = AppFonts.localTheme.text, fontWeight = FontWeight.Bold)
                Text(subtitle, color = AppFonts.localTheme.text, fontSize = 12.sp)
            }
            Text(labels.joinToString(" "), color = AppFonts.localTheme.text, fontSize = 12.sp)
        }
        if (!isLast) Divider(color = AppFonts.localTheme.divider)
    }
}
