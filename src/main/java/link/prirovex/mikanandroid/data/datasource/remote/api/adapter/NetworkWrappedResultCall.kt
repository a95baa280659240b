/*
 * Wraps a Retrofit call so that enqueue always reports back through onResponse with a successful
 * Response carrying a Kotlin Result, never through onFailure. Unsuccessful statuses and empty
 * bodies become AppError.ApiError, other exceptions while reading become AppError.GenericError,
 * and transport failures are passed on as they are. Request, cancel, timeout and state queries all
 * go to the wrapped call.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.adapter

import app.util.Logger
import link.mikan.mikanandroid.data.datasource.remote.api.error.AppError
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class NetworkWrappedResultCall<T>(
    private val proxy: Call<T>
) : Call<Result<T>> {

    override fun request(): Request = proxy.request()

    override fun execute(): Response<Result<T>> {
        // Only asynchronous use through enqueue is handled; a blocking execute throws.
        throw NotImplementedError()
    }

    override fun enqueue(callback: Callback<Result<T>>) {
        proxy.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                val result = try {
                    if (response.isSuccessful) {
                        val data = response.body()
                        // A successful status with no body is still a failure: a 204 yields
                        // ApiError("204", "") because errorBody is null here.
                        if (data != null) Result.success(data)
                        else {
                            val code = "${response.code()}"
                            val message = response.errorBody()?.string().orEmpty()
                            Logger.error("API Error: code = $code, message = $message")
                            Result.failure(
                                AppError.ApiError(code, message)
                            )
                        }
                    } else {
                        val code = "${response.code()}"
                        val message = response.errorBody()?.string().orEmpty()
                        Logger.error("API Error: code = $code, message = $message")
                        Result.failure(
                            AppError.ApiError(code, message)
                        )
                    }
                } catch (e: HttpException) {
                    val code = "${e.code()}"
                    val message = e.response()?.errorBody()?.string().orEmpty()
                    Logger.error("API Error: code = $code, message = $message")
                    Result.failure(
                        AppError.ApiError(code, message)
                    )
                } catch (throwable: Throwable) {
                    Result.failure(
                        AppError.GenericError(throwable.message.orEmpty())
                    )
                }
                // The wrapper, not the wrapped call, is handed to the callback, so callers must
                // inspect the Result rather than the HTTP status.
                callback.onResponse(this@NetworkWrappedResultCall, Response.success(result))
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                // Network and cancellation failures are not converted into an AppError.
                callback.onResponse(this@NetworkWrappedResultCall, Response.success(Result.failure(t)))
            }
        })
    }

    override fun isExecuted(): Boolean = proxy.isExecuted

    /**
     * The copy wraps a clone of the wrapped call, so it keeps the same Result conversion.
     */
    override fun clone(): Call<Result<T>> = NetworkWrappedResultCall(proxy.clone())

    override fun isCanceled(): Boolean = proxy.isCanceled

    override fun cancel() {
        proxy.cancel()
    }

    override fun timeout(): Timeout = proxy.timeout()
}
