/*
 * Copies a book URL response's url and key into GetListBooksUrlEntity.
 */
package app.data.entity

import response.BookUrlResponse

fun BookUrlResponse.toEntity(): GetListBooksUrlEntity = GetListBooksUrlEntity(this.url, this.key)
