package link.mikan.mikanandroid.data.datasource.remote.api.v2.request

import com.google.gson.annotations.SerializedName

/**
 * サインインリクエストを表すデータクラス。
 *
 * @property nickname ユーザーのニックネーム
 * @property duid デバイスの一意な識別子
 * @property deviceName デバイス名
 * @property fcmToken FCM トークン
 */
data class SignInRequest(
    @SerializedName("nickname")
    val nickname: String,
    @SerializedName("duid")
    val duid: String,
    @SerializedName("device_name")
    val deviceName: String,
    @SerializedName("fcm_token")
    val fcmToken: String,
)
