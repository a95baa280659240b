/*
 * Renders one practice-list entry as a full-width clickable cell on the theme background. Most of
 * its preview text comes from the first entry of item.questions. For TOEIC_PART_1 and L3 the row
 * shows that question's image beside the display id. Every other type gets a column with the
 * display id above a one-line preview, and the field behind that preview is chosen by question
 * type. HTML fields go through removeHeadSection into ShowText, while plain fields go straight
 * into Text. A 1dp divider along the bottom edge is drawn unless hideDivider is true.
 */
package app.bookdetail

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.home.model.QuestionType
import app.util2.removeHeadSection
import coil.compose.AsyncImage
import link.prirovex.mikanandroid.compose.theme.AppFonts
import link.prirovex.mikanandroid.ui.book_detail.practice.PracticeListCellItemUiData
import link.prirovex.mikanandroid.ui.toeic.ShowText

@Composable
fun PracticeContent(
  modifier: Modifier = Modifier,
  item: PracticeListCellItemUiData = PracticeListCellItemUiData(),
  hideDivider: Boolean = false,
  onClick: () -> Unit = {},
) {
  // When questions is empty this is null, and every preview built from it falls back to an empty
  // string. Previews for TOEIC_PART_3/4, R5, L5 and L7 read fields on item itself, so they still
  // show text with no questions.
  val question = if (item.questions.isNotEmpty()) item.questions[0] else null
  // A Box wraps the Row so the divider can be aligned to the bottom edge on top of the padded
  // content. Because clickable sits on the Box, the whole cell, padding included, reacts to taps.
  Box(
    modifier = modifier
      .fillMaxWidth()
      .background(color = AppFonts.getLocalTheme().background)
      .clickable { onClick() },
  ) {
    Row(
      modifier = Modifier.padding(16.dp),
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = Alignment.CenterVertically,
    ) {
      // Both types listed here take the image branch further down, so none of the text previews
      // below is ever used for them.
      if (item.questionType != QuestionType.TOEIC_PART_1 && item.questionType != QuestionType.L3) {
        Column(
          modifier = Modifier.fillMaxWidth(),
          horizontalAlignment = Alignment.Start,
        ) {
          Text(
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            color = AppFonts.getLocalTheme().titleText,
            text = item.displayId
          )
          Spacer(modifier = Modifier.height(4.dp))
          // The when is not exhaustive. Any question type without a branch reaches else and shows
          // only the display id and the 4dp spacer beneath it.
          when (item.questionType) {
            QuestionType.TOEIC_PART_2 -> {
              Text(
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                color = AppFonts.getLocalTheme().bodyText,
                text = question?.audioTextEn ?: "",
              )
            }
            QuestionType.TOEIC_PART_3, QuestionType.TOEIC_PART_4 -> {
              // The HTML comes from the item rather than from the first question. It is trimmed by
              // removeHeadSection before ShowText draws it on a single line.
              ShowText(
                htmlValue = item.audioTextHtmlEn.removeHeadSection(),
                fontSize = 14,
                singleLine = true
              )
            }
            QuestionType.TOEIC_PART_5, QuestionType.TOEIC_PART_6 -> {
              // The empty-string fallback happens before removeHeadSection is called, so the
              // extension always receives a non-null string.
              ShowText(
                htmlValue = (question?.resultSentenceHtmlEn ?: "").removeHeadSection(),
                fontSize = 14,
                singleLine = true
              )
            }
            QuestionType.TOEIC_PART_7 -> {
              Text(
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                color = AppFonts.getLocalTheme().bodyText,
                text = question?.sentenceEn ?: "",
              )
            }

            // AAA shows the plain resultSentenceEn, while R1, R2, R6, TOEIC_PART_5 and
            // TOEIC_PART_6 use the HTML form of the same sentence.
            QuestionType.AAA -> {
              Text(
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                color = AppFonts.getLocalTheme().bodyText,
                text = question?.resultSentenceEn ?: "",
              )
            }
            QuestionType.R1, QuestionType.R2 -> {
              ShowText(
                htmlValue = (question?.resultSentenceHtmlEn ?: "").removeHeadSection(),
                fontSize = 14,
                singleLine = true
              )
            }
            QuestionType.R3, QuestionType.R4 -> {
              Text(
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                color = AppFonts.getLocalTheme().bodyText,
                text = question?.sentenceEn ?: "",
              )
            }
            QuestionType.R5 -> {
              ShowText(
                htmlValue = item.resultSentenceHtmlEn.removeHeadSection(),
                fontSize = 14,
                singleLine = true
              )
            }
            QuestionType.R6 -> {
              ShowText(
                htmlValue = (question?.resultSentenceHtmlEn ?: "").removeHeadSection(),
                fontSize = 14,
                singleLine = true
              )
            }
            QuestionType.L1 -> {
              ShowText(
                htmlValue = (question?.audioContextSentenceHtmlEn ?: "").removeHeadSection(),
                fontSize = 14,
                singleLine = true
              )
            }
            QuestionType.L2 -> {
              // The plain audioSentenceEn is passed to ShowText as it is, without going through
              // removeHeadSection.
              ShowText(
                htmlValue = question?.audioSentenceEn ?: "",
                fontSize = 14,
                singleLine = true
              )
            }
            QuestionType.L4 -> {
              Text(
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                color = AppFonts.getLocalTheme().bodyText,
                text = question?.audioSentenceEn ?: "",
              )
            }
            // L5 and L7 both read the item-level audioContextSentenceHtmlEn, whereas L1 reads the
            // same field from the first question.
            QuestionType.L5 -> {
              ShowText(
                htmlValue = item.audioContextSentenceHtmlEn.removeHeadSection(),
                fontSize = 14,
                singleLine = true
              )
            }
            QuestionType.L6 -> {
              Text(
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                color = AppFonts.getLocalTheme().bodyText,
                text = question?.sentenceEn ?: "",
              )
            }
            QuestionType.L7 -> {
              ShowText(
                htmlValue = item.audioContextSentenceHtmlEn.removeHeadSection(),
                fontSize = 14,
                singleLine = true
              )
            }
            else -> {}
          }
        }
      } else {
        // Picture questions show a thumbnail of the question image.
        AsyncImage(
          model = question?.imageUrl,
          contentDescription = null,
          modifier = Modifier
            .width(75.dp)
            .clip(RoundedCornerShape(2.dp))
            .border(1.dp, AppFonts.getLocalTheme().border, RoundedCornerShape(2.dp))
            .aspectRatio(1.25f),
          contentScale = ContentScale.Crop,
        )
        // The spacer's width sets the horizontal gap between the image and the id, which sit side
        // by side.
        Spacer(modifier = Modifier.width(12.dp))
        // The thumbnail is 75dp wide with an aspect ratio of 1.25, so it is 60dp tall. The Row's
        // CenterVertically alignment centres this id against it.
        Text(
          fontSize = 14.sp,
          fontWeight = FontWeight.Bold,
          color = AppFonts.getLocalTheme().titleText,
          text = item.displayId
        )
      }
    }
    // The divider's 16dp start indent equals the Row's padding, so the line begins where the
    // content does. When hideDivider is true, no line is drawn.
    if (!hideDivider) {
      Divider(
        modifier = Modifier.align(Alignment.BottomCenter),
        color = AppFonts.getLocalTheme().border,
        thickness = 1.dp,
        startIndent = 16.dp
      )
    }
  }
}
