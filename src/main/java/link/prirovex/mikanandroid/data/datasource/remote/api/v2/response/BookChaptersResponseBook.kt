package link.prirovex.mikanandroid.data.datasource.remote.api.v2.response

import com.google.gson.annotations.SerializedName

/**
 * Each property is bound to the snake_case JSON key named in its SerializedName annotation, so renaming a
 * Kotlin property is safe but changing the key string breaks the mapping. Only these keys are
 * read. Every field is non-null, so a response lacking one yields a value Kotlin does not expect.
 */
data class BookChaptersResponseBook(
    @field:SerializedName("id")
    val id : String,

    @field:SerializedName("name")
    val name : String,

    @field:SerializedName("description")
    val description : String,

    @field:SerializedName("book_tags")
    val bookTags : List<BookTagsResponse>,

    @field:SerializedName("visibility")
    val visibility : String,

    @field:SerializedName("availability")
    val availability : String,

    @field:SerializedName("audio_player_resource_availability")
    val audioPlayerResourceAvailability : String,

    @field:SerializedName("image_url")
    val imageUrl : String,

    @field:SerializedName("blurred_image_url")
    val blurredImageUrl : String,

    @field:SerializedName("master_status")
    val masterStatus : String,

    @field:SerializedName("question_count")
    val questionCount : Int,

    @field:SerializedName("remembered_question_count")
    val rememberedQuestionCount : Int,

    @field:SerializedName("not_remembered_question_count")
    val notRememberedQuestionCount : Int,

    @field:SerializedName("has_audio_player_resources")
    val hasAudioPlayerResources : Boolean,

    @field:SerializedName("has_ebook_resources")
    val hasEbookResources : Boolean,

    @field:SerializedName("created_at")
    val createdAt : String,

    @field:SerializedName("updated_at")
    val updatedAt : String
)
