/*
 * Builds a rank-up sheet for a chapter test, with a word-count stepper, one button per difficulty,
 * and start and cancel buttons. RankUpDialog keeps the chosen word count and difficulty as local
 * Compose state, seeded from its parameters. RankUpContent shows the count and reports each step
 * through one callback. RankUpDialog stores the new count and forwards it, so the parent hears of
 * every change while the sheet redraws from its own copy. The chosen difficulty goes to
 * onRankUpApplied only when start is pressed.
 */
package app.layout

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.book.ui.CountRow
import app.ui.unit.dpToSp
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.font.FontWeight
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppFonts

@Composable
fun RankUpContent(
    wordCount: Int,
    rank: Int,
    onSetRankUpWordCount: (Int) -> Unit,
) {
    // The rounded hint depends only on rank, not on wordCount, so it stays fixed while the count
    // is stepped.
    val rounded = rank.roundRankUpWordCount()
    // Steps by 5 below 10 and by 10 from there, then stops once the count passes 999: for example
    // 5 becomes 10, 9 becomes 14, 10 becomes 20 and 1000 stays 1000.
    fun increase() {
        val diff = when {
            wordCount < 10 -> 5
            wordCount > 999 -> 0
            else -> 10
        }
        onSetRankUpWordCount(wordCount + diff)
    }
    // Only subtracts once the count is at least 20, so the stepper never goes below 10 from here:
    // 20 becomes 10, 15 stays 15.
    fun decrease() {
        val delta = if (wordCount >= 20) 10 else 0
        onSetRankUpWordCount(wordCount - delta)
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .background(AppFonts.localTheme.surface, RoundedCornerShape(8.dp))
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 24.dp),
        ) {
            Text(
                text = stringResource(ResourceIds.rank_up_title),
                modifier = Modifier.padding(bottom = 8.dp),
                color = AppFonts.localTheme.textPrimary,
                fontSize = dpToSp(16.dp),
                fontWeight = FontWeight.Bold,
                lineHeight = dpToSp(24.dp),
            )
            Spacer(Modifier.height(12.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // As the Row's only weighted child, this column takes whatever width CountRow
                // leaves, whatever the weight's value.
                Column(modifier = Modifier
                    .weight(0.1f)
                    .padding(vertical = 6.dp)) {
                    Text(
                        text = stringResource(ResourceIds.rank_up_word_count_label),
                        modifier = Modifier.padding(bottom = 4.dp),
                        color = AppFonts.localTheme.textPrimary,
                        fontSize = dpToSp(14.dp),
                        fontWeight = FontWeight.Normal,
                        lineHeight = dpToSp(20.dp),
                    )
                    Spacer(Modifier.height(4.dp))
                    // The rounding maps every rank below 30 to 10 or less, so the hint shows only
                    // from rank 30 up: rank 40 shows 20, and rank 60 shows 30.
                    if (rounded > 10) {
                        Text(
                            text = stringResource(ResourceIds.rank_up_rounded_count, rounded),
                            color = AppFonts.localTheme.accent,
                            fontSize = dpToSp(12.dp),
                            fontWeight = FontWeight.Normal,
                            lineHeight = dpToSp(16.dp),
                        )
                    }
                }
                Spacer(Modifier.height(8.dp))
                CountRow(
                    count = wordCount,
                    action = ::increase,
                    callback = ::decrease,
                )
            }
        }
    }
}

// Rounds down to the nearest step (30, 20 or 10); values below 10 stay as they are.
private fun Int.roundRankUpWordCount(): Int = when {
    // Thresholds are tested from largest down, so the first match wins: 60 gives 30, 35 gives 20,
    // and 12 gives 10.
    this >= 50 -> 30
    this >= 30 -> 20
    this >= 10 -> 10
    else -> this
}

/**
 * The rank-up sheet's content (written from its caller, RankUpDialogFragment): the test of the previous chapter, the
 * number of its words to ask, the difficulty to take it at, and the buttons to start or cancel.
 */
@Composable
fun RankUpDialog(
    previousChapterNumber: Int,
    previousChapterTotalWordCount: Int,
    rankUpSettingsWordCount: Int,
    rankUpSettingsGameMode: Difficulty,
    onRankUpSettingsWordCountChanged: (Int) -> Unit,
    onRankUpApplied: (Difficulty) -> Unit,
    onRankUpCancelled: () -> Unit,
    onDraggingSheet: (Boolean) -> Unit,
    onGameModeChanged: (Difficulty) -> Unit,
    onWordCountAdjustClicked: () -> Unit,
) {
    // remember has no key here, so these values are read from the parameters only on first
    // composition and later parameter changes do not reset them.
    var wordCount by remember { mutableStateOf(rankUpSettingsWordCount) }
    var gameMode by remember { mutableStateOf(rankUpSettingsGameMode) }
    Column(Modifier.fillMaxWidth().padding(vertical = 16.dp)) {
        Text(stringResource(ResourceIds.rank_up_chapter_test, previousChapterNumber, previousChapterTotalWordCount), Modifier.padding(16.dp))
        // The trailing lambda is onSetRankUpWordCount. Updating local state first makes the
        // stepper show the new count at once, and the parent is then told of it.
        RankUpContent(wordCount, previousChapterTotalWordCount) {
            wordCount = it
            onRankUpSettingsWordCountChanged(it)
        }
        Row(Modifier.fillMaxWidth().padding(16.dp), horizontalArrangement = Arrangement.SpaceBetween) {
            // The dot prefix marks whichever entry equals the local gameMode. Clicking changes
            // that state and informs the parent immediately.
            Difficulty.values.forEach { mode ->
                TextButton(onClick = { gameMode = mode; onGameModeChanged(mode) }) {
                    Text((if (mode == gameMode) "● " else "") + stringResource(mode.labelRes))
                }
            }
        }
        // Sends the difficulty currently held in local state, which may differ from
        // rankUpSettingsGameMode if the user changed it.
        Button(onClick = { onRankUpApplied(gameMode) }, Modifier.fillMaxWidth().padding(horizontal = 16.dp)) { Text(stringResource(ResourceIds.rank_up_start)) }
        TextButton(onClick = onRankUpCancelled, Modifier.fillMaxWidth()) { Text(stringResource(ResourceIds.rank_up_cancel)) }
    }
}
