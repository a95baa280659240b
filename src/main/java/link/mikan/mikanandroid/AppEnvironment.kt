package link.mikan.mikanandroid

import app.util.BuildEnvironment

/** The environment of this build: the JVM property `app.env` (DEV/STG/PRD), production when unset. */
object AppEnvironment {
    val current: BuildEnvironment
        get() = BuildEnvironment.values().find { it.name == System.getProperty("app.env") } ?: BuildEnvironment.PRD
}
