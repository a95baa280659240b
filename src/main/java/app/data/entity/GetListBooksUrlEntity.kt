/*
 * Holds a book list URL together with its key as plain values.
 */
package app.data.entity

data class GetListBooksUrlEntity(val url: String, val key: String)
