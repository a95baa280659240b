/*
 * Holds one chapter as Gson reads it from the book chapters response, with each property bound to
 * the snake_case JSON key in its SerializedName annotation.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v2.response

import com.google.gson.annotations.SerializedName

/**
 * The first four properties are val, while order number, status, counts and timestamps are var and
 * can be reassigned after parsing; none of them is nullable.
 */
data class BookChaptersResponseChapter(
    @field:SerializedName("id")
    val id : String,

    @field:SerializedName("book_id")
    val bookId : String,

    @field:SerializedName("name")
    val name : String,

    @field:SerializedName("visibility")
    val visibility : String,

    @field:SerializedName("order_number")
    var orderNumber : Int,

    @field:SerializedName("master_status")
    var masterStatus : String,

    @field:SerializedName("question_count")
    var questionCount : Int,

    @field:SerializedName("remembered_question_count")
    var rememberedQuestionCount : Int,

    @field:SerializedName("not_remembered_question_count")
    var notRememberedQuestionCount : Int,

    @field:SerializedName("created_at")
    var createdAt : String,

    @field:SerializedName("updated_at")
    var updatedAt : String
)
