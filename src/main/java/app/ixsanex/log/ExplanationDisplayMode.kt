/*
 * Lists explanation display modes by key. fromKey lowercases its input first, so "NOT_SHOW" gives
 * NOT_SHOW, and any unknown key gives ALL.
 */
package app.ixsanex.log

import java.util.Locale

enum class ExplanationDisplayMode(val key: String) {
    ALL("all"),
    ONLY_MISTAKE("only_mistake"),
    NOT_SHOW("not_show");

    companion object {
        fun fromKey(target: String): ExplanationDisplayMode {
            return values().firstOrNull { it.key == target.lowercase(Locale.ROOT) } ?: ALL
        }
    }
}
