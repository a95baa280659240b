/*
 * Lays out a study summary card: a title, then a row pairing study days with today's study time,
 * then total study time across the full width. Every label comes from a string resource, and each
 * metric is drawn by renderStudyDataColumn.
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teldavo.StudyMetric
import link.prirovex.mikanandroid.ResourceIds

@Composable
fun TeldaVoCard(
    modifier: Modifier = Modifier,
    studyDays: StudyMetric.Days,
    studyTimeToday: StudyMetric.ElapsedTime,
    studyTimeTotal: StudyMetric.ElapsedTime,
) {
    Column(
        modifier = modifier,
    ) {
        StudyText(
            text = stringResource(ResourceIds.teldaVoTitle),
        )
        Spacer(modifier = Modifier.height(16.dp))
        Row {
            // The width left after the 16dp spacer is split 14 to 23, so 370dp leaves 354dp,
            // giving days about 134dp and today's time about 220dp.
            renderStudyDataColumn(
                Modifier.weight(14f),
                stringResource(ResourceIds.studyDaysLabel),
                studyDays,
            )
            Spacer(
                modifier = Modifier.width(16.dp),
            )
            // Only this column passes a spacing of 6dp, and the other two use
            // renderStudyDataColumn's default.
            renderStudyDataColumn(
                Modifier.weight(23f),
                stringResource(ResourceIds.studyTimeTodayLabel),
                studyTimeToday,
                spacing = 6.dp,
            )
        }
        Spacer(
            modifier = Modifier.height(16.dp),
        )
        renderStudyDataColumn(
            Modifier.fillMaxWidth(),
            stringResource(ResourceIds.studyTimeTotalLabel),
            studyTimeTotal,
        )
    }
}
