package manager

/** The older subscribe screen's name for preferences.UserPreferences. */
typealias UserPreferences = preferences.UserPreferences
