/*
 * JSON keys must match the property names; absent keys leave null.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.response

import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.User

data class UserResponse(
        val error: String? = null,
        val user: User? = null
)
