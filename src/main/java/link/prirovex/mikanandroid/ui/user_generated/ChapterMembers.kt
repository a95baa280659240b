package link.prirovex.mikanandroid.ui.user_generated

import link.prirovex.mikanandroid.domain.entity.Chapter

/** A rank's place among the user's ranks, as the rank select's view model reads it. */
val Chapter.order: Int get() = orderNumber

/** A rank's number among the user's ranks, from 1, as the word editor's view model reads it. */
val Chapter.number: Int get() = orderNumber
