package link.mikan.mikanandroid.data.datasource.remote.api.python.response

import link.mikan.mikanandroid.data.datasource.remote.api.python.model.PythonSchool

/**
 * 学校リスト
 */
data class PythonSchoolsResponse(
    val schools: List<PythonSchool>? = null
)
