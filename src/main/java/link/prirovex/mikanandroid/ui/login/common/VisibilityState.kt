/*
 * Three display states: ERROR is a third state, separate from showing and hiding.
 */
package link.prirovex.mikanandroid.ui.login.common

enum class VisibilityState {
    NO_SHOW,
    SHOW,
    ERROR
}
