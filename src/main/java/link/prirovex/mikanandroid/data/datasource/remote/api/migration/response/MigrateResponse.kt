/*
 * Gson response for the migration call, whose error field may be null.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.migration.response

import com.google.gson.annotations.SerializedName

data class MigrateResponse(
    @SerializedName("error")
    val error: String?
)
