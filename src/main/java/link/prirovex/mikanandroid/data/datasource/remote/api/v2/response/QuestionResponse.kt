package link.prirovex.mikanandroid.data.datasource.remote.api.v2.response

import com.google.gson.annotations.SerializedName

/**
 * Response model for one question, with each property bound to its snake_case JSON key by the SerializedName
 * annotation, so renaming a property leaves the wire key unchanged. Nullable types mark keys the
 * payload may omit or send as null; non-null ones such as explanationHtml, sentenceHtml,
 * sentenceCommentaryHtml, questionChoices and answerRearrangedChoicesEn are assumed always
 * present, and a reflection-based deserializer can still leave them null at runtime if the key is
 * missing. recommendedAnswerSeconds and masterRatio arrive as strings, not numbers, so callers
 * must parse them and handle null or non-numeric text.
 */
data class QuestionResponse(
    @SerializedName("id") val id: String,
    @SerializedName("question_unit_id") val questionUnitId: String,
    @SerializedName("question_id") val questionId: String,
    @SerializedName("display_id") val displayId: String,
    @SerializedName("audio_url") val audioUrl: String?,
    @SerializedName("combined_audio_url") val combinedAudioUrl: String?,
    @SerializedName("image_urls") val imageUrls: List<String>?,
    @SerializedName("audio_text_en") val audioTextEn: String?,
    @SerializedName("audio_text_ja") val audioTextJa: String?,
    @SerializedName("audio_sentence_en") val audioSentenceEn: String?,
    @SerializedName("audio_sentence_ja") val audioSentenceJa: String?,
    @SerializedName("audio_context_sentence_html_en") val audioContextSentenceHtmlEn: String?,
    @SerializedName("audio_context_sentence_html_ja") val audioContextSentenceHtmlJa: String?,
    @SerializedName("sentence_en") val sentenceEn: String?,
    @SerializedName("sentence_ja") val sentenceJa: String?,
    @SerializedName("context_sentence_html_ja") val contextSentenceHtmlJa: String?,
    @SerializedName("answer_sentence_partial_html") val answerSentencePartialHtml: String?,
    @SerializedName("explanation_html") val explanationHtml: String,
    @SerializedName("order_number") val orderNumber: Int,
    @SerializedName("question_choices") val questionChoices: List<QuestionChoiceResponse>,
    @SerializedName("sentence_html") val sentenceHtml: String,
    @SerializedName("description") val description: String?,
    @SerializedName("description_ja") val descriptionJa: String?,
    @SerializedName("sentence_html_en") val sentenceHtmlEn: String?,
    @SerializedName("result_sentence_html") val resultSentenceHtml: String?,
    @SerializedName("result_sentence_html_en") val resultSentenceHtmlEn: String?,
    @SerializedName("result_sentence_en") val resultSentenceEn: String?,
    @SerializedName("result_sentence_ja") val resultSentenceJa: String?,
    @SerializedName("answer_sentence_partial_html_en") val answerSentencePartialHtmlEn: String?,
    @SerializedName("answer_sentence_partial_html_ja") val answerSentencePartialHtmlJa: String?,
    @SerializedName("sentence_commentary_html") val sentenceCommentaryHtml: String,
    @SerializedName("sentence_commentary_en") val sentenceCommentaryEn: String?,
    @SerializedName("sentence_commentary_ja") val sentenceCommentaryJa: String?,
    @SerializedName("answer_rearranged_choices_en") val answerRearrangedChoicesEn: List<String>,

    @SerializedName("recommended_answer_seconds") val recommendedAnswerSeconds: String?,

    @SerializedName("recommended_answer_seconds_caption") val recommendedAnswerSecondsCaption: String?,

    @SerializedName("created_at") val createdAt: String,

    @SerializedName("updated_at") val updatedAt: String,

    @SerializedName("master_ratio") val masterRatio: String?,

    @SerializedName("studied_at") val studiedAt: String?,
)
