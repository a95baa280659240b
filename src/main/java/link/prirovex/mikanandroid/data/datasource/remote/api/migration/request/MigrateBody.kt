/*
 * Gson request body for the migration call; it carries only a UUID.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.migration.request

import com.google.gson.annotations.SerializedName

data class MigrateBody(
    @SerializedName("uuid")
    val uuid: String
)
