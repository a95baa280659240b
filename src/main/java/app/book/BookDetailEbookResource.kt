/*
 * Record of one ebook resource as decoded by BookDetailEbookResourceAdapter; no field is nullable.
 */
package app.book

data class BookDetailEbookResource(
    val __typename: String,
    val id: String,
    val displayName: String,
    val objectPath: String,
    val byteSize: Int,
    val pageIndex: Int,
    val bookId: String,
    val orderNumber: Int,
)
