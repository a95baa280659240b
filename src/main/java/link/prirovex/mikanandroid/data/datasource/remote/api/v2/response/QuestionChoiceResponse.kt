/*
 * Holds one answer choice of a question as parsed by Gson from an API response, with English and
 * Japanese text and a correctness flag, and can be passed between Android components as a
 * Parcelable.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v2.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor
 * that Gson can use, and JSON fields that are missing keep these defaults.
 */
@Parcelize
data class QuestionChoiceResponse(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("question_id")
    val questionId: String = "",
    @SerializedName("choice_text_en")
    val choiceTextEn: String? = null,
    @SerializedName("choice_text_ja")
    val choiceTextJa: String? = null,
    @SerializedName("is_correct")
    val isCorrect: Boolean = false,
    @SerializedName("created_at")
    val createdAt: String = "",
    @SerializedName("updated_at")
    val updatedAt: String = "",
) : Parcelable
