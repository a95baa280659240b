package data

/** A listed word with its answer (the online test's result lists them): the legacy history item. */
typealias Word = link.prirovex.mikanandroid.legacy.HistoryItem
