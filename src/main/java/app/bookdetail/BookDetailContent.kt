/*
 * Shows a book's chapters as a selectable list and picks one of two layouts by learning mode. Each
 * layout is a Box holding a scrolling LazyColumn with a header item, one SelectionRow per chapter
 * and a footer item, plus an ActionRow start button. The two layouts differ only in which
 * ItemSingletons entries they use as header and footer. Rows are keyed and indexed by 0-based
 * position, but selection is matched against 1-based chapter numbers.
 */
package app.bookdetail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.book.mapper.GetBookDetailInfoEntity
import app.book.ui.ActionRow
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppFonts
import link.prirovex.mikanandroid.ui.book_detail.LearningMode

@Composable
fun BookDetailContent(
    modifier: Modifier = Modifier,
    mode: LearningMode = LearningMode.Word,
    selectedChapterIndex: Int = 0,
    list: List<GetBookDetailInfoEntity.Chapter> = emptyList(),
    onItemSelect: (Int) -> Unit = {},
    onStart: () -> Unit = {}
) = when (mode) {
    // Word mode gets the layout with the first and second ItemSingletons entries; Practice gets
    // the one with the third and fourth.
    LearningMode.Word -> AlternateSectionScaffold(modifier, selectedChapterIndex, list, onItemSelect, onStart)
    LearningMode.Practice -> SectionScaffold(modifier, selectedChapterIndex, list, onItemSelect, onStart)
}

@Composable
fun SectionScaffold(
    modifier: Modifier = Modifier,
    selectedChapterIndex: Int = 0,
    list: List<GetBookDetailInfoEntity.Chapter> = emptyList(),
    onItemSelect: (Int) -> Unit = {},
    onStart: () -> Unit = {}
) {
    val theme = AppFonts.theme()
    // The outer Box takes a fresh Modifier, so the caller's modifier only reaches the LazyColumn,
    // and the ActionRow, drawn after the list, is stacked above it.
    Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
        // Padding comes before background, so the 60dp top strip is left unpainted by the theme
        // background.
        LazyColumn(
            modifier = modifier.fillMaxSize()
                .padding(top = 60.dp).background(theme.background),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A row counts as selected when selectedChapterIndex equals its 1-based number, so a
            // value of 2 highlights the second chapter (index 1), and the default 0 highlights
            // none.
            item(content = ItemSingletons.thirdItemContent)
            // Rows are keyed by their position in the list
            itemsIndexed(list, key = { index, _ -> index }) { index, chapter ->
                SelectionRow(
                    chapter.name,
                    chapter.totalCount,
                    index,
                    index + 1,
                    selectedChapterIndex == index + 1,
                    onItemSelect,
                    onStart
                )
                // The spacer follows every row, the last one too, so the footer sits 12dp below
                // the final chapter.
                Spacer(modifier = Modifier.height(12.dp))
            }
            item(content = ItemSingletons.fourthItemContent)
        }
        // This button calls the same onStart that is also handed to every row.
        ActionRow(stringResource(ResourceIds.start_label), onClick = onStart)
    }
}

@Composable
fun AlternateSectionScaffold(
    modifier: Modifier = Modifier,
    selectedChapterIndex: Int = 0,
    list: List<GetBookDetailInfoEntity.Chapter> = emptyList(),
    onItemSelect: (Int) -> Unit = {},
    onStart: () -> Unit = {}
) {
    val theme = AppFonts.theme()
    Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
        LazyColumn(
            modifier = modifier.fillMaxSize()
                .padding(top = 60.dp).background(theme.background),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The only change from SectionScaffold is the header and footer content.
            item(content = ItemSingletons.firstItemContent)
            // Rows are keyed by their position in the list
            itemsIndexed(list, key = { index, _ -> index }) { index, chapter ->
                SelectionRow(
                    chapter.name,
                    chapter.totalCount,
                    index,
                    index + 1,
                    selectedChapterIndex == index + 1,
                    onItemSelect,
                    onStart
                )
                Spacer(modifier = Modifier.height(12.dp))
            }
            item(content = ItemSingletons.secondItemContent)
        }
        ActionRow(stringResource(ResourceIds.start_label), onClick = onStart)
    }
}
