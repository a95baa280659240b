/*
 * Gson model for a JSON body whose "question_units" array is read into a list of
 * QuestionUnitResponse entries.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v2.response

import com.google.gson.annotations.SerializedName

data class QuestionUnitsResponse(
        @SerializedName("question_units")
        val questionUnits: List<QuestionUnitResponse>)
