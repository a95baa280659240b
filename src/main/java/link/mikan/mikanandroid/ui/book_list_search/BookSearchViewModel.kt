/*
 * Declares an empty view model that only keeps a question book list repository.
 */
package link.mikan.mikanandroid.ui.book_list_search

import androidx.lifecycle.ViewModel
import repository.QuestionBookListRepository

class BookSearchViewModel(
    private val bookRepository: QuestionBookListRepository,
) : ViewModel()
