package analytics

/** The older subscribe view model's name for the intent extra keys: IntentExtraKey. */
typealias ExtraKey = IntentExtraKey
