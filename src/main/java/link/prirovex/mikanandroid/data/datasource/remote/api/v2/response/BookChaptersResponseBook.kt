package link.prirovex.mikanandroid.data.datasource.remote.api.v2.response

import G7.c_2

/**
 * Each property is bound to the snake_case JSON key named in its c_2 annotation, so renaming a
 * Kotlin property is safe but changing the key string breaks the mapping. Only these keys are
 * read. Every field is non-null, so a response lacking one yields a value Kotlin does not expect.
 */
data class BookChaptersResponseBook(
    @field:c_2("id")
    val id : String,

    @field:c_2("name")
    val name : String,

    @field:c_2("description")
    val description : String,

    @field:c_2("book_tags")
    val bookTags : List<BookTagsResponse>,

    @field:c_2("visibility")
    val visibility : String,

    @field:c_2("availability")
    val availability : String,

    @field:c_2("audio_player_resource_availability")
    val audioPlayerResourceAvailability : String,

    @field:c_2("image_url")
    val imageUrl : String,

    @field:c_2("blurred_image_url")
    val blurredImageUrl : String,

    @field:c_2("master_status")
    val masterStatus : String,

    @field:c_2("question_count")
    val questionCount : Int,

    @field:c_2("remembered_question_count")
    val rememberedQuestionCount : Int,

    @field:c_2("not_remembered_question_count")
    val notRememberedQuestionCount : Int,

    @field:c_2("has_audio_player_resources")
    val hasAudioPlayerResources : Boolean,

    @field:c_2("has_ebook_resources")
    val hasEbookResources : Boolean,

    @field:c_2("created_at")
    val createdAt : String,

    @field:c_2("updated_at")
    val updatedAt : String
)
