/*
 * Copies the three fields of GetWordExplanationApiEntity unchanged into a WordExplanationEntity.
 */
package app.word.explanation

import app.questiondetail.data.GetWordExplanationApiEntity

fun GetWordExplanationApiEntity.toWordExplanationEntity(): WordExplanationEntity =
    WordExplanationEntity(
        originalHtml = originalHtml,
        satsumaUrl = satsumaUrl,
        weblioUrl = weblioUrl,
    )
