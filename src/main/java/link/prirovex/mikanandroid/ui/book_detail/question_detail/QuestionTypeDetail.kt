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
import app.ui.ixsanex.ContentScreen
import question.detail.eikenr6.IxsanexR6DetailContent
import velvevex.QuestionDetailContent

/**
 * Written from its caller (the question detail in practice mode). A practice type's detail is
 * QuestionDetailKt3's QuestionPracticeDetailScreen, which stays out while most of the type details it
 * shows do not compile (build/excluded-sources.txt); the types whose detail builds are shown as it
 * shows them, and any other type names the type it would show.
 */
@Composable
fun questionDetail(questionType: QuestionType) {
    when (questionType) {
        QuestionType.R1 -> IxsanexR1DetailScreen()
        QuestionType.R3 -> ContentScreen()
        QuestionType.R4 -> IxsanexR4DetailContent()
        QuestionType.R5 -> QuestionDetailContent()
        QuestionType.R6 -> IxsanexR6DetailContent()
        else -> Text(
            stringResource(R.string.question_detail_practice_waiting, questionType.questionTypeId),
            Modifier.fillMaxWidth().padding(16.dp),
        )
    }
}
