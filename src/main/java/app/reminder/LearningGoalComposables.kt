/*
 * Shows a scrolling list of learning-goal options, built by pairing a string array of labels with
 * an integer array of word counts. WordCountList builds the pairs and calls drawLearningGoalItem
 * once for each pair. Each row reports a tap as its count through onSelected. The list keeps no
 * selection state of its own, so the caller must pass the new count back in as selected for the
 * highlight to move.
 */
package app.reminder

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.integerArrayResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.BorderColor
import link.prirovex.mikanandroid.compose.theme.SelectedBackgroundColor
import link.prirovex.mikanandroid.compose.theme.SelectedColor
import link.prirovex.mikanandroid.compose.theme.TextColor

/**
 * With the default selected of -1, no row is highlighted unless one of the count entries is -1.
 */
@Composable
fun WordCountList(
    // 選択された単語数
    selected: Int = -1,
    // 選択時に呼び出すコールバック
    onSelected: (count: Int) -> Unit = {},
) {
    // 表示したい単語数（ラベルと単語数の組）
    val wordCountOptions = stringArrayResource(R.array.learning_goal_labels)
        .zip(integerArrayResource(R.array.learning_goal_word_counts).toList())
    // zip stops at the shorter of the two arrays, so any extra label or count has no row. The list
    // has 20dp padding around it and 16dp between rows.
    LazyColumn(
        contentPadding = PaddingValues(20.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // Selection is matched by count, not by position. If two options share a count, both rows
        // highlight together and both report the same value when tapped.
        items(wordCountOptions) { (learningGoalLabel, count) ->
            drawLearningGoalItem(
                learningGoalLabel = learningGoalLabel,
                count = count,
                selected = count == selected,
                onClickItem = {
                    onSelected(count)
                }
            )
        }
    }
}

/**
 * Draws one bordered option row. A selected row gets a thicker 2dp border in SelectedColor, a
 * tinted background and coloured text. An unselected row uses a 1.5dp BorderColor border and
 * TextColor text.
 */
@Composable
private fun drawLearningGoalItem(
    learningGoalLabel: String,
    count: Int,
    selected: Boolean = false,
    onClickItem: () -> Unit,
) {
    // clip comes before clickable, so the ripple stays inside the rounded corners. border comes
    // before background, so the border is drawn on top of the selected background rather than
    // covered by it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(),
                onClick = onClickItem
            )
            .border(
                if (selected) 2.dp else 1.5.dp,
                if (selected) SelectedColor else BorderColor,
                RoundedCornerShape(8.dp)
            )
            // 選択中のみ背景色を付ける
            .let { if (selected) it.background(SelectedBackgroundColor) else it },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Both texts use weight 1f, so the row is split evenly. The label sits start-aligned in
        // the left half, in bold at 16sp.
        Text(
            learningGoalLabel,
            modifier = Modifier
                .weight(1f)
                .padding(16.dp),
            color = if (selected) SelectedColor else TextColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Start,
        )
        // The count is formatted into the learning_goal_word_count string and end-aligned in the
        // right half, in regular weight at 12sp.
        Text(
            stringResource(R.string.learning_goal_word_count, count),
            modifier = Modifier
                .weight(1f)
                .padding(16.dp),
            color = if (selected) SelectedColor else TextColor,
            fontSize = 12.sp,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.End,
        )
    }
}
