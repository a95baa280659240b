package link.prirovex.mikanandroid.data.datasource.remote.api.v1.model

import com.google.gson.annotations.SerializedName

/**
 * A v3 tag: a named group of parent categories (written from its readers, TagsResponse and the
 * category tag pager: id, name, parent categories; the pager makes Tag(-1, name, null) as its
 * "other" page).
 */
data class Tag(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("parent_categories") val parentCategories: List<ParentCategory>?,
)
