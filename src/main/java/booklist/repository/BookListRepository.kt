/*
 * Contract for loading book list data: the books URL, the tags, the favorite book IDs and the
 * studied book IDs, each through a suspending call that returns a Result.
 */
package booklist.repository

import app.data.entity.BookListResult
import app.data.entity.BookTagsResult
import app.data.entity.GetListBooksUrlEntity
import app.data.entity.GetTagsEntity

interface BookListRepository {
    suspend fun getListBooksUrl(): Result<GetListBooksUrlEntity>
    suspend fun getTags(): Result<List<GetTagsEntity>>
    suspend fun getFavoriteBookIds(): Result<BookTagsResult>
    suspend fun getStudiedBookIDs(): Result<BookListResult>

}
