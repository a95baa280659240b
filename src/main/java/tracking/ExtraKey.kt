package tracking

/** The older pro screens' name for the intent extra keys: analytics.IntentExtraKey. */
typealias ExtraKey = analytics.IntentExtraKey
