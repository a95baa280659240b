package link.mikan.mikanandroid.data.api.python

import link.prirovex.mikanandroid.data.datasource.remote.api.python.response.PythonCategoryWordDataResponse

import retrofit2.http.GET
import retrofit2.http.Path

/**
 * Coroutine counterpart of PythonPrirovexService.getCategoryWordData, using the same path-embedded
 * category ID.
 */
interface PythonPrirovexServiceForCoroutine {

    @GET("api/get/word/category_id={category_id}")
    suspend fun getCategoryWordData(@Path("category_id") categoryId: Int?): PythonCategoryWordDataResponse
}
