/*
 * Renders a full-screen check-in view in which a scrollable list of skill categories sits under a
 * fixed header and above a fixed bottom button. PersonalizeCheckInFocusPointContent owns a
 * remembered isFocused flag and passes it to buildFocusPointList, which fills the LazyColumn. The
 * toggle item writes that flag, and every category card reads it to decide whether to cap its
 * entries at four. The header, navigation row and button callbacks are only forwarded, while
 * onSelect fires once on entry.
 */
package checkin

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import buttons.PrimaryButton
import app.ui.components.GradientDivider as FooterDivider
import app.ui.components.SelectableCard as HeaderBar
import androidx.compose.material.Divider as HeaderDivider
import app.ui.components.IconTextRow as TitleHeader
import app.ui.components.NavigationRow as FocusPointHeader
import app.reading.ToggleIcon as FocusToggle
import app.ui.pageinfo.ItemList as FocusPointCard
import app.ui.pageinfo.ItemListPlain as SingleFocusPointCard
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme
import ui.screenBackground
import app.personalize3.SkillCheckState

@Composable
fun PersonalizeCheckInFocusPointContent(
    modifier: Modifier = Modifier,
    uiState: SkillCheckState,
    onButtonClick: () -> Unit = {},
    onHeaderClick: () -> Unit = {},
    onItemClick: () -> Unit = {},
    onSelect: () -> Unit = {},
) {
    // Keyed on Unit, so onSelect runs once when this composable enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        onSelect()
    }

    // Starts true, so categories first show at most four entries; remember keeps the value across
    // recompositions but not after the screen leaves composition.
    val isFocused = remember { mutableStateOf(true) }

    // Height of the top inset, used to push the content below it
    val topPadding = WindowInsets.statusBars
        .only(WindowInsetsSides.Top)
        .asPaddingValues()
        .calculateTopPadding()

    // Children stack in declaration order: the list is drawn first, then the header and footer are
    // drawn over it.
    Box(
        modifier = modifier
            .fillMaxSize()
            .screenBackground(AppTheme.colors.background)
            .padding(top = topPadding),
    ) {
        // The 56.dp top padding keeps the first rows from starting under the overlaid header
        // Column.
        LazyColumn(
            modifier = modifier
                .fillMaxSize()
                .padding(start = 16.dp, top = 56.dp, end = 16.dp)
        ) {
            buildFocusPointList(
                uiState = uiState,
                onItemClick = onItemClick,
                isFocused = isFocused,
                lazyListScope = this,
            )
        }

        Column {
            HeaderBar(color = AppTheme.colors.background) {
                TitleHeader(
                    title = stringResource(R.string.check_in_focus_point_title),
                    subtitle = stringResource(R.string.check_in_focus_point_subtitle),
                    iconRes = R.drawable.ic_back,
                    tint = AppTheme.colors.accent,
                    onClick = onHeaderClick,
                )
            }

            HeaderDivider()
        }

        // Pinned to the bottom over the list; the 200.dp spacer at the list's end lets the last
        // card scroll clear of this footer.
        Column(modifier = Modifier.align(Alignment.BottomCenter)) {
            FooterDivider(modifier = Modifier.fillMaxWidth())

            PrimaryButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(AppTheme.colors.background)
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                text = stringResource(R.string.check_in_focus_point_button),
                onClick = onButtonClick,
            )
        }
    }
}

/**
 * Adds rows to the given scope instead of composing directly; the item lambdas read
 * isFocused.value, so a change to the flag recomposes those rows.
 */
private fun buildFocusPointList(
    uiState: SkillCheckState,
    onItemClick: () -> Unit,
    isFocused: MutableState<Boolean>,
    lazyListScope: LazyListScope,
) {
    lazyListScope.item { Spacer(modifier = Modifier.height(24.dp)) }

    lazyListScope.item {
        FocusPointHeader(
            text = stringResource(R.string.check_in_focus_point_header),
            showsArrow = true,
            onClick = onItemClick,
        )
    }

    lazyListScope.item {
        val checked = isFocused.value
        // Remembered so the same lambda instance is passed on every recomposition; it stores the
        // inverse of the value it receives into isFocused.
        val onCheckedChange: (Boolean) -> Unit = remember {
            { enabled: Boolean -> isFocused.value = !enabled }
        }
        FocusToggle(
            checked = checked,
            onCheckedChanged = onCheckedChange,
        )
    }

    val items = uiState.skillReportsCategoryUiState
    lazyListScope.itemsIndexed(items) { index, item ->
        if (item.items.size == 1) {
            SingleFocusPointCard(
                category = item.title,
                items = if (isFocused.value) item.items.take(4) else item.items,
            )
        } else {
            FocusPointCard(
                category = item.title,
                items = if (isFocused.value) item.items.take(4) else item.items,
            )
        }
        // Spacing goes only between categories: with three, indices 0 and 1 get a spacer and index
        // 2, the lastIndex, does not.
        if (uiState.skillReportsCategoryUiState.lastIndex != index) {
            Spacer(modifier = Modifier.height(16.dp))
        }
    }

    lazyListScope.item { Spacer(modifier = Modifier.height(200.dp)) }
}
