package link.mikan.mikanandroid.ui.onboarding.compose

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import link.mikan.mikanandroid.R

/** Back button and a bar filled to [current] of [total] steps (1-based; clamped to 0..1). */
@Composable
fun OnboardingProgressHeader(total: Int, current: Int, onBack: () -> Unit) {
    Row(modifier = Modifier.fillMaxWidth().padding(end = 16.dp), verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onBack) {
            Icon(painter = painterResource(R.drawable.ic_arrow_back), contentDescription = null)
        }
        LinearProgressIndicator(
            progress = if (total > 0) (current.toFloat() / total).coerceIn(0f, 1f) else 0f,
            modifier = Modifier.weight(1f),
        )
    }
}
