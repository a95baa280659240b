package link.prirovex.mikanandroid.data.datasource.remote.api.v2.response

import G7.c_2

/**
 * Response model for one question, with each property bound to its snake_case JSON key by the c_2
 * annotation, so renaming a property leaves the wire key unchanged. Nullable types mark keys the
 * payload may omit or send as null; non-null ones such as explanationHtml, sentenceHtml,
 * sentenceCommentaryHtml, questionChoices and answerRearrangedChoicesEn are assumed always
 * present, and a reflection-based deserializer can still leave them null at runtime if the key is
 * missing. recommendedAnswerSeconds and masterRatio arrive as strings, not numbers, so callers
 * must parse them and handle null or non-numeric text.
 */
data class QuestionResponse(
    @c_2("id") val id: String,
    @c_2("question_unit_id") val questionUnitId: String,
    @c_2("question_id") val questionId: String,
    @c_2("display_id") val displayId: String,
    @c_2("audio_url") val audioUrl: String?,
    @c_2("combined_audio_url") val combinedAudioUrl: String?,
    @c_2("image_urls") val imageUrls: List<String>?,
    @c_2("audio_text_en") val audioTextEn: String?,
    @c_2("audio_text_ja") val audioTextJa: String?,
    @c_2("audio_sentence_en") val audioSentenceEn: String?,
    @c_2("audio_sentence_ja") val audioSentenceJa: String?,
    @c_2("audio_context_sentence_html_en") val audioContextSentenceHtmlEn: String?,
    @c_2("audio_context_sentence_html_ja") val audioContextSentenceHtmlJa: String?,
    @c_2("sentence_en") val sentenceEn: String?,
    @c_2("sentence_ja") val sentenceJa: String?,
    @c_2("context_sentence_html_ja") val contextSentenceHtmlJa: String?,
    @c_2("answer_sentence_partial_html") val answerSentencePartialHtml: String?,
    @c_2("explanation_html") val explanationHtml: String,
    @c_2("order_number") val orderNumber: Int,
    @c_2("question_choices") val questionChoices: List<QuestionChoiceResponse>,
    @c_2("sentence_html") val sentenceHtml: String,
    @c_2("description") val description: String?,
    @c_2("description_ja") val descriptionJa: String?,
    @c_2("sentence_html_en") val sentenceHtmlEn: String?,
    @c_2("result_sentence_html") val resultSentenceHtml: String?,
    @c_2("result_sentence_html_en") val resultSentenceHtmlEn: String?,
    @c_2("result_sentence_en") val resultSentenceEn: String?,
    @c_2("result_sentence_ja") val resultSentenceJa: String?,
    @c_2("answer_sentence_partial_html_en") val answerSentencePartialHtmlEn: String?,
    @c_2("answer_sentence_partial_html_ja") val answerSentencePartialHtmlJa: String?,
    @c_2("sentence_commentary_html") val sentenceCommentaryHtml: String,
    @c_2("sentence_commentary_en") val sentenceCommentaryEn: String?,
    @c_2("sentence_commentary_ja") val sentenceCommentaryJa: String?,
    @c_2("answer_rearranged_choices_en") val answerRearrangedChoicesEn: List<String>,

    @c_2("recommended_answer_seconds") val recommendedAnswerSeconds: String?,

    @c_2("recommended_answer_seconds_caption") val recommendedAnswerSecondsCaption: String?,

    @c_2("created_at") val createdAt: String,

    @c_2("updated_at") val updatedAt: String,

    @c_2("master_ratio") val masterRatio: String?,

    @c_2("studied_at") val studiedAt: String?,
)
