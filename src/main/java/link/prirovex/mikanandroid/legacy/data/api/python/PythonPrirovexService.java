/*
 * Declares the Python API endpoints as a Retrofit interface; PythonPrirovexServiceCreator turns it
 * into a live service against its base URL, so these relative paths are resolved against that URL.
 * Each method returns a k_2 wrapping the response model that the Gson converter fills. The Integer
 * arguments of getCategoryWordData and getSchools are put into the {category_id} and {city_id}
 * slots of their paths. getRanking alone is marked l_2 and hands its request object to q_2 under
 * the name "json"; registerAmbassador posts with no body.
 */
package link.prirovex.mikanandroid.legacy.data.api.python;

import link.prirovex.mikanandroid.legacy.data.api.python.request.PythonRankingRequest;
import link.prirovex.mikanandroid.legacy.data.api.python.response.PythonCategoryWordDataResponse;
import link.prirovex.mikanandroid.legacy.data.api.python.response.PythonRankingResponse;
import link.prirovex.mikanandroid.legacy.data.api.python.response.PythonRegisterAmbassadorResponse;
import link.prirovex.mikanandroid.legacy.data.api.python.response.PythonSchoolsResponse;
import link.prirovex.mikanandroid.legacy.data.api.python.response.PythonTotalLearnedCountResponse;
import link.prirovex.mikanandroid.legacy.data.api.python.response.PythonUserMonthlyStudyDataResponse;

import no.GET;
import no.POST;
import no.Path;
import no.l_2;
import no.q_2;

import yh.k_2;

public interface PythonPrirovexService {
    /*
     * 月別単語学習データ
     */
    @GET("api/get/study_data/user/monthly")
    k_2<PythonUserMonthlyStudyDataResponse> getMonthlyStudyData();

    /*
     * 単語データ
     */
    @GET("api/get/word/category_id={category_id}")
    k_2<PythonCategoryWordDataResponse> getCategoryWordData(@Path("category_id") Integer categoryId);

    /*
     * 学校リスト
     */
    @GET("api/get/schools/city_id={city_id}")
    k_2<PythonSchoolsResponse> getSchools(@Path("city_id") Integer cityId);

    /*
     * ランキングリスト
     */
    @l_2
    @POST("api/post/daily_study_word_count")
    k_2<PythonRankingResponse> getRanking(@q_2("json") PythonRankingRequest body);

    /*
     * ユーザーを大使にする
     */
    @POST("api/post/user/register/ambassador")
    k_2<PythonRegisterAmbassadorResponse> registerAmbassador();

    /*
     * 今までの累計学習単語数
     */
    @GET("api/get/total_learned_word_count")
    k_2<PythonTotalLearnedCountResponse> getTotalLearnedCount();
}
