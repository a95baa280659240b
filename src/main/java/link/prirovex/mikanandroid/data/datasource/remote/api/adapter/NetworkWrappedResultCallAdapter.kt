/*
 * Tells Retrofit to convert the body as the inner type and wraps each call in
 * NetworkWrappedResultCall so that callers receive a Result.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.adapter

import retrofit2.Call
import retrofit2.CallAdapter
import java.lang.reflect.Type

class NetworkWrappedResultCallAdapter(
    private val resultType: Type
) : CallAdapter<Type, Call<Result<Type>>> {
    override fun responseType(): Type = resultType

    override fun adapt(call: Call<Type>): Call<Result<Type>> =
        NetworkWrappedResultCall(call)
}
