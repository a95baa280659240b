/*
 * Maps each rating level to a drawable id from DrawableIds.
 */
package app.rating

import app.study2.EvaluationType
import link.prirovex.mikanandroid.DrawableIds

fun EvaluationType.toStringRes(): Int {
  // The when is exhaustive, so every EvaluationType case needs a branch here.
  return when (this) {
    EvaluationType.Excellent -> DrawableIds.evaluationExcellent
    EvaluationType.Great -> DrawableIds.evaluationGreat
    EvaluationType.Good -> DrawableIds.evaluationGood
    EvaluationType.Bad -> DrawableIds.evaluationBad
    EvaluationType.Unset -> DrawableIds.evaluationUnset
  }
}
