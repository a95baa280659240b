/*
 * Gson maps the "daily_category_learnings" JSON array into this wrapper, and the list stays null
 * when the key is absent.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.response

import com.google.gson.annotations.SerializedName
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.DailyCategoryLearning

data class DailyCategoryLearningsResponse(
    @SerializedName("daily_category_learnings") val dailyCategoryLearnings: List<DailyCategoryLearning>? = null,
)
