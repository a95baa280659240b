package link.prirovex.mikanandroid.ui.user_generated.my_words_book

import app.content.GeneratedChapter

/**
 * Represents the UI state of [MyWordsBookActivity] and its composable screens.
 *
 * @property isOnline Whether the device is online.
 * @property targetChapter The chapter currently chosen as target, if any.
 */
data class MyWordsBookUiState(
  val isOnline: Boolean = false,
  val targetChapter: GeneratedChapter? = null,
)
