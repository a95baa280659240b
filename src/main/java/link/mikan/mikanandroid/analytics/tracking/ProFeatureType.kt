package link.mikan.mikanandroid.analytics.tracking

/** The limited offer's name for where a pro screen was opened from: tracking.ProExplainSource. */
typealias ProFeatureType = tracking.ProExplainSource
