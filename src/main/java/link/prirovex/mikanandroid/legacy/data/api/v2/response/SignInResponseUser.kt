/*
 * Holds a signed-in user's fields, each tagged by c_2 with a snake_case key; timestamps stay raw
 * strings, and subscription nests a SubscriptionResponse.
 */
package link.prirovex.mikanandroid.legacy.data.api.v2.response

import hb.c_2

data class SignInResponseUser(
    @field:c_2("id") val id: Int,
    @field:c_2("uid") val uid: String,
    @field:c_2("nickname") val nickname: String,
    @field:c_2("icon_image_url") val iconImageURL: String,
    @field:c_2("subscription_type") val subscriptionType: String,
    @field:c_2("subscription") val subscriptionData: SubscriptionResponse,
    @field:c_2("created_at") val createdAt: String,
    @field:c_2("updated_at") val updatedAt: String
)
