package app.bookdetail

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * リストのアイテム
 */
object ProficiencyItemCache {
    /** スペーサ */
    val itemContent: @Composable LazyItemScope.() -> Unit = {
        @Suppress("MagicNumber")
        Spacer(modifier = Modifier.size(16.dp))
    }
}
