/*
 * Builds a skill report screen: a scrolling list of predicted scores, listening and reading
 * breakdowns and per-category item lists, with a title bar drawn on top of it. The outer screen
 * calls onSubmit once when it is first composed, sends onBack to the title bar and passes onRetry
 * to the list as the navigation row's action. The list keeps one remembered flag that decides
 * whether every category is cut to its first four items or shown in full, and the toggle row
 * writes that flag.
 */
package app.ui.preview

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppTheme
import app.model.SkillCategoryType
import app.personalize3.SkillCategory
import app.personalize3.SkillCheckState
import app.ui.pageinfo.ExplanationContent
import app.ui.pageinfo.ItemList
import app.ui.pageinfo.ItemListPlain
import app.ui.pageinfo.PageInfo
import app.reading.ToggleIcon
import app.ui.components.NavigationRow
import app.reading.TitleSubtitleRow

@Composable
public fun PersonalizeSkillReportsScreen(
    modifier: Modifier = Modifier,
    uiState: SkillCheckState,
    onBack: () -> Unit = ::defaultOnBack,
    onRetry: () -> Unit = ::defaultOnRetry,
    onSubmit: () -> Unit = ::defaultOnSubmit
) {
  // Keyed on Unit, so onSubmit runs once when the screen enters composition, not again when
  // recomposition brings a new uiState.
  LaunchedEffect(Unit) { onSubmit() }
  Box(modifier = modifier.fillMaxWidth().background(AppTheme.colors.background)) {
    SkillReportsList(uiState = uiState, onCancel = onRetry)
    // The title bar is drawn over the list.
    TitleSubtitleRow(
        title = stringResource(ResourceIds.skillReportsTitle),
        onClick = onBack
    )
  }
}

/**
 * No-op defaults let callers and previews leave out any callback.
 */
private fun defaultOnBack() {}

private fun defaultOnRetry() {}

private fun defaultOnSubmit() {}

private fun defaultOnCancel() {}

@Composable
internal fun SkillReportsList(
    modifier: Modifier = Modifier,
    uiState: SkillCheckState,
    onCancel: () -> Unit = ::defaultOnCancel
) {
  // Starts true, so the category lists begin truncated; the value is remembered for this
  // SkillReportsList and is reset to true if it leaves composition.
  val state: MutableState<Boolean> = remember { mutableStateOf(true) }
  val pageHorizontalMargin = 16.dp
  // Leaves room for the status bar and the overlaid title bar.
  val topPadding = WindowInsets.statusBars.asPaddingValues().calculateTopPadding() + 56.dp

  // The horizontal margins are 16dp; with a 24dp status bar the top padding is 24 + 56 = 80dp, so
  // the first item starts below the overlaid title bar.
  LazyColumn(
    modifier = modifier.fillMaxWidth().padding(start = pageHorizontalMargin, top = topPadding, end = pageHorizontalMargin)
  ) {
    item { Spacer(modifier = Modifier.height(16.dp)) }
    // PageInfo gets the three prediction scores and the last-updated value from uiState.
    item {
      PageInfo(
          firstPage = uiState.predictionScore.listeningScore,
          pageOffset = uiState.predictionScore.readingScore,
          totalPages = uiState.predictionScore.goalScore,
          label = uiState.lastUpdatedAt
      )
    }
    item { Spacer(modifier = Modifier.height(16.dp)) }
    item {
      ExplanationContent(
          skillCategory = SkillCategory(type = SkillCategoryType.LISTENING, name = stringResource(ResourceIds.listeningScoreLabel)),
          percentages = uiState.predictionScore.listeningCorrectPercentage
      )
    }
    item { Spacer(modifier = Modifier.height(16.dp)) }
    item {
      ExplanationContent(
          skillCategory = SkillCategory(type = SkillCategoryType.READING, name = stringResource(ResourceIds.readingScoreLabel)),
          percentages = uiState.predictionScore.readingCorrectPercentage
      )
    }
    // These three 16dp spacers together give a 48dp gap before the navigation row.
    item { Spacer(modifier = Modifier.height(16.dp)) }
    item { Spacer(modifier = Modifier.height(16.dp)) }
    item { Spacer(modifier = Modifier.height(16.dp)) }
    item { NavigationRow(text = stringResource(ResourceIds.skillReportTitle), showsArrow = true, onClick = onCancel) }
    item {
      // The callback stores the negation of the value it receives, and the category lists below
      // read that flag.
      ToggleIcon(
          checked = state.value,
          onCheckedChanged = remember { { expanded: Boolean -> state.value = !expanded } }
      )
    }
    // A category with exactly one item is drawn with ItemListPlain, and any other size with
    // ItemList. While the flag is set, a six-item category shows four items and a two-item
    // category shows both.
    itemsIndexed(uiState.skillReportsCategoryUiState) { index, category ->
      // While focused, each category shows at most four items.
      if (category.items.size == 1) {
        ItemListPlain(category = category.title, items = if (state.value) category.items.take(4) else category.items)
      } else {
        ItemList(category = category.title, items = if (state.value) category.items.take(4) else category.items)
      }
      // Spacing goes only between categories, so none follows the last one; an empty category list
      // emits nothing here.
      if (uiState.skillReportsCategoryUiState.lastIndex != index) {
        Spacer(modifier = Modifier.height(16.dp))
      }
    }
    // Adds 200dp of trailing space after the last category.
    item { Spacer(modifier = Modifier.height(200.dp)) }
  }
}
