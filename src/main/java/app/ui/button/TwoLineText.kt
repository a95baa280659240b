package app.ui.button

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// written from its caller, app/quiz/ui/NextButtonBar.kt (the retry button that spends a ticket):
// a button with an icon, its text and a smaller second line.
@Composable
fun TwoLineText(modifier: Modifier = Modifier, text: String, subText: String, iconRes: Int, onClick: () -> Unit) =
    Button(onClick = onClick, modifier = modifier) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Image(painterResource(iconRes), null, Modifier.size(24.dp).padding(end = 4.dp))
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(text)
                Text(subText, fontSize = 12.sp)
            }
        }
    }
