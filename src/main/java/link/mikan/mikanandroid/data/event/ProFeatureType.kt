package link.mikan.mikanandroid.data.event

/** The pro explain's name for where a pro screen was opened from: tracking.ProExplainSource. */
typealias ProFeatureType = tracking.ProExplainSource
