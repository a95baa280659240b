/*
 * A process-wide flag that stays false until markSeen is called and is never reset.
 */
package app.study.ui

object SeenFlag {
    private var seen: Boolean = false

    fun markSeen() {
        seen = true
    }

    fun isSeen(): Boolean = seen
}
