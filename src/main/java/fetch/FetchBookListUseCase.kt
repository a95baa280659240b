package fetch

import app.data.entity.GetListBooksUrlEntity
import booklist.repository.BookListRepository

/** Where the home book list is read from (its URL and key), as the book-list repository gives it. */
class FetchBookListUseCase(private val bookListRepository: BookListRepository) {
    suspend fun execute(): Result<GetListBooksUrlEntity> = bookListRepository.getListBooksUrl()
}
