package app.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme

/**
 * Written from its call in the practice question list (PracticeList): the list's heading, its [title] over the count
 * of its questions ([level]); a tap hands on [onClick].
 */
@Composable
fun LevelCard(modifier: Modifier = Modifier, level: Int, title: String, onClick: () -> Unit) {
    Column(modifier.clickable(onClick = onClick)) {
        Text(title, color = AppTheme.colors.text, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        Text(stringResource(R.string.book_index_total_questions, level), color = AppTheme.colors.textSecondary, fontSize = 14.sp)
    }
}
