/*
 * Adds an X-Mock-Time header to outgoing OkHttp requests when the forced server time setting is
 * on, and otherwise passes requests through unchanged. The setting and its epoch-millisecond value
 * are read from AppPreferences on every request, so a change applies from the next call.
 */
package link.mikan.mikanandroid.data.datasource.remote.api.v2.header.debug

import android.content.Context
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import link.mikan.mikanandroid.data.model.AppPreferences
import okhttp3.Interceptor
import okhttp3.Response

/**
 * [MockServerTimeInterceptor]は、APIリクエストにカスタムのモックサーバー時間を追加するインターセプターです。
 *
 * @property context Android Context
 */
class MockServerTimeInterceptor(private val context: Context) : Interceptor {

    companion object {
        private const val HEADER_KEY = "X-Mock-Time"
    }

    /**
     * カスタム時間をフォーマットされた文字列として返します。
     *
     * @return フォーマットされた時間文字列
     */
    private fun getCustomTime(): String {
        val customTime = AppPreferences.getInstance().getForceServerTimeCustom(context)
        // The time is converted in the device's default zone and formatted without an offset, so
        // the header holds local wall-clock time; e.g. 0 ms in a UTC+9 zone becomes "1970-01-01
        // 09:00:00".
        val dateTime = Instant.ofEpochMilli(customTime)
            .atZone(ZoneId.systemDefault())
            .toLocalDateTime()
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        return dateTime.format(formatter)
    }

    /**
     * インターセプターメソッド、APIリクエストの前に呼び出されます。
     * カスタムサーバー時間が有効な場合、ヘッダーにカスタム時間を追加します。
     *
     * @param chain 次のインターセプターへのリクエストをプロセスするチェーン
     * @return インターセプター処理後のレスポンス
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        // カスタムサーバー時間が有効でない場合は、元のリクエストをそのまま処理します
        if (!AppPreferences.getInstance().isEnableForceServerTimeCustom(context)) {
            return chain.proceed(chain.request())
        }

        // addHeader below appends, so any X-Mock-Time header already on the request is kept
        // alongside the new one.
        val originalRequest = chain.request()

        // 新しいリクエストを構築し、カスタム時間を含むヘッダーを追加します
        val newRequest = originalRequest.newBuilder()
            .addHeader(HEADER_KEY, getCustomTime())
            .build()

        // 新しいリクエストを次のインターセプターに渡して処理を続行します
        return chain.proceed(newRequest)
    }
}
