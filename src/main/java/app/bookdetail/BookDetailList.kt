/*
 * Lays out a book's detail screen as a scrolling column: a leading item, a selection card, then
 * one row for each question word. An action row and a bottom bar with a button are drawn over the
 * list. The composable keeps no state, so the caller owns selectedIndex, selected, count and each
 * row's checked flag, and it receives every tap through the callbacks.
 */
package app.bookdetail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.book.ui.ActionRow
import app.ui.button.PrirovexConvexButton
import app.util.toLabelList
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppTheme
import app.bookdetail.LanguageSingletons
import link.prirovex.mikanandroid.ui.book_detail.QuestionWordDetails

/**
 * 本の詳細ページのリスト
 */
@Composable
fun Content(
    modifier: Modifier = Modifier,
    selectedIndex: Int = 0,
    count: Int = 0,
    selected: Boolean = false,
    questions: List<QuestionWordDetails> = emptyList(),
    onClickButton: () -> Unit = {},
    onClickAction: () -> Unit = {},
    onIndexSelected: (index: Int) -> Unit = {},
    onSelectionClick: () -> Unit = {},
) {
    // The Box draws its children in order, so the ActionRow and the bottom bar are painted over
    // the list.
    Box(modifier = modifier) {
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(top = 60.dp, bottom = 80.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            item {
                LanguageSingletons.firstItemContent(this)
            }

            item {
                SelectionCard(
                    index = selectedIndex,
                    selected = selected,
                    onClick = onSelectionClick,
                )
            }

            // Each key is the row's position in the list, not its word, so adding or removing a
            // word gives every later row a new key.
            itemsIndexed(
                key = { index, _ -> index },
                items = questions,
                contentType = { index, item -> null },
            ) { index, item ->
                BookDetailRow(
                    title = item.englishWord,
                    subtitle = item.japaneseWord,
                    labels = item.partOfSpeech.toLabelList(),
                    isLast = index == questions.size - 1,
                    isChecked = item.isSelected,
                    onClick = {
                        onIndexSelected(index)
                    },
                )
            }
        }
        ActionRow(
            label = stringResource(ResourceIds.bookDetailTitle),
            onClick = onClickAction,
        )

        // Bottom bar holding the button
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(AppTheme.colors.background)
                .align(Alignment.BottomCenter),
        ) {
            PrirovexConvexButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 8.dp, top = 8.dp, end = 8.dp, bottom = 8.dp),
                text = stringResource(ResourceIds.bookmarkCount, count),
                enabled = count > 0,
                onClick = onClickButton,
            )
        }
    }
}
