/*
 * Draws one word row of a question-result list as a tappable surface: a pronunciation button, an
 * optional user-generated label, the English and Japanese texts, and a proficiency chip with a
 * bookmark toggle. WordDetailContent uses the text lengths to place ProficiencyRow either inline
 * at the end of the main row or in its own right-aligned row below, and since the two conditions
 * are opposites exactly one ProficiencyRow is drawn. Every click goes upward as a callback. No
 * state is kept here, so a changed level or bookmark only appears once the caller passes in a new
 * uiState.
 */
package app.quiz.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import app.ui.components.ProficiencyChip
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ui.four_choices.compose.BookmarkIcon
import button.AppIconButton
import app.ui.button.ButtonSize
import link.prirovex.mikanandroid.compose.theme.AppTheme
import app.model.RememberLevel
import resources.R
import app.learning.result.QuestionResultWordListItemUiState

/**
 * Tapping the row anywhere outside its inner buttons fires onClickWordDetail through the Surface.
 * onClickBookmark defaults to a no-op, so a caller that leaves it out still gets a bookmark icon,
 * but tapping it does nothing.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun WordDetailContent(
  uiState: QuestionResultWordListItemUiState,
  onClickPlayPronunciation: () -> Unit,
  onClickWordDetail: () -> Unit,
  onClickProficiency: (id: String, level: RememberLevel) -> Unit,
  onClickBookmark: (id: String, solutionText: String, isBookmarked: Boolean) -> Unit = { _, _, _ -> },
) = Surface(
  onClick = onClickWordDetail,
  modifier = Modifier.fillMaxWidth(),
  shape = RoundedCornerShape(0.dp),
  color = AppTheme.colors.surface,
  elevation = 0.dp,
) {
  // Short texts keep the proficiency controls beside the word; long ones get their own row below
  val isShortWord = uiState.englishText.length < 15 && uiState.japaneseText.length < 15
  Column {
    Row(
      modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = Alignment.CenterVertically,
    ) {
      AppIconButton(
        size = ButtonSize.S,
        onClick = onClickPlayPronunciation,
        iconResId = R.drawable.ic_pronunciation,
        tint = AppTheme.colors.textSecondary,
      )
      // weight(1f) lets the text column take the remaining width, which pushes an inline
      // ProficiencyRow to the right edge.
      Column(modifier = Modifier.padding(start = 16.dp, top = 12.dp, bottom = 16.dp).weight(1f)) {
        // The label and its 4dp spacer appear only for user-generated items, so other rows start
        // directly with the English text.
        if (uiState.isUserGenerated) {
          Box(modifier = Modifier.background(AppTheme.colors.labelBackground, RoundedCornerShape(4.dp))) {
            Text(
              text = stringResource(R.string.label_user_generated),
              modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp),
              color = AppTheme.colors.textPrimary,
              fontSize = 12.sp,
              fontWeight = FontWeight.Normal,
              lineHeight = 16.sp,
            )
          }
          Spacer(modifier = Modifier.height(4.dp))
        }
        Text(
          text = uiState.englishText,
          color = AppTheme.colors.textPrimary,
          fontSize = 16.sp,
          fontWeight = FontWeight.Bold,
          lineHeight = 24.sp,
        )
        Spacer(modifier = Modifier.height(4.dp))
        Text(
          text = uiState.japaneseText,
          color = AppTheme.colors.textSecondary,
          fontSize = 12.sp,
          fontWeight = FontWeight.Normal,
          lineHeight = 16.sp,
        )
      }
      // Both texts must be under 15 characters: "apple" with a short translation stays inline, but
      // a 15-character English phrase moves the controls to the row below.
      if (isShortWord) {
        ProficiencyRow(modifier = Modifier.padding(start = 12.dp),
          uiState.proficiencyType,
          uiState.isSkip,
          uiState.isBookmarked,
          {
            // Sends the current level rather than a next one, so the caller decides what a tap on
            // the chip changes it to.
            onClickProficiency.invoke(uiState.id, uiState.proficiencyType)
          },
          {
            // Sends the desired new bookmark state (the negation of the current one), with the
            // English text as solutionText.
            onClickBookmark.invoke(uiState.id, uiState.englishText, !uiState.isBookmarked)
          })
      }
    }
    // This is the exact opposite of the inline check, so the controls never render twice or go
    // missing.
    if (!isShortWord) {
      Row(
        modifier = Modifier.fillMaxWidth().padding(end = 12.dp),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically,
      ) {
        ProficiencyRow(
          proficiencyType = uiState.proficiencyType,
          isSkip = uiState.isSkip,
          isBookmarked = uiState.isBookmarked,
          onClickProficiency = {
            onClickProficiency.invoke(uiState.id, uiState.proficiencyType)
          },
          onClickBookmark = {
            onClickBookmark.invoke(uiState.id, uiState.englishText, !uiState.isBookmarked)
          })
      }
    }
  }
}

/**
 * Puts the chip and the bookmark icon side by side, vertically centred. The caller's modifier
 * applies only to the outer Row.
 */
@Composable
private fun ProficiencyRow(
  modifier: Modifier = Modifier,
  proficiencyType: RememberLevel,
  isSkip: Boolean,
  isBookmarked: Boolean,
  onClickProficiency: () -> Unit,
  onClickBookmark: () -> Unit,
) = Row(
  modifier = modifier,
  verticalAlignment = Alignment.CenterVertically,
) {
  ProficiencyChip(modifier = Modifier.clickable(onClick = onClickProficiency), proficiencyType = proficiencyType)
  // Skipped items show only the chip, and the 8dp spacer is left out with the icon so no gap
  // trails it.
  if (!isSkip) {
    Spacer(modifier = Modifier.width(8.dp))
    BookmarkIcon(
      isBookmarked,
      onClickBookmark,
      modifier = Modifier.width(36.dp).padding(horizontal = 4.dp)
    )
  }
}
