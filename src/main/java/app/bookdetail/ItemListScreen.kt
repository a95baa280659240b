/*
 * Renders a stateless chapter-selection screen as stacked layers in one Box: a scrolling list of
 * chapters, a top action row, a bottom button bar and, during import, a centered progress spinner.
 * The caller owns the selection, the count and the import state, and gets every click back through
 * the lambda parameters. Layers declared later inside the Box are drawn over earlier ones.
 */
package app.bookdetail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.book.ui.ActionRow
import app.book.ui.IconTextButton
import app.content.GeneratedChapter
import app.layout.bottomSheetBackground
import app.ui.button.PrirovexConvexButton
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppFonts
import link.mikan.mikanandroid.ui.book_detail.ImportActionState

/**
 * Every parameter has a default, so a call with no arguments shows an empty list, selects row 0
 * and is in the idle import state.
 */
@Composable
fun ItemList(
    modifier: Modifier = Modifier,
    selectedIndex: Int = 0,
    count: Int = 0,
    chapters: List<GeneratedChapter> = emptyList(),
    importState: ImportActionState = ImportActionState.ImportIdleState,
    onAction: () -> Unit = {},
    onItemClick: (Int) -> Unit = { _ -> },
    onFirstAction: () -> Unit = {},
    onSecondAction: () -> Unit = {},
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        // The 60dp top padding starts the list below the band where the ActionRow is drawn at the
        // Box's top-start.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 60.dp)
                .bottomSheetBackground(AppFonts.localTheme.background),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            item {
                Spacer(Modifier.height(16.dp))
            }

            item {
                IconTextButton(onClick = onSecondAction)
            }

            item {
                Spacer(Modifier.height(16.dp))
            }

            // Rows are keyed by position. Keys stay unique, but if the chapters list is reordered,
            // per-row state stays with the position rather than with the chapter.
            itemsIndexed(
                chapters,
                key = { index, _ ->
                    index
                },
            ) { index, it ->
                SelectionRow(
                    it.name,
                    it.totalCount,
                    index,
                    index + 1,
                    index == selectedIndex,
                    onItemClick,
                )

                Spacer(Modifier.height(12.dp))
            }

            // Keeps the last rows scrollable above the bottom button bar
            item {
                Spacer(Modifier.height(80.dp))
            }
        }
        ActionRow(
            label = stringResource(ResourceIds.actionLabel),
            onClick = onAction,
        )
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(AppFonts.localTheme.surface)
                .align(Alignment.BottomCenter),
        ) {
            // The label is formatted with count, yet the button is enabled only when chapters is
            // non-empty, whatever count is.
            PrirovexConvexButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp),
                text = stringResource(
                    ResourceIds.countButtonLabel,
                    count,
                ),
                enabled = chapters.isNotEmpty(),
                onClick = onFirstAction,
            )
        }
        // Only ImportProgressState shows the spinner. Its full-size Box comes last, so it is drawn
        // over the list and both button areas.
        if (importState == ImportActionState.ImportProgressState) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(
                    color = AppFonts.localTheme.primary,
                )
            }
        }
    }
}
