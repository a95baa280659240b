package app.reminder

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// LazyColumn の item { } 用の余白
val itemComposable: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.size(120.dp))
}
