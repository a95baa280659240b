/*
 * Keeps SubscribeUiState in Compose snapshot state so readers recompose, and setOnline replaces it
 * with a copy that changes only isOnline.
 */
package link.mikan.mikanandroid.ui.subscribe

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel

class SubscribeViewModel : ViewModel() {
    var state by mutableStateOf(SubscribeUiState())
    fun setOnline(isOnline: Boolean) {
        state = state.copy(isOnline = isOnline)
    }
}
