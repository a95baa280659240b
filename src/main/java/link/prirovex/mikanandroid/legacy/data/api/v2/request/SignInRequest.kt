/*
 * Carries the four sign-in values, each tagged by c_2 with its snake_case key.
 */
package link.prirovex.mikanandroid.legacy.data.api.v2.request

import hb.c_2

data class SignInRequest(
    @field:c_2("nickname") val nickname: String,
    @field:c_2("duid") val duid: String,
    @field:c_2("device_name") val deviceName: String,
    @field:c_2("fcm_token") val fcmToken: String
)
