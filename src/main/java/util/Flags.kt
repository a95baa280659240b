package util

/** The study reminder's switch (written from LearnActivity's call, which updates the reminder only while it is on): on. */
object Flags {
    fun isEnabled(): Boolean = true
}
