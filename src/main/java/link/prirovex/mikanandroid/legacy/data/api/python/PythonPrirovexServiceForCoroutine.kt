/*
 * Declares a suspend Retrofit call that fetches word data for one category, with the id placed in
 * the path right after category_id=.
 */
package link.prirovex.mikanandroid.legacy.data.api.python

import link.prirovex.mikanandroid.legacy.data.api.python.response.PythonCategoryWordDataResponse
import retrofit2.http.GET
import retrofit2.http.Path

interface PythonPrirovexServiceForCoroutine {

    @GET("api/get/word/category_id={category_id}")
    suspend fun getCategoryWordData(@Path("category_id") categoryId: Int?): PythonCategoryWordDataResponse
}
