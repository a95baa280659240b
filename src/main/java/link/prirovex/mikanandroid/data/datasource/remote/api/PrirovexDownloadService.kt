/*
 * Retrofit service that fetches a book list response from a URL supplied at call time rather than
 * a fixed path.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api

import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.ListBookResponse
import retrofit2.http.GET
import retrofit2.http.Url

interface PrirovexDownloadService {
    @GET
    suspend fun getBookListData(@Url url: String): ListBookResponse
}
