/*
 * Holds one immutable snapshot of the login screen's state: the signed-in and chosen providers,
 * dialog visibility, the Google ID token, school-account sign-in and class data, mail-link
 * details, and account deletion and sign-out flags. Every field has a default, so a new instance
 * means no login, no dialog shown, offline, and empty strings. As a data class, changed states can
 * be made with copy, which keeps all other fields.
 */
package link.prirovex.mikanandroid.ui.login.common

import android.content.IntentSender
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.response.SignInForSchoolResponse

/**
 * intentSender is the only nullable field and starts as null. The school sign-in response starts
 * as three empty strings, and class info as an empty list.
 */
data class LoginUiState(
    val loginType: AuthProvider = AuthProvider.NO_LOGIN,                    // サインインしてるか
    val dialogType: VisibilityState = VisibilityState.NO_SHOW,              // ダイアログを開いているか
    val selectedProviderType: AuthProvider = AuthProvider.NO_LOGIN,  //内部で決定したログインタイプ
    val googleIdToken: String = "",                                         // Google認証のためのId
    val forSchoolLoginUiData: ForSchoolLoginUiData = ForSchoolLoginUiData(),// スクールアカウントアクセスコード入力ダイアログ
    val forSchoolMoreInfoFlag: Boolean = false,                             // 企業アカウントサポート画面表示
    val forSchoolSignRequestResponse: SignInForSchoolResponse = SignInForSchoolResponse("", "", ""),             // アカウント認証結果
    val forSchoolClassInfoUiData: ForSchoolClassInfoUiData = ForSchoolClassInfoUiData(emptyList()),
    val intentSender: IntentSender? = null,
    val isOnline: Boolean = false,
    val mailLink: String = "",
    val mailAddress: String = "",
    val isRequestSignOut :Boolean = false,
    val isFromLoginForMailLink: Boolean = false,                            // MailLinkLoginからLoginScreenに遷移したか
    val isReSendVerification :Boolean = false,                              //ワンタイムアカウントの再送信
    val userInfo: UserInfo = UserInfo(),
    val accountInfo :AccountInfo = AccountInfo(),
    val accountDetailSwitchState : Boolean = false,  // スクールアカウントの所属先を切りわける
    val accountDeleteState :LoginDestination = LoginDestination.FailedDestination,              // アカウントの削除
    val isDeleteDialog : Boolean = false,                                   //アカウント削除に関するダイアログ制御
    val isForSchoolUser: Boolean = false                                    //スクールアカウントかどうか
)
