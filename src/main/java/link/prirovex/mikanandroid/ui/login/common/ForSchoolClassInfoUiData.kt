/*
 * Wraps the school list from the API response so the UI holds it as one value.
 */
package link.prirovex.mikanandroid.ui.login.common

import link.prirovex.mikanandroid.data.datasource.remote.api.v1.response.SchoolsInfoResponse

data class ForSchoolClassInfoUiData(
    val schools: List<SchoolsInfoResponse.SchoolInfo>
)
