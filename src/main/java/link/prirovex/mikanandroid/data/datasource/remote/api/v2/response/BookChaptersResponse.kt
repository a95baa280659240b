/*
 * Wraps a chapter-list reply: the book, plus its chapters as a list, both mapped by Gson.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v2.response

import com.google.gson.annotations.SerializedName

data class BookChaptersResponse(
    @SerializedName("book") val book: BookChaptersResponseBook,
    @SerializedName("chapters") val chapters: List<BookChaptersResponseChapter>
)
