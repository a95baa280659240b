package app.util

/** The backend environment the app talks to. */
enum class BuildEnvironment { DEV, STG, PRD }
