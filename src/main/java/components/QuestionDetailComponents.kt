package components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.model.RememberLevel
import link.prirovex.mikanandroid.R

/**
 * Written from its caller (the question detail): the word's meaning and the proficiency levels to
 * choose from, the current one marked; a tap hands the chosen level on.
 */
@Composable
fun ProficiencySelector(
    proficiencyLevel: RememberLevel,
    secondaryText: String,
    proficiencyType: String?,
    onSelect: (RememberLevel) -> Unit,
) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        Text(secondaryText)
        Row {
            PROFICIENCY_LEVELS.forEach { level ->
                TextButton(onClick = { onSelect(level) }) {
                    Text(
                        level.japaneseText,
                        fontWeight = if (level == proficiencyLevel) FontWeight.Bold else FontWeight.Normal,
                    )
                }
            }
        }
    }
}

private val PROFICIENCY_LEVELS = listOf(
    RememberLevel.NOT_REMEMBER, RememberLevel.HALF_REMEMBER, RememberLevel.ALMOST_REMEMBER, RememberLevel.REMEMBER,
)

/**
 * Written from its caller (the question detail, once a free user's monthly views are used up): the
 * notice, a button to the subscription and one that closes the detail.
 */
@Composable
fun DetailFooterButtons(onCancelFromProblemList: () -> Unit, onCloseDetail: () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        Text(stringResource(R.string.question_detail_limit_message))
        Button(onClick = onCancelFromProblemList, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.question_detail_subscribe))
        }
        OutlinedButton(onClick = onCloseDetail, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.close))
        }
    }
}
