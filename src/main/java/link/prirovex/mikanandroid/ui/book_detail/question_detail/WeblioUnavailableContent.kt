package link.prirovex.mikanandroid.ui.book_detail.question_detail

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.R

/**
 * Written from its caller: the word has only an outside dictionary page, not yet opened; its
 * button opens it.
 */
@Composable
fun WeblioUnavailableContent(onWeblioSearch: () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        Text(stringResource(R.string.question_detail_outside_only))
        Button(onClick = onWeblioSearch, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.question_detail_search))
        }
    }
}
