package billing

import app.home.model.ProductPlan
import app.home.model.UserSubscription
import app.legal.PlanChangeInfo
import app.study.input.SubscriptionStatus
import com.android.billingclient.api.Purchase

/**
 * Billing state and store access as seen by the screens.
 */
interface SubscriptionManager {
    /**
     * 現在の購読状態を取得または再取得します。
     * @return 購読情報が配置されたResult
     */
    suspend fun refreshSubscriptionStatus(): Result<UserSubscription>

    /**
     * 現在の購読状態を取得します。
     * @return 購読情報が配置されたエンティティ
     */
    fun getBillingStore(): SubscriptionStatus

    /**
     * 購読状態を設定します。
     * @param subscription 購読状態
     */
    fun setSubscriptionState(subscription: UserSubscription)

    /**
     * 購読がアクティブかチェックします。
     * @return 購読がアクティブな場合はtrue。
     */
    fun isSubscribed(): Boolean

    /**
     * サブスクリプションメッセージを生成します。
     * @param isLoading ロード中かどうか
     * @param isError エラーかどうか
     * @param isSubscribed 購読中かどうか
     * @param isFreeTrial フリートライアル中かどうか
     * @param isBillingSupport 購読状態の更新を許可するかどうか
     * @return サブスクリプションメッセージ
     */
    fun buildUiState(
        isLoading: Boolean,
        isError: Boolean,
        isSubscribed: Boolean,
        isFreeTrial: Boolean,
        isBillingSupport: Boolean,
    ): ProductPlan

    /**
     * 購入履歴から復元します。
     * @return 購読情報が配置されたResult
     */
    suspend fun restorePurchases(): Result<UserSubscription>

    /**
     * Whether the store connection can be used for billing calls.
     */
    fun isBillingReady(): Boolean

    /**
     * Whether the home screen shows the pro banner to pro-plus users too (Remote Config switch).
     */
    fun isProBannerEnabled(): Boolean =
        com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getBoolean("home_pro_banner_enabled")

    /**
     * 商品情報を取得します。
     * @return 商品情報
     */
    suspend fun fetchProducts(): Result<PlanChangeInfo>

    /**
     * Whether the store client is currently connected.
     */
    fun isConnected(): Boolean

    /**
     * 購買情報を保存します。
     * @param purchase 購買情報
     * @param isUploadLog ログ送信するかどうか
     */
    suspend fun saveSubscriptionData(purchase: Purchase, isUploadLog: Boolean = false): Result<Unit>

    /**
     * 購買リスト情報を保存処理します。
     * @param purchases 購買情報のリスト
     * @param isUploadLog ログ送信するかどうか
     */
    suspend fun saveSubscriptionList(purchases: List<Purchase>, isUploadLog: Boolean): Result<Unit>

    /**
     * 現在利用中のストアの有効/無効を変更します。
     * @param enabled 有効/無効
     * @return 変更成功時はtrue
     */
    fun setBillingEnabled(enabled: Boolean): Boolean

    /**
     * 有効な支払い情報があるかどうかを返します。
     * @return 有効な支払い情報がある場合はtrue。
     */
    fun hasActivePurchase(): Boolean

    /**
     * Written from its caller (the subscribe explain screen's text): the offer is made to a user on
     * the free plan who did not come from the Pro Plus upgrade.
     */
    fun isFreePlan(isFromProPlus: Boolean): Boolean = !isFromProPlus && getBillingStore() == SubscriptionStatus.free
}
