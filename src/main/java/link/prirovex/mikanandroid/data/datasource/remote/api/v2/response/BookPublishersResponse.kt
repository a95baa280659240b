/*
 * Holds one publisher entry as Gson reads it, with each property bound to the JSON key in its
 * SerializedName annotation.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v2.response

import com.google.gson.annotations.SerializedName

/**
 * Only the two timestamps are nullable, so a null or missing created_at or updated_at is expected
 * here.
 */
data class BookPublishersResponse(
    @field:SerializedName("id")
    val id : String,

    @field:SerializedName("book_id")
    val bookId : String,

    @field:SerializedName("name")
    val name : String,

    @field:SerializedName("created_at")
    val createdAt : String?,

    @field:SerializedName("updated_at")
    val updatedAt : String?
)
