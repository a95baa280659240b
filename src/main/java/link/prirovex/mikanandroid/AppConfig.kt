package link.prirovex.mikanandroid

import environment.Environment

/** Written from its caller (the plan change route): build settings read at run time. */
object AppConfig {
    /** Staging when the backend address setting points elsewhere than production. */
    val ENVIRONMENT: Environment
        get() = if (System.getProperty("backend.url") != null) Environment.STG else Environment.PRD
}
