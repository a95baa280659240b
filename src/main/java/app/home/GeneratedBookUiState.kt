/*
 * Holds a generated book to show on the home screen, along with the key used to log its
 * impression.
 */
package app.home

import app.content.Book

data class GeneratedBookUiState(
    val book: Book.GeneratedBook,
    val logImpressionKey: String,
)
