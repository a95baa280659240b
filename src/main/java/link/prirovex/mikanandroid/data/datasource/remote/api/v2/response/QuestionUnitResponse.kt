/*
 * Holds one question unit as the remote v2 API returns it in JSON, and Gson fills it. Each
 * SerializedName ties a snake_case JSON key to its camelCase property, so renaming a property
 * leaves the parsing as it is. Text, HTML, description and audio text come in separate English and
 * Japanese fields, and some also come in a form with no language suffix.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v2.response

import com.google.gson.annotations.SerializedName

/**
 * Gson sets the fields by reflection and skips Kotlin's null checks, so a missing key can leave
 * even a non-null-typed property such as questions null. The questions entries are parsed as
 * nested QuestionResponse objects. Note that recommendedAnswerSeconds is a String, while
 * waitSeconds and orderNumber are Int.
 */
data class QuestionUnitResponse (
    @SerializedName("id") val id: String,
    @SerializedName("chapter_id") val chapterId: String,
    @SerializedName("display_id") val displayId: String?,
    @SerializedName("question_type_id") val questionTypeId: String,
    @SerializedName("question_unit_id") val questionUnitId: String,
    @SerializedName("wait_seconds") val waitSeconds: Int,
    @SerializedName("result_sentence_html") val resultSentenceHtml: String?,
    @SerializedName("result_sentence_html_en") val resultSentenceHtmlEn: String?,
    @SerializedName("result_sentence_html_ja") val resultSentenceHtmlJa: String?,
    @SerializedName("result_sentence_en") val resultSentenceEn: String?,
    @SerializedName("result_sentence_ja") val resultSentenceJa: String?,
    @SerializedName("sentence_html_en") val sentenceHtmlEn: String?,
    @SerializedName("sentence_html_ja") val sentenceHtmlJa: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("description_en") val descriptionEn: String?,
    @SerializedName("description_ja") val descriptionJa: String?,
    @SerializedName("sentence_html") val sentenceHtml: String?,
    @SerializedName("image_urls_en") val imageUrlsEn: List<String>?,
    @SerializedName("combined_audio_url") val combinedAudioUrl: String?,
    @SerializedName("audio_url") val audioUrl: String?,
    @SerializedName("order_number") val orderNumber: Int,
    @SerializedName("questions") val questions: List<QuestionResponse>,
    @SerializedName("audio_text_en") val audioTextEn: String?,
    @SerializedName("audio_text_ja") val audioTextJa: String?,
    @SerializedName("audio_text_html_en") val audioTextHtmlEn: String?,
    @SerializedName("audio_text_html_ja") val audioTextHtmlJa: String?,
    @SerializedName("audio_context_sentence_html_en") val audioContextSentenceHtmlEn: String?,
    @SerializedName("audio_context_sentence_html_ja") val audioContextSentenceHtmlJa: String?,
    @SerializedName("recommended_answer_seconds") val recommendedAnswerSeconds: String?,
    @SerializedName("recommended_answer_seconds_caption") val recommendedAnswerSecondsCaption: String?
)
