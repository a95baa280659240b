package app.task.source

import app.data.entity.GetTagsEntity
import booklist.repository.BookListRepository

/** The book tags the home shelves are grouped by, as the book-list repository gives them. */
class FetchBookTagsUseCase(private val bookListRepository: BookListRepository) {
    suspend fun execute(): Result<List<GetTagsEntity>> = bookListRepository.getTags()
}
