/*
 * Holds one audio resource category that Gson decodes from the v2 API, with each snake_case JSON
 * key bound to a property through @SerializedName.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v2.response

import com.google.gson.annotations.SerializedName

/**
 * Forms a tree: audioResourceCategories nests child categories of this same type, and
 * audioResources holds this node's own entries. parentId is the only nullable field.
 */
data class AudioResourceCategoryResponse(
    @SerializedName("id") val id: String,
    @SerializedName("book_id") val bookId: String,
    @SerializedName("parent_id") val parentId: String?,
    @SerializedName("name") val name: String,
    @SerializedName("audio_resources") val audioResources: List<link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.AudioResourceResponse>,
    @SerializedName("audio_resource_categories") val audioResourceCategories: List<AudioResourceCategoryResponse>,
    @SerializedName("audio_resource_count") val audioResourceCount: Int,
    @SerializedName("playback_seconds") val playbackSeconds: Int,
    @SerializedName("created_at") val createdAt: String,
    @SerializedName("updated_at") val updatedAt: String
)
