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

/**
 * Written from its caller (the question detail in practice mode). A practice type's detail is
 * QuestionDetailKt3's QuestionPracticeDetailScreen, which stays out with the question type details
 * it shows (build/excluded-sources.txt); until they build, the screen names the type it would show.
 */
@Composable
fun questionDetail(questionType: QuestionType) {
    Text(
        stringResource(R.string.question_detail_practice_waiting, questionType.questionTypeId),
        Modifier.fillMaxWidth().padding(16.dp),
    )
}
