/*
 * Flattens the query's word explanation into one entity by copying the fields of whichever typed
 * variant the response holds.
 */
package app.questiondetail.data

import app.graphql.GetWordExplanationQuery

fun GetWordExplanationQuery.Data.toGetWordExplanationApiEntity(): GetWordExplanationApiEntity {
    // An on-type accessor is null unless the response's concrete type matches it, so the fields of
    // non-matching variants stay null.
    val originalWordExplanation = wordExplanation.onWordExplanationOriginal
    val satsumaWordExplanation = wordExplanation.onWordExplanationSatsuma
    val weblioWordExplanation = wordExplanation.onWordExplanationWeblio
    return GetWordExplanationApiEntity(
        originalHtml = originalWordExplanation?.html,
        satsumaUrl = satsumaWordExplanation?.url,
        weblioUrl = weblioWordExplanation?.url,
    )
}
