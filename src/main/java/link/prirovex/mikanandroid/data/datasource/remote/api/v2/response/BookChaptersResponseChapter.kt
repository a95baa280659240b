package link.prirovex.mikanandroid.data.datasource.remote.api.v2.response

import G7.c_2

/**
 * Unlike the book fields, everything from orderNumber on is a var, so a chapter can be reordered
 * or have its counts and status updated after parsing without copying.
 */
data class BookChaptersResponseChapter(
    @field:c_2("id")
    val id : String,

    @field:c_2("book_id")
    val bookId : String,

    @field:c_2("name")
    val name : String,

    @field:c_2("visibility")
    val visibility : String,

    @field:c_2("order_number")
    var orderNumber : Int,

    @field:c_2("master_status")
    var masterStatus : String,

    @field:c_2("question_count")
    var questionCount : Int,

    @field:c_2("remembered_question_count")
    var rememberedQuestionCount : Int,

    @field:c_2("not_remembered_question_count")
    var notRememberedQuestionCount : Int,

    @field:c_2("created_at")
    var createdAt : String,

    @field:c_2("updated_at")
    var updatedAt : String
)
