package screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.R

/**
 * Written from its caller (the subscribe purchase screen): the page behind the plan sheet, with
 * the title, the plan features and the button that opens the sheet.
 */
@Composable
fun PurchaseScreen(openBottomSheet: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(stringResource(R.string.purchase_title))
        Text(stringResource(R.string.subscribe_purchase_type_pro_1))
        Text(stringResource(R.string.subscribe_purchase_type_pro_2))
        Button(onClick = openBottomSheet, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.subscribe_purchase_button))
        }
    }
}
