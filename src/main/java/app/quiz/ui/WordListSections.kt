/*
 * Extends a LazyListScope with the quiz result word lists. addWordListSections can emit an
 * incorrect section and a correct section, each made of a header card carrying the item count
 * followed by one row per word, with every row wired to the per-item callbacks. When both sections
 * are shown, a SectionDivider item sits between them. addMyWordsSection appends one more item,
 * which shows the add-to-my-words button only when checked is true.
 */
package app.quiz.ui

import app.learning.result.AnswerResult
import app.learning.result.QuestionResultWordListHeaderItemUiState
import app.learning.result.QuestionResultWordListItemUiState
import app.model.RememberLevel
import app.ui.button.ButtonStyle
import app.ui.button.PrirovexConvexButton
import androidx.compose.ui.res.stringResource
import resources.R
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.compose.theme.AppFonts

public fun LazyListScope.addMyWordsSection(checked: Boolean, onCheckedMyWords: () -> Unit): Unit {
  item {
    // The item is still added when unchecked; it then renders nothing.
    if (checked) {
      PrirovexConvexButton(
        modifier = Modifier.fillMaxWidth().background(AppFonts.localTheme.surface).padding(top = 16.dp,
            bottom = 96.dp),
        text = stringResource(R.string.result_add_my_words),
        buttonType = ButtonStyle.Secondary,
        onClick = onCheckedMyWords,
      )
    }
  }
}

public fun LazyListScope.addWordListSections(
  showIncorrect: Boolean,
  incorrectWordListItems: List<QuestionResultWordListItemUiState>,
  showCorrect: Boolean,
  correctWordListItems: List<QuestionResultWordListItemUiState>,
  onClickRelearnTest: () -> Unit,
  onClickPlayPronunciation: (QuestionResultWordListItemUiState) -> Unit,
  onClickWordDetail: (QuestionResultWordListItemUiState) -> Unit,
  onClickProficiency: (String, RememberLevel) -> Unit,
  onClickBookmark: (String, String, Boolean) -> Unit,
): Unit {
  if (showIncorrect) {
    item {
      // The incorrect header is given the item count and onClickRelearnTest.
      relearnCard(
        QuestionResultWordListHeaderItemUiState(incorrectWordListItems.size,
            AnswerResult.INCORRECT), onClickRelearnTest)
    }

    items(incorrectWordListItems) { item ->
      WordDetailContent(item, { onClickPlayPronunciation(item) }, { onClickWordDetail(item) },
          onClickProficiency, onClickBookmark)
      // The last incorrect item gets no divider when the correct section follows
      if (!(incorrectWordListItems.last().id == item.id && showCorrect)) {
        drawDivider()
      }
    }

  }

  if (showCorrect && showIncorrect) {
    // Uses the shared lambda instance rather than building a new one on each call.
    item(content = LazyItemSingletons.lazyItemLambda)
  }

  if (showCorrect) {
    item {
      // The correct header is given an empty click handler instead of the relearn callback.
      relearnCard(
        QuestionResultWordListHeaderItemUiState(correctWordListItems.size,
            AnswerResult.CORRECT), {})
    }

    items(correctWordListItems) { item ->
      WordDetailContent(item, { onClickPlayPronunciation(item) }, { onClickWordDetail(item) },
          onClickProficiency, onClickBookmark)
      // Every correct row, including the last one, is followed by a divider.
      drawDivider()
    }

  }
}
