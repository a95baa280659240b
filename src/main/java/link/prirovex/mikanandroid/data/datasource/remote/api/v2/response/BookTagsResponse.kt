package link.prirovex.mikanandroid.data.datasource.remote.api.v2.response

import com.google.gson.annotations.SerializedName

/**
 * One entry of a book's "book_tags" in the v2 book-chapters response (written from its caller,
 * BookChaptersResponseBook; the fields follow the app's BookTag model).
 */
data class BookTagsResponse(
    @field:SerializedName("id")
    val id: String,

    @field:SerializedName("name")
    val name: String,
)
