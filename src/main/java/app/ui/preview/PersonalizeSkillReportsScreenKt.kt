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
import app.reportparts.SkillCategoryCard
import app.reportparts.SkillReportRows
import app.reportparts.SkillReportSingleRow
import app.reportparts.SkillSummary
import app.ui.components.FocusToggle
import app.ui.components.NavigationRow
import app.ui.components.TitleSubtitleRow
import app.util.displayCount

/**
 * Back, retry and submit default to no-op functions, so the screen can be shown without wiring
 * them.
 */
@Composable
public fun PersonalizeSkillReportsScreen(
    modifier: Modifier = Modifier,
    uiState: SkillCheckState,
    onBack: () -> Unit = ::defaultOnBack,
    onRetry: () -> Unit = ::defaultOnRetry,
    onSubmit: () -> Unit = ::defaultOnSubmit
) {
  // The key Unit runs onSubmit once when this screen enters composition, not again on
  // recomposition; it fires again only if the screen leaves and re-enters composition.
  LaunchedEffect(Unit) { onSubmit() }
  // The list and title share this Box; the title is composed second so it draws on top.
  Box(modifier = modifier.fillMaxWidth().background(AppTheme.colors.background)) {
    SkillReportsList(uiState = uiState, onCancel = onRetry)
    // The title bar is drawn over the list.
    TitleSubtitleRow(
        title = stringResource(ResourceIds.skillReportsTitle),
        action = onBack
    )
  }
}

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
  // Starts true, so lists begin truncated to four items per category; the flag survives
  // recomposition but not leaving composition.
  val state: MutableState<Boolean> = remember { mutableStateOf(true) }
  val pageHorizontalMargin = 16.dp
  // Leaves room for the status bar and the overlaid title bar.
  val topPadding = WindowInsets.statusBars.asPaddingValues().calculateTopPadding() + 56.dp

  LazyColumn(
    modifier = modifier.fillMaxWidth().padding(start = pageHorizontalMargin, top = topPadding, end = pageHorizontalMargin)
  ) {
    item { Spacer(modifier = Modifier.height(16.dp)) }
    item {
      SkillSummary(
          totalScore = uiState.scores.totalScore,
          levelLabel = uiState.scores.levelLabel,
          levelProgress = uiState.scores.levelProgress,
          overview = uiState.overview
      )
    }
    item { Spacer(modifier = Modifier.height(16.dp)) }
    item {
      SkillCategoryCard(
          category = SkillCategory(type = SkillCategoryType.LISTENING, title = stringResource(ResourceIds.listening)),
          score = uiState.scores.listeningScore
      )
    }
    item { Spacer(modifier = Modifier.height(16.dp)) }
    item {
      SkillCategoryCard(
          category = SkillCategory(type = SkillCategoryType.READING, title = stringResource(ResourceIds.reading)),
          score = uiState.scores.readingScore
      )
    }
    // Three stacked 16.dp spacers give 48.dp before the focus section.
    item { Spacer(modifier = Modifier.height(16.dp)) }
    item { Spacer(modifier = Modifier.height(16.dp)) }
    item { Spacer(modifier = Modifier.height(16.dp)) }
    item { NavigationRow(text = uiState.focusSection.title, showsArrow = true, onClick = onCancel) }
    item {
      FocusToggle(
          count = displayCount(uiState.focusSection.itemCount),
          isFocused = state.value,
          onToggle = remember { { expanded: Boolean -> state.value = !expanded } }
      )
    }
    itemsIndexed(uiState.categories) { index, category ->
      // While focused, each category shows at most four items.
      if (category.items.size == 1) {
        // take(4) returns the whole list when it has four or fewer items, so a short category
        // looks the same in both states.
        SkillReportSingleRow(title = category.title, items = if (state.value) category.items.take(4) else category.items)
      } else {
        SkillReportRows(title = category.title, items = if (state.value) category.items.take(4) else category.items)
      }
      // Spacing goes only between categories, never after the last one; an empty category list
      // adds no rows here.
      if (uiState.categories.lastIndex != index) {
        Spacer(modifier = Modifier.height(16.dp))
      }
    }
    // The tall trailing spacer lets the last rows scroll up well clear of the bottom edge.
    item { Spacer(modifier = Modifier.height(200.dp)) }
  }
}
