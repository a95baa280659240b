/*
 * Shows the practice detail content for a given question type inside a full-width box painted with
 * the current theme background. The public screen passes the type to a private composable. That
 * composable maps each known type to its own content composable and leaves unmatched types blank.
 */
package link.prirovex.mikanandroid.ui.book_detail.question_detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.home.model.QuestionType
import app.quiz.IxsanexR1DetailScreen
import app.quiz2.IxsanexR4DetailContent
import app.ui.ixsanex.ContentScreen
import alnonor.IxsanexR2DetailScreen
import velvevex.QuestionDetailContent
import link.prirovex.mikanandroid.compose.theme.AppFonts
import link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l1.IxsanexL1DetailContent
import link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l2.IxsanexL2DetailContent
import link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l3.IxsanexL3DetailContent
import link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l4.IxsanexL4DetailContent
import link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l5.IxsanexL5DetailContent
import link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l6.IxsanexL6DetailContent
import link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l7.IxsanexL7DetailContent
import link.prirovex.mikanandroid.ui.book_detail.question_detail.toeic_part1.ToeicPart1DetailContent
import link.prirovex.mikanandroid.ui.book_detail.question_detail.toeic_part2.ToeicPart2DetailContent
import link.prirovex.mikanandroid.ui.book_detail.question_detail.toeic_part3_4.ToeicPart3And4DetailContent
import link.prirovex.mikanandroid.ui.book_detail.question_detail.toeic_part5.ToeicPart5DetailContent
import link.prirovex.mikanandroid.ui.book_detail.question_detail.toeic_part6.ToeicPart6DetailContent
import link.prirovex.mikanandroid.ui.book_detail.question_detail.toeic_part7.ToeicPart7DetailContent
import question.detail.eikenr6.IxsanexR6DetailContent

/**
 * Entry point that adds nothing of its own and leaves the modifier at its default, so callers
 * cannot size or decorate the box from here.
 */
@Composable
fun QuestionPracticeDetailScreen(questionTypeId: QuestionType) {
    questionContent(questionTypeId = questionTypeId)
}

/**
 * Any modifier passed in is applied before fillMaxWidth and the background, so padding set on it
 * stays outside the painted area.
 */
@Composable
private fun questionContent(
    modifier: Modifier = Modifier,
    questionTypeId: QuestionType
) {
    Box(modifier = modifier
        .fillMaxWidth()
        .background(color = AppFonts.getLocalTheme().background)) {
        // Each branch calls its content composable with no arguments, so each one has to get its
        // own data, and a different type recomposes the box with a different child.
        when(questionTypeId) {
            QuestionType.R5 -> QuestionDetailContent()
            QuestionType.R4 -> IxsanexR4DetailContent()
            QuestionType.R3 -> ContentScreen()
            QuestionType.R2 -> IxsanexR2DetailScreen()
            QuestionType.R1 -> IxsanexR1DetailScreen()
            QuestionType.R6 -> IxsanexR6DetailContent()
            QuestionType.TOEIC_PART_1 -> ToeicPart1DetailContent()
            QuestionType.TOEIC_PART_2 -> ToeicPart2DetailContent()
            QuestionType.TOEIC_PART_5 -> ToeicPart5DetailContent()
            QuestionType.TOEIC_PART_6 -> ToeicPart6DetailContent()
            QuestionType.TOEIC_PART_7 -> ToeicPart7DetailContent()
            // AAA reuses the TOEIC Part 5 content, so both types render the same here.
            QuestionType.AAA -> ToeicPart5DetailContent()
            QuestionType.L1 -> IxsanexL1DetailContent()
            QuestionType.L2 -> IxsanexL2DetailContent()
            QuestionType.L3 -> IxsanexL3DetailContent()
            QuestionType.L4 -> IxsanexL4DetailContent()
            QuestionType.L5 -> IxsanexL5DetailContent()
            QuestionType.L6 -> IxsanexL6DetailContent()
            QuestionType.L7 -> IxsanexL7DetailContent()
            // Parts 3 and 4 get the same combined composable, with no argument saying which part
            // was chosen.
            QuestionType.TOEIC_PART_3 -> ToeicPart3And4DetailContent()
            QuestionType.TOEIC_PART_4 -> ToeicPart3And4DetailContent()
            // Other question types leave the box empty
            else -> {}
        }
    }
}
