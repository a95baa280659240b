/*
 * Defines a school sign-in request body: school code, user identifier and password are required,
 * and name, student ID and grade are optional.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.request

import com.google.gson.annotations.SerializedName

/**
 * The optional fields default to null. With Gson's default settings, a null field is left out of
 * the JSON entirely, not sent as an explicit null.
 */
data class SignInForSchoolRequest(
    @SerializedName(value = "school_code")
    val schoolCode: String,
    @SerializedName(value = "user_identifier")
    val userIdentifier: String,
    @SerializedName(value = "password")
    val password: String,
    @SerializedName(value = "first_name")
    val firstName: String? = null,
    @SerializedName(value = "last_name")
    val lastName: String? = null,
    @SerializedName(value = "student_id")
    val studentId: String? = null,
    @SerializedName(value = "grade")
    val grade: String? = null)
