/*
 * Emits an empty gap 60dp high; it sets no width, so it adds only vertical space.
 */
package personalize.toeic.part3_and_part4

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun ItemSpacerContent() {
    Spacer(modifier = Modifier.height(60.dp))
}
