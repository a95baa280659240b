package link.mikan.mikanandroid.data.event

/** The pro explain's name for the intent extra keys: analytics.IntentExtraKey. */
typealias StudySettingExtra = analytics.IntentExtraKey
