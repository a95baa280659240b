package analytics

/** Where the pro explain was opened from, as the four-choice test names it: tracking.ProExplainSource. */
typealias ProExplainSource = tracking.ProExplainSource
