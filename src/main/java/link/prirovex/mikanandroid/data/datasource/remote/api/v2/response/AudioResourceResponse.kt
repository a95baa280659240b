/*
 * Holds one audio file entry that Gson decodes from the v2 API, mapping keys such as filename and
 * order_number to properties.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v2.response

import com.google.gson.annotations.SerializedName

/**
 * Links back to its category through audioResourceCategoryId; every field is declared non-null.
 */
data class AudioResourceResponse(
    @SerializedName("id") val id: String,
    @SerializedName("audio_resource_category_id") val audioResourceCategoryId: String,
    @SerializedName("name") val name: String,
    @SerializedName("filename") val fileName: String,
    @SerializedName("url") val url: String,
    @SerializedName("order_number") val orderNumber: Int,
    @SerializedName("playback_seconds") val playbackSeconds: Int,
    @SerializedName("created_at") val createdAt: String,
    @SerializedName("updated_at") val updatedAt: String
)
