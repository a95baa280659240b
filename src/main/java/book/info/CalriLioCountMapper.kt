/*
 * Turns the count query result into GetBookCalriLioCountApiEntity, reading quota and total from
 * the published or school book fragment, whichever is present.
 */
package book.info

import app.graphql.BookCalriLioCountQuery

internal fun BookCalriLioCountQuery.Data.toCalriLioCountEntity(): GetBookCalriLioCountApiEntity {
    val publishedBook = this.bookInterface.onPublishedBook
    val schoolBook = this.bookInterface.onForSchoolBook
    val quota = if (publishedBook != null) publishedBook.calriLioCount.quota else schoolBook?.calriLioCount?.quota
    // Total falls back to the school fragment and then to 0, but quota stays null when a published
    // book has none.
    val total = publishedBook?.calriLioCount?.total ?: schoolBook?.calriLioCount?.total ?: 0
    return GetBookCalriLioCountApiEntity(
        GetBookCalriLioCountApiEntity.CalriLioCount(
            quota = quota, total = total
        )
    )
}
