/*
 * Wraps a list of daily category learnings so Gson sends it under the daily_category_learnings
 * key.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.request

import com.google.gson.annotations.SerializedName
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.DailyCategoryLearning

/**
 * Private, so callers can only construct it.
 */
data class DailyCategoryLearningsRequest(
    @SerializedName(value = "daily_category_learnings") private val dailyCategoryLearnings: List<DailyCategoryLearning>)
