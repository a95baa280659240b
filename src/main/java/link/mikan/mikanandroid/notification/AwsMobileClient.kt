package link.mikan.mikanandroid.notification

import android.content.Context
import app.util.CognitoIdentityManager
import app.util.Logger
import com.amazonaws.regions.Regions

class AwsMobileClient {

  /**
   * AWS モバイルクライアントのオブジェクトをビルダーから作成します。
   */
  class Builder {

    private var region: Regions? = null
    private var poolId: String? = null
    private var provider: CognitoIdentityManager? = null

    /**
     * AWS のリージョンを指定します。
     * @param region リージョン
     * @return this
     */
    fun setRegion(region: Regions): Builder {
      this.region = region
      return this
    }

    /**
     * AWS Cognito のアイデンティティプール ID を設定します。
     * @param id ID Pool ID
     * @return this
     */
    fun setPoolId(id: String): Builder {
      this.poolId = id
      return this
    }

    /**
     * 認証用の ID 総合プロバイダを設定します。
     * @param provider AWS Cognito ID マネージャー
     * @return this
     */
    fun setProvider(provider: CognitoIdentityManager): Builder {
      this.provider = provider
      return this
    }

    /**
     * AWS Mobile Client のインスタンスを生成します。
     * @return AWS Mobile Client
     */
    fun build(): AwsMobileClient {
      // AWS Mobile Client のインスタンスを生成します
      return AwsMobileClient()
    }
  }

  companion object {

    // アプリケーション内で使い回すシングルトンオブジェクト
    var instance: AwsMobileClient? = null

    /**
     * AWS Mobile Client をビルダーから作成します。
     * @param context コンテキスト
     */
    fun initialize(context: Context) {
      // AWS Mobile Client のインスタンスがアプリケーション内に存在しない場合はビルダーから作成します。
      if (instance == null) {
        Logger.log("Initializing AWS Mobile Client...")
        // Amazon Web Services のための認証プロバイダーを新しく作成します。
        val credentialsProvider = CognitoIdentityManager(context)
        // Amazon Web Services のリージョンとプールIdをセットします。
        val region = Regions.US_EAST_1
        val poolId = "YOUR_COGNITO_IDENTITY_POOL_ID"
        // フィールド変数に AWS Mobile Client のインスタンスを作成します。
        instance = Builder()
          .setRegion(region)
          .setPoolId(poolId)
          .setProvider(credentialsProvider)
          .build()
      }
      Logger.log("AWS Mobile Client is OK")
    }
  }
}
