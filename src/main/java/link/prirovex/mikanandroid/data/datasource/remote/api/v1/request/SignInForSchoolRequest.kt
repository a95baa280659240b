package link.prirovex.mikanandroid.data.datasource.remote.api.v1.request

import G7.c_2

/**
 * Only school code, identifier and password are required. Name, student id and grade default to
 * null when not supplied.
 */
data class SignInForSchoolRequest(
    @c_2(value = "school_code")
    val schoolCode: String,
    @c_2(value = "user_identifier")
    val userIdentifier: String,
    @c_2(value = "password")
    val password: String,
    @c_2(value = "first_name")
    val firstName: String? = null,
    @c_2(value = "last_name")
    val lastName: String? = null,
    @c_2(value = "student_id")
    val studentId: String? = null,
    @c_2(value = "grade")
    val grade: String? = null)
