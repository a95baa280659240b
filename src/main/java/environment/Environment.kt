package environment

/** Written from its caller (the plan change route): the backend environment the app is built for. */
enum class Environment { PRD, STG }
