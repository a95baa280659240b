package extension

import androidx.compose.foundation.clickable
import androidx.compose.ui.Modifier

// Written from its caller (the phrase exam's choices): a row that reacts to a tap.
fun Modifier.clickableItem(onClick: () -> Unit): Modifier = clickable(onClick = onClick)
