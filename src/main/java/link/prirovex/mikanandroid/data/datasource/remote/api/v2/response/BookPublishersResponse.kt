package link.prirovex.mikanandroid.data.datasource.remote.api.v2.response

import G7.c_2

/**
 * Only the timestamps are nullable; id, bookId and name are expected in every publisher entry.
 */
data class BookPublishersResponse(
    @field:c_2("id")
    val id : String,

    @field:c_2("book_id")
    val bookId : String,

    @field:c_2("name")
    val name : String,

    @field:c_2("created_at")
    val createdAt : String?,

    @field:c_2("updated_at")
    val updatedAt : String?
)
