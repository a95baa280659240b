/*
 * Builds a user request body in which every field is nullable and Kotlin names are mapped to
 * snake_case keys where they differ. Callers may pass named constructor arguments, then chain the
 * with-methods. Each call mutates this same instance rather than returning a copy, so anyone
 * holding a reference sees every change.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.request

import com.google.gson.annotations.SerializedName

/**
 * Five properties have no with-method: endPointArn, ambassadorFlag, email, telephone and courseId.
 * Set them by constructor argument or by direct assignment.
 */
data class UserRequest(
    var uuid: String? = null,
    var platform: String? = null,
    var os: String? = null,
    var nickname: String? = null,
    @SerializedName(value = "endpoint_arn") var endPointArn: String? = null,
    @SerializedName(value = "ambassador_flag") var ambassadorFlag: Boolean? = null,
    var email: String? = null,
    var telephone: String? = null,
    @SerializedName(value = "class_year") var classYear: Int? = null,
    @SerializedName(value = "school_id") var schoolId: Int? = null,
    @SerializedName(value = "course_id") var courseId: Int? = null,
    @SerializedName(value = "firebase_token") var firebaseToken: String? = null,
    @SerializedName(value = "firebase_uid") var firebaseUid: String? = null) {
  // Chainable setters: each updates the field and returns this request.
  fun withUuid(uuid: String?): UserRequest {
    // Passing null clears a value that was set earlier. Under Gson's default settings, that key
    // then drops out of the JSON.
    this.uuid = uuid
    return this
  }

  fun withPlatform(platform: String?): UserRequest {
    this.platform = platform
    return this
  }

  fun withOs(os: String?): UserRequest {
    this.os = os
    return this
  }

  fun withNickname(nickname: String?): UserRequest {
    this.nickname = nickname
    return this
  }

  fun withClassYear(classYear: Int?): UserRequest {
    this.classYear = classYear
    return this
  }

  fun withSchoolId(schoolId: Int?): UserRequest {
    this.schoolId = schoolId
    return this
  }

  fun withFirebaseToken(firebaseToken: String?): UserRequest {
    this.firebaseToken = firebaseToken
    return this
  }

  fun withFirebaseUid(firebaseUid: String?): UserRequest {
    this.firebaseUid = firebaseUid
    return this
  }
}
