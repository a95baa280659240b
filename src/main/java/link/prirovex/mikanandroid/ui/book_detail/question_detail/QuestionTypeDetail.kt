package link.prirovex.mikanandroid.ui.book_detail.question_detail

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.home.model.QuestionType
import link.prirovex.mikanandroid.R
import app.quiz.IxsanexR1DetailScreen
import app.quiz2.IxsanexR4DetailContent
import alnonor.IxsanexR2DetailScreen
import app.ui.ixsanex.ContentScreen
import question.detail.eikenr6.IxsanexR6DetailContent
import velvevex.QuestionDetailContent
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

/**
 * Written from its caller (the question detail in practice mode). A practice type's detail is
 * QuestionDetailKt3's QuestionPracticeDetailScreen, which stays out while the type details it
 * shows (TOEIC parts 3 and 4) do not compile (build/excluded-sources.txt); the types whose detail builds are shown as it
 * shows them, and any other type names the type it would show.
 */
@Composable
fun questionDetail(questionType: QuestionType) {
    when (questionType) {
        QuestionType.R1 -> IxsanexR1DetailScreen()
        QuestionType.R2 -> IxsanexR2DetailScreen()
        QuestionType.R3 -> ContentScreen()
        QuestionType.R4 -> IxsanexR4DetailContent()
        QuestionType.R5 -> QuestionDetailContent()
        QuestionType.R6 -> IxsanexR6DetailContent()
        QuestionType.L1 -> IxsanexL1DetailContent()
        QuestionType.L2 -> IxsanexL2DetailContent()
        QuestionType.L3 -> IxsanexL3DetailContent()
        QuestionType.L4 -> IxsanexL4DetailContent()
        QuestionType.L5 -> IxsanexL5DetailContent()
        QuestionType.L6 -> IxsanexL6DetailContent()
        QuestionType.L7 -> IxsanexL7DetailContent()
        QuestionType.TOEIC_PART_1 -> ToeicPart1DetailContent()
        QuestionType.TOEIC_PART_2 -> ToeicPart2DetailContent()
        QuestionType.TOEIC_PART_3 -> ToeicPart3And4DetailContent()
        QuestionType.TOEIC_PART_4 -> ToeicPart3And4DetailContent()
        QuestionType.TOEIC_PART_5 -> ToeicPart5DetailContent()
        QuestionType.TOEIC_PART_6 -> ToeicPart6DetailContent()
        QuestionType.TOEIC_PART_7 -> ToeicPart7DetailContent()
        QuestionType.AAA -> ToeicPart5DetailContent()
        else -> Text(
            stringResource(R.string.question_detail_practice_waiting, questionType.questionTypeId),
            Modifier.fillMaxWidth().padding(16.dp),
        )
    }
}
