/*
 * Retrofit consults this factory for each service method's return type and uses
 * NetworkWrappedResultCallAdapter only for Call<Result<X>>, passing X on as the body type.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.adapter

import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class NetworkWrappedResultCallAdapterFactory : CallAdapter.Factory() {

    companion object {
        fun create() = NetworkWrappedResultCallAdapterFactory()
    }

    // Handles only return types of the form Call<Result<X>>.
    override fun get(
        returnType: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): CallAdapter<*, *>? {
        // Returning null lets Retrofit try the next registered factory. A suspend method returning
        // Result<X> is offered here as Call<Result<X>>.
        if (getRawType(returnType) != Call::class.java) return null
        // For Call<Result<ListBookResponse>>, type0 is Result<ListBookResponse> and type1 is
        // ListBookResponse.
        val type0 = getParameterUpperBound(0, returnType as ParameterizedType)
        if (getRawType(type0) != Result::class.java) return null
        val type1 = getParameterUpperBound(0, type0 as ParameterizedType)
        return NetworkWrappedResultCallAdapter(type1)
    }
}
