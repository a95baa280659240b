/*
 * Gson reads fields by reflection, so the private properties still serialize, with time and date
 * written under their own names.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.model

import com.google.gson.annotations.SerializedName

data class DailyCategoryLearning(
    @SerializedName("category_id") private val categoryId: Int = 1,
    @SerializedName("num_of_words") private val numOfWords: Int,
    private val time: Int,
    private val date: String
)
