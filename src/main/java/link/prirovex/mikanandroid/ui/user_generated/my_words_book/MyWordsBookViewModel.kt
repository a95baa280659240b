/*
 * Holds the screen state as Compose state, so readers recompose when it changes. Each setter
 * copies the whole state, changing one field and keeping the other.
 */
package link.prirovex.mikanandroid.ui.user_generated.my_words_book

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.getValue
import androidx.lifecycle.ViewModel
import app.content.GeneratedChapter

class MyWordsBookViewModel : ViewModel() {
  var uiState by mutableStateOf(MyWordsBookUiState())
    private set

  fun selectChapter(chapter: GeneratedChapter?) {
    uiState = uiState.copy(targetChapter = chapter)
  }

  fun setOnline(isOnline: Boolean) {
    uiState = uiState.copy(isOnline = isOnline)
  }
}
