/*
 * Marks the phase of a four-choices session, and only PostStudiedData reports that a retry is
 * needed.
 */
package link.prirovex.mikanandroid.ui.four_choices

public enum class FourChoicesPhase {
    Initialized,
    PostStudiedData,
    ;

    public fun isRetryNeeded(): Boolean =
        when (this) {
            Initialized -> false
            PostStudiedData -> true
        }
}
