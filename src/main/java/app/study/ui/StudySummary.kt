/*
 * Lays out five study metrics under a heading: two rows of two equal-width columns, then one
 * full-width entry, with a 16 dp gap after the heading, between rows and between paired columns.
 * Each StudyMetric.Count is passed unchanged to renderStudyDataColumn along with its label from
 * stringResource, so that function does all the value formatting. Only the final total passes
 * emphasize = false; the other four use that function's default.
 */
package app.study.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.teldavo.StudyMetric
import link.prirovex.mikanandroid.Strings.study_data_remembered_question_count
import link.prirovex.mikanandroid.Strings.study_data_remembered_word_count
import link.prirovex.mikanandroid.Strings.study_data_summary_title
import link.prirovex.mikanandroid.Strings.study_data_total_studied_count
import link.prirovex.mikanandroid.Strings.study_data_total_studied_question_count
import link.prirovex.mikanandroid.Strings.study_data_total_studied_word_and_question_count
import androidx.compose.ui.res.stringResource

@Composable
fun StudySummary(
    modifier: Modifier = Modifier,
    rememberedWordCount: StudyMetric.Count,
    rememberedQuestionCount: StudyMetric.Count,
    totalStudiedCount: StudyMetric.Count,
    totalStudiedQuestionCount: StudyMetric.Count,
    totalStudiedWordAndQuestionCount: StudyMetric.Count
) {
    Column(
        modifier = modifier
    ) {
        // StudyText draws the heading full width in the theme's heading colour.
        StudyText(text = stringResource(study_data_summary_title))
        Spacer(modifier = Modifier.height(16.dp))
        Row {
            // Both siblings use weight(1f), so they split the width left after the 16 dp spacer
            // evenly; Modifier.weight resolves here only because the Row lambda supplies a
            // RowScope.
            renderStudyDataColumn(
                text = stringResource(study_data_remembered_word_count),
                studyDataColumnState = rememberedWordCount,
                modifier = Modifier.weight(1f)
            )
            Spacer(modifier = Modifier.width(16.dp))
            renderStudyDataColumn(
                text = stringResource(study_data_remembered_question_count),
                studyDataColumnState = rememberedQuestionCount,
                modifier = Modifier.weight(1f)
            )
        }
        Spacer(modifier = Modifier.height(16.dp))
        Row {
            renderStudyDataColumn(
                text = stringResource(study_data_total_studied_count),
                studyDataColumnState = totalStudiedCount,
                modifier = Modifier.weight(1f)
            )
            Spacer(modifier = Modifier.width(16.dp))
            renderStudyDataColumn(
                text = stringResource(study_data_total_studied_question_count),
                studyDataColumnState = totalStudiedQuestionCount,
                modifier = Modifier.weight(1f)
            )
        }
        Spacer(modifier = Modifier.height(16.dp))
        // This entry sits outside any Row, so it spans the whole column with fillMaxWidth instead
        // of a weight.
        renderStudyDataColumn(
            text = stringResource(study_data_total_studied_word_and_question_count),
            studyDataColumnState = totalStudiedWordAndQuestionCount,
            modifier = Modifier.fillMaxWidth(),
            emphasize = false
        )
    }
}
