package link.prirovex.mikanandroid.ui.toeic

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The button above a result's question list that opens the explanation sheet on all its questions
 * (written from the L7 result screen's call): a full-width outlined button around [content].
 */
@Composable
fun ExplanationButton(onClick: () -> Unit, content: @Composable RowScope.() -> Unit) {
    OutlinedButton(onClick, Modifier.fillMaxWidth().padding(horizontal = 20.dp), content = content)
}
