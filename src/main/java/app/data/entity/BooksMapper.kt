/*
 * Converts a book tags response into a BookTagsResult with its tags.
 */
package app.data.entity

import response.BookTagsResponse

fun BookTagsResponse.toEntity() = BookTagsResult(this.tags)
