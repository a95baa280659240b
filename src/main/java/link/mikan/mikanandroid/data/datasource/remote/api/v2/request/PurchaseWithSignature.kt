package link.mikan.mikanandroid.data.datasource.remote.api.v2.request

import com.google.gson.annotations.SerializedName

/**
 * 購入とその署名を含むデータクラス。
 *
 * @property signature 購入の署名
 * @property purchaseFromGooglePlay Google Play からの購入情報
 */
data class PurchaseWithSignature(
    @SerializedName("signature")
    val signature: String,
    @SerializedName("purchase")
    val purchaseFromGooglePlay: String,
)
