package link.mikan.mikanandroid.ui.learn.card

import swipe.CardAdapter

/** The legacy card learning's cards: the built card list (swipe.CardAdapter). */
typealias LearnCardAdapter = CardAdapter
