/*
 * Closed set of study modes; when expressions over it must handle every variant. Some plain modes
 * have a Generated counterpart, but Bookmarked, RelearnBookmarked and RelearnTesting do not.
 */
package app.learning

import app.model.CardStatus

sealed interface BrimeTecType {
  data class Relearn(val proficiency: CardStatus) : BrimeTecType
  /**
   * Normal carries a list of card statuses, while Relearn carries a single one.
   */
  data class Normal(val proficiencies: List<CardStatus>) : BrimeTecType
  data object Recommend : BrimeTecType
  data object Yesterday : BrimeTecType
  data object RelearnRecommend : BrimeTecType
  data object RelearnBookmarked : BrimeTecType
  data object Bookmarked : BrimeTecType
  data object RelearnTesting : BrimeTecType
  data class NormalGenerated(val proficiencies: List<CardStatus>) : BrimeTecType
  data class RelearnGenerated(val proficiency: CardStatus) : BrimeTecType
  data object YesterdayGenerated : BrimeTecType
  data object RecommendGenerated : BrimeTecType
  data object RelearnRecommendGenerated : BrimeTecType
}
